/*
 * Checks an update endpoint for version data in JSON and, when the reply asks for installation,
 * downloads an APK and passes it to the system package installer. GetCmoreTVAPK and GetYoutubeAPK
 * block on a GET with a 10 s timeout, store the reply's fields in public members, and call
 * downLoadAPK when "install_apk" is "1". downLoadAPK checks install permission on Android 8.0+,
 * then runs DownloadOnSDcard on a new thread; that method writes the file and calls
 * InstallApplication. The APK name, its URL and the progress dialog are shared through fields, so
 * a Get method must fill ApkName and urlpath before any download.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import androidx.core.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.R;

public class UpdateAPKProcess {
    public static final String TAG = UpdateAPKProcess.class.getSimpleName();
    public static final String BuildVersionPath = "http://www.vendor.example/tv/update/client/version.php?type=clientnew";
    public static final String BuildYoutubePath = "http://www.vendor.example/tv/update/client/version.php?type=youtube";
    public static final String BuildCmoreTVPath = "http://www.vendor.example/tv/update/client/version.php?type=clientnew";
    public int VersionCode,VersionNum;
    public String VersionName = "";
    public String ApkName = "CmoreTV.apk";
    public String AppName = "CmoreTV";
    public String updateDataMeg = "";
    public String urlpath;
    public int reflashFlag;
    /**
     * The string "1" from the server starts a download; any other value only records the reply.
     */
    public String installAPK = "0";
    private boolean installApp = false;
    Context context;
    AlertDialog alertDialog2;

    public UpdateAPKProcess(Context context) {
        this.context = context;
    }

    public void GetCmoreTVAPK() {
        String json = "";
        AsyncHttpGet get = new AsyncHttpGet(BuildCmoreTVPath);
        get.setTimeout(10000);
        try {
            // Waits on the future and so blocks the calling thread. On interruption or failure,
            // json stays empty and nothing is parsed.
            json = AsyncHttpClient.getDefaultInstance().executeString(get, null).get();
        } catch (InterruptedException e) {
            Log.d(TAG, "170425", e);
        } catch (ExecutionException e) {
            Log.d(TAG, "170425", e);
        }
        if (!"".equals(json)) {
            Log.w(TAG, json);

            try {
                JSONObject json_obj = new JSONObject(json);
                // Each version key is optional, and a missing key leaves the previous value in
                // place.
                if (json_obj.has("versionCode")) {
                    VersionCode = json_obj.getInt("versionCode");
                }
                if (json_obj.has("versionName")) {
                    VersionName = json_obj.getString("versionName");
                }
                if (json_obj.has("versionNum")) {
                    VersionNum = json_obj.getInt("versionNum");
                }
                // Once "apk" is present, "apk_url" and "install_apk" are required; if either is
                // missing, getString throws and the rest of the reply, including the update
                // message, is skipped.
                if (json_obj.has("apk")) {
                    ApkName = json_obj.getString("apk");
                    urlpath = json_obj.getString("apk_url");
                    installAPK = json_obj.getString("install_apk");
                    Log.w("111", json_obj.getString("install_apk"));
                    if (installAPK.equals("1")) {
                        // downLoadAPK returns quickly because the download itself runs on its own
                        // thread.
                        downLoadAPK();
                    }

                }
                if (json_obj.has("updateDataMeaage")) {
                    updateDataMeg = json_obj.getString("updateDataMeaage");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same flow as GetCmoreTVAPK against the other endpoint, but it reads only the APK keys and
     * leaves the version fields untouched.
     */
    public void GetYoutubeAPK() {
        String json = "";
        AsyncHttpGet get = new AsyncHttpGet(BuildYoutubePath);
        get.setTimeout(10000);
        try {
            json = AsyncHttpClient.getDefaultInstance().executeString(get, null).get();
        } catch (InterruptedException e) {
            Log.d(TAG, "170425", e);
        } catch (ExecutionException e) {
            Log.d(TAG, "170425", e);
        }
        if (!"".equals(json)) {
            Log.d(TAG, json);

            try {
                JSONObject json_obj = new JSONObject(json);
                if (json_obj.has("apk")) {
                    ApkName = json_obj.getString("apk");
                    urlpath = json_obj.getString("apk_url");
                    installAPK = json_obj.getString("install_apk");
                    if (installAPK.equals("1")) {
                        downLoadAPK();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void downLoadAPK() {

        // On Android 8.0+ without install permission, only the system settings screen opens and
        // nothing is downloaded, so a caller must run the process again after the user allows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 確認是否具有安裝未知來源應用的權限
            boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            if (!hasInstallPermission) {
                // 提示使用者前往允許安裝未知來源應用的頁面 手動開啟
                context.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES));

            }else{

                // Posted to the main looper because this method can be called from a background
                // thread, such as right after the blocking GET. The dialog is later closed by
                // InstallApplication or by the error path in DownloadOnSDcard.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        View inflate = LayoutInflater.from(context).inflate(R.layout.cmore_progress_changepage_l,null,false);

                        alertDialog2 = new AlertDialog.Builder(context).setView( inflate ).show();

                        Toast.makeText(context,"正在下載中...",Toast.LENGTH_LONG).show();
                    }
                });

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DownloadOnSDcard();
                    }
                }).start();
            }
        } else {
            // Below Android 8.0, no permission check or progress dialog is needed; the download
            // starts straight away.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DownloadOnSDcard();
                }
            }).start();
        }

    }

    /**
     * Builds the same path that DownloadOnSDcard writes to. On API 24+ the file lies in
     * app-internal storage and is shared through a FileProvider, so the authority string must
     * match a provider declared in the manifest and the installer gets read permission. Below 24 a
     * plain file Uri on external storage is used.
     */
    public void InstallApplication() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= 24) {//android 7.0以上
            File file=new File(context.getFilesDir()+"/CTV/"+ApkName);
            contentUri = FileProvider.getUriForFile(context, "tw.com.lanlerel.wenchinew.cmoretv",file);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {//android7.0以下
            contentUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/CTV/" + ApkName));
        }
        Log.w("URI",contentUri.toString());
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        installApp = false;

        if( alertDialog2 != null){
            alertDialog2.cancel();
        }
    }

    /**
     * Connects, makes sure the target folder exists, copies the response body into the APK file,
     * and then starts installation. Any IOException shows an error toast and closes the dialog
     * instead, and the installer is not launched.
     */
    public void DownloadOnSDcard() {
        try {
            URL url = new URL (urlpath);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();

            File sDcard;
            // Picks the same folder that InstallApplication reads: app-internal storage on 7.0+,
            // external storage below.
            if (Build.VERSION.SDK_INT >= 24) { //7.0以上
                sDcard = new File(context.getFilesDir(), "/CTV/");
            } else { //7.0以下
                sDcard = new File(Environment.getExternalStorageDirectory(), "CTV");
            }
            Log.w("DOWN URI",sDcard.toString());
            if (!sDcard.exists()){
                if (!sDcard.mkdirs()) {
                    Log.w(".....", "無法建立目錄");
                    return;
                }
                sDcard.createNewFile();
            }else{
                // Below API 24 every plain file in the shared folder is deleted before the write,
                // leaving subfolders alone. On 24+ an old file with the same name is simply
                // overwritten by the output stream.
                if(Build.VERSION.SDK_INT < 24){
                    File[] files = sDcard.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isFile() == true) {
                            File newPath = new File(files[i].getAbsolutePath());
                            boolean isDeleteFile = newPath.isFile() && newPath.exists();
                            if (isDeleteFile == true) {
                                newPath.delete();
                            }
                        }
                    }
                }
            }

            File file = new File(sDcard,ApkName);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            InputStream is = null;
            try {
                is = httpURLConnection.getInputStream();

                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at end of stream; only the len bytes actually read are written
                // from the 1024-byte buffer.
                while ((len = is.read(buffer)) != -1){
                    fileOutputStream.write(buffer,0,len);
                }
            } finally {
                // The nested finally still closes the input stream and disconnects even if closing
                // the output file throws.
                try {
                    fileOutputStream.close();
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    httpURLConnection.disconnect();
                }
            }

            // Reached only after the whole body has been copied and every stream closed.
            InstallApplication();
        } catch (final IOException e) {
            e.printStackTrace();
            // Toasts need a looper thread, so the error report is posted to the main looper from
            // this download thread.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context,"錯誤! " + e.toString(),Toast.LENGTH_LONG).show();

                    if (alertDialog2 != null) {
                        alertDialog2.cancel();
                    }
                }
            });

        }
    }
}
