/*
 * Runs the start screen where a member logs in or signs up, then checks whether the logged-in
 * account may enter the home screen. Pressing login opens a "checking network" dialog and starts
 * CmoreNetWorkCheck. Its answer in netWorkStatus calls userLogin, which branches on the shared
 * loginstatus field: "overday" offers pay, change account or logout; "internet" retries the
 * permission check; anything else opens CmoreLoginMainActivity for a result. A successful result
 * goes to onActivityResult, which reloads the account from SharedPreferences and calls
 * checkOpenUserPermission. That check either starts CmoreHomeActivity with fresh ini data or sets
 * loginstatus for the next press.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreStart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.API.DatabaseLoadCmoreIniProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.CmoreHomeActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreIniItem;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLogin.CmoreLoginMainActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreNetWorkCheck;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreStart.API.DatabaseLoadCmoreStartUserBinderProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DialogSetData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DialogSignupTeach;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.GetMACAddress;
import tw.com.lanlerel.bibby.cmoretv.R;

/*
 *使用者進入機上盒時
 *如果為未登入View出現註冊或登入選項
 */
public class CmoreStartUserMemberActivity extends Activity implements DialogSignupTeach.SuccCallBack,CmoreNetWorkCheck.NetWorkCallback {

    /*QRCodeLOGINRESULTCODE
     *QRCode登入結果傳回時的resultCode，這個值為 11
     */
    private static final int QRCodeLOGINRESULTCODE = 11;

    /*ACCLOGINRESULTCODE
     *帳號登入結果傳回到CmoreStartUserMemberActivity時的resultCode是22
     */
    private static final int ACCLOGINRESULTCODE = 22;

    public static Activity MemberActivity;
    /*loginstatus
     *登入狀態
     *overday = 尚未開通
     *internet = 網路異常
     *"" = 一般登入
     */
    String loginstatus = "";
    /*userName
     *CmoreStartUserMemberActivity 抓取的Name
     *預設是""，如果有登入，就會變成有名字
     */
    String userName;
    /*userId
     *成功登入回到頁面的userId
     */
    String userId;
    /**
     * Opened in onCreate on the private file "sharedPreferences". onActivityResult and the logout
     * button both use it, so it must be assigned before any login result or click arrives.
     */
    SharedPreferences sharedPreferences;
    Button loginButton;
    Button signupButton;

    /**
     * Shared by the phone-type signup dialog and the overday dialog; it holds whichever was shown
     * last, and setValue and the logout button cancel that one.
     */
    AlertDialog alertDialog;
    /**
     * The undismissable "checking network" dialog. netWorkStatus closes it only for values 1 and
     * -3; any other value leaves it showing.
     */
    AlertDialog internetDialog;
    /**
     * Created in onCreate with this activity as its callback, so network results come back through
     * netWorkStatus.
     */
    CmoreNetWorkCheck cmoreNetWorkCheck;

    //onActivityResult 成功註冊或成功登入，回到CmoreStartUserMemberActivity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is null when the child activity finishes without setting a result intent, for
        // example on Back. The screen then stays as it was.
        if (data == null) {
            return;
        }

