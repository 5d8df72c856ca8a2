/*
 * Guides the user through a network check on a key-driven screen, using up to three stacked
 * dialogs. setNetWorkCheck shows a chooser with wired and Wi-Fi buttons, and the shared
 * clickListener handles the buttons: it opens a wired status dialog, hands off to the internet
 * settings screen, or closes dialogs. The wired result is kept in issuccNetWork, and the status
 * dialogs' back actions also close the chooser and report through SuccCallBack.closeNetWorkDia
 * only when it is 1. closeDia cancels whichever of the three dialogs exist. Static helpers query
 * connectivity, and onenWifi records the current Wi-Fi SSID, network id and address in fields.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tw.com.lanlerel.bibby.cmoretv.R;

public class DialogNetWorkCheck {
    Context context;
    /**
     * alertDialog is the chooser, alertDialog2 the wired status dialog, and alertDialog3 the
     * dialog opened from button_ini_wifi_else; each field is overwritten when its dialog is shown
     * again.
     */
    AlertDialog alertDialog , alertDialog2 , alertDialog3;
    public SuccCallBack succCallBack;
    String SSID, IP;
    int NETWORKID;
    /**
     * Set to 1 after a wired check finds a connected network and to 0 otherwise; because it starts
     * at 0, back actions leave the chooser open until a check succeeds.
     */
    int issuccNetWork = 0;
    public DialogNetWorkCheck(Context _context, SuccCallBack callBack){
        this.context = _context;
        succCallBack = callBack;
    }

    /**
     * Cancels the child dialogs before the chooser and skips any that were never shown, so it can
     * be called at any point of the flow.
     */
    public void closeDia(){
        if(alertDialog2 != null){
            alertDialog2.cancel();
        }

        if(alertDialog3 != null){
            alertDialog3.cancel();
        }

        if(alertDialog != null){
            alertDialog.cancel();
        }
    }

    /**
     * Posts the work to the main looper, so it may be called from any thread; any earlier chooser
     * is cancelled first, so repeated calls leave only one on screen.
     */
    public void setNetWorkCheck(){
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                if(alertDialog != null){
                    alertDialog.cancel();
                }

                View view = LayoutInflater.from(context).inflate(R.layout.cmore_ini_internettype_l, null);

                Button button_ini_internet_rj45 = (Button) view.findViewById(R.id.button_ini_internet_rj45);
                Button button_ini_internet_wifi  = (Button) view.findViewById(R.id.button_ini_internet_wifi);

                // Both buttons share the focus listener, so D-pad focus shows by swapping their
                // backgrounds.
                button_ini_internet_rj45.setOnFocusChangeListener(onFocusChangeListener);
                button_ini_internet_wifi.setOnFocusChangeListener(onFocusChangeListener);

                button_ini_internet_rj45.setOnClickListener(clickListener);
                button_ini_internet_wifi.setOnClickListener(clickListener);

                alertDialog = new AlertDialog.Builder(context).setView(view).show();

                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {


                        // Checks only the key code, not the action, and consumes BACK, so the
                        // chooser closes and the callback gets 1 even when no check succeeded.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {

                            alertDialog.cancel();
                            succCallBack.closeNetWorkDia(1);


                            return true;


                        } else {
                            return false; //默认返回 false
                        }
                    }
                });

            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.button_ini_internet_rj45:



                    View view_internet = LayoutInflater.from(context).inflate(R.layout.cmore_ini_internet_l , null);
                    TextView context_internet = (TextView)view_internet.findViewById(R.id.textView_ini_internet_context);
                    Button button_ini_internet_back = (Button) view_internet.findViewById(R.id.button_ini_internet_back);
                    button_ini_internet_back.setOnClickListener(clickListener);

                    // isNetworkAvailable looks at every network the system lists, so this reports
                    // connected whenever any of them is connected.
                    if (isNetworkAvailable(context)) {


                        issuccNetWork = 1;
                        context_internet.setText("\n有線網路 連線狀態: 已連線。\n\n請關閉全部視窗重試。\n");
                    } else {

                        issuccNetWork = 0;
                        context_internet.setText("\n有線網路 連線狀態: 未連線。" + "\n\n請確認網路線是否正常以及確實接上。\n");
                    }



                    // Shown on top of the chooser, which stays open beneath it.
                    alertDialog2 = new AlertDialog.Builder(context).setView(view_internet).show();

                    alertDialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {



                            // Only key release is handled, matching the back button case below:
                            // this dialog closes, and the chooser closes and 1 is reported only
                            // after a successful check.
                            if(event.getAction() == KeyEvent.ACTION_UP){
                                if (keyCode == KeyEvent.KEYCODE_BACK) {

                                    if(alertDialog2 != null){
                                        alertDialog2.cancel();
                                    }

                                    if(issuccNetWork == 1 && alertDialog != null) {
                                        alertDialog.cancel();
                                        succCallBack.closeNetWorkDia(1);
                                    }


                                    return false;
                                }
                            }

                            return false; //默认返回 false



                        }
                    });

                    break;

                case R.id.button_ini_internet_wifi:



                        // The chooser is cancelled before the settings screen opens; this path
                        // makes no callback.
                        if(alertDialog != null){
                            alertDialog.cancel();
                        }
                        new CmoreInternetSettingActivity(context).openInternetSetting();


                    break;

                case R.id.button_ini_internet_back:

                    if(alertDialog2 != null){
                        alertDialog2.cancel();
                    }

                    if(issuccNetWork == 1 && alertDialog != null) {
                        alertDialog.cancel();
                        succCallBack.closeNetWorkDia(1);
                    }





                    break;

                // Opens a third dialog whose back button is routed into this same listener.
                case R.id.button_ini_wifi_else:

                    View view_intenete = LayoutInflater.from(context).inflate(R.layout.cmore_ini_internet_else_l , null);

                    Button button_back = (Button) view_intenete.findViewById(R.id.button_ini_wifielse_back);
                    button_back.setOnClickListener(clickListener);

                    alertDialog3 = new AlertDialog.Builder(context).setView(view_intenete).show();

                    break;

                case R.id.button_ini_wifielse_back:
                    if(alertDialog3 != null){
                        alertDialog3.cancel();
                    }

                    // Same rule as the wired back button: the chooser closes only when
                    // issuccNetWork is 1.
                    if(issuccNetWork == 1 && alertDialog != null) {
                        alertDialog.cancel();
                        succCallBack.closeNetWorkDia(1);
                    }

                    break;


            }
        }
    };

    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                view.setBackgroundResource(R.drawable.cmore_ltv_select_style);
            } else {
                view.setBackgroundResource(R.drawable.cmore_unselect_style);
            }
        }
    };

    /**
     * Returns false when the manager is null or reports no networks. Returns true as soon as one
     * network is in the CONNECTED state, whatever its type.
     */
    public static boolean isNetworkAvailable(Context context) {

        // 得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(
                        Context.CONNECTIVITY_SERVICE

                );
        // 去进行判断网络是否连接
        if (manager != null) {
            NetworkInfo[] networkInfo = manager.getAllNetworkInfo();
            if (networkInfo != null&&networkInfo.length>0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {

                        return true;
                    }
                }

            }
        }

        return false;
    }

    public static boolean isWiFi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network, as when nothing is connected, yields false; any other type, such
        // as ethernet, also yields false.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {

            return true;
        }
        return false;
    }

    /**
     * Leaves SSID, NETWORKID and IP unchanged when Wi-Fi is disabled, so they may still hold
     * values from an earlier call.
     */
    public boolean  onenWifi(Context context){
        WifiManager wifiManager= (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()){
            //已開啟
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            SSID = wifiInfo.getSSID();
            NETWORKID = wifiInfo.getNetworkId();

            // The address int holds the first octet in its lowest byte: 0x0101A8C0 yields 0xC0,
            // 0xA8, 0x01, 0x01, that is 192.168.1.1. The mask after each shift drops the sign bits
            // that appear when the last octet is high.
            IP = String.format("%d.%d.%d.%d",
                    (wifiInfo.getIpAddress() & 0xff), (wifiInfo.getIpAddress() >> 8 & 0xff),
                    (wifiInfo.getIpAddress() >> 16 & 0xff), (wifiInfo.getIpAddress() >> 24 & 0xff));

            return true;

        }else{
            //未開啟
            return false;
        }
    }


    public interface SuccCallBack{

        /**
         * Every call in this class passes 1.
         */
        void closeNetWorkDia(int is);
    }


}
