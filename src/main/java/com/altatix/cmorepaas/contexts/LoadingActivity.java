/*
 * Loading screen that shows the app icon, asks for every permission the manifest requests, then
 * fetches the PAAS data sets and hands them to CmorePAASApplication before finishing with
 * RESULT_SUCCESS. onCreate either requests permissions (API 23 and up) or goes straight to
 * receiveCmorePAASParams. onRequestPermissionsResult moves on to the fetch only when no result is
 * denied. On a denial, a dialog either closes the screen, asks again, or sends the user to the
 * system app settings, and the return from there in onActivityResult restarts the same request.
 * The fetch caches each list to a file and falls back to that file when the task delivers null.
 */
package com.altatix.cmorepaas.contexts;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.altatix.cmorepaas.R;
import com.altatix.cmorepaas.cmoredlf.DlfParam;
import com.altatix.cmorepaas.cmoreifttt.IftttParam;
import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmorepaas.AppParam;
import com.altatix.cmorepaas.cmorepaas.PAASDataSetsReceiveTask;
import com.altatix.cmorepaas.legacies.SimpleCalculatorParam;
import com.altatix.cmorepaas.legacies.cmoredll.DLLParam;
import com.altatix.cmorepaas.utils.SerializableSaver;

import java.io.IOException;
import java.util.ArrayList;

public class LoadingActivity extends AppCompatActivity {


    /**
     * Result code set for the calling activity once the data sets are loaded and installed into
     * the application.
     */
    public static final int RESULT_SUCCESS = 111;

    private static final String TAG = "Permissions";

    /**
     * Request code that ties onRequestPermissionsResult to the requests made here; callbacks with
     * other codes go to the superclass.
     */
    private static final int
            PERMISSION_REQUEST_CODE = 1234,
            ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5678;
    /**
     * Request code for the app details settings screen; onActivityResult matches it to ask for
     * permissions again after the user comes back.
     */
    private static final int REQUEST_PERMISSION_SETTING = 8888;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and icon are shown first so the screen is visible while permissions are asked
        // and data loads.
        setupCmorePAASApplication();

