/*
 * Offers two login routes: a QR code built from a device id, which a background timer checks with
 * a server every 2 seconds, and an account/password dialog. onCreate writes a fresh identity to
 * uuid.txt, builds a one-page ViewPager showing the QR image, then starts the polling timer and a
 * 180-second countdown. A QR success stores the user fields in SharedPreferences and finishes with
 * result code 11. A password success finishes with 22. If the countdown expires, the activity
 * finishes without a result. Opening the dialog pauses the countdown; cancel or back resumes it
 * while polling continues.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreUSER.API.DatabaseLoadCmoreUSERProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.GetQRCodeImage;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.GetUUID;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreLoginMainActivity extends Activity {

    GetUUID getUUID;
    /**
     * Countdown length in milliseconds: 180 × 1000 = 180000, shown to the user as 180 seconds.
     */
    int timeCount = 180 * 1000;

    ViewPager viewPager;
    ArrayList<View> pageList;
    TextView textViewTitle;
    Button changeButton;

    TextView timeTextView;
    CustomCountDownTimer countDownTimer;
    Timer timer;
    InputStream is;

    String state = "";
    String error="";
    /**
     * Computed once, when the activity instance is constructed: a random UUID, a dash, then the
     * current epoch milliseconds.
     */
    String identity = UUID.randomUUID().toString() + "-" + new Date().getTime();

    TextInputLayout textInputLayoutPassword;
    AlertDialog alertDialog;

    //間接鍵推僵 跟方向鍵別衝突
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only page 0 exists, and returning true consumes DPAD_UP there so the default handling
        // never runs.
        if (viewPager.getCurrentItem() == 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are stopped so the polling thread and the countdown cannot call finish or update
        // views after the activity is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_login_home_l);

        try {
            File uuid_path = new File(getFilesDir().getAbsolutePath());
            if (!uuid_path.exists()) {
                uuid_path.mkdirs();
            } else {
                uuid_path.exists();
            }

            File uuid_file = new File(getFilesDir().getAbsolutePath() + "/uuid.txt");
            BufferedOutputStream bos = null;

            // Both branches open a FileOutputStream, which truncates the file, so each launch
            // replaces uuid.txt with this instance's identity.
            if (!uuid_file.exists()) {
                uuid_file.createNewFile();
                FileOutputStream fos = new FileOutputStream(uuid_file);
                bos = new BufferedOutputStream(fos);
                bos.write(identity.getBytes());

            } else {
                if (uuid_file.exists()) {
                    FileOutputStream fos = new FileOutputStream(uuid_file);
                    bos = new BufferedOutputStream(fos);
                    bos.write(identity.getBytes());
                }
            }
            if (bos != null) {
                bos.close();
            }
        } catch (Exception e) {
            // File errors are only logged; onCreate carries on and still shows the QR page.
            e.printStackTrace();
        }

        getUUID = new GetUUID(this);

        //initialise
        changeButton = (Button) findViewById(R.id.button_login_change);
        textViewTitle = (TextView) findViewById(R.id.textView_login_title);
        viewPager = (ViewPager) findViewById(R.id.viewPager_starthome);
        // The listener field is initialised during construction, so it is already non-null here.
        changeButton.setOnClickListener(this.onClickListener);

        // The order matters: initView reads pageList.get(0), which initData fills, and the
        // countdown started by settimer writes to timeTextView, which initView looks up.
        initData();//切換各Layout動作
        initView();//讀取各頁面View物件
        settimer();//計時器
    }


    //初始化各個動作及繼承的Layout
    private void initData() {
        pageList = new ArrayList<>();
        View view1 = getLayoutInflater().inflate(R.layout.cmore_login_home_qrcode_l, null);
        pageList.add(view1);
        // The adapter holds a single inflated page, so index 0 is the only valid item.
        viewPager.setAdapter(new ViewPageLoginAdapter(pageList));
        viewPager.setCurrentItem(0);
    }


    //初始化繼承Layout的View
    public void initView() {
        //QRcode部分
        timeTextView = (TextView) pageList.get(0).findViewById(R.id.QRCodetimerTextview);
        try {
            GetQRCodeImage getQRcodeImage = new GetQRCodeImage();
            ImageView imageView = (ImageView) pageList.get(0).findViewById(R.id.QRCodeImageView);
            // The QR content is the OTTHashURL string followed by the same device id that the
            // polling URL uses. The server can then match a scan of this code to this screen's
            // requests. On failure the image stays empty.
            imageView.setImageBitmap(getQRcodeImage.getQRcodeImage(getResources().getString(R.string.OTTHashURL) + getUUID.getUUID()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_login_change) {
                openAccLogin();
                // countDownTimer is always set by this point, because settimer runs in onCreate
                // before any click. Only the countdown is paused; the polling timer keeps running.
                countDownTimer.pause();
            }
        }
    };

    //開啟帳號密碼登入畫面及動作
    public void openAccLogin() {
        View view = getLayoutInflater().inflate(R.layout.cmore_start_userlogin_l, null);
        textInputLayoutPassword = (TextInputLayout) view.findViewById(R.id.textInputLayout_start_password);
        final TextInputEditText textViewAccount = (TextInputEditText) view.findViewById(R.id.editText_start_userAccount);
        final TextInputEditText textViewPassword = (TextInputEditText) view.findViewById(R.id.editText_start_userPassword);
        final Button okButton = (Button) view.findViewById(R.id.button_start_userOK);
        Button cancelButton = (Button) view.findViewById(R.id.button_start_userCancel);

        // Each open builds a new dialog and overwrites the alertDialog field.
        alertDialog = new AlertDialog.Builder(this)
                .setView(view)
                .show();

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    alertDialog.cancel();
                    countDownTimer.resume();
                }
                // Returning false lets the default key handling run after the cancel and resume.
                return false;
            }
        });

        //確定按鈕--帳號密碼登入
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request uses the text typed at the moment of the click.
                DatabaseLoadCmoreUSERProcess dbLoadStarcminfo = new DatabaseLoadCmoreUSERProcess(CmoreLoginMainActivity.this
                        , textViewAccount.getText().toString()
                        , textViewPassword.getText().toString());
                dbLoadStarcminfo.LoadCmoreUSERData(new DatabaseLoadCmoreUSERProcess.CallBack() {
                    @Override
                    public void onCmoreUSERData(Exception e, String s) {
                        if (e == null) {
                            // "0" means the login succeeded; any other reply string shows the
                            // wrong-password error. A non-null exception shows the network error.
                            // Each branch posts to the UI thread before it touches views.
                            if (s.equals("0")) {
                                CmoreLoginMainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textInputLayoutPassword.setErrorEnabled(false);
                                        Intent i = new Intent();
                                        i.putExtra("focusIndex", "succ");
                                        // Result code 22 marks a password login, unlike 11 for a
                                        // QR login. The timer and countdown are stopped in
                                        // onDestroy.
                                        CmoreLoginMainActivity.this.setResult(22, i);
                                        CmoreLoginMainActivity.this.finish();
                                    }
                                });
                            }  else {
                                CmoreLoginMainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textInputLayoutPassword.setErrorEnabled(true);
                                        textInputLayoutPassword.setError("*密碼錯誤");
                                    }
                                });
                            }
                        } else {
                            CmoreLoginMainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    textInputLayoutPassword.setErrorEnabled(true);
                                    textInputLayoutPassword.setError("*網路異常，請稍後再試");
                                }
                            });
                        }
                    }
                });
            }
        });

        //取消按鈕
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                countDownTimer.resume();
            }
        });

        //quickLogin部分
        okButton.setOnFocusChangeListener(quickLoginOnFocusListener);
        cancelButton.setOnFocusChangeListener(quickLoginOnFocusListener);
    }

    public View.OnFocusChangeListener quickLoginOnFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                v.setBackgroundResource(R.color.selected_background_green);
            } else {
                v.setBackgroundResource(R.color.detail_background2);
            }
        }
    };


    //QRcode計時器
    public void settimer() {
        // A daemon Timer runs the task on its own background thread, first at 0 ms and then every
        // 2000 ms at a fixed rate. If a run is slowed by the 5-second read or 10-second connect
        // timeouts, the missed runs fire back to back afterwards.
        timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // The polling URL is qrCodeURL plus the device id shown in the QR code.
                    URL url = new URL(getResources().getString(R.string.qrCodeURL) + getUUID.getUUID());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(10000);
                    conn.setDoOutput(true);

                    // Opening and closing the output stream sends the POST with an empty body.
                    OutputStream output = conn.getOutputStream();
                    output.flush();
                    output.close();

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // The body is copied in 1024-byte chunks until read returns -1; toString
                        // then decodes it with the platform default charset.
                        while ((len = is.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        is.close();

                        state = baos.toString();
                        baos.close();
                        Log.w("STATE", "length=" + state.length());

                        // An empty body is only logged, and the next tick tries again.
                        if (state.length() != 0) {
                            try {
                                // The expected body is an array of objects, each with result, data
                                // and error, for example
                                // [{"result":"0","data":[{"passid":...}],"error":""}]. A missing
                                // key throws JSONException, which ends only this tick.
                                JSONArray jsonArray = new JSONArray(state);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject job = jsonArray.getJSONObject(i);
                                    String result = job.getString("result");
                                    String data = job.getString("data");
                                    error=job.getString("error");
                                    // Only result "0" with a non-empty data array counts as a
                                    // login, and only the first user object is used.
                                    if (result.equals("0")) {
                                        JSONArray jsonArray1 = job.getJSONArray("data");
                                        if (jsonArray1.length() > 0) {
                                            JSONObject userObject = jsonArray1.getJSONObject(0);
                                            String passid = userObject.getString("passid");
                                            String userid = userObject.getString("userid");
                                            String name = userObject.getString("name");
                                            String encodeid = userObject.getString("encodeid");

                                            // commit writes synchronously on this timer thread.
                                            // The key names come from string resources.
                                            SharedPreferences settings = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
                                            settings.edit().putString(getResources().getString(R.string.PAASACCOUNT), passid)
                                                    .putString(getResources().getString(R.string.PAASMAID), userid)
                                                    .putString(getResources().getString(R.string.PAASNAME), name)
                                                    .putString(getResources().getString(R.string.PAASENCODEID), encodeid)
                                                    .putString(getResources().getString(R.string.PAASINFO), userObject.toString())
                                                    .commit();

                                            // Cancelling the Timer from inside its own task lets
                                            // this run finish and stops all later runs.
                                            timer.cancel();
                                            countDownTimer.cancel();
                                            Intent intent = new Intent();
                                            intent.putExtra("focusIndex", "succ");
                                            CmoreLoginMainActivity.this.setResult(11, intent);
                                            CmoreLoginMainActivity.this.finish();
                                            // The break skips any remaining array entries once one
                                            // login succeeds.
                                            break;
                                        } else {
                                            continue;
                                        }
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.w("state", "null");
                        }
                    } else {
                        // A non-200 status is only logged, and polling continues.
                        Log.w("responseCode", responseCode + "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The connection is released on every run, whether it succeeded or failed.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, 0, 2000);

        // Ticks every 1000 ms for 180 seconds.
        countDownTimer = new CustomCountDownTimer(timeCount, 1000) {
            @Override
            public void onFinish() {
                // finish is called without setResult, so the caller receives the default
                // RESULT_CANCELED.
                timeTextView.setText("準備跳轉頁面");
                Toast.makeText(CmoreLoginMainActivity.this, "未掃描時間已逾期", Toast.LENGTH_SHORT).show();
                timer.cancel();
                countDownTimer.cancel();
                CmoreLoginMainActivity.this.finish();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division gives whole seconds; for example, 179999 ms shows as 179.
                timeTextView.setText("掃描時間剩餘 " + millisUntilFinished / 1000 + " 秒");
            }
        }.start();
    }
}
