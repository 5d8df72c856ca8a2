/*
 * Runs the launch screen: it plays a looping start video, confirms storage permission, checks the
 * network and app version, loads per-user start-screen settings, then opens the member or home
 * activity. Control moves through callbacks in a set order: granted permission leads to a network
 * check, netWorkStatus(1) leads to checkUpdateVersion, no pending update leads to getUserIniData,
 * and that ends in checkUserDia, which starts the next activity and finishes this one. Dialog and
 * helper callbacks (check, netWorkStatus, UnUpDate, Action) re-enter this chain at different
 * steps. The fields userId, thisCmoreIniItem and the intent it carry data between steps, and
 * several steps may run off the UI thread, so view changes are posted with runOnUiThread.
 */
package tw.com.lanlerel.bibby.cmoretv;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.altatix.cmorepaas.cmoredlf.DlfParam;
import com.altatix.cmorepaas.cmoreifttt.IftttParam;
import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmorepaas.AppParam;
import com.altatix.cmorepaas.cmorepaas.PAASDataSetsReceiveTask;
import com.altatix.cmorepaas.legacies.SimpleCalculatorParam;
import com.altatix.cmorepaas.legacies.cmoredll.DLLParam;
import com.altatix.cmorepaas.utils.SerializableSaver;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.API.DatabaseLoadCmoreIniProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.CmoreHomeActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreIniItem;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreInternetSettingActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreMessageDialog;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreNetWorkCheck;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreStart.API.DatabaseLoadCmoreStartUserBinderProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreStart.CmoreStartUserMemberActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DialogDoubleQRCodeSetData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.GetMACAddress;
import tw.com.lanlerel.bibby.cmoretv.helper.ReadContentHelper;
import tw.com.lanlerel.bibby.cmoretv.helper.UpdateApkHelper;

/**
 * Receives callbacks from four helpers (update, QR-code dialog, network check, message dialog),
 * each of which drives one step of the launch sequence.
 */
