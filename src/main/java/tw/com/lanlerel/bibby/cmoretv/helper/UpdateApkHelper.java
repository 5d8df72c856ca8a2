/*
 * Checks a version record published by a server against this app's installed package and, when it
 * is newer, shows a large update dialog whose buttons lead to a store listing, a settings screen,
 * or a direct APK download and install. GetVersionFromServer fills the public version fields from
 * JSON, and getReflashVerSion, getPackages and CheckIfUpdate compare them with the installed
 * versionCode and the VersionNumber string resource, so the fetch has to run first. The download
 * runs on a worker thread, checks that the file's signatures match the running app's, then hands
 * it to the system installer. The changeFlag string resource picks which route each button takes,
 * and alertDialog, alertDialog2 and installApp are shared between these steps.
 */
package tw.com.lanlerel.bibby.cmoretv.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import androidx.core.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CheckGoogleService;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreMessageDialog;
import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * The Context given to the constructor must be an Activity for the settings and unknown-sources
 * paths, which cast it, and must implement UpDateCallback if setUpdateCallBack is called.
 */
public class UpdateApkHelper implements CmoreMessageDialog.CallBackListener{
    public static final String TAG = UpdateApkHelper.class.getSimpleName();
    /**
     * Any nonzero value keeps the later button hidden, leaving only update, back and settings.
     */
    public int displayAPKInstall = 0; // 伺服器的 forceUpdate_apk，0:顯示「稍後」按鈕
    public String VersionName = "";

    /**
     * Replaced by the file-name part of the server's "apk" field; the download target and the
     * install URI are both built from it, so they always agree on the name.
     */
    public String ApkName = "CmoreTV.apk"; // The Apk name

    public String AppName = "CmoreTV"; // The Application name

    String apkURL = "http://update.example/apk/app_v80.apk";

    /**
     * VersionNum is only compared when VersionCode equals the installed versionCode. Both stay 0
     * if the fetch fails, which always compares as no update.
     */
    public int VersionCode, VersionNum; // 程式碼與數字版本

    public String updateDataMeg = ""; // 更新內容說明

    private boolean installApp = false; // 判斷是否按下安裝

    public int versionFlag = 0;

    /**
     * Only getReflashVerSion writes this field, and it keeps its old value when that method
     * throws.
     */
    public int reflashFlag = 0; // 判斷需不需要更新
                                // 0:無需更新
                                // 1:版本更新
                                // 2:版本細節有更新
    public String urlpath;


    /**---------版面顯示使用的變數------------*/
    AlertDialog alertDialog, alertDialog2;

    /**
     * Stays null until setUpdateCallBack is called; every use below checks for null first.
     */
    UpDateCallback updateCallback;

    public interface UpDateCallback {
        public void UnUpDate(int type); // 0:返回 1:稍後更新
    }

    /**
     * Casts the stored context, so a context that does not implement UpDateCallback throws
     * ClassCastException here.
     */
    public void setUpdateCallBack(){
        updateCallback =  (UpDateCallback) context;
    }

    Context context;

        public UpdateApkHelper(Context context){
        this.context = context;
    }


