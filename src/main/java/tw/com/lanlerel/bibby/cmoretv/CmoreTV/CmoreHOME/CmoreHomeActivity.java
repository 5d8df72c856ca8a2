/*
 * Runs a launcher-style home screen for a TV app. It shows a grid of tiles built either from a
 * server-supplied list or from built-in fallback arrays, and each tile opens another screen.
 * onCreate reads the account from shared preferences and starts asynchronous loads for the
 * background and the tiles; the tile callback fills the grid through setFirstAdapter and then
 * opens the stored start screen through startWindows. onResume repeats both loads only when the
 * stored account has changed. Content tiles first pass a server check of the account and device
 * serial, while local tiles open directly. The channel tile caches channel data in the SQLite
 * tables LTVinfo and LTVDate before it picks a player screen, and two daemon timers, one for
 * update notices and one for the clock line, run until onDestroy cancels them.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mirinor.cmoremqtt.PahoMqttClient;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.android.service.MqttAndroidClient;

import pl.droidsonroids.gif.GifImageView;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreAPP.CmoreAppHomeActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreActivityFinish;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.API.DataBaseLoadClassProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.CmoreBoxHomeActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreFCM.Model.WebRTCDialog;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.CmoreGAMEActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.API.DatabaseLoadCmoreHomeProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.API.DatabaseLoadCmoreIniProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.API.DatabaseLoadCmoreLTVDisPlayProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Adapter.HomeRecyclerViewAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreHomeAllData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreHomeItem;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreIniItem;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT.CmoreIOTHomeActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.CmoreKTVHomeActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.API.DatabaseLoadCmoreTVProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.CmoreLTVFloatYoutube;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.CmoreLTVPageActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.CmoreLTVTest2FloatYoutube;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Model.CmoreLTV;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreNetWorkCheck;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSETTING.CmoreSettingHomeActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.CmoreSHOPHomeActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreStart.API.DatabaseLoadCmoreStartUserBinderProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.CmoreThreeLayoutActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.CmoreTwoLayoutActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreUSER.CmoreUserHomeActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.CmoreDJActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.CmoreVODActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.SelectMovieClassActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVideoFloatYoutube;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreWeb.CmoreWebView;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreWeb.ShowCmoreWeb;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DataBaseLoadNewService;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.ToastSetData;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.db.MySQLite;
import tw.com.lanlerel.bibby.cmoretv.helper.UpdateApkHelper;

/**
 * Implements the touch, hover and generic-motion listeners itself so the exit dialog's confirm
 * button can send those events to this activity's logging handlers. netWorkStatus receives
 * CmoreNetWorkCheck callbacks and ignores them.
 */
public class CmoreHomeActivity extends Activity implements CmoreNetWorkCheck.NetWorkCallback, View.OnTouchListener, View.OnClickListener, View.OnGenericMotionListener, View.OnHoverListener{

    ImageView homeLogo;
    TextView rightnull;
    TextView homeDate;
    TextView marqueeNoticeMeg;
    TextView homeItemInfo;
    TextView homeItemTeach;
    /**
     * Shared by every loading, version and teaching dialog. Each new dialog overwrites the
     * reference, so cancel() reaches only the most recent one. The update timer opens the version
     * dialog only while this field is still null, so after any dialog has been assigned, later
     * update notices appear in the marquee alone.
     */
    AlertDialog alertDialog;
    /**
     * Holds whichever of the exit or install dialogs was opened last. The cancel button of both
     * dialogs and onDestroy close it through this field.
     */
    AlertDialog backAlertDialog;
    /**
     * Kept so onDestroy can unbind the same connection that onCreate bound. Its callbacks do
     * nothing, so the binding only keeps the service created with BIND_AUTO_CREATE for the
     * activity's lifetime.
     */
    ServiceConnection serviceConnection;
    LinearLayout allLinearLayout;
    /**
     * Rebuilt from scratch on every tick of the clock timer and then set on homeDate.
     */
    SpannableStringBuilder style;
    RecyclerView homeRexyclerView;
    GridLayoutManager gridLayoutManager;
    /**
     * Created by the first setFirstAdapter call and reused by every later reload, so its click and
     * key listeners are attached once.
     */
    HomeRecyclerViewAdapter homeRecyclerViewAdapter;

    SharedPreferences sharedPreferences;
    DataBaseLoadNewService.MyBinder binder;
    GifImageView upGifImageView;
    GifImageView downGifImageView;

    /**
     * Tile labels for the full 13-entry fallback grid, index-aligned with anyUserHomeItemImage and
     * with anyUserHomeItemInfo as onCreate fills it. The fallback loops read index i from all
     * three, so an entry added to one must be added to the others at the same position. Each label
     * is also the Correspond key that the click handler switches on.
     */
    String[] anyUserHomeItem = {"電視台", "電視劇", "電影院", "影音精選", "歡唱KTV", "商店街",
     "媒體庫", "Google服務","應用程式","USB播放", "用戶登入", "設定/更多", "退出主程式"};

    /**
     * Shorter 10-entry fallback set, used when the youtube_isweb resource is not "0". It is
     * aligned with specialHomeItemImage and specialHomeItemInfo under the same index rule.
     */
    String[] specialHomeItem = {"電視台", "電視劇", "電影院", "商店街","媒體庫","應用程式" ,"USB播放", "用戶登入", "設定/更多", "退出主程式"};

    /**
     * Drawables for the 13 full-set tiles, in the same order as anyUserHomeItem. The fallback
     * loops take their bound from this array's length.
     */
    int[] anyUserHomeItemImage = {
            R.drawable.cmore_home_ltv_pic,
            R.drawable.cmore_home_drama_pic,
            R.drawable.cmore_home_movie_pic,
            R.drawable.cmore_home_vod_pic,
            R.drawable.cmore_home_ktv_pic,
            R.drawable.cmore_home_shop_pic,
            R.drawable.cmore_home_box_pic,
            R.drawable.cmore_home_googleservice_pic,
            R.drawable.cmore_home_app_pic,
            R.drawable.cmore_home_usb_pic,
            R.drawable.cmore_home_user_pic,
            R.drawable.cmore_home_setting_pic,
            R.drawable.cmore_home_exit_pic,
    };

    /**
     * Drawables for the 10-tile set, in specialHomeItem order. Its length bounds the fallback loop
     * for this set.
     */
    int[] specialHomeItemImage = {
            R.drawable.cmore_home_ltv_pic,
            R.drawable.cmore_home_drama_pic,
            R.drawable.cmore_home_movie_pic,
            R.drawable.cmore_home_shop_pic,
            R.drawable.cmore_home_box_pic,
            R.drawable.cmore_home_app_pic,
            R.drawable.cmore_home_usb_pic,
            R.drawable.cmore_home_user_pic,
            R.drawable.cmore_home_setting_pic,
            R.drawable.cmore_home_exit_pic,
    };

    /**
     * Descriptions for the fallback tiles, empty until onCreate adds them in label order. The
     * fallback loops call get(i) on them, so those loops depend on onCreate having filled them
     * first.
     */
    ArrayList<String> anyUserHomeItemInfo = new ArrayList<>();
    ArrayList<String> specialHomeItemInfo = new ArrayList<>();

    /**
     * Account id read from shared preferences; an empty string means no account. onResume compares
     * this value with the stored one to decide whether to reload the screen.
     */
    String userId = "";
    String userName = "";
    /**
     * Forms the messaging topic name "self_" plus this value, which onResume subscribes to and
     * onDestroy unsubscribes from.
     */
    String userMaid = "";
    /**
     * Greeting shown before the clock: userName when an account is set, otherwise "未登入". The clock
     * timer reads it on every tick.
     */
    String userNameString = "";
    /**
     * Label of the tile last navigated to with the d-pad; it starts as the first tile's label. The
     * teaching dialog and its buttons choose their title, video and document by this exact text.
     */
    String storeHomeName = "電視台";

    /**
     * Fixed channel argument passed with every DatabaseLoadCmoreTVProcess request, from both the
     * tile click and startWindows.
     */
    String channelNum = "1000";

    /**
     * Time in milliseconds of the last key that onKeyDown let through, used for the 200 ms
     * throttle.
     */
    long lastOnKeyDown = 0;

    /**
     * Vertical scroll distance for one d-pad up or down step. It is measured once from a grid
     * child and then cached; 0 means it has not been measured yet.
     */
    int oneBlockDis = 0;
    /**
     * Position of the tile that last received a d-pad key-down, written by the key listener.
     */
    int storePosition = 0;
    /**
     * Grid column count: 5 for built-in tiles, or the server's colsNum when the server supplies
     * tiles. setFirstAdapter also divides the screen width by it to size each tile.
     */
    int homeColNum = 5;

    /**
     * Channel list rebuilt from LTVinfo right before a player screen is chosen; the player
     * receives one entry of it.
     */
    ArrayList<CmoreboxMovie> AllCmoreTVDatas = new ArrayList<>();

    /**
     * Both timers are daemon timers, so they do not keep the process alive. onDestroy cancels
     * them.
     */
    Timer noticeTimer = new Timer(true);
    Timer dateTimer = new Timer(true);
    /**
     * Full timestamp format written into the LTVDate row by setLTVDate.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Clock format appended after the greeting on each tick of dateTimer.
     */
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年M月d日,E HH:mm");

    /**
     * Polled by the update timer for the server version and its reflashFlag result, and used again
     * by VersionNotice.
     */
    UpdateApkHelper updateApkHelper;
    CmoreNetWorkCheck cmoreNetWorkCheck;
    /**
     * Tiles currently shown. The same list object is handed to the adapter through
     * cmoreHomeAllDataFinal, and the click and key handlers index it by adapter position, so its
     * order must match the adapter's.
     */
    ArrayList<CmoreHomeItem> cmoreHomeItems = new ArrayList<>();
    /**
     * Reused for every "台長連動" click; its id, logo URL and name are overwritten before each launch.
     */
    CmoreDJ cmoreDJ = new CmoreDJ();

    WebRTCDialog webRTCDialog;
    CmoreIniItem cmoreIniItem ;

    /**
     * Home data whose tile list is replaced with cmoreHomeItems before the adapter receives it.
     */
    CmoreHomeAllData cmoreHomeAllDataFinal;

    /**
     * Opened in onCreate. Every LTVinfo and LTVDate query and update goes through its db handle.
     */
    MySQLite dbHelper;

    public MqttAndroidClient client;
    PahoMqttClient pahoMqttClient;


    /**
     * Throttles keys and blocks input while the grid is empty. Back always passes and restamps
     * lastOnKeyDown. Any other key is consumed unless at least 200 ms have passed since the last
     * accepted key: a key accepted at 1000 ms means one at 1150 ms is dropped (150 < 200) and one
     * at 1250 ms passes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.w("onKeyDown",keyCode+".");
        if ((keyCode==event.KEYCODE_BACK ||(new java.util.Date().getTime() - lastOnKeyDown) >= 200)){
            lastOnKeyDown = new java.util.Date().getTime();
        }else{
            // Dropped keys do not restamp the time, so a held key that repeats every 50 ms gets
            // through about every fourth repeat, roughly five times a second.
            return true;
        }
        // While no tiles are loaded, every key, Back included, is consumed here and never reaches
        // the base class.
        if(cmoreHomeItems.size()==0)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Required by CmoreNetWorkCheck.NetWorkCallback; the reported network type is not used.
     */
    @Override
    public void netWorkStatus(int netWorkType) {

    }