public class Ini extends Activity implements UpdateApkHelper.UpDateCallback,
        DialogDoubleQRCodeSetData.BackCallBack,
        CmoreNetWorkCheck.NetWorkCallback,
        CmoreMessageDialog.CallBackListener {
    /**
     * Log tag built from the class name.
     */
    public static final String TAG = Ini.class.getSimpleName();
    //region variable
    /**
     * 是否要跳轉首頁
     */
    public boolean changeActivity = false;
    public boolean googleserviceFlag=true;
    /**
     * Ui高層
     */
    RelativeLayout constraintLayout;
    /**
     * 展示變數
     */
    TextView state_view,
            versionNumTextView,
            slogenTextView;

    /**
     * 展示開機動畫
     */
    VideoView videoView;
    ImageView info_view;
    ProgressBar progressBar;
    String SSID;
    int NETWORKID;
    String IP;
    /**
     * 偵測網路重新請求
     */
    Button check_internet;
    Intent it;
    /**
     * 延遲顯示網路檢查按鈕
     */
    Timer displayButtonTimer = new Timer(true);
    /**
     * 儲存相關配置
     */
    SharedPreferences sharedPreferences;
    /**
     * 從相關配制檔取得PAAS 通行證
     */
    String userId;
    /**
     * 從相關配制檔取得權限啟動配置
     */
    int Request_Permission_Code = 99;
    /**
     * Set to true once every entry of permissions is granted, either in onCreate, in
     * checkPermission or after the request result.
     */
    boolean isPermissions = false;
    /**
     * True after the user has denied storage access without a rationale being shown. It is saved
     * under "startPerMissionFlag", so later launches go straight to checkPermission and the "go"
     * button opens the app settings page instead of the system prompt.
     */
    boolean startPerMissionDia = false;
    boolean firstEnter = false;
    /**
     * alertDialog also guards checkUpdateVersion: the update notice is only shown while it is
     * null.
     */
    AlertDialog alertDialog, alertDialog2, alertDialog3;
    /**
     * Progress dialog shown while VersionNotice fetches version data; it is cancelled once the
     * update callback is set up.
     */
    AlertDialog processAlertDialog;
    /**
     * CmoreIni 相關資訊
     */
    CmoreIniItem thisCmoreIniItem;
    /**
     * cmoretv網路檢查
     */
    CmoreNetWorkCheck cmoreNetWorkCheck;
    /**
     * cmoretv apk更新
     */
    UpdateApkHelper updateApkHelper;
    //region 讀取webAPI取得data裡當不存在時設定
    /**
     * default 漸層色
     */
    int[] DefaultColor = new int[]{Color.parseColor("#036738"), Color.parseColor("#0b9444"), Color.parseColor("#662c91"), Color.parseColor("#91268f"), Color.parseColor("#D0021B")};

    //endregion
    //endregion

    //region new api
    /**
     * 啟動APP之前需要檢查的權限
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Permissions still ungranted; rebuilt on each check and passed to requestPermissions.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Listener for the application's content reader; it is unregistered in onDestroy so the reader
     * stops calling back into a destroyed activity.
     */
    private ReadContentHelper.Listener listener = new ReadContentHelper.Listener() {
        @Override
        public void onContentReceive() {
            // The callback may arrive on a worker thread, so views are updated on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    setStateText(getString(R.string.check_start_state));
                    // Marks that content has arrived and the screen may move on.
                    changeActivity = true;

                    // Reloads the PAAS parameter lists now that content has been received.
                    receiveCmorePAASParams();
                }
            });
        }

        @Override
        public void onProgress(int done, int total) {

        }

        @Override
        public void onError(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the error text, then sends the user to the internet settings screen.
                    setStateText(msg);
                    Toast.makeText(Ini.this, "請設定網路連線", Toast.LENGTH_LONG).show();

                    CmoreInternetSettingActivity mCmore = new CmoreInternetSettingActivity(Ini.this);
                    mCmore.openInternetSetting();

                }
            });
        }
    };
    //endregion
    //region new setting callback
    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // Swaps the background so the focused view stands out from the others.
            if (b) {
                view.setBackgroundResource(R.drawable.cmore_ltv_select_style);
            } else {
                view.setBackgroundResource(R.drawable.cmore_unselect_style);
            }

        }
    };
    /**
     * Both the Wi-Fi settings button and the retry button open the network dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button_ini_wifi_setting:
                case R.id.check_internet:
                    // Any open alert is cancelled first so it does not stack under the network
                    // dialog.
                    if (alertDialog != null)
                        alertDialog.cancel();
                    cmoreNetWorkCheck.showNetWorkDia();
                    break;
            }
        }
    };
    //endregion

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are shared with the launching code: 1 comes from the app settings page
        // opened in check(0).
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // The version check runs on a new thread; checkUpdateVersion posts its dialog work
                // back to the UI thread itself.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        checkUpdateVersion();
                    }
                }).start();
                break;
            // Back from the app settings page: check again whether storage access was granted
            // there.
            case 1:
                checkPermission();
                break;
            // Back from a screen opened with code 2: repeat the network check.
            case 2:
                cmoreNetWorkCheck.oneMoreCheck();
                break;

        }
    }

    /**
     * Handles only code 99, the code used by checkPermission and the initial prompt.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 99:
                //預設為已獲得全部權限
                boolean Flag = true;
                // Stops at the first denied permission. If the system will no longer show a
                // rationale (the user chose not to be asked again), the flag is saved and a dialog
                // points to the settings page; otherwise the request is repeated.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // The permissions parameter shadows the field, so a repeated request asks
                        // for exactly the permissions in this result.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {

                            startPerMissionDia = true;
                            sharedPreferences.edit().putBoolean("startPerMissionFlag", true).commit();

                            // Option count 2 with "go"/"exit" labels; the choice comes back
                            // through check(option).
                            new CmoreMessageDialog(this, this).setMessageDialog("提醒", "因需要載入CmoreTV頻道影音內容資料，所以需要允許存取權限才能繼續使用此應用程式。\n\n請至設定>應用程式>權限>存取功能\n開啟儲存權限", 2, new String[]{"前往", "退出主程式"});

                        } else {
                            // 這個權限是沒有被選「不再提醒」
                            ActivityCompat.requestPermissions(this, permissions, Request_Permission_Code);
                        }
                        // Any denial makes the result false, so the version check is skipped until
                        // permission is granted.
                        Flag = false;
                        break;
                    }
                }
                // When every result is granted, the sequence continues with the version check.
                isPermissions = Flag;
                //檢查版本更新及網路狀態
                if (isPermissions)
                    checkUpdateVersion();
                break;
        }
    }

    /**
     * Builds the views, starts the background timer and video setup, then starts either the
     * network check or the permission flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting must start before the rest of setup so failures during launch are
        // recorded.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.cmore_ini_home_l);

        //檢查網路類型，確認版本更新
        updateApkHelper = new UpdateApkHelper(Ini.this);
        /**
         * 新增網路檢查
         */
        cmoreNetWorkCheck = new CmoreNetWorkCheck(this);
        //檢查使用者資訊
        sharedPreferences = getSharedPreferences("sharedPreferences",
                Context.MODE_PRIVATE);
        // An empty account string means no stored PAAS account; getUserIniData and checkUserDia
        // branch on this.
        userId = sharedPreferences.getString(getResources().getString(R.string.PAASACCOUNT), "");

        // Restores the denial flag so a previously blocked permission goes straight to the
        // settings flow.
        startPerMissionDia = sharedPreferences.getBoolean("startPerMissionFlag", false);
        //啟動動畫的構件
        constraintLayout = (RelativeLayout) this.findViewById(R.id.activity_ini);
        videoView = (VideoView) this.findViewById(R.id.videoView_ini);
        slogenTextView = (TextView) this.findViewById(R.id.textView_start_slogon);
        // Paints the slogan with the five default colors as a gradient until server settings
        // replace it.
        setSloganText(DefaultColor);
        info_view = (ImageView) this.findViewById(R.id.info);
        state_view = (TextView) this.findViewById(R.id.state);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        versionNumTextView = (TextView) findViewById(R.id.textView_versionNum);
        check_internet = (Button) this.findViewById(R.id.check_internet);

        // setStateText posts through runOnUiThread, so it also works when called from worker
        // threads later.
        setStateText(getString(R.string.check_perssion_state));

        // Plays the start video bundled as a raw resource.
        videoView.setVideoURI(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.start_1));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The video loops until another activity takes over.
                mp.setLooping(true);
                //當開始播放時去除黑背景
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                        // The view background becomes transparent only once the first frame
                        // renders, so nothing shows through before the video appears.
                        if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.setBackgroundColor(Color.parseColor("#00000000"));
                        }
                        return true;
                    }
                });
            }
        });
        //設定版號
        try {
            // The package's own version name is appended to the footer text.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The changeFlag resource picks the suffix: "3" adds the internal-test label, "2" adds
            // " Lite", and any other value adds nothing.
            String versionName = getResources().getString(R.string.changeFlag).equals("3") ?
                    "© 2019 Northwind Ltd. All Rights Reserved. v" + info.versionName + " 內測版" :
                    getResources().getString(R.string.changeFlag).equals("2") ?
                            "© 2019 Northwind Ltd. All Rights Reserved. v" + info.versionName + " Lite" :
                            "© 2019 Northwind Ltd. All Rights Reserved. v" + info.versionName;

            versionNumTextView.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The retry button stays hidden until the timer below or a network callback shows it.
        check_internet.setVisibility(View.GONE);
        check_internet.setOnClickListener(clickListener);

        //15秒後顯示網路檢查按鈕
        displayButtonTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        check_internet.setVisibility(View.VISIBLE);
                        check_internet.setFocusable(true);
                        check_internet.requestFocus();
                    }
                });
                // The task cancels itself after its first run, so the 1-second period never fires
                // again: the button appears once, 15 seconds after launch.
                this.cancel();
            }
        }, 15 * 1000, 1000);

        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Collects every listed permission not yet granted.
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                //第一次詢問權限
                mPermissionList.add(permissions[i]);
            }
        }

        // With nothing missing, the network check starts at once; its result arrives in
        // netWorkStatus.
        if (mPermissionList.isEmpty()) {//未授予的權限為空，表示都授予了
            isPermissions = true;
            setStateText(getString(R.string.check_network_state));
            cmoreNetWorkCheck.oneMoreCheck();
        } else {//請求權限方法
            // After an earlier permanent denial, skip the explanation and check or request again
            // directly.
            if (startPerMissionDia) {
                checkPermission();
            } else {
                // First-time explanation; choosing "confirm" calls check(0), which then requests
                // the permission.
                new CmoreMessageDialog(this, this).setMessageDialog("提醒", "因需要載入CmoreTV頻道影音內容資料，所以需要允許存取權限才能繼續使用此應用程式。", 2, new String[]{"確認", "退出主程式"});
            }
        }

    }

    /**
     * One color gives a solid text color and removes any shader; several give a left-to-right
     * gradient.
     */
    private void setSloganText(final int[] SloganColor) {
        final int c1 = SloganColor.length;
        // A single color comes from the server settings in getUserIniData.
        if (c1 == 1) {
            slogenTextView.setTextColor(SloganColor[0]);
            slogenTextView.getPaint().setShader(null);
        } else {

            // The gradient spans the measured width of the current text, so it should be rebuilt
            // after the text changes.
            float sloganWidth = slogenTextView.getPaint().measureText(slogenTextView.getText().toString());

            // Null positions space the colors evenly: the five defaults sit at 0, 0.25, 0.5, 0.75
            // and 1 of the width, and CLAMP repeats the end colors past the edges.
            LinearGradient shader = new LinearGradient(0, 0, sloganWidth,
                    slogenTextView.getTextSize(), SloganColor, null,
                    Shader.TileMode.CLAMP);
            slogenTextView.getPaint().setShader(shader);
        }
    }

    /**
     * Resumes the video and closes any alert left open while the activity was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Starts playback only if the video is not already playing.
        if (!videoView.isPlaying())
            videoView.start();

        if (alertDialog != null)
            alertDialog.cancel();
        if (alertDialog2 != null)
            alertDialog2.cancel();
        if (alertDialog3 != null)
            alertDialog3.cancel();
        if (firstEnter)
            checkPermission();
    }

    /**
     * Stops the pending button timer and detaches the content listener so neither touches this
     * activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

        // The timer is set to null after cancel so this block runs only once.
        if (displayButtonTimer != null) {
            displayButtonTimer.cancel();
            displayButtonTimer = null;
        }
        if (((TvApplication) getApplication()).readContentHelper != null) {
            ((TvApplication) this.getApplication()).readContentHelper.unregisterListener(listener);
        }
    }

    /**
     * 檢查權限等問題
     **/

    //申請權限
    public void checkPermission() {
        /**
         * 判断哪些权限未授予
         */
        mPermissionList.clear();
        // Rebuilds the missing list from scratch so permissions granted in settings are dropped.
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                //第一次詢問權限
                mPermissionList.add(permissions[i]);
            }
        }

        // All granted: continue with the network check, as in onCreate.
        if (mPermissionList.isEmpty()) {//未授予的權限為空，表示都授予了
            isPermissions = true;
            cmoreNetWorkCheck.oneMoreCheck();
        } else {//請求權限方法

            // Code 99 matches the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), Request_Permission_Code);//自定义的code
        }
    }


    //region 轉跳其他Activity
    //端起Start相關資訊

    public void getUserIniData() {
        // Without a stored account there is nothing to load, so the flow jumps straight to
        // checkUserDia.
        setStateText(getString(R.string.check_data_state));
        if (!userId.equals("")) {
            new DatabaseLoadCmoreIniProcess(Ini.this, userId)
                    .LoadCmorIniData(new DatabaseLoadCmoreIniProcess.CallBack() {
                        @Override
                        public void onCmoreIniData(final Exception e, final CmoreIniItem cmoreIniList) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the item is kept for checkUserDia, which passes
                                    // it to the next activity as "OTTDATA".
                                    if (e == null) {
                                        //在網路服務成功時，更名slogan
                                        thisCmoreIniItem = cmoreIniList;

                                        // Each server value replaces the default only when it is
                                        // non-null and non-empty.
                                        if (cmoreIniList.getStartslogenString() != null && !cmoreIniList.getStartslogenString().equals(""))
                                            slogenTextView.setText(cmoreIniList.getStartslogenString());

                                        if (cmoreIniList.getStartSlogenColor() != null && !cmoreIniList.getStartSlogenColor().equals("")) {
                                            // The server gives one color, so setSloganText draws
                                            // solid text instead of the gradient.
                                            final int[] SloganColor = {Color.parseColor(cmoreIniList.getStartSlogenColor())};
                                            setSloganText(SloganColor);
                                        }

                                        // The logo is loaded asynchronously by Glide into the info
                                        // image.
                                        if (cmoreIniList.getimageStartLogoURL() != null && !cmoreIniList.getimageStartLogoURL().equals("")) {
                                            Glide.with(Ini.this)
                                                    .load(cmoreIniList.getimageStartLogoURL())
                                                    .into(info_view);
                                        }
                                        if (cmoreIniList.getimageStartBgURL() != null && !cmoreIniList.getimageStartBgURL().equals("")) {
                                            // decodeFile treats the value as a local file path;
                                            // the decoded image becomes the layout background and
                                            // the video is hidden.
                                            Bitmap background_bitmap = BitmapFactory.decodeFile(cmoreIniList.getimageStartBgURL());
                                            Drawable background = new BitmapDrawable(background_bitmap);
                                            constraintLayout.setBackground(background);
                                            // When no background is set, the else branch shows the
                                            // video and restarts it.
                                            videoView.setVisibility(View.INVISIBLE);
                                        } else {
                                            videoView.setVisibility(View.VISIBLE);
                                            videoView.requestFocus();
                                            videoView.start();
                                        }

                                        // Loading succeeded, so the retry button and network
                                        // dialog are closed before moving on.
                                        check_internet.setVisibility(View.INVISIBLE);
                                        cmoreNetWorkCheck.closeDia();
                                        //判斷PAAS初始化
                                       checkUserDia();

                                    } else {
                                        // Loading failed: the retry button and network dialog let
                                        // the user fix the connection and retry.
                                        check_internet.setVisibility(View.VISIBLE);
                                        cmoreNetWorkCheck.showNetWorkDia();
                                    }
                                }
                            });

                        }
                    });
        } else {
            // With no account, go straight to PAAS setup and the member screen.
            checkUserDia();
        }
    }

    //endregion
    //region 返回按鍵和點選事件
    public boolean isHomeApp() {
        //Use Intent 來描述你想要做的動作，下面語法是宣告叫出所有桌面程式的動作的intent
        Intent it = new Intent(Intent.ACTION_MAIN);
        // Asks which activity handles the HOME intent by default.
        it.addCategory(Intent.CATEGORY_HOME);
        //PackageManager提供檢索有關應用程式包中常見資訊的Android包管理器。
        //ResolveInfo顯示匹配由PackageManager一個Intent物件消解請求檢測到一組資訊。包含查詢訊息，及在特定的過濾器（filter）和有關的包找到的資料。
        //resolveActivity查找是否有這個activity存在，如果有往下進行，不會報錯
        ResolveInfo res = getPackageManager().resolveActivity(it, 0);
        Log.d(TAG, "getPackageName : " + getPackageName());

        //ActivityInfo提供了一個Activity類的額外訊息。ActivityInfo返回任何它知道的Activity類。這包括Activity的標籤和圖示，如果任何可以被使用。
        //packageName該activity所在的包的名字；
        if (res.activityInfo != null && getPackageName().equals(res.activityInfo.packageName)) {
            Log.d(TAG, "res.activityInfo.packageName : " + res.activityInfo.packageName);
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When this app is the launcher, Back is consumed so the user cannot leave the launch
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isHomeApp()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //endregion
    //new api
    //取得
    private void receiveCmorePAASParams() {
        // Fetches the PAAS data sets for TvApplication.paasId, then hands them to the application.
        new PAASDataSetsReceiveTask() {
            @Override
            public void onPostExecute(ArrayList<IftttParam> iftttParams,
                                         ArrayList<IOParam> ioParams,
                                         ArrayList<DLLParam> dllParams,
                                         final ArrayList<SimpleCalculatorParam> simpleCalcParams,
                                         ArrayList<DlfParam> dlfParams) {
                // Each list is cached under its own key; the dlf list is passed through without
                // caching.
                ArrayList<IftttParam> iftttP = processParamList(iftttParams, IftttParam.class, "ifttt_list");
                ArrayList<IOParam> ioP = processParamList(ioParams, IOParam.class, "io_list");
                final ArrayList<DLLParam> dllP = processParamList(dllParams, DLLParam.class, "old_dll_list");
                ArrayList<SimpleCalculatorParam> simpleCalcP = processParamList(simpleCalcParams,
                        SimpleCalculatorParam.class, "simple_calc_list");

                // The application is set up with the merged lists, either fresh or cached.
                TvApplication.getInstance().setupCmorePAASApplication(iftttP, ioP,
                        dllP, simpleCalcP, dlfParams);

            }

            // Merges one list with local storage: null new data falls back to the cached copy, and
            // non-null data replaces the cache.
            private <T extends AppParam> ArrayList<T> processParamList(ArrayList<T> newParams,
                                                                       Class<T> type,
                                                                       String identifier) {
                //--- save params to storage ---
                SerializableSaver orgSaver = new SerializableSaver(Ini.this, identifier);

                ArrayList<T> params;

                //--- process receiving params ---
                if (newParams == null) { //new params is null, use local storage
                    // A failed read yields an empty list, so setup still gets a non-null list.
                    try {
                        params = orgSaver.get(type);
                    } catch (IOException e) {
                        e.printStackTrace();
                        params = new ArrayList<>();
                    }
                } else {
                    // If saving fails, the cache is deleted so an older list is not read back next
                    // time; the new list is still used.
                    try { //replace local storage
                        orgSaver.put(newParams);
                    } catch (IOException e) {
                        // Example: fresh data arrives but writing fails, so the old file is
                        // removed and this run uses the fresh list.
                        orgSaver.delete();
                    }
                    params = newParams;
                }

                return params;
            }
        }.execute(new String[]{TvApplication.paasId});
    }
    //endregion

    //重新檢查版本更新
    public void checkUpdateVersion() {
        // May run on a worker thread (see onActivityResult), so dialog work is posted to the UI
        // thread.
        setStateText(getString(R.string.check_version_state));
        // Fetches the server version, then reads the refresh flag the helper sets; 1 means an
        // update must be handled first.
        updateApkHelper.GetVersionFromServer("http://updates.example/tv/update/client/version.php?type=clientnew");
        updateApkHelper.getReflashVerSion();
        // Any other flag value continues straight to loading the user settings.
        if (updateApkHelper.reflashFlag == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The notice is skipped while alertDialog exists, so a repeated check does not
                    // open a second one.
                    if (alertDialog == null)
                        VersionNotice();
                }
            });
        } else
            getUserIniData();
    }

    /**
     * Starts the application and content reader, requests the PAAS lists, then picks the next
     * activity. It may be reached without the ini load (through UnUpDate), in which case
     * thisCmoreIniItem can be null.
     */
    public void checkUserDia() {
        //執行PAAS初始化
        ((TvApplication) this.getApplication()).onInit();
        ((TvApplication) this.getApplication()).readContentHelper.onInit();

        // The parameter request runs in the background; navigation below does not wait for it.
        receiveCmorePAASParams();
        //前往其他進行頁面
        it = new Intent();
        // No account: go to the member screen and close this activity.
        if (userId.equals("")) {
            it.setClass(Ini.this, CmoreStartUserMemberActivity.class);
            startActivity(it);
            finish();
        } else {
            // The device MAC address is sent with the account to look up its binding.
            String macAddress = new GetMACAddress(Ini.this).getMacAddress();
            new DatabaseLoadCmoreStartUserBinderProcess(Ini.this, userId, macAddress)
                    .LoadCmoreStartData(new DatabaseLoadCmoreStartUserBinderProcess.CallBack() {
                        @Override
                        public void onCmoreStartData(final Exception e, final String result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (e == null) {
                                        // Results "0", "2" and "6" open the home screen with that
                                        // status; any other result opens the member screen with
                                        // "overday".
                                        if (result.equals("0") || result.equals("2") || result.equals("6")) {
                                            it.setClass(Ini.this, CmoreHomeActivity.class);
                                            it.putExtra("loginstatus", result);
                                        } else {
                                            it.setClass(Ini.this, CmoreStartUserMemberActivity.class);
                                            it.putExtra("loginstatus", "overday");
                                        }

                                        // Both targets receive the loaded start-screen settings
                                        // under "OTTDATA".
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("OTTDATA", thisCmoreIniItem);
                                        it.putExtras(bundle);

                                        startActivity(it);
                                        finish();
                                    } else {
                                        cmoreNetWorkCheck.showNetWorkDia();
                                    }
                                }
                            });

                        }
                    });
        }
    }

    //region 版本更新部分
    private void VersionNotice() {
        // Storage permission is needed before the update flow starts; if it is missing, the
        // permission is requested with code 100.
        if (ContextCompat.checkSelfPermission(Ini.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //第一次詢問權限
            ActivityCompat.requestPermissions(Ini.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else {
            // A progress dialog stays up while the version is fetched on a worker thread.
            View view = this.getLayoutInflater().inflate(R.layout.cmore_progress_changepage_l, null, false);
            processAlertDialog = new AlertDialog.Builder(Ini.this).setView(view).show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The network fetch runs off the UI thread; the install checks and dialog
                    // changes run back on it.
                    updateApkHelper.GetVersionFromServer("http://updates.example/tv/update/client/version.php?type=clientnew");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The update callback is set up and the progress dialog closed only
                            // when checkInstallApp is false and checkInstalledApp is true.
                            if (!updateApkHelper.checkInstallApp() && updateApkHelper.checkInstalledApp()) {
                                updateApkHelper.setUpdateCallBack();
                                processAlertDialog.cancel();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Called by the update helper: 0 closes the app, 1 skips the update and continues to the next
     * activity.
     */
    @Override
    public void UnUpDate(int reflashFlag) {
        if (reflashFlag == 0) {
            Ini.this.finish();
        } else if (reflashFlag == 1) {
            checkUserDia();
        }
    }
//endregion

    @Override
    public void Action() {
        // Relies on the intent it created in checkUserDia, reusing its extras to open the home
        // screen.
        it.setClass(Ini.this, CmoreHomeActivity.class);
        startActivity(it);
        finish();
    }

    //檢查網路回調
    @Override
    public void netWorkStatus(int WhichDialog) {
        // 1 means the network is usable and the version check runs; -3 shows the retry button; any
        // other value hides it.
        if (WhichDialog == 1) {
            //檢查版本更新
            checkUpdateVersion();
        } else if (WhichDialog == -3) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    check_internet.setVisibility(View.VISIBLE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    check_internet.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    // 警告視窗判斷條件
    // 0 為處理權限，1 為關閉程式，-1 為重新檢查權限
    @Override
    public void check(int option) {
        // Option 0 opens the app settings page when the user has blocked the prompt, otherwise it
        // asks again.
        if (option == 0) {
            // Request code 1 makes onActivityResult run checkPermission when the user returns from
            // settings.
            if (startPerMissionDia) {
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(i, 1);
            } else
                checkPermission();

        } else if (option == 1)
            finish();
        else if (option == -1)
            checkPermission();
    }

    /**
     * Safe to call from any thread because the text change is posted to the UI thread.
     */
    public void setStateText(final String messageString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                state_view.setText(messageString);
            }
        });
    }

}