        /**
         * Blocks the calling thread until the response arrives or the 10 second timeout ends,
         * because get() waits on the future. Each JSON key is optional, and a missing key leaves
         * the field's previous value. Example:
         * {"versionCode":81,"apk":"dir/app.apk","apk_url":"u"} sets VersionCode to 81, ApkName to
         * "app.apk" and urlpath to "u".
         */
        public void GetVersionFromServer(String url) {
        String data = "";
        AsyncHttpGet httpGet = new AsyncHttpGet(url);
        httpGet.setTimeout(10000);
        try {
            // The null callback means the result is only taken from the returned future.
            data = AsyncHttpClient.getDefaultInstance().executeString(httpGet, null).get();
        } catch (InterruptedException e) {
            Log.d(TAG, "170425", e);
        } catch (ExecutionException e) {
            Log.d(TAG, "170425", e);
        }

        // Interruption or a failed request leaves data empty, so no field is touched.
        if (!"".equals(data)) {
            Log.d(TAG, data);
            try {
                JSONObject versionObject = new JSONObject(data);// 解析
                if (versionObject.has("versionCode")) {
                    VersionCode = versionObject.getInt("versionCode");
                }

                if (versionObject.has("versionName")) {
                    VersionName = versionObject.getString("versionName");
                }

                if (versionObject.has("versionNum")) {
                    VersionNum = versionObject.getInt("versionNum");
                }

                if (versionObject.has("forceUpdate_apk")) {
                    displayAPKInstall = versionObject.getInt("forceUpdate_apk");
                }

                if (versionObject.has("apk")) {
                    // getName drops any directory part, e.g. "a/b/c.apk" becomes "c.apk". apk_url
                    // is read only when "apk" exists; if it is missing, getString throws, the
                    // catch below ends parsing, and updateDataMeaage is not read.
                    ApkName = new File(versionObject.getString("apk")).getName();
                    urlpath = versionObject.getString("apk_url");
                }

                if (versionObject.has("updateDataMeaage")) {
                    updateDataMeg = versionObject.getString("updateDataMeaage");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans every installed package for the first whose label equals AppName and returns "V" plus
     * its versionName, e.g. "V8.0"; it returns "" when no label matches.
     */
    public String getInstallPackageVersionInfo() {
        ArrayList<PInfo> PackList = getInstalledApps(true);
        String VersionName = "";
        for (int i = 0; i < PackList.size(); i++) {
            if (PackList.get(i).appname.toString().equals(AppName)) {
                VersionName = "V" + PackList.get(i).versionName.toString();
                break;
            }
        }
        return VersionName.toString();
    }

    /**
     * Sets reflashFlag to 1 for a higher server versionCode, 2 for an equal code with a higher
     * VersionNum, else 0. Example: server code 80 and number 3, installed code 80 and
     * VersionNumber "2" gives 2. Any exception, including NumberFormatException from the resource,
     * is swallowed and leaves the flag as it was.
     */
    public void getReflashVerSion() {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;

        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                if (VersionCode > pi.versionCode) {
                    reflashFlag = 1;
                } else if (VersionCode == pi.versionCode && VersionNum > Integer.valueOf(context.getResources().getString(R.string.VersionNumber))) {
                    reflashFlag = 2;
                } else {
                    reflashFlag = 0;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * getInstalledApps fills only appname, pname, versionName and versionCode; the other fields
     * keep their defaults.
     */
    class PInfo {
        private String appname = "";

        private String pname = "";

        private String versionName = "";

        private int versionCode = 0;

        private int versionNum = 0; // 數字版本

        private long lastUpdateTime = 0;

        private int reflashFlag = 0;

        private String updateMessage = "";
    }

    /**
     * Compares the server fields with the running app's own package and shows either a short
     * "already latest" dialog or the full update dialog. Returns true only when the update dialog
     * was shown.
     */
    private boolean getPackages(String name) {

        boolean install = true;

        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);

            if (pi != null) // 有安裝
            {
                // "Latest" is reported, as getReflashVerSion has it, unless the server versionCode
                // is above the installed one, or equal to it with a versionNum above the local
                // number. Those two show the update dialog.
                if (VersionCode < pi.versionCode || (VersionCode == pi.versionCode && VersionNum <= Integer.valueOf(context.getResources().getString(R.string.VersionNumber)))) { // 無需更新
                    Log.d(TAG, "無需更新");
                    DialogInterface.OnClickListener Click = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    };
                    new AlertDialog.Builder(context).setMessage("版本已是最新，不需要更新..").setPositiveButton("確定", Click).show();
                    install = false;
                } else {// 需要更新
                    // Red header for a new versionCode; the orange header below replaces it when
                    // only the number changed. Example: same code 80 and VersionNum 5 shows "版本" +
                    // VersionName + " -5更新".
                    TextView txtInfo = new TextView(context);
                    String TextInfo = "新版本" + VersionName + "\n";
                    txtInfo.setBackgroundColor(Color.argb(255, 200, 00, 00));
                    if (VersionCode == pi.versionCode) { // 數字版本更新
                        TextInfo = "版本" + VersionName + " -" + VersionNum + "更新\n";
                        txtInfo.setBackgroundColor(Color.argb(255, 200, 100, 00));
                    }
                    txtInfo.setText(TextInfo);
                    txtInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    txtInfo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    txtInfo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    txtInfo.setTextSize(28);
                    txtInfo.setTextColor(Color.WHITE);

                    TextView txtCurrentView = new TextView(context);
                    String UpdateData = "更新內容\n" + updateDataMeg + "\n\n\n";
                    txtCurrentView.setText(UpdateData);
                    txtCurrentView.setTextSize(20);
                    txtCurrentView.setTextColor(Color.WHITE);
                    txtCurrentView.setBackgroundColor(Color.parseColor("#555555"));

                    Button btnUpdate = new Button(context);
                    btnUpdate.setFocusable(true);
                    // The update button starts with focus and in the focused color, so a remote's
                    // OK key triggers the update by default.
                    btnUpdate.requestFocus();
                    // onClickListener switches on these tags through toString, so the tags 0 to 3
                    // match the cases "0" to "3".
                    btnUpdate.setTag(0);
                    btnUpdate.setTextSize(24);
                    btnUpdate.setBackgroundColor(Color.argb(255, 100, 200, 0));
                    // checkAPKSource returns 0 or 2 for the store routes, which get the "go to
                    // update" label; 1 and 3 download directly.
                    if (checkAPKSource() == 0 || checkAPKSource() == 2){
                        btnUpdate.setText("前往更新");
                    }else{
                        btnUpdate.setText("更新");
                    }
                    Button btnLeave = new Button(context);
                    btnLeave.setFocusable(true);
                    btnLeave.setTag(1);
                    btnLeave.setTextSize(24);
                    btnLeave.setBackgroundColor(Color.GRAY);
                    btnLeave.setText("稍後");
                    // Hidden unless displayAPKInstall is 0, which is checked just before the
                    // dialog is shown.
                    btnLeave.setVisibility(View.GONE);

                    Button btnCancel = new Button(context);
                    btnCancel.setFocusable(true);
                    btnCancel.setTextSize(24);
                    btnCancel.setTag(2);
                    btnCancel.setBackgroundColor(Color.GRAY);
                    btnCancel.setText("返回");

                    Button btnSetting = new Button(context);
                    btnSetting.setFocusable(true);
                    btnSetting.setTextSize(24);
                    btnSetting.setTag(3);
                    btnSetting.setBackgroundColor(Color.GRAY);
                    btnSetting.setText("設定");

                    LinearLayout line = new LinearLayout(context);
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    // Each visible button has weight 1 and so gets an equal share of the row; the
                    // hidden later button takes no space while GONE.
                    line.addView(btnUpdate, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                    line.addView(btnLeave, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                    line.addView(btnCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                    line.addView(btnSetting, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

                    LinearLayout line2 = new LinearLayout(context);
                    line2.setOrientation(LinearLayout.VERTICAL);
                    line2.setMinimumHeight(300);
                    // Heights split 1:4:1, so the header takes one sixth, the update notes four
                    // sixths and the button row one sixth.
                    line2.addView(txtInfo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
                    line2.addView(txtCurrentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4f));
                    line2.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

                    btnUpdate.setOnFocusChangeListener(onFocusChangeListener);
                    btnLeave.setOnFocusChangeListener(onFocusChangeListener);
                    btnCancel.setOnFocusChangeListener(onFocusChangeListener);
                    btnSetting.setOnFocusChangeListener(onFocusChangeListener);

                    btnUpdate.setOnClickListener(onClickListener);
                    btnLeave.setOnClickListener(onClickListener);
                    btnCancel.setOnClickListener(onClickListener);
                    btnSetting.setOnClickListener(onClickListener);

                    if (displayAPKInstall == 0) {
                        btnLeave.setVisibility(View.VISIBLE);
                    }
                    // The window tweaks follow show() so that the dialog's own layout settings
                    // applied while showing do not replace them.
                    alertDialog = new AlertDialog.Builder(context).setView(line2).show();
                    // ColorDrawable(0) is fully transparent, so only the views' own backgrounds
                    // show.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    alertDialog.getWindow().setWindowAnimations(R.style.loadingDiaAnim);
                    // Back and outside touches no longer close the dialog by themselves; the key
                    // listener below handles Back so the callback still learns of it.
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    // Example: a 1920x1080 screen gives a 960x972 dialog.
                    int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.5); // 螢幕寬度的 50%
                    int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.9); // 螢幕高度的 90%
                    alertDialog.getWindow().setLayout(width, height);
                    // Back is treated like the back button: clears installApp, reports 0 and
                    // closes the dialog. Returning false lets the key event continue to normal
                    // handling.
                    alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                installApp = false;
                                if(updateCallback!=null){
                                    updateCallback.UnUpDate(0);
                                }
                                alertDialog.cancel();
                            }
                            return false;
                        }
                    });
                }
            } else {
                // No package info means nothing could be compared, so no dialog is shown.
                install = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            install = false;
            e.printStackTrace();
        }
        return install;
    }

    /**
     * Tag 0 goes through checkVersion. Tag 3 opens a settings screen and closes the dialog. Tags 1
     * and 2 clear installApp, report 1 for later or 0 for back, and close the dialog.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Button btn = (Button) v;
            switch (btn.getTag().toString()) {
            case "0": // 更新安裝
                checkVersion();
                break;
            case "3":
                PackageManager pm = context.getPackageManager();
                // getLaunchIntentForPackage returns null when that package is absent or has no
                // launch activity; the generic settings screen is used then.
                Intent intent = pm.getLaunchIntentForPackage("com.android.tv.settings");
                if (intent != null) {
                    context.startActivity(intent);
                }else{
                    final Intent intent2 = new Intent(Settings.ACTION_SETTINGS);
                    ((Activity)context).startActivityForResult(intent2, 0);
                }
                if(alertDialog !=null){
                    alertDialog.cancel();
                }
                break;
            case "1": // 稍後更新
                installApp = false;
                if(updateCallback!=null){
                    updateCallback.UnUpDate(1);
                }
                alertDialog.cancel();
                break;
            case "2":// 取消
                installApp = false;
                if(updateCallback!=null){
                    updateCallback.UnUpDate(0);
                }
                alertDialog.cancel();

                break;
            }
        }
    };

    /**
     * installApp is set before the download so checkInstallApp reports it while the file
     * transfers. alertDialog2 has to exist before the worker thread starts, because both the
     * install and the error path cancel it.
     */
    public void installCmoreTVAPK() {
        installApp = true;
        View fileProgress = LayoutInflater.from(context).inflate(R.layout.cmore_progress_changepage_l,
                null, false);

        alertDialog2 = new AlertDialog.Builder(context).setView(fileProgress).show();

        Toast.makeText(context, "開始下載更新檔案，請稍後！", Toast.LENGTH_LONG).show();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadOnSDcard();
            }
        });
        thread.start();
    }

    /**
     * True from installCmoreTVAPK until InstallApplication starts the installer or the later/back
     * actions clear it.
     */
    public boolean checkInstallApp() {
        return installApp;
    }

    /**
     * Delegates to getPackages, so calling it also shows one of its two dialogs.
     */
    public boolean checkInstalledApp() { // 檢查是否有安裝程式
        return getPackages(AppName);
    }

    /**
     * Compares versionCode only; VersionNum is not read, so a same-code number bump gives false
     * here while getReflashVerSion gives 2.
     */
    public boolean CheckIfUpdate() {
        boolean isUpdate = false;

        PackageManager pm = context.getPackageManager();
        PackageInfo pi;

        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi != null) // 有安裝
            {
                if (VersionCode <= pi.versionCode) {
                    Log.d(TAG, "無需更新");
                }

                if (VersionCode > pi.versionCode) {
                    Log.d(TAG, "需更新");
                    isUpdate = true;
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isUpdate;
    }

    /**
     * With getSysPackages false, packages whose versionName is null are skipped; true keeps them
     * all.
     */
    private ArrayList<PInfo> getInstalledApps(boolean getSysPackages) {
        ArrayList<PInfo> res = new ArrayList<>();
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if ((!getSysPackages) && (p.versionName == null)) {
                continue;
            }
            PInfo newInfo = new PInfo();
            newInfo.appname = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
            newInfo.pname = p.packageName;
            newInfo.versionName = p.versionName;
            newInfo.versionCode = p.versionCode;
            res.add(newInfo);
        }
        return res;
    }

    /**
     * Builds the install intent for the file DownloadOnSDcard wrote, using the same folder choice
     * by SDK level. Runs on the download thread, right after the signature check passes.
     */
    public void InstallApplication() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if(Build.VERSION.SDK_INT >= 24){
            // From API 24 a content URI from FileProvider is used; the authority string has to
            // match a FileProvider declared for this app, and the read grant lets the installer
            // open the file.
            uri = FileProvider.getUriForFile(context, "tw.com.lanlerel.wenchinew.cmoretv", new File(context.getFilesDir()+"/CTV/"+ApkName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            // Older releases accept a plain file URI into external storage.
            uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/CTV/" + ApkName));
        }
        Log.w("URI", uri.toString());
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        installApp = false;
        alertDialog2.cancel();

    }

    /**
     * Runs on the worker thread from installCmoreTVAPK. Any IOException, including a signature
     * mismatch, is shown as a toast and closes the progress dialog through a Handler on the main
     * looper, since views may only be touched on that thread.
     */
    public void DownloadOnSDcard() {
        try {
            URL url = new URL(urlpath);
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setRequestMethod("GET");
            http.connect();
            File AppFilePath;
            if(Build.VERSION.SDK_INT >= 24){
                // Must stay in step with the path InstallApplication builds, or the installer
                // points at a missing file.
                AppFilePath = new File(context.getFilesDir(), "/CTV/");
            }else{
                AppFilePath = new File(Environment.getExternalStorageDirectory(), "CTV");
            }
            Log.w("DOWN URI",AppFilePath.toString());
            // If the folder cannot be made, the method logs and returns without downloading or
            // installing.
            if (!AppFilePath.exists()) {
                if (!AppFilePath.mkdirs()) {
                    Log.w(".....", "無法建立目錄");
                    return;
                } else {
                    AppFilePath.createNewFile();
                }
            } else {
                // Only the external folder on older releases is cleared of earlier files; on API
                // 24 and later a file with the same name is simply overwritten when opened below.
                if(Build.VERSION.SDK_INT < 24){
                    File[] files = AppFilePath.listFiles();
                    for (int i = 0; i < files.length; i++) { // 刪除資料夾內既有的檔案，只保留這次下載的檔案
                        if (files[i].isFile()) { // 是檔案才刪除
                            File deleteFile = new File(files[i].getAbsolutePath());
                            if ((deleteFile.isFile() && deleteFile.exists())) {
                                deleteFile.delete();
                            }
                        }
                    }
                }
            }

            File file = new File(AppFilePath, ApkName);
            FileOutputStream fileOutput = new FileOutputStream(file);

            InputStream inputStream = null;
            try {
                inputStream = http.getInputStream();

                // Copies in 1024-byte chunks until read returns -1 at end of stream, writing only
                // the bytes actually read each time.
                byte[] buffer = new byte[1024];

                while (true) {
                    int bufferLength = inputStream.read(buffer);
                    if (bufferLength == -1) {
                        break;
                    }
                    fileOutput.write(buffer, 0, bufferLength);
                }
            } finally {
                // Closing the output here flushes the file before the signature check reads it.
                fileOutput.close();
                if (inputStream != null) {
                    inputStream.close();
                }
                http.disconnect();
            }
            // A file whose signatures differ is deleted and turned into an IOException, so it
            // takes the same error path as a failed download.
            if (!hasInstalledAppSignature(file)) {
                file.delete();
                throw new IOException("APK signature mismatch");
            }
            InstallApplication();
        } catch (IOException e) {
            e.printStackTrace();
            Handler handler = new Handler(context.getMainLooper());
            Runnable r = new Runnable() {
                public void run() {
                    Toast.makeText(context, "錯誤! " + e.toString(), Toast.LENGTH_LONG).show();
                    alertDialog2.cancel();
                }
            };
            handler.post(r);
        }
    }

    public String getVersionName() {
        return VersionName;
    }

    /**
     * True only when both sides report signatures and the two sets are equal; order and duplicates
     * do not matter. Example: installed {A} and archive {A} gives true; archive {A, B} gives
     * false. An unparsable archive or failed lookup gives false.
     */
    private boolean hasInstalledAppSignature(File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shared by all four buttons: focus gives the same green the update button starts with, losing
     * focus gives gray.
     */
    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundColor(Color.argb(255, 100, 200, 0));
            } else {
                v.setBackgroundColor(Color.GRAY);
            }
        }
    };

    /**
     * Called back by CmoreMessageDialog; only a result of 0 opens the store listing.
     */
    @Override
    public void check(int result) {
        if(result == 0){
            installAPP();
        }
    }

    /**
     * changeFlag "0" or "1" opens one store listing and "2" another; any other value opens
     * nothing.
     */
    public void installAPP(){
        if(context.getResources().getString(R.string.changeFlag).equals("0") || context.getResources().getString(R.string.changeFlag).equals("1")){
            Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=tw.com.lanlerel.wenchinew.cmoretv"));
            context.startActivity(intentBrowser);
        }else if(context.getResources().getString(R.string.changeFlag).equals("2")){
            Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=tw.com.lanlerel.wenchi.cmoretv"));
            context.startActivity(intentBrowser);
        }
    }

    /**
     * Maps changeFlag to a source: "0"/"1" give 1 on a TV-mode device, otherwise 0 when
     * CheckGoogleService reports the service and 1 when not; "2" gives 2, "3" gives 3, and any
     * other value stays 0.
     */
    public int checkAPKSource(){
        int ApkSourceFlag = 0;
        if (context.getResources().getString(R.string.changeFlag).equals("0") || context.getResources().getString(R.string.changeFlag).equals("1")){
            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) { // this device is TV
                ApkSourceFlag = 1;
            }else{
                CheckGoogleService checkService = new CheckGoogleService(context);
                if (checkService.isGoogleService() == true){
                    ApkSourceFlag = 0;
                }else{
                    ApkSourceFlag = 1;
                }
            }
        }else if (context.getResources().getString(R.string.changeFlag).equals("2")){
            ApkSourceFlag = 2;
        }else if (context.getResources().getString(R.string.changeFlag).equals("3")){
            ApkSourceFlag = 3;
        }

        return ApkSourceFlag;
    }

    /**
     * Follows the same branches as checkAPKSource: store routes show a reminder dialog whose
     * answer reaches check(), direct routes start the download. On API 26 and later the download
     * starts only if the app may request package installs; otherwise the update dialog is closed
     * and the unknown-sources settings screen is opened instead.
     */
    public void checkVersion() {

        if (context.getResources().getString(R.string.changeFlag).equals("0") || context.getResources().getString(R.string.changeFlag).equals("1")) {
            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) { // this device is TV
                if (Build.VERSION.SDK_INT >= 26) {
                    if(context.getPackageManager().canRequestPackageInstalls()){
                        installCmoreTVAPK();
                    }else{
                        if(alertDialog !=null){
                            alertDialog.cancel();
                        }
                        ((Activity)context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), 0);
                    }
                }else{
                    installCmoreTVAPK();
                }
            }else{
                CheckGoogleService checkService = new CheckGoogleService(context);
                if (checkService.isGoogleService() == true) {
                    // A single-button reminder; the store is opened from check() when that dialog
                    // reports its result.
                    String[] btn = { "確認" };
                    CmoreMessageDialog refreshDialog = new CmoreMessageDialog(context, this);
                    refreshDialog.setMessageDialog("提醒", "如果沒有登入Google帳戶，會出現要輸入Gmail帳號密碼的視窗，請輸入Gmail密碼，即可跳到更新頁面。\n\n若長期沒使用到Google帳戶，因安全性考量Google會出現要輸入密碼的視窗，請輸入Gmail密碼，即可跳到更新頁面。", 1, btn);
                    return;
                }else if (Build.VERSION.SDK_INT >= 26) {
                    if(context.getPackageManager().canRequestPackageInstalls()){
                        installCmoreTVAPK();
                    }else{
                        if(alertDialog !=null){
                            alertDialog.cancel();
                        }
                        ((Activity)context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), 0);
                    }
                }else{
                    installCmoreTVAPK();
                }
            }

        } else if (context.getResources().getString(R.string.changeFlag).equals("2")) {
            // Flag "2" always uses the store route, with no device or service check.
            String[] btn = { "確認" };
            CmoreMessageDialog refreshDialog = new CmoreMessageDialog(context, this);
            refreshDialog.setMessageDialog("提醒",
                    "如果沒有登入Google帳戶，會出現要輸入Gmail帳號密碼的視窗，請輸入Gmail密碼，即可跳到更新頁面。\n\n若長期沒使用到Google帳戶，因安全性考量Google會出現要輸入密碼的視窗，請輸入Gmail密碼，即可跳到更新頁面。", 1, btn);
        }else if (context.getResources().getString(R.string.changeFlag).equals("3")) { // 自行下載
            // Flag "3" always downloads directly, with only the install-permission check.
            if (Build.VERSION.SDK_INT >= 26) {
                if(context.getPackageManager().canRequestPackageInstalls()){
                    installCmoreTVAPK();
                }else{
                    if(alertDialog !=null){
                        alertDialog.cancel();
                    }
                    ((Activity)context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), 0);
                }
            }else{
                installCmoreTVAPK();
            }
        }
    }

}
