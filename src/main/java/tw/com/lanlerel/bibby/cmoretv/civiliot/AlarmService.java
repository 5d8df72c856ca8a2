/*
 * Polls a remote alert endpoint once a second, starting ten seconds after the service is created,
 * and passes each result string to every registered CiviliotCallBack. onCreate starts the Timer
 * and registers the service's own callback, which opens CiviliotAlarmActivity when the result is
 * "on". That activity binds through UsbSerialBinder and registers a callback of its own, so both
 * see each poll. getCiviliotState and all callbacks run on the Timer thread, and mainTask catches
 * and prints any exception from them so the schedule keeps going.
 */
package tw.com.lanlerel.bibby.cmoretv.civiliot;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import androidx.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.hoho.android.usbserial.driver.UsbSerialDriver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmService extends Service {
    public static final String TAG = AlarmService.class.getSimpleName();
    public static final String SERVICE = "Service";
    private static AlarmService instance;
    Context context;
    public com.hoho.android.usbserial.driver.UsbSerialDriver driver;
    PendingIntent mPermissionIntent;
    InputStream is;
    Thread ReadSerial;
    boolean isExit = false;
    ArrayList<String> data = new ArrayList<String>();

    public UsbSerialBinder usbSerialBinder = new UsbSerialBinder();
    String state = "";
    /**
     * Static, so it is shared by every instance of this service. onDestroy cancels it, and each
     * onCreate makes a new one.
     */
    private static Timer timer;

    /**
     * Frames the text between separator lines in the debug log.
     */
    public void ShowLog(String text) {
        Log.d(TAG, "==========\r\n" + text + "\r\n==========");
    }

    /**
     * Uses context, which is null until onCreate has run.
     */
    public void ShowToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
    /**
     * Iterated on the Timer thread in mainTask, while register and unregister run on the caller's
     * thread, so all three lock it and mainTask iterates a copy.
     */
    private ArrayList<CiviliotCallBack> civiliotCallBacks = new ArrayList<>();
    public void registerCallBack(CiviliotCallBack callback) {
        synchronized (civiliotCallBacks) {
            civiliotCallBacks.add(callback);
        }
    }

    public void unregisterCallBack(CiviliotCallBack callback) {
        synchronized (civiliotCallBacks) {
            civiliotCallBacks.remove(callback);
        }
    }
    public interface CiviliotCallBack {
        void onGetData(String alert);
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(SERVICE, "onBind");
        return usbSerialBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(SERVICE, "onCreate");
        context = this;
        // The first poll fires 10 seconds later, so the callback registered on the next line is
        // already in place when the first result arrives.
        startService();
        registerCallBack(civiliotCallBack);//接收抓到的資料
    }

    private CiviliotCallBack civiliotCallBack = new CiviliotCallBack() {
        @Override
        public void onGetData(String alert) {
            // getCiviliotState returns "" rather than null when the request fails or nothing
            // matches, so only an exact "on" launches the alarm. Because polling repeats every
            // second, each "on" result starts the activity again.
            if(alert.equals("on")) {
                Intent startIntent = new Intent(AlarmService.this, CiviliotAlarmActivity.class);
                // Needed because the activity is started from a Service context rather than from
                // an Activity.
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startIntent);
            }
        }
    };

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(SERVICE,"onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // timer is static, so this cancels the Timer made by the most recent onCreate. A run
        // already in progress finishes, but no new runs start.
        timer.cancel();
        super.onDestroy();
        Log.d(SERVICE, "onDestroy");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d(SERVICE, "onStartCommand");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(SERVICE, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    private void startService() {
        timer = new Timer();
        // schedule is fixed-delay: each run starts one second after the previous one ended. A slow
        // request, up to 10 s to connect plus 10 s to read, pushes later polls back.
        timer.schedule(new mainTask(), 10000, 1000);
    }

    public void onExit() {

    }

    private class mainTask extends TimerTask {
        @Override
        public void run() {
            try {
                String alert = getCiviliotState();
                ArrayList<CiviliotCallBack> callBacks;
                synchronized (civiliotCallBacks) {
                    callBacks = new ArrayList<>(civiliotCallBacks);
                }
                for (CiviliotCallBack civiliotCallBack : callBacks) {
                    // If a callback throws, the rest of this delivery is skipped, and the
                    // remaining callbacks in the copy wait for the next run.
                    civiliotCallBack.onGetData(alert);
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public String getCiviliotState() throws Exception {
        String line = "";
        URL url = new URL("http://www.alert-map.example/civiliot.php?show=1");
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        try {
        con.setDoOutput(true);
        con.setInstanceFollowRedirects(false);
        con.setRequestMethod("POST");
        con.setReadTimeout(10000);
        con.setConnectTimeout(10000);
        con.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        con.setRequestProperty("charset", "utf-8");
        con.setUseCaches(false);
        // Opening and closing the output stream sends the POST with an empty body.
        OutputStream os = con.getOutputStream();
        os.flush();
        os.close();
        int responseCode = con.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            is = con.getInputStream();
            ByteArrayOutputStream byteBuff = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) != -1) {
                byteBuff.write(buff, 0, len);
            }
            is.close();
            state = byteBuff.toString();
            byteBuff.close();
            Log.d("1130", "civiliot response >> " + state);
            // An empty body leaves line as "", which both callbacks treat as neither on nor off.
            if (!(state.length() > 0)) {
                Log.d("alert", "null");
            } else {
                // A body that is not a JSON array, or a matching element without result or alert,
                // throws JSONException, which mainTask catches.
                JSONArray jArray = new JSONArray(state);
                line = "";
                // Every element is checked and the last one whose result is "0" wins. For
                // [{result:"0",alert:"on"},{result:"1",alert:"x"},{result:"0",alert:"off"}] the
                // method returns "off".
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    if (json_data.getString("result").equals("0")) {
                        line = json_data.getString("alert");
                        Log.d("1130", "alert >> " + line);
                    }
                }
            }
        } else {
            line = "";
            Log.d("responseCode", "" + responseCode);
            return line;
        }
        return line;
        } finally {
            con.disconnect();
        }
    }

    public class UsbSerialBinder extends Binder {
        /**
         * Hands callers in the same process the running service instance, so they can register
         * callbacks on it directly.
         */
        public AlarmService getService() {
            return AlarmService.this;
        }
    }
}