        // Runtime permissions exist only from API 23; below that, permissions are granted at
        // install time, so loading starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大於等於 23(Android 6.0) 時
            //判斷是否具有權限
            /*
                convert all Needed permissions.
            * */
            ActivityCompat.requestPermissions(this, listNeedPermission(), PERMISSION_REQUEST_CODE);

        } else {
            //如果 API level 是小於 23(Android 6.0) 時
            receiveCmorePAASParams();
        }


    }

    @SuppressLint("StaticFieldLeak")
    void setupCmorePAASApplication() {

        // setContentView must run before findViewById, otherwise the icon lookup returns null and
        // the call on it throws.
        setContentView(R.layout.activity_index_loading);

        ((ImageView) findViewById(R.id.index_user_icon)).setImageResource(CmorePAASApplication.iconId);

    }



    /**
     * Lists every permission requested in the manifest.
     *
     * @return the requested permissions
     */
    public String[] listNeedPermission() {
        // 清單
        ArrayList<String> mPermissionList = new ArrayList<>();

        // Any failure while reading the package info is only logged, and the list collected so far
        // is returned, possibly empty.
        try {
            PackageInfo packageInfo = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS); //可找出所有 API 需要的權限
            // requestedPermissions is null when the manifest declares no permissions, so the null
            // check yields an empty array.
            String[] sPermission_requested = packageInfo.requestedPermissions;
            if (sPermission_requested != null) {
                for (String mPermission : sPermission_requested) {
                    Log.d(TAG, "list permission : " + mPermission);
                    boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, mPermission);
                    mPermissionList.add(mPermission);
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "權限請不要亂填");
        }

        // 變成 array
        return mPermissionList.toArray(new String[mPermissionList.size()]);
    }



    @Override
    public void onRequestPermissionsResult(int mRequestCode, @NonNull String[] mPermission, @NonNull int[] mGrantResult) {
        if (mRequestCode == PERMISSION_REQUEST_CODE) {
            // The index lives in a one-element array because the dialog's anonymous listeners can
            // only capture effectively final locals. Since the loop returns right after showing
            // the dialog, the index still points at the denied permission when a button is
            // pressed.
            final int[] mIndex = {0};
            // Walks the results in order and stops at the first denial; results {GRANTED, DENIED,
            // DENIED} show one dialog, for index 1 only. If every result is granted, or the array
            // is empty because the request was interrupted, loading starts below.
            while (mIndex[0] < mGrantResult.length) {
                Log.d(TAG, mPermission[mIndex[0]] + " : " + mGrantResult[mIndex[0]]);
                // 使用者點擊 "拒絕"
                if (mGrantResult[mIndex[0]] == PackageManager.PERMISSION_DENIED) {
                    // One dialog per callback; declining or cancelling it closes the loading
                    // screen without setting RESULT_SUCCESS.
                    new AlertDialog.Builder(LoadingActivity.this)
                            .setTitle("權限")
                            .setMessage("請同意使用權限才能給與完整的服務.")
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            })
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {// 使用者點擊 "允許"
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Rechecks only the permission that was denied; if it has been
                                    // granted since, the press does nothing further.
                                    if (ContextCompat.checkSelfPermission(LoadingActivity.this, mPermission[mIndex[0]]) != PackageManager.PERMISSION_GRANTED) {
                                        Log.d(TAG, "no permission.");
                                        // 再次檢查權限的結果
                                        boolean mReq = ActivityCompat.shouldShowRequestPermissionRationale(LoadingActivity.this, mPermission[mIndex[0]]);
                                        // true means the user denied without choosing
                                        // never-ask-again, so the whole list is requested again
                                        // and this callback runs once more.
                                        if (mReq) {// 使用者點擊了拒絕
                                            Log.d(TAG, "使用者點擊了拒絕");
                                            ActivityCompat.requestPermissions(LoadingActivity.this, listNeedPermission(), PERMISSION_REQUEST_CODE);
                                        } else {// 使用者選擇了不再提示
                                            // With rationale false after a denial, the system will
                                            // not show the prompt again, so the user is sent to
                                            // this app's details page in system settings.
                                            Log.d(TAG, "使用者選擇了不再提示");
                                            // goto mobile APP setting page
                                            Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri mUri_from = Uri.fromParts("package", LoadingActivity.this.getPackageName(), null);
                                            mIntent.setData(mUri_from);

                                            // The result arrives in onActivityResult under
                                            // REQUEST_PERMISSION_SETTING, which repeats the
                                            // permission request.
                                            startActivityForResult(mIntent, REQUEST_PERMISSION_SETTING);
                                        }
                                    }
                                }
                            })
                            .setCancelable(true)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    finish();
                                }
                            })
                            .show();
                    return;
                }
                mIndex[0]++;
            }
            // Reached only when no permission in this result was denied.
            receiveCmorePAASParams();
        } else {
            super.onRequestPermissionsResult(mRequestCode, mPermission, mGrantResult);
        }
    }



    /**
     * Fetches the data sets for CmorePAASApplication.paasId on the task and completes this screen
     * in onPostExecute.
     */
    private void receiveCmorePAASParams() {
        //項目數據接收
        new PAASDataSetsReceiveTask() {
            @Override
            public void onPostExecute(
                    ArrayList<IftttParam> iftttParamArrayList,
                    ArrayList<IOParam> ioParamArrayList,
                    ArrayList<DLLParam> dllParamArrayList,
                    ArrayList<SimpleCalculatorParam> simpleCalculatorParamArrayList,
                    ArrayList<DlfParam> dlfParams
            ) {
                // Each of these four lists is cached when present or restored from its own file
                // when null. dlfParams passes through unchanged, so a null there reaches the
                // application as null.
                iftttParamArrayList = processParamList(iftttParamArrayList, IftttParam.class, "ifttt_list");
                ioParamArrayList = processParamList(ioParamArrayList, IOParam.class, "io_list");
                dllParamArrayList = processParamList(dllParamArrayList, DLLParam.class, "old_dll_list");
                simpleCalculatorParamArrayList = processParamList(simpleCalculatorParamArrayList, SimpleCalculatorParam.class, "simple_calc_list");

                CmorePAASApplication.getInstance().setupCmorePAASApplication(
                        iftttParamArrayList,
                        ioParamArrayList,
                        dllParamArrayList,
                        simpleCalculatorParamArrayList,
                        dlfParams
                );

                // An empty Intent is enough; the caller only needs RESULT_SUCCESS to know loading
                // succeeded.
                LoadingActivity.this.setResult(RESULT_SUCCESS, new Intent());//向上一層的Activity發出消息，載入工作成功

                finish();
            }

            // A non-null list is written to the named file and returned as is. A null list is
            // replaced by the file's contents, or by an empty list when reading throws
            // IOException.
            private <T extends AppParam> ArrayList<T> processParamList(
                    ArrayList<T> tArrayList,
                    Class<T> _class,
                    String jsonFileNam
            ) {
                SerializableSaver serializableSaver = new
                        SerializableSaver(LoadingActivity.this, jsonFileNam);
                if (tArrayList == null) {
                    try {
                        //讀取資料
                        tArrayList = serializableSaver.get(_class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        tArrayList = new ArrayList<>();
                    }
                } else {
                    // If saving fails, the file is deleted so a later fallback will not return the
                    // previous contents.
                    try {
                        //儲存資料
                        serializableSaver.put(tArrayList);
                    } catch (IOException e) {
                        //存檔失敗，刪除檔案
                        serializableSaver.delete();
                    }
                }
                return tArrayList;
            }


        }.execute(CmorePAASApplication.paasId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the return from the settings screen is handled; it repeats the permission flow from
        // onCreate.
        switch (requestCode) {

            case REQUEST_PERMISSION_SETTING:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大於等於 23(Android 6.0) 時
                    //判斷是否具有權限
                    /*
                        convert all Needed permissions.
                    * */
                    ActivityCompat.requestPermissions(this, listNeedPermission(), PERMISSION_REQUEST_CODE);

                } else {
                    //如果 API level 是小於 23(Android 6.0) 時
                    receiveCmorePAASParams();
                }

            default:
        }
    }
}
