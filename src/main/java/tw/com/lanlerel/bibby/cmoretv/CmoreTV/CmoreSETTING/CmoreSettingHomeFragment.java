/*
 * Builds a leanback TV settings screen whose rows change with the category name passed to
 * changeData, which tells the host activity how many rows it built. A bound DataBaseLoadNewService
 * fills AllCmoreInfo in the background, and only the category matching R.string.setting_aboutus
 * reads it. Clicks are routed by item type: a String opens system settings, a dialog or an update
 * step, a CmoreboxMovie opens a video player and a CmoreboxWeb opens a web page. A selection
 * listener sets the static moveFocusRecyclerView flag, and onKeyDown reads it to decide which
 * left-key messages reach the host's Handler. onCreate must run before changeData, because it sets
 * up preferences, the title helper and the row counts. The host activity must implement
 * FragmentCallBack.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSETTING;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreHomeItem;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSETTING.Adapter.CmoreSettingStartAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSETTING.Adapter.SETTINGPresenter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSETTING.Adapter.SETTINGStringPresenter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVideoYoutube;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreWeb.CmoreWebView;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreWeb.ShowCmoreWeb;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DataBaseLoadNewService;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.FragmentTitleSize;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.GetQRCodeImage;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.ToastSetData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.download.UpdateAPKProcess;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.helper.UpdateApkHelper;
import tw.com.lanlerel.bibby.cmoretv.ui.CustomListRow;
import tw.com.lanlerel.bibby.cmoretv.ui.CustomListRowPresenter;
import tw.com.lanlerel.bibby.cmoretv.ui.ListInstalledApp;

public class CmoreSettingHomeFragment extends BrowseFragment {
    /**
     * Static, so every instance shares it. ItemViewSelectedListener writes it and onKeyDown reads
     * it.
     */
    static boolean moveFocusRecyclerView;
    /**
     * Set to the host activity in onCreate. Each changeData call reports its row count through it.
     */
    public FragmentCallBack fragmentCallBack;
    String userId;
    ArrayObjectAdapter mRowsAdapter;
    ArrayObjectAdapter arrayObjectAdapter;
    String itemTitle;
    HeaderItem header;
    FragmentTitleSize fragmentTitleSize;
    UpdateAPKProcess updateAPKProcess;
    /**
     * Parsed in onCreate from string resources. Every row uses NUM_ITEM_ROWS1 except the product
     * row in the about-us category, which uses NUM_ITEM_ROWS2. A resource that is not numeric
     * makes Integer.valueOf throw NumberFormatException.
     */
    private int NUM_ITEM_ROWS1;
    private int NUM_ITEM_ROWS2;
    /**
     * Replaced as a whole (clear, then addAll) by the service connection. The about-us branch of
     * changeData copies whatever it holds at that moment, so if the service has not answered yet,
     * that row is empty and left out.
     */
    ArrayList<CmoreboxMovie> AllCmoreInfo=new ArrayList<>();
    static int rowNum=5;
    static int selectIndex;
    ServiceConnection serviceConnection;
    DataBaseLoadNewService.MyBinder binder;
    /**
     * Shared by the start-page dialog, the update progress dialog and showDialog. Each cancel()
     * acts on whichever dialog was assigned last.
     */
    AlertDialog alertDialog;
    UpdateApkHelper updateApkHelper;
    SharedPreferences sharedPreferences;
    CmoreSettingStartAdapter cmoreSettingStartAdapter;
    /**
     * Filled in onCreate from the "data2" intent extra. onStartClickListener treats position 0 as
     * the default start page.
     */
    ArrayList<CmoreHomeItem> startLists=new ArrayList<>();
    TextView titleTextView;




    /**
     * Called by the host with its own Handler. It turns a key press into a Message with what = 0:
     * arg1 0 for left (only while moveFocusRecyclerView is true) or for back, and arg1 4 for down.
     * Other keys send nothing.
     */
    public void onKeyDown(int keyCode, KeyEvent event, Handler mHandler) {
        Message msg = new Message();
        msg.what = 0;

        {

            // Only ACTION_DOWN is handled, so one press sends one message and not a second one on
            // key-up.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                switch (keyCode) {

                    case KeyEvent.KEYCODE_DPAD_LEFT:

                        // Left is forwarded only while the selected item's index is below its
                        // row's getNumRows(), as computed in ItemViewSelectedListener.
                        if (moveFocusRecyclerView) {
                            msg.arg1 = 0;
                            mHandler.sendMessage(msg);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        msg.arg1 = 4;
                        mHandler.sendMessage(msg);
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        msg.arg1 = 0;
                        mHandler.sendMessage(msg);
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in setupFragment, which onCreate always reaches.
        getActivity().unbindService(serviceConnection);
    }

    /**
     * The order matters: preferences, userId and startLists must be set before setupFragment,
     * whose service callback reads userId. getExtras() must not be null, and "data2" must hold a
     * Collection of CmoreHomeItem, or this throws.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences=getActivity().getSharedPreferences("sharedPreferences",Context.MODE_PRIVATE);
        userId=getActivity().getIntent().getStringExtra(getActivity().getResources().getString(R.string.userId));
        startLists.addAll((Collection<CmoreHomeItem>) getActivity().getIntent().getExtras().getSerializable("data2"));
        // Throws ClassCastException if the host activity does not implement FragmentCallBack.
        fragmentCallBack= (FragmentCallBack) getActivity();
        fragmentTitleSize=new FragmentTitleSize();
        // Headers are turned off, so the fragment shows only rows. The category comes from outside
        // through changeData.
        setHeadersState(HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(true);
        NUM_ITEM_ROWS2 = Integer.valueOf(getActivity().getString(R.string.ROW_NUM));
        NUM_ITEM_ROWS1 = Integer.valueOf(getActivity().getString(R.string.ROW_NUM1));
        // Binding is asynchronous. No rows exist until the host calls changeData.
        setupFragment();
        setupEventListeners();

    }
    /**
     * Binds with BIND_AUTO_CREATE, so the service is created if it is not running. On connection
     * it registers the callback, seeds AllCmoreInfo from getCmoreSettingCompanyData, then calls
     * getCallbackMyMODData(userId). Lists delivered to getServiceMyMODData then replace
     * AllCmoreInfo.
     */
    private void  setupFragment(){


        Intent serviceIntent = new Intent(getActivity(), DataBaseLoadNewService.class);
        serviceConnection=new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (DataBaseLoadNewService.MyBinder) service;
                binder.getService().setCallBackCmoreELSE(new DataBaseLoadNewService.CallBackCmoreELSE() {
                    @Override
                    public void getServiceVODData(ArrayList<CmoreboxMovie> movies) {

                    }

                    @Override
                    public void getServiceMyMODData(ArrayList<CmoreboxMovie> movies) {
                        Log.w("getServiceMyMODData",""+movies.size());
                        // ArrayObjectAdapter.addAll copies items into its own list, so rows
                        // already on screen do not change until changeData rebuilds the about-us
                        // category.
                        AllCmoreInfo.clear();
                        AllCmoreInfo.addAll(movies);

                    }

                    @Override
                    public void getServiceVODSettingData(ArrayList<CmoreboxMovie> movies) {

                    }
                });
                // The null check keeps addAll from getting null. The method is called a second
                // time to fetch the list it just checked.
                if (binder.getCmoreSettingCompanyData(userId) != null) {
                    AllCmoreInfo.clear();
                    AllCmoreInfo.addAll(binder.getCmoreSettingCompanyData(userId));
                }
                binder.getCallbackMyMODData(userId);

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

    }
    /**
     * Rebuilds the whole row adapter each call. The category is chosen by comparing itemName with
     * string resources, and the first branch that matches wins. A name that matches none leaves
     * mRowsAdapter empty, so dataNum receives 0 and the fragment shows no rows.
     */
    public void changeData(String itemName){
        fragmentTitleSize.setFragmentTitleSize(getTitleView(),itemName);
        CustomListRowPresenter listRowPresenter=new CustomListRowPresenter();
        // Every call creates a fresh presenter and row adapter, so rows from the previous category
        // never carry over.
        listRowPresenter.setKeepChildForeground(true);
        mRowsAdapter = new ArrayObjectAdapter(listRowPresenter);
        if(itemName.equals(getActivity().getResources().getString(R.string.setting_systemsetting))){
            arrayObjectAdapter=new ArrayObjectAdapter(new SETTINGStringPresenter());
            // The Wi-Fi entry is added only below API 26. From 26 on, the list starts with the
            // start-page entry or the general settings entry.
            if(Build.VERSION.SDK_INT<26)
            arrayObjectAdapter.add(getResources().getString(R.string.towifisetting));
            // "預設" is both the default value and the value tested, so a missing "OTTSTART" key
            // also shows the start-page entry.
            if(sharedPreferences.getString("OTTSTART","預設").equals("預設")){
                arrayObjectAdapter.add(getResources().getString(R.string.setting_startWindow));
            }
            arrayObjectAdapter.add(getResources().getString(R.string.tosetting));
            arrayObjectAdapter.add("更多應用");
            arrayObjectAdapter.add(getResources().getString(R.string.development));
            arrayObjectAdapter.add(getResources().getString(R.string.setting_windowsize));
            arrayObjectAdapter.add(getResources().getString(R.string.setting_announce));

            // This branch always adds at least five strings, so the row is always created here.
            if(arrayObjectAdapter.size()>0){
                header=new HeaderItem("");
                CustomListRow customListRow=new CustomListRow(header,arrayObjectAdapter);
                customListRow.setNumRows(NUM_ITEM_ROWS1);
                mRowsAdapter.add(customListRow);
            }
        }else if(itemName.equals(getResources().getString(R.string.setting_softupdate))){//軟體更新

            // The update row depends on reflashFlag. A value of 1 or 2 shows a label that begins
            // with R.string.Item3, and any other value shows the no-update text.
            updateApkHelper=new UpdateApkHelper(getActivity());
            updateApkHelper.GetVersionFromServer("http://updates.tvapp.example/update/version.php?type=latest");
            updateApkHelper.getReflashVerSion();
            arrayObjectAdapter=new ArrayObjectAdapter(new SETTINGStringPresenter());
            if(updateApkHelper.reflashFlag==1||updateApkHelper.reflashFlag==2){
                // The label is Item3 followed by VersionName and "\n請更新". The click handler finds
                // it with indexOf(Item3), because the appended version makes an exact match
                // impossible.
                arrayObjectAdapter.add(getString(R.string.Item3)+updateApkHelper.VersionName+"\n請更新");
            }else{
                arrayObjectAdapter.add(getString(R.string.systemflash_no));
            }
            // updateAPKProcess is created only here, the same place that adds the two labels whose
            // clicks call it.
            if(getResources().getString(R.string.youtube_isweb).equals("1")) {
                updateAPKProcess = new UpdateAPKProcess(getActivity());
                arrayObjectAdapter.add("CmoreTV完整版");
                arrayObjectAdapter.add("Youtube");
            }

            if(arrayObjectAdapter.size()>0){
                header=new HeaderItem("");
                CustomListRow customListRow=new CustomListRow(header,arrayObjectAdapter);
                customListRow.setNumRows(NUM_ITEM_ROWS1);
                mRowsAdapter.add(customListRow);
            }

        }else if(itemName.equals(getActivity().getResources().getString(R.string.setting_aboutus))){//關於我們

            // Shows a snapshot of AllCmoreInfo under the header "長茂產品", laid out with
            // NUM_ITEM_ROWS2.
            arrayObjectAdapter=new ArrayObjectAdapter(new SETTINGPresenter());
            arrayObjectAdapter.addAll(0,AllCmoreInfo);

            if(arrayObjectAdapter.size()>0){
                header=new HeaderItem("長茂產品");
                CustomListRow customListRow=new CustomListRow(header,arrayObjectAdapter);
                customListRow.setNumRows(NUM_ITEM_ROWS2);
                mRowsAdapter.add(customListRow);
            }
        } else if(itemName.equals(getActivity().getResources().getString(R.string.setting_softInfo))){//軟體資訊

            // Builds up to three rows. The first is a playlist lookup: a CmoreboxMovie acts as the
            // query, with videoType set from youtubetype_playlist and category holding the
            // playlist id. It is passed to CmoreBoxParsePlayListGetVideoList with true, 0 and 50.
            ArrayList<CmoreboxMovie> cmoreboxMovies=new ArrayList<>();
            arrayObjectAdapter=new ArrayObjectAdapter(new SETTINGPresenter());
            CmoreboxMovie cmoreboxTest=new CmoreboxMovie();
            cmoreboxTest.setChannelname("");
            cmoreboxTest.setChannelnum("");
            cmoreboxTest.setVideoType(getResources().getString(R.string.youtubetype_playlist));
            cmoreboxTest.setVideoUrl("");
            cmoreboxTest.setCategory("PLnAYwHUWZQiPKHbu-kTspYvyvc4A-xm8K");
            cmoreboxTest.setBigClass("關於我們");
            cmoreboxTest.setSmallClass("操作說明");
            try {
                cmoreboxMovies= ((TvApplication) getActivity().getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList
                        (cmoreboxTest, true,0, 50);
            } catch (JSONException e) {
                // On JSONException, cmoreboxMovies keeps its empty initial list, so the "操作說明" row
                // is left out.
                e.printStackTrace();
            }
            if(cmoreboxMovies.size()>0)
                arrayObjectAdapter.addAll(0,cmoreboxMovies);

            if(arrayObjectAdapter.size()>0){
                header=new HeaderItem("操作說明");
                CustomListRow customListRow=new CustomListRow(header,arrayObjectAdapter);
                customListRow.setNumRows(NUM_ITEM_ROWS1);
                mRowsAdapter.add(customListRow);
            }

            arrayObjectAdapter=new ArrayObjectAdapter(new SETTINGPresenter());
            ArrayList<CmoreboxWeb> cmoreboxWebs=new ArrayList<>();
            // Each entry is {index, title, url, "web"} and is passed whole to CmoreBoxWeb. Only
            // the first element of each result is used.
            String[][] itemNames={
                    {"0", "T1語音版3D滑鼠遙控器說明書", "https://drive.google.com/file/d/1eTLTU4YbnsSbaEpQTPIsPNZqxiiZYY6b/view", "web"},
                    {"1", "家庭劇院播放平台", "https://drive.google.com/file/d/16LzsEDk8wlLS78f-iP36VA_E7qcb23lU/view", "web"},
                    {"2", "Cmore總覽介紹", "https://portal.tvapp.example/index_demourl.php", "web"},
                    {"3", "Web版 & App下載", "http://www.tvapp.example/index_download.php?device=ott", "web"},
                    {"4", "FAQ", " https://portal.tvapp.example/faq", "web"}
            };
            // An SQLException ends the loop. Entries added before it stay and still form the row.
            try {
                for(int i=0;i<itemNames.length;i++){
                    cmoreboxWebs.add(((TvApplication) getActivity().getApplication()).readContentHelper.CmoreBoxWeb(itemNames[i]).get(0));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if(cmoreboxWebs.size()>0)
                arrayObjectAdapter.addAll(0,cmoreboxWebs);

            if(arrayObjectAdapter.size()>0){
                header=new HeaderItem("CmoreTV介紹");
                CustomListRow customListRow=new CustomListRow(header,arrayObjectAdapter);
                customListRow.setNumRows(NUM_ITEM_ROWS1);
                mRowsAdapter.add(customListRow);
            }

            // Two fixed labels that the click handler turns into QR-code dialogs through
            // showDialog.
            arrayObjectAdapter=new ArrayObjectAdapter(new SETTINGStringPresenter());
            arrayObjectAdapter.add("廠商合作");
            arrayObjectAdapter.add("留言");

            if(arrayObjectAdapter.size()>0){
                header=new HeaderItem("其他");
                CustomListRow customListRow=new CustomListRow(header,arrayObjectAdapter);
                customListRow.setNumRows(NUM_ITEM_ROWS1);
                mRowsAdapter.add(customListRow);
            }
        }else if(itemName.equals(getActivity().getResources().getString(R.string.setting_voice))){
            arrayObjectAdapter=new ArrayObjectAdapter(new SETTINGStringPresenter());
            arrayObjectAdapter.add(getResources().getString(R.string.voicemail));
            arrayObjectAdapter.add(getResources().getString(R.string.voicetalk));

            if(arrayObjectAdapter.size()>0){
                header=new HeaderItem("");
                CustomListRow customListRow=new CustomListRow(header,arrayObjectAdapter);
                customListRow.setNumRows(NUM_ITEM_ROWS1);
                mRowsAdapter.add(customListRow);
            }
        }

        // The host learns the row count (0 to 3) before the adapter is set.
        fragmentCallBack.dataNum(mRowsAdapter.size());
        setAdapter(mRowsAdapter);
    }

    /**
     * Dispatches on the item's runtime type. String items are matched against labels in order, and
     * the first match wins.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            if(item instanceof String){


                if(item.equals(getResources().getString(R.string.setting_announce))){

                    Intent intent= new Intent(getActivity(), CmoreWebView.class);
                    intent.putExtra("Web", "https://www.tvapp.example/privacy/CopyrightNprivacy.php");
                    startActivity(intent);
                }else if(item.equals(getResources().getString(R.string.setting_startWindow))){
                    LinearLayout linearLayout=new LinearLayout(getActivity());
                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                    TextView titleTextView= new TextView(getActivity());
                    titleTextView.setText("設定起始畫面");
                    titleTextView.setTextColor(Color.WHITE);
                    titleTextView.setTextSize(24f);
                    titleTextView.setBackgroundResource(R.color.CmoreOTTDiaTitle);

                    RecyclerView recyclerView=new RecyclerView(getActivity());
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
                    cmoreSettingStartAdapter=new CmoreSettingStartAdapter(getActivity());
                    cmoreSettingStartAdapter.setItemData(startLists);
                    recyclerView.setAdapter(cmoreSettingStartAdapter);
                    cmoreSettingStartAdapter.setOnClickListener(onStartClickListener);

                    linearLayout.addView(titleTextView);
                    linearLayout.addView(recyclerView);

                    alertDialog=new AlertDialog.Builder(getActivity())
                            .setView(linearLayout)
                            .show();

                }else if(item.equals("CmoreTV完整版")){

                    // updateAPKProcess is non-null here because these labels exist only when the
                    // software-update branch created it.
                    updateAPKProcess.GetCmoreTVAPK();
                }else if(item.equals("Youtube")){

                    updateAPKProcess.GetYoutubeAPK();
                }else if(item.equals(getResources().getString(R.string.setting_windowsize))){//版面比例大小
                    // Tries three targets in turn: the DisplayActivity of
                    // com.droidlogic.tv.settings if that package has a launch intent, then the
                    // launch intent of com.android.tv.settings, then the generic
                    // Settings.ACTION_SETTINGS.
                    Intent intent;
                    PackageManager packageManager=getActivity().getPackageManager();
                    intent=packageManager.getLaunchIntentForPackage("com.droidlogic.tv.settings");
                    ComponentName comp = new ComponentName("com.droidlogic.tv.settings",
                            "com.droidlogic.tv.settings.display.DisplayActivity");
                    if (intent != null){
                        intent.setComponent(comp);
                        startActivity(intent);
                    }else{
                        intent=getActivity().getPackageManager().getLaunchIntentForPackage("com.android.tv.settings");
                        if(intent!=null){
                            startActivity(intent);
                        }else{

                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    }

                }
                else{
                    String testString=(String)item;
                    // Matched by containment, because the update label has the version name and a
                    // suffix appended.
                    if((testString).indexOf(getString(R.string.Item3))>=0){

                        Log.d("160508", "更新系統");
                        // WRITE_EXTERNAL_STORAGE is required. If it is missing, this only requests
                        // it with code 100, and the user must click the entry again after granting
                        // it.
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    100);
                        } else {
                            // Shows a progress dialog on the UI thread, then asks the server for
                            // the version again.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    View view = getActivity().getLayoutInflater().inflate(R.layout.cmore_progress_changepage_l, null, false);
                                    alertDialog = new android.app.AlertDialog.Builder(getActivity())
                                            .setView(view)
                                            .show();
                                }
                            });
                            updateApkHelper.GetVersionFromServer("http://updates.tvapp.example/update/version.php?type=latest");
                            // The progress dialog is cancelled only when checkInstallApp() is
                            // false and checkInstalledApp() is true. Otherwise it stays open.
                            if(!updateApkHelper.checkInstallApp()&&updateApkHelper.checkInstalledApp()){

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        alertDialog.cancel();
                                    }
                                });
                            }
                        }
                    }else if(testString.equals(getString(R.string.towifisetting))){

                        Log.d("160508", "Wifi Settings");

                        // If the TV settings package is present, its NetworkActivity is opened
                        // directly. Otherwise the generic Wi-Fi picker action is used.
                        if (getActivity().getPackageManager().getLaunchIntentForPackage("com.android.tv.settings")!=null){

                            Intent intent=new Intent("android.intent.category.LEANBACK_SETTINGS");
                            intent.setComponent(new ComponentName("com.android.tv.settings",
                                    "com.android.tv.settings.connectivity.NetworkActivity"));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivity(intent);
                        }else{
                            startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));

                        }
                    }else if(testString.equals(getString(R.string.tosetting))){
                        // Opens the TV settings app if it is installed, otherwise the generic
                        // system settings.
                        Intent intent=getActivity().getPackageManager().getLaunchIntentForPackage("com.android.tv.settings");
                        if(intent!=null){
                            startActivity(intent);
                        }else{
                            startActivity(new Intent(Settings.ACTION_SETTINGS));

                        }
                    }else if(testString.equals(getString(R.string.development))){
                        // This entry opens the system Wi-Fi settings screen.
                        Intent intent=new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }else if((testString).indexOf("更多應用")>=0){

                        Intent intent= new Intent(getActivity(), ListInstalledApp.class);
                        startActivity(intent);
                    }else if(item.equals("廠商合作")){

                        // Both labels open showDialog with a QR code for their page.
                        showDialog(testString,"https://portal.tvapp.example/index_cooperation.php");
                    }else if(item.equals("留言")){

                        showDialog(testString,"http://portal.tvapp.example/user_message.php");
                    }
                }
            }else
            if(item instanceof CmoreboxMovie){
                CmoreboxMovie cmoreboxMovie=(CmoreboxMovie)item;
                // A card image URL of "error" or "mistake" marks an item with no video, and only a
                // toast is shown. getCardImageUrl must not return null.
                if(cmoreboxMovie.getCardImageUrl().equals("error")||cmoreboxMovie.getCardImageUrl().equals("mistake")){
                    Toast.makeText(getActivity(), ""+cmoreboxMovie.getChannelnum()+"無影片或維修中", Toast.LENGTH_SHORT).show();
                }else{
                    // With a non-empty video id, the player is chosen by youtube_isweb: "0" opens
                    // CmoreSettingFloatYoutube, and any other value opens CmoreVideoYoutube with
                    // userId added. With no id, a loading toast is shown.
                    if((cmoreboxMovie.getVideoid()!=null)&&!cmoreboxMovie.getVideoid().equals("")) {
                        Intent intent;
                        if(getResources().getString(R.string.youtube_isweb).equals("0")){
                            intent = new Intent(getActivity(), CmoreSettingFloatYoutube.class);
                            intent.putExtra("CmoreMovie",cmoreboxMovie);
                        }
                        else{

                            intent= new Intent(getActivity(), CmoreVideoYoutube.class);
                            intent.putExtra("USERID",userId);
                            intent.putExtra("CmoreMovie",cmoreboxMovie);
                        }
                        startActivity(intent);
                    }else{

                        Toast.makeText(getActivity(), ""+cmoreboxMovie.getChannelnum()+"載入中...", Toast.LENGTH_SHORT).show();
                    }
                }
            }else if(item instanceof CmoreboxWeb){
                CmoreboxWeb cmoreboxWeb=(CmoreboxWeb)item;
                Intent intent = new Intent(getActivity(), ShowCmoreWeb.class);
                intent.putExtra("Web", cmoreboxWeb);
                // Builds a shared-element transition from the card's main image under the name
                // "hero". This assumes the item view is an ImageCardView.
                Bundle bundle =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                ((ImageCardView) itemViewHolder.view).getMainImageView(),
                                "hero").toBundle();
                getActivity().startActivity(intent, bundle);
            }
        }
    }


    /**
     * Finds the selected item's position in its row adapter and compares it with the row's
     * getNumRows(). For example, with 2 rows, indexes 0 and 1 set the flag true and index 2 sets
     * it false. The cast is valid because changeData adds only CustomListRow rows.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {

            CustomListRow customListRow=(CustomListRow) row;
            ArrayObjectAdapter arrayObjectAdapter=(ArrayObjectAdapter)customListRow.getAdapter();
            int index=arrayObjectAdapter.indexOf(item);
            if(index<customListRow.getNumRows()){
                moveFocusRecyclerView =true;
            }else{
                moveFocusRecyclerView =false;
            }
        }
    }
    private void setupEventListeners() {
        // Registered once in onCreate. The listeners stay in effect across the setAdapter calls in
        // changeData.
        setOnItemViewClickedListener(new CmoreSettingHomeFragment.ItemViewClickedListener());
        setOnItemViewSelectedListener(new CmoreSettingHomeFragment.ItemViewSelectedListener());
    }

    /**
     * Shows a vertical dialog with the title text, a QR image generated from the web string and a
     * return button. Layout weights of 1, 5 and 1 give the QR image five sevenths of the height.
     */
    public void showDialog(String testString,String web){
        LinearLayout  linearLayout=new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView textView=new TextView(getActivity());
        textView.setText(testString);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.color.CmoreSETTINGStytle);
        textView.setTextSize(22f);
        textView.setGravity(4);

        ImageView imageView=new ImageView(getActivity());
        imageView.setImageBitmap(new GetQRCodeImage().getQRcodeImage(web));
        Button button=new Button(getActivity());
        button.setText("返回");
        button.setTextColor(Color.WHITE);
        button.setTextSize(20f);
        button.requestFocus();
        button.setBackgroundResource(R.color.CmoreLTVTitleStytle);
        linearLayout.addView(textView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1));
        linearLayout.addView(imageView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,5));
        linearLayout.addView(button,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1));
        alertDialog=new android.app.AlertDialog.Builder(getActivity())
                .setView(linearLayout)
                .show();
        // The listener is attached after show(). It cancels the alertDialog field, which still
        // holds this dialog unless another one has replaced it.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });


    }
    /**
     * Position 0 stores "預設" under "STARTMODE". Any other position stores that item's
     * getCorrespond() value, so picking position 2 stores startLists.get(2).getCorrespond().
     * commit() writes synchronously before the toast names the chosen page and the dialog closes.
     */
    public CmoreSettingStartAdapter.onClickListener onStartClickListener=new CmoreSettingStartAdapter.onClickListener() {
        @Override
        public void onClickListener(View view, int posotion) {
            if(posotion==0){
                sharedPreferences.edit().putString("STARTMODE","預設").commit();
            }else{
                sharedPreferences.edit().putString("STARTMODE",startLists.get(posotion).getCorrespond()).commit();
            }
            new ToastSetData(getActivity()).setToast("起始頁面設定為"+startLists.get(posotion).getitemName(),Toast.LENGTH_LONG);
            alertDialog.cancel();

        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data Intent is ignored.
        if (data == null) {
            return;
        }

        // For request code 100, only a log line is written.
        if (requestCode == 100) {

            Log.w("......", "OK");
        }
    }

    /**
     * Implemented by the host activity. dataNum receives the number of rows built by each
     * changeData call.
     */
    public interface FragmentCallBack{
        public void dataNum(int num);
    }
}