        // Request code 1 is the one that both login launches in userLogin pass to
        // startActivityForResult.
        if (requestCode == 1) {
            if (resultCode == QRCodeLOGINRESULTCODE || resultCode == ACCLOGINRESULTCODE) {
                // Only the "succ" marker counts as a login. The account and name are then read
                // from preferences, not from the intent, so the login screen must store them
                // before it returns.
                if (data.getStringExtra("focusIndex").equals("succ")) {
                    userId = sharedPreferences.getString(getResources().getString(R.string.PAASACCOUNT), "");
                    userName = sharedPreferences.getString(getResources().getString(R.string.PAASNAME), "");

                    // The stored name prefixes the button label. With an empty name the label is
                    // just "會員登入".
                    loginButton.setText(userName+"會員登入");
                    //確認是否有機上盒未開通狀態
                    checkOpenUserPermission(userId);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(cmoreNetWorkCheck!=null){
            // Closes any network dialog that is still open whenever this screen returns to the
            // foreground.
            cmoreNetWorkCheck.closeDia();
        }
    }

    @Override
    protected void onDestroy() {
        if (MemberActivity == this) {
            MemberActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_start_home_member_l);

        //Dialog CallBack
        cmoreNetWorkCheck = new CmoreNetWorkCheck(this);

        // This static field points at the newest instance for other classes. Each onCreate
        // overwrites it, and onDestroy clears it if it still points at this instance.
        MemberActivity = this;

        //如果為loginstatus為內部值
        //overday = BINDER該用戶，尚未開通
        //internet = BINDER端的網路是錯誤
        if (getIntent().getStringExtra("loginstatus") != null) {
            // Without this extra, loginstatus stays "", so a login press goes straight to the
            // login screen.
            loginstatus = getIntent().getStringExtra("loginstatus");
        }
        sharedPreferences = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        // Both lookups default to "" when nothing is stored, so a fresh box starts with empty
        // userName and userId.
        userName = sharedPreferences.getString(getResources().getString(R.string.PAASNAME), "");

        //取得userId
        userId = sharedPreferences.getString(getResources().getString(R.string.PAASACCOUNT), "");
        //如果授權登入已經過期
        if(loginstatus.equals("overday")){
            // An "overday" entry shows the pay dialog at once, before the buttons are wired, using
            // the stored name in the title.
            showQRCodeDiaLog(userName+"付費開通",
                    "\n" + getResources().getString(R.string.startUserOpen) + "\n",
                    "http://api.ottservice.example:9911/ottregister/pay");
        }else  if(loginstatus.equals("internet")){
            Toast.makeText(this, "網路異常，請再登入一次",Toast.LENGTH_SHORT).show();
        }


        loginButton = (Button) findViewById(R.id.button_starthome_login);
        signupButton = (Button) findViewById(R.id.button_starthome_signup);

        loginButton.setOnClickListener(onClickListener);
        signupButton.setOnClickListener(onClickListener);

        loginButton.setOnFocusChangeListener(onFocusChangeListener);
        signupButton.setOnFocusChangeListener(onFocusChangeListener);

        // Uses the same label rule as onActivityResult, so the button reads the same after a
        // restart and after a login.
        loginButton.setText(userName+"會員登入");
    }

    public void showQRCodeDiaLog(String title, String msg, String URL) {
        // Builds a new DialogSetData for every call; nothing here keeps a reference to the shown
        // dialog.
        new DialogSetData(this).setDialog(title, msg, URL);
    }

    /*checkOpenUserPermission
     *確認該會員是否已開通
     *當成功登入，這時候我們判斷該帳號是不是開通
     */
    public void checkOpenUserPermission(final String userId) {
        // The box's MAC address is sent together with the account, so the binding check is done
        // per account and per device.
        GetMACAddress getMACAddress = new GetMACAddress(this);
        final String macAddress = getMACAddress.getMacAddress();
        /*DatabaseLoadCmoreStartUserBinderProcess
         *用關於TV上判斷，該成功登入的帳號，是否開通
         */
        DatabaseLoadCmoreStartUserBinderProcess
                loadCmoreIniProcess = new DatabaseLoadCmoreStartUserBinderProcess(this, userId, macAddress);
        // The outcome is recorded in loginstatus, so the next login press after a network check
        // follows the matching branch in userLogin.
        loadCmoreIniProcess.LoadCmoreStartData(new DatabaseLoadCmoreStartUserBinderProcess.CallBack() {
            @Override
            public void onCmoreStartData(Exception e, String codeid) {
                String returncodeid = codeid;
                // A null exception means the request succeeded, and codeid is then compared as a
                // string.
                if (e == null) {
                    //回傳 0 或 2 時允許進入首頁
                    if (returncodeid.equals("0") || returncodeid.equals("2")) {
                        // Reads the userId field rather than the parameter. Both callers set that
                        // field first, so the two hold the same value.
                        new DatabaseLoadCmoreIniProcess
                                (CmoreStartUserMemberActivity.this,
                                        CmoreStartUserMemberActivity.this.userId).LoadCmorIniData(new DatabaseLoadCmoreIniProcess.CallBack() {
                            @Override
                            public void onCmoreIniData(final Exception e, final CmoreIniItem cmoreIniList) {
                                // Moves to the UI thread before starting an activity or showing a
                                // dialog from the ini callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (e == null) {
                                            Intent intent = new Intent();
                                            //從CmoreStartUserMemberActivity到CmoreHomeActivity
                                            intent.setClass(CmoreStartUserMemberActivity.this, CmoreHomeActivity.class);
                                            Bundle bundle = new Bundle();
                                            //將該機上盒最新的ini檔案回傳至CmoreHomeActivity
                                            bundle.putSerializable("OTTDATA", cmoreIniList);

                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            // Finishing removes this screen from the back stack,
                                            // so Back on the home screen does not return to it.
                                            finish();
                                        }else{
                                            // Marking "internet" makes the next successful network
                                            // check re-run this permission check instead of asking
                                            // for a new login.
                                            loginstatus = "internet";
                                            cmoreNetWorkCheck.showNetWorkDia();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        //已超過試用時間，設置 overday
                        loginstatus = "overday";
                        //出現付費開通
                        showQRCodeDiaLog("付費開通",
                                "\n已超過試用時間，開通會員即可繼續使用。\n",
                                "http://api.ottservice.example:9911/ottregister/pay");
                    }
                } else {
                    // A failed binder request takes the same path as a failed ini load.
                    loginstatus = "internet";
                    //網路異常
                    cmoreNetWorkCheck.showNetWorkDia();
                }
            }
        });
    }

    /* onClickListener
    *當按下"註冊"出現選擇手機類型的DIALOG，再出現註冊過程步驟
    ＊當按下"登入"，先檢查網路再進行登入
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the two main buttons and the two buttons inside the phone-type
            // dialog, and it tells them apart by view id.
            switch (v.getId()) {
                case R.id.button_signup_android:
                    // The activity implements SuccCallBack, and setValue(1) closes the phone-type
                    // dialog and continues to userLogin.
                    new DialogSignupTeach(CmoreStartUserMemberActivity.this).setDialog();
                    break;

                case R.id.button_signup_ios:
                    new DialogSignupTeach(CmoreStartUserMemberActivity.this).setIosDialog();
                    break;

                case R.id.button_starthome_login:
                    //檢查網路
                    if (internetDialog != null) {
                        internetDialog.cancel();
                    }
                    AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(CmoreStartUserMemberActivity.this);
                    LinearLayout layout1 = new LinearLayout(CmoreStartUserMemberActivity.this);
                    layout1.setOrientation(LinearLayout.VERTICAL);
                    TextView testTextView = new TextView(CmoreStartUserMemberActivity.this);
                    testTextView.setText("\n網路檢查中...\n");
                    testTextView.setTextColor(Color.WHITE);
                    testTextView.setTextSize(24);
                    layout1.addView(testTextView);
                    alertDialogBuilder1.setView(layout1);
                    internetDialog = alertDialogBuilder1.show();
                    // Back and Escape are consumed, so the dialog closes only through
                    // netWorkStatus.
                    internetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    // The answer arrives asynchronously in netWorkStatus, which closes this dialog
                    // for values 1 and -3.
                    cmoreNetWorkCheck.oneMoreCheck();
                    break;

                case R.id.button_starthome_signup:
                    LayoutInflater inflater = getLayoutInflater();
                    // Inflated without a parent because the view is handed to the dialog builder.
                    View mlayout_dialog_layerA = inflater.inflate(R.layout.cmore_signup_phonetype_l, null);
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CmoreStartUserMemberActivity.this);
                    ImageButton btn_dia_android = (ImageButton) mlayout_dialog_layerA.findViewById(R.id.button_signup_android);
                    ImageButton btn_dia_ios = (ImageButton) mlayout_dialog_layerA.findViewById(R.id.button_signup_ios);
                    btn_dia_android.setOnFocusChangeListener(onFocusChangeListener);
                    btn_dia_ios.setOnFocusChangeListener(onFocusChangeListener);
                    btn_dia_android.setOnClickListener(onClickListener);
                    btn_dia_ios.setOnClickListener(onClickListener);
                    alertDialogBuilder.setView(mlayout_dialog_layerA);
                    alertDialog = alertDialogBuilder.show();
                    // Half the screen in each direction, so a 1920×1080 display gives a 960×540
                    // dialog.
                    int width=(int)(getResources().getDisplayMetrics().widthPixels*0.5);
                    int height=(int)(getResources().getDisplayMetrics().heightPixels*0.5);
                    alertDialog.getWindow().setLayout(width,height);
                    // A transparent window background lets the inflated layout draw its own frame.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                default:
                    break;
            }
        }
    };

    /**
     * Shared by every button on this screen and in its dialogs. It swaps the background so the
     * remote-control focus stays visible.
     */
    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_ltv_select_style);
            } else {
                v.setBackgroundResource(R.drawable.cmore_unselect_style);
            }
        }
    };

    /**
     * Called from network and dialog callbacks, so the whole body runs inside runOnUiThread before
     * it touches views or starts activities.
     */
    public void userLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This dialog appears only after a successful network check while the account is
                // marked as not opened.
                if (loginstatus.equals("overday")) {
                    LayoutInflater inflater = getLayoutInflater();
                    View mlayout_dialog_layerA = inflater.inflate(R.layout.cmore_login_overday_dialog_l, null);
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CmoreStartUserMemberActivity.this);
                    Button btn_dia_open = (Button) mlayout_dialog_layerA.findViewById(R.id.button_login_open);
                    Button btn_dia_change = (Button) mlayout_dialog_layerA.findViewById(R.id.button_login_change);
                    Button btn_dia_exit = (Button) mlayout_dialog_layerA.findViewById(R.id.button_login_exit);

                    btn_dia_open.setOnFocusChangeListener(onFocusChangeListener);
                    btn_dia_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shows the same pay dialog as the overday entry path in onCreate.
                            showQRCodeDiaLog(userName+"付費開通",
                                    "\n" + getResources().getString(R.string.startUserOpen) + "\n",
                                    "http://api.ottservice.example:9911/ottregister/pay");
                        }
                    });
                    btn_dia_change.setOnFocusChangeListener(onFocusChangeListener);
                    btn_dia_change.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CmoreStartUserMemberActivity.this, CmoreLoginMainActivity.class);
                            // Uses request code 1, so logging in with another account comes back
                            // through onActivityResult and is checked again.
                            startActivityForResult(intent, 1);
                        }
                    });

                    // The layout's label is replaced, so this button acts as logout.
                    btn_dia_exit.setText("會員登出");
                    btn_dia_exit.setOnFocusChangeListener(onFocusChangeListener);
                    btn_dia_exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /*
                             *沒有LOGOUT這個介面，只有先把userID改為空
                             */
                            sharedPreferences.edit().putString(getResources().getString(R.string.PAASACCOUNT), "").
                                    putString(getResources().getString(R.string.PAASMAID), "").
                                    putString(getResources().getString(R.string.PAASNAME), "").commit();

                            // Keys are cleared with commit, which writes synchronously. Resetting
                            // the label and loginstatus makes the next press open the plain login
                            // screen.
                            loginButton.setText("會員登入");
                            loginstatus = "";
                            // At this point alertDialog holds the overday dialog assigned below,
                            // so the logout click closes it.
                            if (alertDialog != null) {
                                alertDialog.cancel();
                            }
                        }
                    });
                    alertDialogBuilder.setView(mlayout_dialog_layerA);
                    // Reassigning here means a later setValue or logout cancels this dialog rather
                    // than the signup one.
                    alertDialog = alertDialogBuilder.show();
                }else if(loginstatus.equals("internet")){
                    // Skips a new login and re-runs the binder check with the stored userId.
                    checkOpenUserPermission(userId);
                }else {
                    Intent intent = new Intent(CmoreStartUserMemberActivity.this, CmoreLoginMainActivity.class);
                    // Covers the empty status and any status not matched above.
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    //Callback
    @Override
    public void setValue(int value) {
        // Only value 1, the confirm button, acts here; any other value is ignored.
        if (value == 1) {//click button ,sure
            if (alertDialog != null) {
                alertDialog.cancel();
            }
            userLogin();
        }
    }

    @Override
    public void netWorkStatus(int value) {
        // Value 1 means the network is reachable and value -3 means it failed. Both close the
        // checking dialog, but only value 1 continues to userLogin.
        if (value == 1) {//正常
            if(internetDialog!=null){
                internetDialog.cancel();
            }
            userLogin();
        } else if(value == -3){//網路異常
            if(internetDialog!=null){
                internetDialog.cancel();
            }
            // A failed network check shows the error dialog and leaves loginstatus unchanged.
            cmoreNetWorkCheck.showNetWorkDia();
        }
    }
}