    /**
     * Reloads the screen only when the stored account differs from userId. Right after onCreate
     * the two match, so the first resume skips the block. Returning from another screen with a
     * different account stored reruns the background and tile loads for the new id.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any network-status dialog opened before the activity was paused.
        if(cmoreNetWorkCheck!=null)
            cmoreNetWorkCheck.closeDia();
        if(!userId.equals(sharedPreferences.getString(getResources().getString(R.string.PAASACCOUNT),""))){
            userId = sharedPreferences.getString(getResources().getString(R.string.PAASACCOUNT),"");
            userName = sharedPreferences.getString(getResources().getString(R.string.PAASNAME),"");
            userMaid = sharedPreferences.getString(getResources().getString(R.string.PAASMAID),"");

            // With changeFlag "3", the device subscribes to the new account's messaging topic;
            // onDestroy unsubscribes using the same name.
            if(getResources().getString(R.string.changeFlag).equals("3")){
                FirebaseMessaging.getInstance().subscribeToTopic("self_" + userMaid);
            }

            // Background reload for the new account. A missing or empty path keeps the built-in
            // background, and a non-empty path is decoded as a local file. On error, the built-in
            // background is set and the logo drawable is loaded into homeLogo.
            DatabaseLoadCmoreIniProcess databaseLoadCmoreIniProcess = new DatabaseLoadCmoreIniProcess(CmoreHomeActivity.this,userId);
            databaseLoadCmoreIniProcess.LoadCmorIniData(new DatabaseLoadCmoreIniProcess.CallBack() {
                @Override
                public void onCmoreIniData(Exception exception, CmoreIniItem cmoreIniLists) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(exception==null){
                                if (cmoreIniLists.getHomeBgURL() == null || cmoreIniLists.getHomeBgURL().equals("")) {
                                    allLinearLayout.setBackgroundResource(R.drawable.cmore_home_bg_pic);
                                }else{
                                    // The value is read as a file path, not fetched over the
                                    // network. BitmapFactory.decodeFile returns null when the file
                                    // cannot be decoded.
                                    Bitmap bitmap = BitmapFactory.decodeFile(cmoreIniLists.getHomeBgURL());
                                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                    allLinearLayout.setBackground(drawable);
                                }
                            }else{
                                //error
                                allLinearLayout.setBackgroundResource(R.drawable.cmore_home_bg_pic);
                                //pic
                                Glide.with(CmoreHomeActivity.this)
                                        .load(R.drawable.home_logo).fitCenter().into(homeLogo);
                            }
                        }
                    });
                }
            });

            // Tile reload for the new account. Unlike onCreate, it clears cmoreHomeItems first and
            // builds the new list inside a UI-thread runnable.
            DatabaseLoadCmoreHomeProcess databaseLoadCmoreHomeProcess = new DatabaseLoadCmoreHomeProcess(this,userId);
            databaseLoadCmoreHomeProcess.LoadCmoreHomeData(new DatabaseLoadCmoreHomeProcess.CallBack() {
                @Override
                public void onCmoreHomeData(Exception exception, CmoreHomeAllData cmoreHomeAllData) {
                    // The list is bound to the adapter, so it is rebuilt on the UI thread only.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    // Clearing first keeps the previous account's tiles from being appended to the
                    // new list.
                    cmoreHomeItems.clear();
                    if(exception == null){
                        homeColNum = 5;
                        // Persists the server start mode under the OTTSTART key with a synchronous
                        // commit.
                        sharedPreferences.edit().putString("OTTSTART",cmoreHomeAllData.getstartMode()).commit();
                        // An empty server list falls back to built-in tiles in 5 columns. The
                        // youtube_isweb resource picks the set: "0" gives all 13 tiles, and any
                        // other value gives the 10-tile set.
                        if(cmoreHomeAllData.getcmoreHomeItem().size()==0){
                            if(getResources().getString(R.string.youtube_isweb).equals("0")){
                                // Builds each built-in tile from index i of the aligned label,
                                // image and info arrays, with an empty djId and white text. Its
                                // label doubles as the Correspond key that the click handler
                                // routes on.
                                for(int i= 0;i<anyUserHomeItemImage.length ;i++){
                                    CmoreHomeItem cmoreHomeItem = new CmoreHomeItem();
                                    cmoreHomeItem.setdjId("");
                                    cmoreHomeItem.setimageId(anyUserHomeItemImage[i]);
                                    cmoreHomeItem.setitemName(anyUserHomeItem[i]);
                                    cmoreHomeItem.setinfo(anyUserHomeItemInfo.get(i));
                                    cmoreHomeItem.setCorrespond(anyUserHomeItem[i]);
                                    cmoreHomeItem.setIconDefault(true);
                                    cmoreHomeItem.setTextColor(Color.WHITE);
                                    cmoreHomeItems.add(cmoreHomeItem);
                                }
                            }else{
                                for(int i= 0;i<specialHomeItemImage.length ;i++){
                                    CmoreHomeItem cmoreHomeItem = new CmoreHomeItem();
                                    cmoreHomeItem.setdjId("");
                                    cmoreHomeItem.setimageId(specialHomeItemImage[i]);
                                    cmoreHomeItem.setitemName(specialHomeItem[i]);
                                    cmoreHomeItem.setinfo(specialHomeItemInfo.get(i));
                                    cmoreHomeItem.setCorrespond(specialHomeItem[i]);
                                    cmoreHomeItem.setIconDefault(true);
                                    cmoreHomeItem.setTextColor(Color.WHITE);
                                    cmoreHomeItems.add(cmoreHomeItem);
                                }
                            }
                        }else{
                            // A non-empty server list is copied as is, together with the server's
                            // column count.
                            homeColNum = cmoreHomeAllData.getcolsNum();
                            for(int i= 0;i< cmoreHomeAllData.getcmoreHomeItem().size();i++) {
                                cmoreHomeItems.add(cmoreHomeAllData.getcmoreHomeItem().get(i));
                            }
                        }

                        // This code already runs on the UI thread, so the nested post only queues
                        // the grid update behind the current runnable. A new layout manager is
                        // needed for a changed column count to take effect.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gridLayoutManager = new GridLayoutManager(CmoreHomeActivity.this, homeColNum);
                                homeRexyclerView.setLayoutManager(gridLayoutManager);
                                // Only this branch stores the new server data. The error branch
                                // below leaves cmoreHomeAllDataFinal unchanged, so its
                                // setFirstAdapter call reuses the previous data object.
                                cmoreHomeAllDataFinal = cmoreHomeAllData;
                                cmoreHomeAllDataFinal.setcmoreHomeItem(cmoreHomeItems);
                                setFirstAdapter(userId);
                            }
                        });
                    }else{
                        if(getResources().getString(R.string.youtube_isweb).equals("0")){
                            for(int i= 0;i<anyUserHomeItemImage.length ;i++){
                                CmoreHomeItem cmoreHomeItem = new CmoreHomeItem();
                                cmoreHomeItem.setdjId("");
                                cmoreHomeItem.setimageId(anyUserHomeItemImage[i]);
                                cmoreHomeItem.setitemName(anyUserHomeItem[i]);
                                cmoreHomeItem.setinfo(anyUserHomeItemInfo.get(i));
                                cmoreHomeItem.setCorrespond(anyUserHomeItem[i]);
                                cmoreHomeItem.setIconDefault(true);
                                cmoreHomeItem.setTextColor(Color.WHITE);
                                cmoreHomeItems.add(cmoreHomeItem);
                            }
                        }else{
                            for(int i= 0;i<specialHomeItemImage.length ;i++){
                                CmoreHomeItem cmoreHomeItem = new CmoreHomeItem();
                                cmoreHomeItem.setdjId("");
                                cmoreHomeItem.setimageId(specialHomeItemImage[i]);
                                cmoreHomeItem.setitemName(specialHomeItem[i]);
                                cmoreHomeItem.setinfo(specialHomeItemInfo.get(i));
                                cmoreHomeItem.setCorrespond(specialHomeItem[i]);
                                cmoreHomeItem.setIconDefault(true);
                                cmoreHomeItem.setTextColor(Color.WHITE);
                                cmoreHomeItems.add(cmoreHomeItem);
                            }
                        }
                        // Error path: built-in tiles in 5 columns, applied directly because this
                        // code is already on the UI thread.
                        homeColNum = 5;
                        gridLayoutManager = new GridLayoutManager(CmoreHomeActivity.this, homeColNum);
                        homeRexyclerView.setLayoutManager(gridLayoutManager);
                        setFirstAdapter(userId);
                    }
                    // Posted after the grid update above, so the start screen opens once the grid
                    // has been rebuilt.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startWindows(sharedPreferences.getString("STARTMODE",""));
                        }
                    });
                        }
                    });
                }
            });

            // Updates the greeting, which the clock timer picks up within a second.
            if(!userId.equals("")){
                userNameString = userName;
            }else{
                userNameString = "未登入";
            }
        }

    }

    /**
     * Sets up views, binds the data service, then starts the background and tile loads and the two
     * timers. The loader callbacks can finish in either order, and only the tile callback fills
     * the grid and calls startWindows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database helper must exist before startWindows or any tile click reads LTVinfo.
        dbHelper = new MySQLite(this);
        cmoreNetWorkCheck = new CmoreNetWorkCheck(this);
        // All account values come from this private preferences file; onResume reads it again to
        // notice account changes.
        sharedPreferences = getSharedPreferences("sharedPreferences", Activity.MODE_PRIVATE);
        userId = sharedPreferences.getString(getResources().getString(R.string.PAASACCOUNT),"");
        userName = sharedPreferences.getString(getResources().getString(R.string.PAASNAME),"");
        userMaid = sharedPreferences.getString(getResources().getString(R.string.PAASMAID),"");

        setContentView(R.layout.cmore_home_activity2_l);
        CmoreActivityFinish.getInstance().addActivity(this);
        // The launching intent must carry extras, because getExtras returns null otherwise and the
        // next line would then throw. The OTTDATA entry holds the serialized init data.
        Bundle bundleFromInitServer = getIntent().getExtras();
        cmoreIniItem= (CmoreIniItem) bundleFromInitServer.getSerializable("OTTDATA");

        // Requests fullscreen so the status bar is hidden while this screen shows.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Order matters here: the entries must line up with anyUserHomeItem, because the fallback
        // loops read the label, image and info at the same index.
        anyUserHomeItemInfo.add(getResources().getString(R.string.HOME_CmLTV_INFO));
        anyUserHomeItemInfo.add(getResources().getString(R.string.HOME_CmDrama_INFO));
        anyUserHomeItemInfo.add(getResources().getString(R.string.HOME_CmMovie_INFO));
        anyUserHomeItemInfo.add(getResources().getString(R.string.HOME_CmVOD_INFO));
        anyUserHomeItemInfo.add(getResources().getString(R.string.HOME_CmKTV_INFO));
        anyUserHomeItemInfo.add(getResources().getString(R.string.HOME_CmSHOP_INFO));
        anyUserHomeItemInfo.add(getResources().getString(R.string.HOME_CmBox_INFO));
        anyUserHomeItemInfo.add(getResources().getString(R.string.HOME_CmGoogleService_INFO));
        anyUserHomeItemInfo.add(getResources().getString(R.string.HOME_CmAPP_INFO));
        anyUserHomeItemInfo.add(getResources().getString(R.string.HOME_CmUSB_INFO));
        anyUserHomeItemInfo.add(getResources().getString(R.string.HOME_CmUSER_INFO));
        anyUserHomeItemInfo.add(getResources().getString(R.string.HOME_CmSETTING_INFO));
        anyUserHomeItemInfo.add(getResources().getString(R.string.HOME_CmEXIT_INFO));

        // Same alignment rule for the 10-tile set, in specialHomeItem order from 電視台 to 退出主程式.
        specialHomeItemInfo.add(getResources().getString(R.string.HOME_CmLTV_INFO));
        specialHomeItemInfo.add(getResources().getString(R.string.HOME_CmDrama_INFO));
        specialHomeItemInfo.add(getResources().getString(R.string.HOME_CmMovie_INFO));
        specialHomeItemInfo.add(getResources().getString(R.string.HOME_CmSHOP_INFO));
        specialHomeItemInfo.add(getResources().getString(R.string.HOME_CmBox_INFO));
        specialHomeItemInfo.add(getResources().getString(R.string.HOME_CmAPP_INFO));
        specialHomeItemInfo.add(getResources().getString(R.string.HOME_CmUSB_INFO));
        specialHomeItemInfo.add(getResources().getString(R.string.HOME_CmUSER_INFO));
        specialHomeItemInfo.add(getResources().getString(R.string.HOME_CmSETTING_INFO));
        specialHomeItemInfo.add(getResources().getString(R.string.HOME_CmEXIT_INFO));

        allLinearLayout = (LinearLayout)findViewById(R.id.linearLayout_home_all);

        homeLogo = (ImageView)findViewById(R.id.homeTextView);
        // Hidden at start. The background loader's error branch loads the logo drawable into it
        // but does not change its visibility.
        homeLogo.setVisibility(View.INVISIBLE);
        homeDate = (TextView)findViewById(R.id.textView_home_date);

        // Arrow animations that hint at more rows below or above; the scroll listener below
        // toggles them.
        downGifImageView = (GifImageView)findViewById(R.id.imageView_home_down_mov);
        upGifImageView = (GifImageView)findViewById(R.id.imageView_home_up_mov);

        // Binds the data service for the activity's lifetime and keeps the connection in a field
        // so onDestroy can unbind it.
        Intent intentService = new Intent(this, DataBaseLoadNewService.class);
        bindService(intentService, serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        }, Context.BIND_AUTO_CREATE);

        // Created before the update timer is scheduled, because that timer's first run starts with
        // zero delay and uses this helper.
        updateApkHelper = new UpdateApkHelper(this);

        rightnull = (TextView)findViewById(R.id.textView_home_userName);

        // Greeting used by the clock timer until onResume changes the account.
        if(!userId.equals("")){
            userNameString = userName;
        }else{
            userNameString = "未登入";
        }

        homeRexyclerView = (RecyclerView)findViewById(R.id.homeItemRecyclerView);
        homeRexyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false at the bottom, which hides the down arrow.
                // canScrollVertically(-1) is false at the top, which hides the up arrow. The check
                // runs only when the scroll state changes, so the arrows keep their layout
                // visibility until the first scroll.
                if(!recyclerView.canScrollVertically(1)){
                    downGifImageView.setVisibility(View.INVISIBLE);
                }else {
                    downGifImageView.setVisibility(View.VISIBLE);
                }

                if (!recyclerView.canScrollVertically(-1)) {
                    upGifImageView.setVisibility(View.INVISIBLE);
                }else {
                    upGifImageView.setVisibility(View.VISIBLE);
                }


            }
        });

        marqueeNoticeMeg = (TextView)findViewById(R.id.noticeMessage);
        homeItemInfo = (TextView)findViewById(R.id.homeItemInfoTextview);
        homeItemTeach = (TextView)findViewById(R.id.homeItemTeachTextview);
        // Highlights the info and teaching text views together while the info view has focus, and
        // greys both when it loses focus.
        homeItemInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    homeItemInfo.setBackgroundResource(R.color.CmoreOTTSelectHalfTransGreen);
                    homeItemTeach.setBackgroundResource(R.color.CmoreOTTSelectHalfTransGreen);
                }else{
                    homeItemInfo.setBackgroundResource(R.color.CmoreOTTHalfTransGray);
                    homeItemTeach.setBackgroundResource(R.color.CmoreOTTHalfTransGray);
                }
            }
        });

        // Background load. The callback can arrive off the UI thread, so its view changes are
        // posted with runOnUiThread.
        DatabaseLoadCmoreIniProcess databaseLoadCmoreIniProcess = new DatabaseLoadCmoreIniProcess(CmoreHomeActivity.this,userId);
        databaseLoadCmoreIniProcess.LoadCmorIniData(new DatabaseLoadCmoreIniProcess.CallBack() {
            @Override
            public void onCmoreIniData(Exception exception, CmoreIniItem cmoreIniLists) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(exception==null){
                            if (cmoreIniLists.getHomeBgURL() == null || cmoreIniLists.getHomeBgURL().equals("")) {
                                allLinearLayout.setBackgroundResource(R.drawable.cmore_home_bg_pic);
                            }else{
                                // The path is decoded from local storage. A file that cannot be
                                // decoded yields a null bitmap, which is still wrapped and set as
                                // the background.
                                Bitmap bitmap = BitmapFactory.decodeFile(cmoreIniLists.getHomeBgURL());
                                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                allLinearLayout.setBackground(drawable);
                            }
                        }else{
                            //error
                            allLinearLayout.setBackgroundResource(R.drawable.cmore_home_bg_pic);
                            //pic
                            Glide.with(CmoreHomeActivity.this)
                                    .load(R.drawable.home_logo).fitCenter().into(homeLogo);
                        }
                    }
                });
            }
        });

        //DatabaseLoadCmoreHomeProcess
        DatabaseLoadCmoreHomeProcess databaseLoadCmoreHomeProcess = new DatabaseLoadCmoreHomeProcess(this,userId);
        // Tile load. The list is filled inside the callback itself, and only the view work is
        // posted to the UI thread. Every path leaves cmoreHomeItems non-empty: either the server
        // list when it has entries, or the 13 or 10 built-in tiles.
        databaseLoadCmoreHomeProcess.LoadCmoreHomeData(new DatabaseLoadCmoreHomeProcess.CallBack() {
            @Override
            public void onCmoreHomeData(Exception exception, CmoreHomeAllData cmoreHomeAllData) {
                if(exception == null){
                    // Default grid width for built-in tiles; it is overwritten below when the
                    // server sends its own tiles.
                    homeColNum = 5;
                    sharedPreferences.edit().putString("OTTSTART",cmoreHomeAllData.getstartMode()).commit();
                    // An empty server list is treated like a failure and gets the built-in set
                    // chosen by youtube_isweb.
                    if(cmoreHomeAllData.getcmoreHomeItem().size()==0){
                        if(getResources().getString(R.string.youtube_isweb).equals("0")){
                            for(int i= 0;i<anyUserHomeItemImage.length ;i++){
                                CmoreHomeItem cmoreHomeItem = new CmoreHomeItem();
                                cmoreHomeItem.setdjId("");
                                cmoreHomeItem.setimageId(anyUserHomeItemImage[i]);
                                cmoreHomeItem.setitemName(anyUserHomeItem[i]);
                                cmoreHomeItem.setinfo(anyUserHomeItemInfo.get(i));
                                cmoreHomeItem.setCorrespond(anyUserHomeItem[i]);
                                cmoreHomeItem.setIconDefault(true);
                                cmoreHomeItem.setTextColor(Color.WHITE);
                                cmoreHomeItems.add(cmoreHomeItem);
                            }
                        }else{
                            for(int i= 0;i<specialHomeItemImage.length ;i++){
                                CmoreHomeItem cmoreHomeItem = new CmoreHomeItem();
                                cmoreHomeItem.setdjId("");
                                cmoreHomeItem.setimageId(specialHomeItemImage[i]);
                                cmoreHomeItem.setitemName(specialHomeItem[i]);
                                cmoreHomeItem.setinfo(specialHomeItemInfo.get(i));
                                cmoreHomeItem.setCorrespond(specialHomeItem[i]);
                                cmoreHomeItem.setIconDefault(true);
                                cmoreHomeItem.setTextColor(Color.WHITE);
                                cmoreHomeItems.add(cmoreHomeItem);
                            }
                        }
                    }else{
                        // Server column count. It also sets the tile width in setFirstAdapter: 4
                        // columns on a 1920 px wide screen gives (1920 - 80) / 4 = 460 px per
                        // tile.
                        homeColNum = cmoreHomeAllData.getcolsNum();
                        for(int i= 0;i< cmoreHomeAllData.getcmoreHomeItem().size();i++) {
                            cmoreHomeItems.add(cmoreHomeAllData.getcmoreHomeItem().get(i));
                        }
                    }

                }else{
                    // On failure, the built-in set is chosen in the same way, and homeColNum keeps
                    // its initial value of 5.
                    if(getResources().getString(R.string.youtube_isweb).equals("0")){
                        for(int i= 0;i<anyUserHomeItemImage.length ;i++){
                            CmoreHomeItem cmoreHomeItem = new CmoreHomeItem();
                            cmoreHomeItem.setdjId("");
                            cmoreHomeItem.setimageId(anyUserHomeItemImage[i]);
                            cmoreHomeItem.setitemName(anyUserHomeItem[i]);
                            cmoreHomeItem.setinfo(anyUserHomeItemInfo.get(i));
                            cmoreHomeItem.setCorrespond(anyUserHomeItem[i]);
                            cmoreHomeItem.setIconDefault(true);
                            cmoreHomeItem.setTextColor(Color.WHITE);
                            cmoreHomeItems.add(cmoreHomeItem);
                        }
                    }else{
                        for(int i= 0;i<specialHomeItemImage.length ;i++){
                            CmoreHomeItem cmoreHomeItem = new CmoreHomeItem();
                            cmoreHomeItem.setdjId("");
                            cmoreHomeItem.setimageId(specialHomeItemImage[i]);
                            cmoreHomeItem.setitemName(specialHomeItem[i]);
                            cmoreHomeItem.setinfo(specialHomeItemInfo.get(i));
                            cmoreHomeItem.setCorrespond(specialHomeItem[i]);
                            cmoreHomeItem.setIconDefault(true);
                            cmoreHomeItem.setTextColor(Color.WHITE);
                            cmoreHomeItems.add(cmoreHomeItem);
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new GridLayoutManager is needed so that homeColNum, which may differ
                        // from 5, takes effect.
                        gridLayoutManager = new GridLayoutManager(CmoreHomeActivity.this, homeColNum);
                        homeRexyclerView.setLayoutManager(gridLayoutManager);
                        // Index 0 exists on every path above, so the first tile's info shows
                        // before any key is pressed.
                        homeItemInfo.setText(cmoreHomeItems.get(0).getinfo());
                        cmoreHomeAllDataFinal = cmoreHomeAllData != null ? cmoreHomeAllData : new CmoreHomeAllData();
                        // After a failed load the built-in tiles show their labels.
                        if (cmoreHomeAllData == null) cmoreHomeAllDataFinal.setTextDisplay("1");
                        // Installs the list shared with the click and key handlers into the object
                        // the adapter reads, so positions agree across all three.
                        cmoreHomeAllDataFinal.setcmoreHomeItem(cmoreHomeItems);

                        // First call, so setFirstAdapter creates the adapter. It must run after
                        // cmoreHomeAllDataFinal is set, because it reads item 0 from that object.
                        setFirstAdapter(userId);
                        Log.w("啟動預設",sharedPreferences.getString("STARTMODE","")+","+homeColNum);
                        // Opens the saved start screen. An empty or unknown key matches no case in
                        // startWindows, and the home grid stays in front.
                        startWindows(sharedPreferences.getString("STARTMODE",""));
                    }
                });

            }
        });


        // Every 600000 ms (10 minutes), starting at once, this runs on the timer thread. It asks
        // the server for the latest version and shows a marquee notice: flag 1 shows it for every
        // account, and flag 2 shows it only for a fixed set of account ids read from string
        // resources. The update dialog opens only while alertDialog is still null.
        noticeTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // 抓版本
                updateApkHelper.GetVersionFromServer("http://updates.example/tv/update/client/version.php?type=clientnew");
                updateApkHelper.getReflashVerSion();
                if(updateApkHelper.reflashFlag == 1){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            marqueeNoticeMeg.setVisibility(View.VISIBLE);
                            marqueeNoticeMeg.setText("有新版本"+updateApkHelper.getVersionName()+"，請至 \"設定/更多>軟體更新\" 中更新");
                            if (alertDialog == null)
                                VersionNotice();
                        }
                    });
                }else if(updateApkHelper.reflashFlag == 2 && (userId.equals(getResources().getString(R.string.USER_DEMO1)) || userId.equals(getResources().getString(R.string.USER_JIMMY))|| userId.equals(getResources().getString(R.string.USER_STEVEN))|| userId.equals(getResources().getString(R.string.USER_KAYLYN))|| userId.equals(getResources().getString(R.string.USER_ARIEL))|| userId.equals(getResources().getString(R.string.USER_CHERYL)))){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            marqueeNoticeMeg.setVisibility(View.VISIBLE);
                            marqueeNoticeMeg.setText("版本"+updateApkHelper.getVersionName()+"有小更新，請至 \"設定/更多>軟體更新\" 中更新");
                            if (alertDialog == null)
                                VersionNotice();
                        }
                    });
                }

                // 30秒後隱藏通知
                Timer timer = new Timer(true);
                // Each run of the update task starts its own daemon timer. After 30000 ms it posts
                // a hide every 1000 ms and cancels itself once the marquee reads GONE. Because the
                // hide is posted to the UI thread, the first check can still see the old
                // visibility, and the timer then stops a tick later. This timer starts whether or
                // not a notice was shown.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                marqueeNoticeMeg.setVisibility(View.GONE);
                            }
                        });
                        if(marqueeNoticeMeg.getVisibility()==View.GONE)
                            cancel();
                    }
                },30000,1000);
            }
        },0,600000);

        // Once a second, rebuilds the greeting line: userNameString, a full-width comma and a
        // space, then the clock text from sdf2. The white span covers only the name; for "未登入" it
        // runs from 0 to 3. userNameString is read on every tick, so a change made in onResume
        // shows within a second.
        dateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        style = new SpannableStringBuilder(userNameString+"， ");
                        //對某一段文字顏色進行改變
                        style.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 255, 255)), 0, userNameString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //顯示上去
                        Date date = new Date();
                        String text = sdf2.format(date)+"   ";
                        style.insert(style.length(), text);
                        homeDate.setText(style);
                    }
                });
            }
        },0,1000);

    }

    /**
     * Opens the update progress dialog only when permission to write external storage is already
     * granted. Otherwise it requests that permission with request code 100 and shows nothing. A
     * background thread fetches the version again and closes the dialog only when checkInstallApp
     * is false and checkInstalledApp is true; in any other case the dialog stays open.
     */
    private void VersionNotice(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    100);
        }else {
            LayoutInflater inflater = getLayoutInflater();
            View connect_view = inflater.inflate(R.layout.cmore_progress_changepage_l, null, false);

            // Cancels any earlier shared dialog before the reference is replaced, so the old
            // dialog is not left open without a handle.
            if(alertDialog!=null)
                alertDialog.cancel();

            alertDialog =  new AlertDialog.Builder(this).setView(connect_view).show();

                        // The network fetch runs on its own thread, and the install check and
                        // dialog cancel are posted back to the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                updateApkHelper.GetVersionFromServer("http://updates.example/tv/update/client/version.php?type=clientnew");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!updateApkHelper.checkInstallApp() && updateApkHelper.checkInstalledApp()) {
                                            //update already
                                            alertDialog.cancel();

                                        }
                                    }
                                });
                            }
                        }).start();
        }
    }

    /**
     * Returns the date stored in the one-row LTVDate table, but only when its week matches today's
     * WEEK_OF_MONTH; otherwise it returns an empty string. Columns are read by position: 1 holds
     * the date text and 2 the week. With a stored week of 3, a call in week 3 returns the stored
     * date, and a call in week 4 returns "". An empty table returns "", and an
     * IllegalStateException shows a toast and returns "".
     */
    private String getLTVDate(){
        String Time = "";

        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int week = calendar.get(calendar.WEEK_OF_MONTH);

        try {
            Cursor cursor = dbHelper.db.rawQuery("select * from LTVDate",null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                if(week!=cursor.getInt(2)){
                    Time = "";
                }else{
                    Time = cursor.getString(1);
                }
            }else{
                Time = "";
            }
            cursor.close();
        }catch (IllegalStateException e){
            Toast.makeText(this,""+e.getMessage(),Toast.LENGTH_LONG).show();
        }

        return Time;
    }

    /**
     * Upserts one channel into LTVinfo, keyed by its PgmID stored as ChannelNum. An existing row
     * is updated and a missing one inserted; both cases set Channeldisplay to '1'. Values are
     * bound as strings, and getw, gett and getm fill Channelplaylistid, ChannelRandomType and
     * ChannelModeType in that order.
     */
    private void setLTVData(CmoreLTV cmoreLTV){
        Cursor cursor2 = dbHelper.db.rawQuery("select * from LTVinfo where ChannelNum=?",
                new String[]{String.valueOf(cmoreLTV.getPgmID())});
        cursor2.moveToFirst();
        if(cursor2.getCount()>0){
            String sql = "update LTVinfo set "+
                    "Channelname=?"+
                    ",ChannelDisplayTime=?"+
                    ",Channelplaylistid=?"+
                    ",ChannelRandomType=?"+
                    ",ChannelModeType=?"+
                    ",Channeldisplay='1'"+
                    " where ChannelNum=?";

            dbHelper.db.execSQL(sql, new Object[]{String.valueOf(cmoreLTV.getPgmName()),
                    String.valueOf(cmoreLTV.getShowTime()), cmoreLTV.getw().toString(),
                    cmoreLTV.gett().toString(), cmoreLTV.getm().toString(), String.valueOf(cmoreLTV.getPgmID())});
        }else{
            String sql = "insert into LTVinfo " +
                    " (ChannelNum,Channelname,ChannelDisplayTime,Channelplaylistid,ChannelRandomType,ChannelModeType,Channeldisplay)" +
                    " values(?,?,?,?,?,?,'1')";

            dbHelper.db.execSQL(sql, new Object[]{String.valueOf(cmoreLTV.getPgmID()),
                    String.valueOf(cmoreLTV.getPgmName()), String.valueOf(cmoreLTV.getShowTime()),
                    cmoreLTV.getw().toString(), cmoreLTV.gett().toString(), cmoreLTV.getm().toString()});
        }
        cursor2.close();
    }

    /**
     * Writes the current time and WEEK_OF_MONTH into LTVDate for getLTVDate to check on the next
     * channel load. The update has no WHERE clause, so it overwrites every existing row. A row is
     * inserted only when the table is empty, which keeps the table at one row.
     */
    private void setLTVDate(){
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        String time = sdf.format(date);
        int week = calendar.get(calendar.WEEK_OF_MONTH);
        Cursor cursor2 = dbHelper.db.rawQuery("select * from LTVDate",null);
        cursor2.moveToFirst();
        if(cursor2.getCount()>0){
            String sql = "update LTVDate set "+
                    "date="+
                    "'"+time+"'"+
                    ",week="+
                    "'"+week+"'";
            dbHelper.db.execSQL(sql);
        }else{
            String sql = "insert into LTVDate " +
                    " (date,week)" +
                    " values("+
                    "'"+time+"'"+
                    ",'"+week+"'"+
                    ")";
            dbHelper.db.execSQL(sql);
        }
        cursor2.close();
    }

    /**
     * Builds the player's channel list from displayed LTVinfo rows in ascending channel order.
     * Each row becomes a CmoreboxMovie of the LTV video type that wraps a CmoreLTV carrying the
     * same column values. An IllegalStateException shows a toast and returns whatever was
     * collected before it.
     */
    private ArrayList<CmoreboxMovie> getLTVData(){
        ArrayList<CmoreboxMovie> cmoreboxMovies = new ArrayList<>();
        try {
            // The cast target '999' contains none of SQLite's affinity keywords, so it gets
            // NUMERIC affinity. Channel numbers therefore sort numerically, putting 2 before 10,
            // rather than as text.
            Cursor cursor = dbHelper.db.rawQuery("select * from LTVinfo where Channeldisplay='1'" + " ORDER BY CAST(ChannelNum AS '999')"   ,null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // For every account except USER_DEMO1, the scan stops at the first channel
                    // above 100. Rows are sorted ascending, so all later rows are above 100 too:
                    // channels 5, 99, 101 and 150 yield 5 and 99.
                    if(!userId.equals(getResources().getString(R.string.USER_DEMO1))){
                        if (Integer.valueOf(cursor.getString(1)) > 100) {
                            break;
                        }
                    }

                    // Rows with an empty playlist id (column 4) or an empty name (column 2) are
                    // skipped, but they do not end the scan.
                    if(!cursor.getString(4).equals("")&&!cursor.getString(2).equals("")){
                        CmoreLTV cmoreLTVs = new CmoreLTV();
                        cmoreLTVs.setPgmID(cursor.getString(1));
                        cmoreLTVs.setPgmName(cursor.getString(2));
                        cmoreLTVs.setShowTime(cursor.getString(3));
                        cmoreLTVs.setw(cursor.getString(4));
                        cmoreLTVs.sett(cursor.getString(5));
                        cmoreLTVs.setm(cursor.getString(6));

                        CmoreboxMovie cmoreboxMovie = new CmoreboxMovie();
                        // The numeric channel id is what the player-selection code compares with
                        // the saved LTVRecordChannel.
                        cmoreboxMovie.setId(Integer.valueOf(cursor.getString(1)));
                        cmoreboxMovie.setChannelname(cursor.getString(2));
                        cmoreboxMovie.setPlayListChannelName(cursor.getString(2));
                        cmoreboxMovie.setVideoType(getResources().getString(R.string.videotype_LTV));
                        cmoreboxMovie.setBackgroundImageUrl("");
                        cmoreboxMovie.setVideoUrl("");
                        cmoreboxMovie.setCardImageUrl("");
                        cmoreboxMovie.setBigClass("類第四台/LTV");
                        cmoreboxMovie.setSmallClass("免費頻道");
                        cmoreboxMovie.setCmoreLTV(cmoreLTVs);
                        cmoreboxMovies.add(cmoreboxMovie);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch (IllegalStateException e){
            Toast.makeText(this,""+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return cmoreboxMovies;
    }

    /**
     * userStatus is the account id. The first call creates the adapter, sizes it and attaches the
     * listeners. Later calls reuse it and reset cell width, data, focus, scroll and the info text
     * to item 0.
     */
    private void setFirstAdapter(String userStatus){
        if(homeRecyclerViewAdapter == null){
            homeRecyclerViewAdapter = new HomeRecyclerViewAdapter(this);
            homeRecyclerViewAdapter.setItemData(cmoreHomeAllDataFinal);
            // Remembers the first tile's label so the teaching dialog has a name before any d-pad
            // move.
            storeHomeName = homeRecyclerViewAdapter.getItem(0).getitemName();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            homeRecyclerViewAdapter.setUserStatus(userStatus,false);
            // Each tile width leaves 20 px per column for spacing: on a 1920 px screen with 5
            // columns, (1920 - 100) / 5 = 364 px. Integer division drops any remainder.
            homeRecyclerViewAdapter.setWidth((metrics.widthPixels-homeColNum*20)/homeColNum);
            homeRexyclerView.setAdapter(homeRecyclerViewAdapter);
            // Listeners are attached only on creation; later calls keep the same ones.
            homeRecyclerViewAdapter.setOnClickListener(onClickListener);
            homeRecyclerViewAdapter.setOnKeyListener(OnKeyListener);
        }else{
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Width is recomputed because homeColNum can change between loads; for example, a
            // server list with 4 columns widens every tile.
            homeRecyclerViewAdapter.setWidth((metrics.widthPixels-homeColNum*20)/homeColNum);
            homeRecyclerViewAdapter.setItemFocus(0);
            homeRecyclerViewAdapter.setItemData(cmoreHomeAllDataFinal);
            // Scrolls back to the top so the refocused first tile is visible.
            homeRexyclerView.scrollToPosition(0);
            homeRecyclerViewAdapter.setUserStatus(userStatus,true);
            // The info text follows item 0, matching the focus reset. storeHomeName is not reset
            // here, so the teaching dialog keeps the label of the last tile navigated to.
            homeItemInfo.setText(homeRecyclerViewAdapter.getItem(0).getinfo());
        }
    }

    /**
     * Routes a tile click by its Correspond label. Content tiles first ask the server, using the
     * account id and the device serial, whether they may open: status "0" or "2" proceeds, any
     * other status shows the startUserOpen message, and a failed request shows a toast and the
     * network dialog. Local tiles are handled by the second switch and open directly. The two
     * label sets do not overlap, so a click acts in at most one switch.
     */
    public HomeRecyclerViewAdapter.onClickListener onClickListener = new HomeRecyclerViewAdapter.onClickListener() {
        @Override
        public void onClickListener(View v, int position) {
            // Build.SERIAL is used on API 9 and later; older releases send an empty serial.
            String UID = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Build.SERIAL : "";
            LayoutInflater inflater = getLayoutInflater();
            // Loading view inflated on each click and shown by the 電視台 and 媒體庫 branches.
            View connect_view = inflater.inflate(R.layout.cmore_loading_dia_l, null, false);
            // One-element arrays let the anonymous callbacks below assign the intent and bundle,
            // which a captured local variable could not.
            Intent[] intent = new Intent[1];
            Bundle[] bundle = new Bundle[1];
            // Labels that need the server check. This list must stay in step with the cases of the
            // switch inside the callback, or a label would be checked and then do nothing.
            if(cmoreHomeItems.get(position).getCorrespond().equals("台長連動")|| cmoreHomeItems.get(position).getCorrespond().equals("電視台")
                    ||cmoreHomeItems.get(position).getCorrespond().equals("電視劇")||cmoreHomeItems.get(position).getCorrespond().equals("電影院")
                    ||cmoreHomeItems.get(position).getCorrespond().equals("影音精選")||cmoreHomeItems.get(position).getCorrespond().equals("商店街")
                    ||cmoreHomeItems.get(position).getCorrespond().equals("媒體庫")||cmoreHomeItems.get(position).getCorrespond().equals("智慧家電")
                    ||cmoreHomeItems.get(position).getCorrespond().equals("遊戲天地")||cmoreHomeItems.get(position).getCorrespond().equals("歡唱KTV")){

                DatabaseLoadCmoreStartUserBinderProcess databaseLoadCmoreStartUserProcess = new DatabaseLoadCmoreStartUserBinderProcess(CmoreHomeActivity.this,
                        userId,UID);
                databaseLoadCmoreStartUserProcess.LoadCmoreStartData(new DatabaseLoadCmoreStartUserBinderProcess.CallBack() {
                    @Override
                    public void onCmoreStartData(Exception exception, String status) {
                        if(exception == null){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The label is read again from cmoreHomeItems by position when
                                    // the response arrives, so the switch uses whatever tile is at
                                    // that position by then.
                                    if((status.equals("0")||status.equals("2"))) {
                                        switch (cmoreHomeItems.get(position).getCorrespond()) {
                                            case "台長連動":
                                                // Fills the shared cmoreDJ with the clicked tile's
                                                // id, logo URL and name before it is passed as
                                                // DJDATA.
                                                cmoreDJ.setDJId(cmoreHomeItems.get(position).getdjId());
                                                cmoreDJ.setDJlogoURL(cmoreHomeItems.get(position).getimageURL());
                                                cmoreDJ.setDJName(cmoreHomeItems.get(position).getitemName());
                                                intent[0] = new Intent(CmoreHomeActivity.this, CmoreDJActivity.class);
                                                intent[0].putExtra("DJDATA", cmoreDJ);
                                                intent[0].putExtra(getResources().getString(R.string.userId), userId);
                                                intent[0].putExtra("ITEMNAME", getResources().getString(R.string.searchDJ));
                                                startActivity(intent[0]);
                                                break;
                                            case "電視台":
                                                // Closes any open shared dialog and shows the
                                                // loading view while channels load.
                                                if (alertDialog != null)
                                                    alertDialog.cancel();
                                                alertDialog = new AlertDialog.Builder(CmoreHomeActivity.this).setView(connect_view).show();
                                                // Sends the cached date only if it was written in
                                                // the same week of the month; otherwise it sends an
                                                // empty string.
                                                String LTVDate = getLTVDate();
                                                DatabaseLoadCmoreTVProcess databaseLoadCmoreTVProcess = new DatabaseLoadCmoreTVProcess(CmoreHomeActivity.this,LTVDate,channelNum);
                                                databaseLoadCmoreTVProcess.LoadCmoreTVData(new DatabaseLoadCmoreTVProcess.CallBack() {
                                                    @Override
                                                    public void onCmoreTVData(Exception exception, ArrayList<CmoreLTV> cmoreLTVS) {
                                                        // On a failed channel request the loading dialog is
                                                        // closed and a message is shown.
                                                        if(exception == null){
                                                            // Each returned channel is upserted and marked
                                                            // displayed, then the load date is restamped, before
                                                            // the hidden-channel list is requested.
                                                            if (cmoreLTVS != null) {
                                                                for (int i = 0; i < cmoreLTVS.size(); i++) {
                                                                    setLTVData(cmoreLTVS.get(i));
                                                                }
                                                            }
                                                            setLTVDate();

                                                            DatabaseLoadCmoreLTVDisPlayProcess databaseLoadCmoreLTVDisPlayProcess =
                                                                    new DatabaseLoadCmoreLTVDisPlayProcess(CmoreHomeActivity.this,userId);
                                                            databaseLoadCmoreLTVDisPlayProcess.LoadCmoreDisplayData(new DatabaseLoadCmoreLTVDisPlayProcess.CallBack() {
                                                                @Override
                                                                public void onCmoreChannelDisplayData(Exception exception, ArrayList<String> cmoreChannelNumList) {
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // With a hidden-channel list in hand, every row is
                                                                            // first reset to displayed, and then each listed
                                                                            // channel that exists is set to '0'. The reset
                                                                            // statement has no WHERE clause, so one run already
                                                                            // covers all rows; the loop repeats it once per
                                                                            // hidden row. If this request fails, the flags from
                                                                            // the last successful load stay as they were.
                                                                            if(exception==null){
                                                                                try {
                                                                                    Cursor cursor = dbHelper.db.rawQuery("select * from LTVinfo where Channeldisplay='0'",null);
                                                                                    if (cursor.getCount() > 0) {
                                                                                        cursor.moveToFirst();
                                                                                        do {
                                                                                            String sql = "update LTVinfo set Channeldisplay='1'";
                                                                                            dbHelper.db.execSQL(sql);
                                                                                        } while ((cursor.moveToNext()));
                                                                                    }

                                                                                    cursor.close();
                                                                                }catch (IllegalStateException e){

                                                                                }
                                                                                for(int i = 0 ;i<cmoreChannelNumList.size();i++){
                                                                                    Cursor cursor = dbHelper.db.rawQuery("select * from LTVinfo where ChannelNum=?",new String[]{cmoreChannelNumList.get(i)});
                                                                                    cursor.moveToFirst();
                                                                                    if (cursor.getCount() > 0) {
                                                                                        String sql = "update LTVinfo set Channeldisplay='0' where ChannelNum=?";
                                                                                        dbHelper.db.execSQL(sql, new Object[]{cmoreChannelNumList.get(i)});
                                                                                    }
                                                                                    cursor.close();
                                                                                }
                                                                            }
                                                                            // The list is rebuilt from the database after the
                                                                            // flags are set, so hidden channels are left out
                                                                            // and, for most accounts, so are channels above 100.
                                                                            AllCmoreTVDatas.clear();
                                                                            AllCmoreTVDatas.addAll(getLTVData());
                                                                            if(AllCmoreTVDatas.size()>0) {

                                                                                Intent intent1;
                                                                                // A saved channel from 1 to 100, or any positive one
                                                                                // for the literal account "demo1", picks the player
                                                                                // by youtube_isweb and starts on that channel if it
                                                                                // is listed, else on the first. Otherwise the lookup
                                                                                // defaults to 6: with nothing saved, channel 6 plays
                                                                                // when listed. A saved 150 for another account
                                                                                // matches nothing, because the list stops at 100, so
                                                                                // the first channel plays.
                                                                                if(sharedPreferences.getInt(getResources().getString(R.string.LTVRecordChannel),0)>0&&
                                                                                        (sharedPreferences.getInt(getResources().getString(R.string.LTVRecordChannel),0)<=100||CmoreHomeActivity.this.userId.equals("demo1"))){
                                                                                    if(getResources().getString(R.string.youtube_isweb).equals("0")){
                                                                                        intent1 = new Intent(CmoreHomeActivity.this, CmoreLTVFloatYoutube.class);
                                                                                    }else{
                                                                                        intent1 = new Intent(CmoreHomeActivity.this, CmoreLTVTest2FloatYoutube.class);
                                                                                    }
                                                                                    // The first channel is put in as the fallback, and
                                                                                    // the loop below overwrites it under the same key
                                                                                    // when the saved id is found.
                                                                                    intent1.putExtra(getResources().getString(R.string.DataLTV),AllCmoreTVDatas.get(0));
                                                                                    for(int j = 0 ;j<AllCmoreTVDatas.size();j++){
                                                                                        if(AllCmoreTVDatas.get(j).getId()==sharedPreferences.getInt(getResources().getString(R.string.LTVRecordChannel),0)){
                                                                                            intent1.putExtra(getResources().getString(R.string.DataLTV),AllCmoreTVDatas.get(j));
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                }else{
                                                                                    if(getResources().getString(R.string.youtube_isweb).equals("0")){
                                                                                        intent1 = new Intent(CmoreHomeActivity.this, CmoreLTVFloatYoutube.class);
                                                                                        intent1.putExtra(getResources().getString(R.string.DataLTV),AllCmoreTVDatas.get(0));
                                                                                        for(int j = 0 ;j<AllCmoreTVDatas.size();j++){
                                                                                            if(AllCmoreTVDatas.get(j).getId()==sharedPreferences.getInt(getResources().getString(R.string.LTVRecordChannel),6)){
                                                                                                intent1.putExtra(getResources().getString(R.string.DataLTV),AllCmoreTVDatas.get(j));
                                                                                                break;
                                                                                            }
                                                                                        }
                                                                                    }else{
                                                                                        intent1 = new Intent(CmoreHomeActivity.this, CmoreLTVTest2FloatYoutube.class);
                                                                                        intent1.putExtra(getResources().getString(R.string.DataLTV),AllCmoreTVDatas.get(0));
                                                                                        for(int j = 0 ;j<AllCmoreTVDatas.size();j++){
                                                                                            if(AllCmoreTVDatas.get(j).getId()==sharedPreferences.getInt(getResources().getString(R.string.LTVRecordChannel),6)){
                                                                                                intent1.putExtra(getResources().getString(R.string.DataLTV),AllCmoreTVDatas.get(j));
                                                                                                break;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                                // The account id goes with every player launch.
                                                                                intent1.putExtra(getResources().getString(R.string.userId), CmoreHomeActivity.this.userId);

                                                                                // The loading dialog is closed before the player
                                                                                // starts.
                                                                                if (alertDialog != null)
                                                                                    alertDialog.cancel();
                                                                                startActivity(intent1);
                                                                            }else{
                                                                                Toast.makeText(CmoreHomeActivity.this,"無偵測到任何頻道，請檢查網路連線",Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        }else{
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (alertDialog != null)
                                                                        alertDialog.cancel();
                                                                    new ToastSetData(CmoreHomeActivity.this).setToast("網路異常，請檢查網路。", Toast.LENGTH_LONG);
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                                break;
                                            case "電視劇":
                                                // VOD mode with the 電視劇 class; the 電影院 branch below
                                                // differs only in VODCLASS.
                                                bundle[0] = new Bundle();
                                                // 儲存要傳給 SelectMovieClassActivity 的資料
                                                bundle[0].putString("MODE", "VOD");
                                                bundle[0].putString(getResources().getString(R.string.userId), userId);
                                                bundle[0].putString("VODCLASS", "電視劇");
                                                bundle[0].putString("ITEMNAME", "頻道分類");

                                                intent[0] = new Intent(CmoreHomeActivity.this, SelectMovieClassActivity.class);
                                                intent[0].putExtras(bundle[0]);
                                                startActivity(intent[0]);
                                                break;
                                            case "電影院":
                                                bundle[0] = new Bundle();
                                                bundle[0].putString("MODE", "VOD");
                                                bundle[0].putString(getResources().getString(R.string.userId), userId);
                                                bundle[0].putString("VODCLASS", "電影-精選");
                                                bundle[0].putString("ITEMNAME", "頻道分類");

                                                intent[0] = new Intent(CmoreHomeActivity.this, SelectMovieClassActivity.class);
                                                intent[0].putExtras(bundle[0]);
                                                startActivity(intent[0]);
                                                break;
                                            case "影音精選":
                                                // 影音精選 opens its own screen and needs only the
                                                // account id.
                                                intent[0] = new Intent(CmoreHomeActivity.this, CmoreVODActivity.class);
                                                intent[0].putExtra(getResources().getString(R.string.userId), userId);
                                                startActivity(intent[0]);
                                                break;
                                            case "歡唱KTV":
                                                intent[0] = new Intent(CmoreHomeActivity.this, CmoreKTVHomeActivity.class);
                                                intent[0].putExtra(getResources().getString(R.string.userId), userId);
                                                startActivity(intent[0]);
                                                break;
                                            case "商店街":
                                                intent[0] = new Intent(CmoreHomeActivity.this, CmoreSHOPHomeActivity.class);
                                                intent[0].putExtra(getResources().getString(R.string.userId), userId);
                                                startActivity(intent[0]);
                                                break;
                                            case "媒體庫":
                                                // Shows the loading view while the box classes load;
                                                // the class load's callback cancels it on both
                                                // success and failure.
                                                alertDialog = new AlertDialog.Builder(CmoreHomeActivity.this).setView(connect_view).show();

                                                DataBaseLoadClassProcess databaseLoadClassProcess = new DataBaseLoadClassProcess(CmoreHomeActivity.this,CmoreHomeActivity.this.userId);
                                                databaseLoadClassProcess.LoadBigClassData(new DataBaseLoadClassProcess.Callback() {
                                                    @Override
                                                    public void onResult(Exception e, final ArrayList<CmoreboxClass> boxClassArrayList) {
                                                        if(e==null){
                                                            final ArrayList<String> bigClassName = new ArrayList<>();
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    for (int i = 0; i < boxClassArrayList.size(); i++) {
                                                                        bigClassName.add(boxClassArrayList.get(i).getbigClassName());
                                                                    }
                                                                    // LinkedHashSet drops repeated big-class names but
                                                                    // keeps first-seen order, so A, B, A becomes A, B.
                                                                    // The youtubeplaylist string is then appended as the
                                                                    // last entry.
                                                                    LinkedHashSet hs = new LinkedHashSet<>(bigClassName);
                                                                    ArrayList<String> bigClassNameMiddle = new ArrayList<String>(hs);

                                                                    bigClassNameMiddle.add(getResources().getString(R.string.youtubeplaylist));
                                                                    Intent intent1 = new Intent(CmoreHomeActivity.this, CmoreBoxHomeActivity.class);
                                                                    intent1.putExtra(getResources().getString(R.string.userId), CmoreHomeActivity.this.userId);
                                                                    intent1.putStringArrayListExtra(getResources().getString(R.string.DataBoxBigClass), bigClassNameMiddle);
                                                                    // The full class list is passed alongside the
                                                                    // deduplicated names so the next screen has every
                                                                    // sub-entry.
                                                                    intent1.putExtra(getResources().getString(R.string.DataBoxClass), boxClassArrayList);
                                                                    startActivity(intent1);
                                                                    // The loading dialog closes only after the next
                                                                    // screen has been started. A failed class load
                                                                    // closes it in the branch below.
                                                                    alertDialog.cancel();
                                                                }
                                                            });
                                                        }else{
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (alertDialog != null)
                                                                        alertDialog.cancel();
                                                                    new ToastSetData(CmoreHomeActivity.this).setToast("網路異常，請檢查網路。", Toast.LENGTH_LONG);
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                                break;
                                            case "智慧家電":
                                                intent[0] = new Intent(CmoreHomeActivity.this, CmoreIOTHomeActivity.class);
                                                intent[0].putExtra(getResources().getString(R.string.userId), userId);
                                                startActivity(intent[0]);
                                                break;
                                            case "遊戲天地":
                                                intent[0] = new Intent(CmoreHomeActivity.this, CmoreGAMEActivity.class);
                                                intent[0].putExtra(getResources().getString(R.string.userId), userId);
                                                startActivity(intent[0]);
                                                break;
                                        }
                                    }
                                    else{
                                        // Any status other than "0" or "2" is refused with the
                                        // startUserOpen message.
                                        new ToastSetData(CmoreHomeActivity.this).setToast(getResources().getString(R.string.startUserOpen),Toast.LENGTH_LONG);
                                    }
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new ToastSetData(CmoreHomeActivity.this).setToast("網路異常，請檢查網路。", Toast.LENGTH_LONG);
                                    // A failed check also opens the network-status dialog, which
                                    // onResume dismisses when the activity comes back.
                                    cmoreNetWorkCheck.showNetWorkDia();
                                }
                            });
                        }
                    }
                });
            }
            // Tiles that open without the server check. Labels from the checked list match no case
            // here, so they fall through silently.
            switch (cmoreHomeItems.get(position).getCorrespond()){
                case "用戶登入":
                    intent[0] = new Intent(CmoreHomeActivity.this, CmoreUserHomeActivity.class);
                    intent[0].putExtra(getResources().getString(R.string.userId), userId);
                    startActivity(intent[0]);
                    break;
                case "設定/更多":
                    intent[0] = new Intent(CmoreHomeActivity.this, CmoreSettingHomeActivity.class);
                    intent[0].putExtra(getResources().getString(R.string.userId), userId);

                    // Builds the list for the settings screen: a "預設" entry first, then the home
                    // tiles labelled 電視台, 電視劇, 電影院, 商店街 or 歡唱KTV, in grid order. These five labels
                    // are exactly the keys startWindows opens, and "預設" matches none of its cases.
                    ArrayList<CmoreHomeItem> cmoreHomeItems1 = new ArrayList<>();
                    CmoreHomeItem cmoreHomeItem1 = new CmoreHomeItem();
                    cmoreHomeItem1.setitemName("預設");
                    cmoreHomeItem1.setCorrespond("預設");
                    cmoreHomeItems1.add(cmoreHomeItem1);

                    for (int i = 0; i < cmoreHomeItems.size(); i++) {
                        if (cmoreHomeItems.get(i).getCorrespond().equals("電視台") || cmoreHomeItems.get(i).getCorrespond().equals("電視劇")
                                || cmoreHomeItems.get(i).getCorrespond().equals("電影院") || cmoreHomeItems.get(i).getCorrespond().equals("商店街")
                                || cmoreHomeItems.get(i).getCorrespond().equals("歡唱KTV")) {
                            cmoreHomeItems1.add(cmoreHomeItems.get(i));
                        }
                    }
                    Bundle bundle1 = new Bundle();
                    // The list is passed as a Serializable under "data2", so CmoreHomeItem must
                    // stay serializable.
                    bundle1.putSerializable("data2", cmoreHomeItems1);
                    intent[0].putExtras(bundle1);
                    startActivity(intent[0]);
                    break;
                case "網頁瀏覽":
                    intent[0] = new Intent(CmoreHomeActivity.this, CmoreWebView.class);
                    // Web tiles carry their own URL in the item, and it is passed through
                    // unchanged.
                    intent[0].putExtra("Web", cmoreHomeItems.get(position).getWebUrl());
                    startActivity(intent[0]);
                    break;
                case "USB播放":
                    // On a television UI with API 21 or later, the leanback launch intent of the
                    // external media player package is looked up; otherwise the normal launch
                    // intent is used. Either lookup returns null when the package is missing or
                    // has no matching entry.
                    UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
                    if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            intent[0] = getPackageManager().getLeanbackLaunchIntentForPackage("com.mirinor.ottmediaplayer");
                        }else {
                            intent[0] = getPackageManager().getLaunchIntentForPackage("com.mirinor.ottmediaplayer");
                        }
                    }else {
                        intent[0] = getPackageManager().getLaunchIntentForPackage("com.mirinor.ottmediaplayer");
                    }
                    if (intent[0] != null) {
                        startActivity(intent[0]);
                    } else {
                        // The install prompt appears only on a television UI with API 21 or later;
                        // elsewhere a missing player leaves the click with no effect.
                        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            installAppDialog();
                        }
                    }
                    break;
                // Both labels open the app list in APP mode; Google服務 below uses the same screen
                // with the HOME_CmGoogleService mode string.
                case "應用程式":
                case "APP":
                    intent[0] = new Intent(CmoreHomeActivity.this, CmoreAppHomeActivity.class);
                    intent[0].putExtra(getResources().getString(R.string.userId), userId);
                    intent[0].putExtra("MODE", "APP");
                    startActivity(intent[0]);
                    break;
                case "Google服務":
                    intent[0] = new Intent(CmoreHomeActivity.this, CmoreAppHomeActivity.class);
                    intent[0].putExtra(getResources().getString(R.string.userId), userId);
                    intent[0].putExtra("MODE", getResources().getString(R.string.HOME_CmGoogleService));
                    startActivity(intent[0]);
                    break;
                case "退出主程式":
                    // Same confirmation dialog that the Back key opens.
                    ExitDialog();
                    break;
                // Server tiles for grouped layouts: 群組 passes its layout id as LAYOUTID to the
                // two-layout screen, and 類別 passes it as TWOLAYOUTID to the three-layout screen.
                case "群組":
                    intent[0] = new Intent(CmoreHomeActivity.this, CmoreTwoLayoutActivity.class);
                    intent[0].putExtra("LAYOUTID", cmoreHomeItems.get(position).getItemTwoLayoutID());
                    intent[0].putExtra("ITEMNAME", getResources().getString(R.string.searchDJ));
                    startActivity(intent[0]);
                    break;
                case "類別":
                    intent[0] = new Intent(CmoreHomeActivity.this, CmoreThreeLayoutActivity.class);
                    intent[0].putExtra("TWOLAYOUTID", cmoreHomeItems.get(position).getItemTwoLayoutID());
                    intent[0].putExtra("ITEMNAME", getResources().getString(R.string.searchDJ));
                    startActivity(intent[0]);
                    break;
            }

        }
    };

    /**
     * Tracks the tile navigated to and scrolls the grid by whole steps. Key-down records the
     * position. Key-up reads the label and info for the view passed in, and up or down scrolls by
     * oneBlockDis. Left and right only update the label and info.
     */
    public HomeRecyclerViewAdapter.ItemOnKeyListener OnKeyListener = new HomeRecyclerViewAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View v, int keyCode, KeyEvent event, int position) {
            // D-pad key-down stores the position of the view that received it; other keys leave
            // storePosition unchanged.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        storePosition = position;
                        break;
                }
            }
            // This runs on key-up, after key-down has moved focus, so v and position name the tile
            // now focused. Its label becomes storeHomeName and its info fills the info view.
            if (KeyEvent.ACTION_UP == event.getAction()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    TextView textView = (TextView) v.findViewById(R.id.cmoreHomeTextView);
                    storeHomeName = textView.getText().toString();
                    homeItemInfo.setText(cmoreHomeItems.get(position).getinfo());
                }
                // Measured once from the first attached child: its bottom minus 60 px, so a bottom
                // at 400 gives a 340 px step. Any key-up reaching this listener can trigger the
                // measurement, which needs at least one attached child. It is not measured again
                // when the column count or tile size changes later.
                if(oneBlockDis == 0)
                    oneBlockDis = homeRexyclerView.getChildAt(0).getBottom()-60;


                GridLayoutManager layoutManager = (GridLayoutManager)homeRexyclerView.getLayoutManager();
                int aa = (layoutManager.findLastVisibleItemPosition()-layoutManager.findFirstVisibleItemPosition())/2;

                int first = layoutManager.findFirstVisibleItemPosition();


                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up and down scroll by one measured step, and the scroll listener then
                        // updates the arrow icons.
                        homeRexyclerView.smoothScrollBy(0, -oneBlockDis);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        homeRexyclerView.smoothScrollBy(0,oneBlockDis);
                        break;
                }
            }
        }
    };

    /**
     * Builds the teaching dialog in code for the tile named by storeHomeName. It stacks a title, a
     * short text, a row with the video and document buttons, and a return button, using weights 2,
     * 4, 4 and 3 of the dialog height. The dialog replaces the shared alertDialog, which the
     * return button cancels.
     */
    public View.OnClickListener InfoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A local layout that shadows the field of the same name; the screen background is not
            // touched.
            LinearLayout allLinearLayout = new LinearLayout(CmoreHomeActivity.this);
            allLinearLayout.setOrientation(LinearLayout.VERTICAL);

            TextView textViewTitle = new TextView(CmoreHomeActivity.this);
            TextView textViewInfo = new TextView(CmoreHomeActivity.this);
            LinearLayout linearLayoutBtn = new LinearLayout(CmoreHomeActivity.this);
            linearLayoutBtn.setOrientation(LinearLayout.HORIZONTAL);
            Button btnMove = new Button(CmoreHomeActivity.this);
            Button btnPDF = new Button(CmoreHomeActivity.this);
            Button btnReturn = new Button(CmoreHomeActivity.this);

            // Title and text embed storeHomeName, so they name the tile last reached with the
            // d-pad.
            textViewTitle.setText(storeHomeName+"介紹");
            textViewTitle.setTextColor(Color.WHITE);
            textViewTitle.setTextSize(22);
            textViewTitle.setBackgroundResource(R.color.CmoreOTTDiaTitle);
            textViewTitle.setGravity(4);

            textViewInfo.setText("\n\n下方為 "+storeHomeName+" 的教學介紹\n\n\n");
            textViewInfo.setTextSize(20);
            textViewInfo.setTextColor(Color.WHITE);

            // Button ids are what TeachClickListener switches on, so both buttons share one
            // handler.
            btnMove.setId(R.id.home_teach_Movie);
            btnMove.setText("教學影片");
            btnMove.setTextColor(Color.WHITE);
            btnMove.setTextSize(24);
            btnMove.setBackgroundResource(R.color.CmoreOTTSelect);
            // Starts in the selected colour while the other buttons start unselected;
            // TeachFocusListener swaps the colours as focus moves.
            btnMove.requestFocus();
            btnMove.setOnClickListener(TeachClickListener);
            btnMove.setOnFocusChangeListener(TeachFocusListener);

            btnPDF.setId(R.id.home_teach_PDF);
            btnPDF.setText("文件說明");
            btnPDF.setTextColor(Color.WHITE);
            btnPDF.setTextSize(24);
            btnPDF.setBackgroundResource(R.color.CmoreOTTUnSelect);
            btnPDF.setOnClickListener(TeachClickListener);
            btnPDF.setOnFocusChangeListener(TeachFocusListener);


            btnReturn.setText("返回");
            btnReturn.setTextColor(Color.WHITE);
            btnReturn.setTextSize(20);
            btnReturn.setBackgroundResource(R.color.CmoreOTTUnSelect);
            btnReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancels through the shared field, which holds this dialog once show() below
                    // has assigned it.
                    alertDialog.cancel();
                }
            });
            btnReturn.setOnFocusChangeListener(TeachFocusListener);
            // Zero width with weight 1 gives the two buttons equal halves of the row.
            linearLayoutBtn.addView(btnMove,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            linearLayoutBtn.addView(btnPDF,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

            allLinearLayout.addView(textViewTitle,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f));
            allLinearLayout.addView(textViewInfo,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4.0f));
            LinearLayout.LayoutParams layoutParams1 =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4.0f);
            allLinearLayout.addView(linearLayoutBtn,layoutParams1);
            allLinearLayout.addView(btnReturn,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3.0f));

            // Margins are set after the row was added, so the params are applied again with
            // setLayoutParams to take effect.
            layoutParams1.setMargins(10,10,10,10);
            linearLayoutBtn.setLayoutParams(layoutParams1);

            alertDialog = new AlertDialog.Builder(CmoreHomeActivity.this).setView(allLinearLayout).show();
        }
    };

    /**
     * Opens the teaching video or document for storeHomeName, chosen by button id. Only 電視台 and
     * 用戶登入 have a video. Twelve names have a document page; any other name gets an empty value and
     * the click does nothing.
     */
    public View.OnClickListener TeachClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.home_teach_Movie:
                    CmoreboxMovie cmoreboxMovie = new CmoreboxMovie();

                    // The channel name is the tile label followed by "影片教學", and the player
                    // receives it in the CmoreMovie extra.
                    cmoreboxMovie.setChannelname(storeHomeName+"影片教學");
                    cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                    switch (storeHomeName){
                        case "電視台":
                            cmoreboxMovie.setVideoid("Yg1uh_Z_NTg");
                            cmoreboxMovie.setVideoUrl("https://www.youtube.com/watch?v=Yg1uh_Z_NTg&feature=youtu.be");
                            cmoreboxMovie.setCategory("Yg1uh_Z_NTg");
                            break;
                        case "用戶登入":
                            cmoreboxMovie.setVideoid("1ntm5f4kkHE");
                            cmoreboxMovie.setVideoUrl("https://www.youtube.com/watch?v=1ntm5f4kkHE&feature=youtu.be");
                            cmoreboxMovie.setCategory("1ntm5f4kkHE");
                            break;
                        default:
                            cmoreboxMovie.setVideoid("");
                            break;

                    }

                    // An empty video id marks names without a video, so no player opens for them.
                    if(!cmoreboxMovie.getVideoid().equals("")){
                        Intent intent = new Intent(CmoreHomeActivity.this, CmoreVideoFloatYoutube.class);
                        intent.putExtra("USERID", userId);
                        intent.putExtra("CmoreMovie",cmoreboxMovie);
                        startActivity(intent);
                    }

                    break;
                case R.id.home_teach_PDF:
                    CmoreboxWeb cmoreboxWeb = new CmoreboxWeb();
                    switch (storeHomeName){
                        case "電視台":
                            cmoreboxWeb.setWebUrl("https://drive.google.com/file/d/13bkTZ63FqEFzhAN6QrhdtwpMJrGVHV6z/view");
                            break;
                        case "電視劇":
                            cmoreboxWeb.setWebUrl("https://drive.google.com/file/d/144wWfv5MHuW-0SpP3MEl23JhUg6gkv68/view");
                            break;
                        case "電影院":
                            cmoreboxWeb.setWebUrl("https://drive.google.com/file/d/1iIp8nNih-NgMNYVLSgdmn6m8hXzHaWuv/view");
                            break;
                        case "影音精選":
                            cmoreboxWeb.setWebUrl("https://drive.google.com/file/d/1If7ozC5yJ7PWdYvibF-A_aoKo_KWt_JC/view");
                            break;
                        case "歡唱KTV":
                            cmoreboxWeb.setWebUrl("https://drive.google.com/file/d/118yBxySI2Dwq4UI-T__RAnV94wYqHBrA/view");
                            break;
                        case "商店街":
                            cmoreboxWeb.setWebUrl("https://drive.google.com/file/d/11q3GJBdaOtPVyfRkvbeU1D0s8SC51aZN/view");
                            break;
                        case "媒體庫":
                            cmoreboxWeb.setWebUrl("https://drive.google.com/file/d/1VMP7ghmV2uj1ojvcaf9ac9NR2Z8qAE-_/view");
                            break;
                        case "應用程式":
                            cmoreboxWeb.setWebUrl("https://drive.google.com/file/d/1WXtcEBHt2TEzhGf7rpCOk2N6hMTSP6bS/view");
                            break;
                        case "USB播放":
                            cmoreboxWeb.setWebUrl("https://drive.google.com/file/d/1piAXJjTcUIyGOyN1iGrqhwbiMOd2dFrs/view");
                            break;
                        case "設定/更多":
                            cmoreboxWeb.setWebUrl("https://drive.google.com/file/d/1imBbVOrovOqRSWHsPtePtg6nyCM8KuUS/view");
                            break;
                        case "用戶登入":
                            cmoreboxWeb.setWebUrl("https://drive.google.com/file/d/1W6WlPeDrg-cm-0nUfE-9nGwZYEXPGjKp/view");
                            break;
                        case "退出主程式":
                            cmoreboxWeb.setWebUrl("https://drive.google.com/file/d/15Y9PcK03iZ4hX-tzUd02D3IUGSbsmkZC/view");
                            break;
                        default:
                            cmoreboxWeb.setWebUrl("");

                    }
                    // An empty URL marks names without a document, so no web screen opens for
                    // them.
                    if(!cmoreboxWeb.getWebUrl().equals("")){
                        Intent intent = new Intent(CmoreHomeActivity.this, ShowCmoreWeb.class);
                        intent.putExtra("Web",cmoreboxWeb);
                        startActivity(intent);
                    }

                    break;
            }
        }
    };

    /**
     * Shows which teaching-dialog button has focus by swapping between the selected and unselected
     * background colours.
     */
    public View.OnFocusChangeListener TeachFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.color.CmoreOTTSelect);
            } else {
                v.setBackgroundResource(R.color.CmoreOTTUnSelect);
            }
        }
    };

    /**
     * Same colour swap for the buttons of the exit and install dialogs.
     */
    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.color.CmoreOTTSelect);
            } else {
                v.setBackgroundResource(R.color.CmoreOTTUnSelect);
            }
        }
    };

    /**
     * Shared click handler for the exit and install dialogs, dispatching on the button's visible
     * text. "退出" finishes this activity, "安裝" opens the store page of the external media player,
     * and anything else, meaning the "取消" button, cancels backAlertDialog. Changing a button label
     * therefore changes what the button does.
     */
    public View.OnClickListener onClickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("0725","view on click");
            Button button = (Button)v;
            if(button.getText().toString().equals("退出")){
                finish();
            }
            else if(button.getText().toString().equals("安裝")){

                // ACTION_VIEW on the store link lets the system choose an app that can open it.
                Intent intentUri = new Intent(Intent.ACTION_VIEW);
                intentUri.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.mirinor.ottmediaplayer"));
                startActivity(intentUri);

            }else{
                backAlertDialog.cancel();
            }
        }
    };
    /**
     * Releases what onCreate and onResume set up: the exit or install dialog, the messaging-topic
     * subscription under changeFlag "3", both repeating timers and the service binding. The
     * 30-second hide timers started by the update task are separate objects and are not cancelled
     * here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backAlertDialog != null)
            backAlertDialog.cancel();
        if(getResources().getString(R.string.changeFlag).equals("3")) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("self_" + userMaid);
        }
        noticeTimer.cancel();
        dateTimer.cancel();
        // Unbinds the connection that onCreate bound.
        unbindService(serviceConnection);
    }

    /**
     * Logs touches on the exit button and returns false, so the button's click listener still
     * fires.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.w("0725",event.getAction()+",");
        return false;
    }

    @Override
    public void onClick(View v) {
        Log.w(".......","Click");
    }

    /**
     * Logs generic motion on the exit button and consumes it by returning true.
     */
    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        Log.w("onGenericMotion","onGenericMotion");
        return true;
    }

    /**
     * Logs hover events on the exit button and consumes them by returning true.
     */
    @Override
    public boolean onHover(View v, MotionEvent event) {
        Log.w("onHover",event.getAction()+",");
        return true;
    }

    /**
     * Built in code like ExitDialog: a title, a message, and install and cancel buttons stacked
     * with weights 2, 5 and 2. Both buttons go through onClickListener1, which acts on their text.
     * Opening this dialog replaces backAlertDialog.
     */
    public void installAppDialog() {
        LinearLayout allLayout = new LinearLayout(this);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        TextView titleText = new TextView(this);
        titleText.setText("提醒");
        titleText.setTextSize(24);
        titleText.setTextColor(Color.WHITE);
        titleText.setBackgroundResource(R.color.CmoreSETTINGStytle);
        titleText.setGravity(4);

        TextView middleTextview = new TextView(this);
        middleTextview.setText("\n\n未安裝應用程式，是否要安裝此應用程式\n\n\n");
        middleTextview.setTextSize(18);
        middleTextview.setTextColor(Color.WHITE);
        middleTextview.setGravity(4);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button btnText = new Button(this);
        Button btnClose = new Button(this);
        btnText.setText("安裝");
        btnText.setTextSize(22);
        btnText.setTextColor(Color.WHITE);
        btnClose.setText("取消");
        btnClose.setTextSize(22);
        btnClose.setTextColor(Color.WHITE);
        btnText.setBackgroundResource(R.color.CmoreOTTSelect);
        btnClose.setBackgroundResource(R.color.CmoreOTTUnSelect);
        // The focus request and the selected colour both make install the default choice.
        btnText.requestFocus();
        btnText.setOnFocusChangeListener(onFocusChangeListener);
        btnClose.setOnFocusChangeListener(onFocusChangeListener);
        btnText.setOnClickListener(onClickListener1);
        btnClose.setOnClickListener(onClickListener1);
        linearLayout.addView(btnText,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        linearLayout.addView(btnClose,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

        allLayout.addView(titleText,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f));
        allLayout.addView(middleTextview,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5.0f));
        allLayout.addView(linearLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f));

        backAlertDialog = new AlertDialog.Builder(CmoreHomeActivity.this).setView(allLayout).show();
    }

    /**
     * Back asks for confirmation instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        ExitDialog();
    }

    /**
     * Confirmation dialog: "退出" finishes the activity through onClickListener1, and "取消" closes
     * the dialog. The confirm button also sends touch, hover and generic-motion events to this
     * activity's logging handlers. Each call builds a new dialog and overwrites backAlertDialog.
     */
    public void ExitDialog() {
        LinearLayout allLayout = new LinearLayout(this);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        TextView titleText = new TextView(this);
        titleText.setText("提醒");
        titleText.setTextSize(24);
        titleText.setTextColor(Color.WHITE);
        titleText.setBackgroundResource(R.color.CmoreSETTINGStytle);
        titleText.setGravity(4);

        TextView middleTextview = new TextView(this);
        middleTextview.setText("\n\n確定退出主程式?\n\n\n");
        middleTextview.setTextSize(18);
        middleTextview.setTextColor(Color.WHITE);
        middleTextview.setGravity(4);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button btnText = new Button(this);
        Button btnClose = new Button(this);
        btnText.setText("退出");
        btnText.setTextSize(22);
        btnText.setTextColor(Color.WHITE);
        btnClose.setText("取消");
        btnClose.setTextSize(22);
        btnClose.setTextColor(Color.WHITE);
        btnText.setBackgroundResource(R.color.CmoreOTTSelect);
        btnClose.setBackgroundResource(R.color.CmoreOTTUnSelect);
        btnText.requestFocus();
        btnText.setOnFocusChangeListener(onFocusChangeListener);
        btnClose.setOnFocusChangeListener(onFocusChangeListener);
        btnText.setOnClickListener(onClickListener1);
        btnText.setOnTouchListener(this);
        btnText.setOnHoverListener(this);
        btnText.setOnGenericMotionListener(this);
        btnClose.setOnClickListener(onClickListener1);
        linearLayout.addView(btnText,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        linearLayout.addView(btnClose,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

        allLayout.addView(titleText,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f));
        allLayout.addView(middleTextview,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5.0f));
        allLayout.addView(linearLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f));

        backAlertDialog = new AlertDialog.Builder(CmoreHomeActivity.this).setView(allLayout).show();
    }

    /**
     * Opens the screen named by key at startup. 電視台 runs the same channel load as the tile click.
     * 電視劇, 電影院, 歡唱KTV and 商店街 open directly, without the server account check. Any other key,
     * including an empty one, does nothing beyond inflating the unused loading view.
     */
    public void startWindows(String key){
        LayoutInflater inflater = getLayoutInflater();
        View connect_view = inflater.inflate(R.layout.cmore_progress_changepage_l, null, false);

        switch (key){
            case "電視台":

                // Shows the loading view while channels load; this is the only branch that uses
                // the view inflated above.
                alertDialog = new AlertDialog.Builder(this).setView(connect_view).show();
                String LTVDate = getLTVDate();
                DatabaseLoadCmoreTVProcess databaseLoadCmoreTVProcess = new DatabaseLoadCmoreTVProcess(this,LTVDate,channelNum);
                databaseLoadCmoreTVProcess.LoadCmoreTVData(new DatabaseLoadCmoreTVProcess.CallBack() {
                    @Override
                    public void onCmoreTVData(Exception exception, ArrayList<CmoreLTV> cmoreLTVS) {
                        // Same sequence as the tile click: upsert the channels, restamp LTVDate,
                        // then request the hidden-channel list before reading LTVinfo back.
                        if(exception == null){
                                if (cmoreLTVS != null) {
                                    for (int i = 0; i < cmoreLTVS.size(); i++) {
                                        setLTVData(cmoreLTVS.get(i));
                                    }
                                }
                                setLTVDate();

                                DatabaseLoadCmoreLTVDisPlayProcess databaseLoadCmoreLTVDisPlayProcess =
                                        new DatabaseLoadCmoreLTVDisPlayProcess(CmoreHomeActivity.this,userId);
                                databaseLoadCmoreLTVDisPlayProcess.LoadCmoreDisplayData(new DatabaseLoadCmoreLTVDisPlayProcess.CallBack() {
                                    @Override
                                    public void onCmoreChannelDisplayData(Exception exception, ArrayList<String> cmoreChannelNumList) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Hidden flags are reset and reapplied only when the
                                                // display request succeeds; on failure the flags
                                                // from the last load are used.
                                                if(exception==null){
                                                    try {
                                                        Cursor cursor = dbHelper.db.rawQuery("select * from LTVinfo where Channeldisplay='0'",null);
                                                        if (cursor.getCount() > 0) {
                                                            cursor.moveToFirst();
                                                            do {
                                                                String sql = "update LTVinfo set Channeldisplay='1'";
                                                                dbHelper.db.execSQL(sql);
                                                            } while ((cursor.moveToNext()));
                                                        }

                                                        cursor.close();
                                                    }catch (IllegalStateException e){

                                                    }
                                                    for(int i = 0 ;i<cmoreChannelNumList.size();i++){
                                                        Cursor cursor = dbHelper.db.rawQuery("select * from LTVinfo where ChannelNum=?",new String[]{cmoreChannelNumList.get(i)});
                                                        cursor.moveToFirst();
                                                        if (cursor.getCount() > 0) {
                                                            String sql = "update LTVinfo set Channeldisplay='0' where ChannelNum=?";
                                                            dbHelper.db.execSQL(sql, new Object[]{cmoreChannelNumList.get(i)});
                                                        }
                                                        cursor.close();
                                                    }
                                                }


                                                AllCmoreTVDatas.clear();
                                                AllCmoreTVDatas.addAll(getLTVData());
                                                if(AllCmoreTVDatas.size()>0) {

                                                    Intent intent1;
                                                    // Same saved-channel rule as the tile click: a saved
                                                    // channel from 1 to 100, or any positive one for
                                                    // "demo1", selects that channel if listed and
                                                    // otherwise the first.
                                                    if(sharedPreferences.getInt(getResources().getString(R.string.LTVRecordChannel),0)>0&&
                                                            (sharedPreferences.getInt(getResources().getString(R.string.LTVRecordChannel),0)<=100||userId.equals("demo1"))){
                                                        if(getResources().getString(R.string.youtube_isweb).equals("0")){
                                                            intent1 = new Intent(CmoreHomeActivity.this, CmoreLTVFloatYoutube.class);
                                                        }else{
                                                            intent1 = new Intent(CmoreHomeActivity.this, CmoreLTVTest2FloatYoutube.class);
                                                        }
                                                        intent1.putExtra(getResources().getString(R.string.DataLTV),AllCmoreTVDatas.get(0));
                                                        for(int j = 0 ;j<AllCmoreTVDatas.size();j++){
                                                            if(AllCmoreTVDatas.get(j).getId()==sharedPreferences.getInt(getResources().getString(R.string.LTVRecordChannel),0)){
                                                                intent1.putExtra(getResources().getString(R.string.DataLTV),AllCmoreTVDatas.get(j));
                                                                break;
                                                            }
                                                        }
                                                    }else{
                                                        // Differs from the tile click here. When
                                                        // youtube_isweb is "0" and no saved channel is in
                                                        // range, this opens CmoreLTVPageActivity with no
                                                        // channel extra. Otherwise the lookup defaults to
                                                        // channel 6, as in the tile click.
                                                        if(!getResources().getString(R.string.youtube_isweb).equals("0")){
                                                            intent1 = new Intent(CmoreHomeActivity.this, CmoreLTVTest2FloatYoutube.class);
                                                            intent1.putExtra(getResources().getString(R.string.DataLTV),AllCmoreTVDatas.get(0));
                                                            for(int j = 0 ;j<AllCmoreTVDatas.size();j++){
                                                                if(AllCmoreTVDatas.get(j).getId()==sharedPreferences.getInt(getResources().getString(R.string.LTVRecordChannel),6)){
                                                                    intent1.putExtra(getResources().getString(R.string.DataLTV),AllCmoreTVDatas.get(j));
                                                                    break;
                                                                }
                                                            }
                                                        }else{
                                                            intent1 = new Intent(CmoreHomeActivity.this, CmoreLTVPageActivity.class);
                                                        }
                                                    }
                                                    intent1.putExtra(getResources().getString(R.string.userId), CmoreHomeActivity.this.userId);

                                                    // Here the player starts before the loading dialog
                                                    // is cancelled.
                                                    startActivity(intent1);
                                                    if (alertDialog != null)
                                                        alertDialog.cancel();
                                                }else{
                                                    // With no displayable channels, this path also opens
                                                    // the network-status dialog.
                                                    Toast.makeText(CmoreHomeActivity.this,"無偵測到任何頻道，請檢查網路連線",Toast.LENGTH_SHORT).show();
                                                    cmoreNetWorkCheck.showNetWorkDia();
                                                }
                                            }
                                        });
                                    }
                                });
                        }else{
                            // A failed channel request closes the loading dialog and shows the
                            // network message, as in the tile click.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (alertDialog != null)
                                        alertDialog.cancel();
                                    new ToastSetData(CmoreHomeActivity.this).setToast("網路異常，請檢查網路。", Toast.LENGTH_LONG);
                                }
                            });
                        }
                    }
                });
                break;
            // Same extras as the 電視劇 tile, so both entry points open the same class list.
            case "電視劇":
                Bundle bundle = new Bundle();
                bundle.putString("MODE", "VOD");
                bundle.putString(getResources().getString(R.string.userId), userId);
                bundle.putString("VODCLASS", "電視劇");
                bundle.putString("ITEMNAME", "頻道分類");

                Intent intent = new Intent(CmoreHomeActivity.this, SelectMovieClassActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case "電影院":
                Bundle bundle2 = new Bundle();
                bundle2.putString("MODE", "VOD");
                bundle2.putString(getResources().getString(R.string.userId), userId);
                bundle2.putString("VODCLASS", "電影-精選");
                bundle2.putString("ITEMNAME", "頻道分類");

                Intent intent2 = new Intent(this, SelectMovieClassActivity.class);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            // KTV and shop need only the account id, as in the tile click.
            case "歡唱KTV":
                Intent intent4 = new Intent(this, CmoreKTVHomeActivity.class);
                intent4.putExtra(getResources().getString(R.string.userId),userId);
                startActivity(intent4);
                break;
            case "商店街":
                Intent intent5 = new Intent(this, CmoreSHOPHomeActivity.class);
                intent5.putExtra(getResources().getString(R.string.userId),userId);
                startActivity(intent5);
                break;
        }

    }
}
