/*
 * Builds a user menu screen for remote-control navigation. A vertical RecyclerView on the left
 * lists two rows, and the fragment in frameLayout_user shows the content for the chosen row, with
 * D-pad keys moving focus between the two. currentIndex ties the list, the fragment and the
 * per-row rightFlag together. Back from the list runs an account status check that either opens
 * the home activity or shows payment, login or network dialogs. After a login, the fragment calls
 * quickLogin, which runs a dialog chain that saves the account into a quick-login list in shared
 * preferences. alertDialogCheck holds the latest top-level dialog so that later steps and onResume
 * can cancel it.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreUSER;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreActivityFinish;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.CmoreHomeActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLogin.CmoreLoginMainActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreNetWorkCheck;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreStart.API.DatabaseLoadCmoreStartUserBinderProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreUSER.Adapter.CmoreUserItemAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DialogSetData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DialogSignupTeach;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.GetMACAddress;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreUserHomeActivity extends Activity implements CmoreUserHomeFragment.FragmentCallBack, DialogSignupTeach.SuccCallBack, CmoreNetWorkCheck.NetWorkCallback{
    /**
     * Row titles in display order. Index positions here match adapter positions, rightFlag entries
     * and currentIndex.
     */
    ArrayList<String> userItemList = new ArrayList<String>();
    RecyclerView recyclerView;
    CmoreUserItemAdapter cmoreUserItemAdapter;
    View frameView;
    /**
     * Set when focus moves from the list into the fragment, and cleared again when the handler
     * restores the list highlight.
     */
    boolean backFlag = false;
    /**
     * Index of the row whose content the fragment is showing. It starts at 0 because onCreate
     * loads row 0, and it indexes both userItemList and rightFlag.
     */
    int currentIndex;
    JSONObject jsonObject = null;
    JSONArray storeJsonArray = null;
    /**
     * Only the most recently shown top-level dialog is kept here, because each new dialog
     * overwrites the field. Cancel paths and onResume therefore close only that one.
     */
    AlertDialog alertDialogCheck;
    /**
     * One entry per row. True means DPAD_RIGHT or CENTER may move focus into the fragment for that
     * row; dataNum updates the entry for the current row.
     */
    ArrayList<Boolean> rightFlag = new ArrayList<Boolean>();
    SharedPreferences sharedPreferences;
    String userId;
    String userName;
    CmoreNetWorkCheck cmoreNetWorkCheck;
    int isNetworkError=0;
    /**
     * Receives messages through the handler given to the fragment's onKeyDown. When both what and
     * arg1 are 0, it clears every row highlight (index -1), re-highlights currentIndex and clears
     * backFlag, so focus appears back on the list row.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0 && msg.arg1 == 0){
                cmoreUserItemAdapter.setItemUnfocus(-1);
                cmoreUserItemAdapter.setItemFocus(currentIndex);
                backFlag = false;
            }
        }
    };

    public
    CmoreUserItemAdapter.ItemClickListener itemClickListener = new CmoreUserItemAdapter.ItemClickListener(){
        @Override
        public void onItemClick(View v,int position) {
            // A click reloads the fragment only for a different row, and makes that row current.
            if(currentIndex != position) {
                currentIndex = position;
                getUserFragment().setupFragment(userItemList.get(position));
            }
        }
    };

    public
    CmoreUserItemAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreUserItemAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View v, int keyCode, KeyEvent event, int position) {
            // The same up/down key event also reaches onKeyDown. Checking only ACTION_UP here
            // means each press swaps the fragment content at most once, after focus has already
            // moved to the new row.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Acting on ACTION_UP handles each press once.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if(currentIndex != position){
                        currentIndex = position;
                        getUserFragment().setupFragment(userItemList.get(position));
                    }
                }
            }
        }
    };

    /**
     * Setup order matters: the list rows and rightFlag must exist before the adapter gets its data
     * source, and the fragment is loaded with row 0 last, once everything it may call back into is
     * in place.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_user_home_activity_l);
        // Registers this activity with the shared finisher, so its exit() calls in the dialogs
        // below also close this screen.
        CmoreActivityFinish.getInstance().addActivity(this);
        cmoreNetWorkCheck = new CmoreNetWorkCheck(this);
        sharedPreferences = getSharedPreferences("sharedPreferences", Activity.MODE_PRIVATE);
        // An empty string is the "not logged in" marker that checkOpenUserPermission tests for.
        userId = sharedPreferences.getString(getResources().getString(R.string.PAASACCOUNT), "");
        userName = sharedPreferences.getString(getResources().getString(R.string.PAASNAME), "");
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview_user_item);
        frameView = findViewById(R.id.frameLayout_user);
        userItemList.add(0, getResources().getString(R.string.useraction));
        userItemList.add(1, getResources().getString(R.string.quickLogin));
        // Builds rightFlag as [true, false] for the two rows: row 0 may move right at first, row 1
        // may not until dataNum reports items.
        for(int i=0;i<userItemList.size();i++){
            if(i==0)
                rightFlag.add(true);
            else
                rightFlag.add(false);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        cmoreUserItemAdapter = new CmoreUserItemAdapter(this);
        cmoreUserItemAdapter.setDataSource(userItemList);
        cmoreUserItemAdapter.setOnKeyListener(itemOnKeyListener);
        cmoreUserItemAdapter.setClickListener(itemClickListener);
        recyclerView.setAdapter(cmoreUserItemAdapter);
        getUserFragment().setupFragment(userItemList.get(0));
    }

    /**
     * Used as the follow-up after the quick-login dialogs. It re-runs the account check with flag
     * 0, so an account that isn't usable reloads the fragment and shows the payment QR dialog
     * instead of the three-button dialog.
     */
    public void showToast(){
        checkOpenUserPermission(0);
    }

    /**
     * flag picks the failure UI when the account is usable neither in result "0" nor "2". With 1
     * (back key on the list) it shows a dialog with pay, change account and exit buttons. With 0
     * it reloads the current row and shows the payment QR dialog. A logged-out user gets the login
     * reminder instead, and a load error gets the network dialog.
     */
    public void checkOpenUserPermission(int flag){
        // Re-read each time rather than using the value from onCreate, because a login made
        // through the fragment or another activity updates the preference in the meantime.
        userId = sharedPreferences.getString(getResources().getString(R.string.PAASACCOUNT), "");
        if(userId.equals("")){
            LinearLayout linearLayout_b = new LinearLayout(CmoreUserHomeActivity.this);
            linearLayout_b.setOrientation(LinearLayout.VERTICAL);
            TextView dialogTitle = new TextView(CmoreUserHomeActivity.this);
            dialogTitle.setText("提醒");
            dialogTitle.setTextColor(Color.WHITE);
            dialogTitle.setTextSize(24);
            dialogTitle.setBackgroundResource(R.color.CmoreOTTDiaTitle);
            /** message **/
            TextView dialogMessage = new TextView(CmoreUserHomeActivity.this);
            dialogMessage.setText("\n請先登入會員才可繼續使用\n");
            dialogMessage.setTextColor(Color.WHITE);
            dialogMessage.setTextSize(22);
            LinearLayout linearLayout = new LinearLayout(CmoreUserHomeActivity.this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            Button leftBtn = new Button(CmoreUserHomeActivity.this);
            Button rightBtn = new Button(CmoreUserHomeActivity.this);
            leftBtn.setText(getResources().getString(R.string.memberLogin));
            // requestFocus is called before the dialog exists, so which button a remote user lands
            // on depends on the dialog's default focus handling.
            leftBtn.requestFocus();
            leftBtn.setBackgroundResource(R.drawable.cmore_ltv_select_style);
            leftBtn.setTextColor(Color.WHITE);
            leftBtn.setTextSize(20);
            leftBtn.setOnFocusChangeListener(quickLoginDialogOnFocusListener);
            // The shared listener dispatches on button text, so the left and right labels here
            // must equal the memberLogin and HOME_CmEXIT strings.
            leftBtn.setOnClickListener(onClickListener);
            rightBtn.setText(getResources().getString(R.string.HOME_CmEXIT));
            rightBtn.setBackgroundResource(R.drawable.cmore_unselect_style);
            rightBtn.setTextColor(Color.WHITE);
            rightBtn.setTextSize(20);
            rightBtn.setOnFocusChangeListener(quickLoginDialogOnFocusListener);
            rightBtn.setOnClickListener(onClickListener);
            linearLayout.addView(leftBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            linearLayout.addView(rightBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            linearLayout_b.addView(dialogTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            linearLayout_b.addView(dialogMessage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
            linearLayout_b.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
            // Stored in alertDialogCheck so that the memberLogin branch of onClickListener can
            // cancel it before opening the login.
            alertDialogCheck = new AlertDialog.Builder(CmoreUserHomeActivity.this).setView(linearLayout_b).show();
        }else{
            // The device MAC address is sent with the user id, so the status check covers this
            // account on this device.
            final String macAddress = new GetMACAddress(CmoreUserHomeActivity.this).getMacAddress();
            DatabaseLoadCmoreStartUserBinderProcess databaseStateBinderProcess = new DatabaseLoadCmoreStartUserBinderProcess(CmoreUserHomeActivity.this, userId, macAddress);
            databaseStateBinderProcess.LoadCmoreStartData(new DatabaseLoadCmoreStartUserBinderProcess.CallBack() {
                @Override
                public void onCmoreStartData(Exception exception, final String result) {
                    // A null exception means the check returned a result code. Any exception leads
                    // to the network-error dialog instead.
                    if(exception == null){
                        Log.w("........", result);
                        // Dialogs, activity starts and fragment calls must run on the main thread.
                        // runOnUiThread gives that whichever thread the callback arrives on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Codes "0" and "2" both count as usable and leave this screen for
                                // the home activity. Any other code, for example "1", falls into
                                // the payment branch.
                                if(result.equals("0") || result.equals("2")){
                                    Intent intent = new Intent(CmoreUserHomeActivity.this, CmoreHomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    if(flag==1){
                                        View contentView = CmoreUserHomeActivity.this.getLayoutInflater().inflate(R.layout.cmore_login_overday_dialog_l, null);
                                        Button open = (Button)contentView.findViewById(R.id.button_login_open);
                                        Button change = (Button)contentView.findViewById(R.id.button_login_change);
                                        Button exit = (Button)contentView.findViewById(R.id.button_login_exit);
                                        open.setOnFocusChangeListener(quickLoginDialogOnFocusListener);
                                        open.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showQRCodeDiaLog(userName + "付費開通","\n" + getResources().getString(R.string.startUserOpen) + "\n", "http://api.vendor.example:9911/register/pay");
                                            }
                                        });
                                        change.setOnFocusChangeListener(quickLoginDialogOnFocusListener);
                                        change.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(CmoreUserHomeActivity.this, CmoreLoginMainActivity.class);
                                                // Request code 1 is used to start the login activity
                                                // for a result.
                                                startActivityForResult(intent, 1);
                                            }
                                        });
                                        exit.setOnFocusChangeListener(quickLoginDialogOnFocusListener);
                                        exit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Closes every registered activity first, then
                                                // cancels the dialog held in alertDialogCheck, which
                                                // at this point is the one shown below.
                                                CmoreActivityFinish.getInstance().exit();
                                                if(alertDialogCheck != null)
                                                    alertDialogCheck.cancel();
                                            }
                                        });
                                        alertDialogCheck = new AlertDialog.Builder(CmoreUserHomeActivity.this).setView(contentView).show();
                                    }else{
                                        // Reloads the current row before the QR dialog opens, so
                                        // the fragment reflects the refreshed login state behind
                                        // it.
                                        getUserFragment().setupFragment(userItemList.get(currentIndex));
                                        showQRCodeDiaLog("付費開通","\n已超過試用時間，開通會員即可繼續使用。\n", "http://api.vendor.example:9911/register/pay");
                                    }
                                }
                            }
                        });
                    }else{
                        // The error branch offers network settings or a full exit. netWorkStatus
                        // does nothing here, so the network dialog only closes again in onResume.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout linearLayout_b = new LinearLayout(CmoreUserHomeActivity.this);
                                linearLayout_b.setOrientation(LinearLayout.HORIZONTAL);
                                Button netSetting=new Button(CmoreUserHomeActivity.this);
                                Button exitBtn=new Button(CmoreUserHomeActivity.this);
                                netSetting.setText("網路設定");
                                netSetting.setTextSize(24);
                                netSetting.setTextColor(Color.WHITE);
                                netSetting.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                                netSetting.requestFocus();
                                netSetting.setOnFocusChangeListener(quickLoginDialogOnFocusListener);
                                exitBtn.setText("退出主程式");
                                exitBtn.setTextSize(24);
                                exitBtn.setTextColor(Color.WHITE);
                                exitBtn.setBackgroundResource(R.drawable.cmore_unselect_style);
                                exitBtn.setOnFocusChangeListener(quickLoginDialogOnFocusListener);
                                linearLayout_b.addView(netSetting, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                linearLayout_b.addView(exitBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                netSetting.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cmoreNetWorkCheck.showNetWorkDia();
                                    }
                                });
                                exitBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CmoreActivityFinish.getInstance().exit();
                                    }
                                });
                                // Kept in alertDialogCheck so that onResume cancels it when the
                                // user returns from the network settings.
                                alertDialogCheck = new AlertDialog.Builder(CmoreUserHomeActivity.this).setView(linearLayout_b).show();
                                Toast.makeText(CmoreUserHomeActivity.this, "網路異常，稍後再重試一次。", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Passes the title, message and URL to DialogSetData to build the dialog.
     */
    public void showQRCodeDiaLog(String title, String message, String url){
        new DialogSetData(CmoreUserHomeActivity.this).setDialog(title, message, url);
    }

    /**
     * Looks the fragment up by container id each time instead of caching it. It is cast without a
     * check, so the layout must host a CmoreUserHomeFragment in frameLayout_user.
     */
    CmoreUserHomeFragment getUserFragment(){
        return (CmoreUserHomeFragment)getFragmentManager().findFragmentById(R.id.frameLayout_user);
    }
    /**
     * Stores or replaces the logged-in account in the quick-login list with pass as its password;
     * an empty pass means no password. The list is a JSON array in preferences, keyed by account.
     * If PAASINFO is missing, its empty default makes the JSONObject constructor throw, and
     * nothing is written.
     */
    private void settingQuickLoginValue(String pass){
        SharedPreferences sharedPreferences = getSharedPreferences("sharedPreferences", Activity.MODE_PRIVATE);
        try {
            storeJsonArray = new JSONArray(sharedPreferences.getString(getResources().getString(R.string.STOREQUICKLOGIN), "[]"));
            jsonObject = new JSONObject(sharedPreferences.getString(getResources().getString(R.string.PAASINFO), ""));
            // Loops from the end so that removing an entry never shifts an index not yet visited.
            // Any number of earlier copies of the account are dropped before the fresh one is
            // appended.
            for(int i=storeJsonArray.length()-1;i>=0;i--){
                if(storeJsonArray.getJSONObject(i).getString(getResources().getString(R.string.PAASACCOUNT)).equals(jsonObject.getString(getResources().getString(R.string.PAASACCOUNT)))){
                    storeJsonArray.remove(i);
                }
            }
            // The password is added to the account info object itself, so each stored entry is the
            // full info plus the quick password.
            jsonObject.put(getResources().getString(R.string.QuickPassword), pass);
            storeJsonArray.put(jsonObject);
            // Keeps at most five entries, dropping the oldest first. For example, with five stored
            // accounts and a new one appended, the length becomes 6, index 0 is removed, and five
            // remain.
            if(storeJsonArray.length()>5){
                storeJsonArray.remove(0);
            }
            // commit writes synchronously, so the list is saved before showToast triggers the next
            // check.
            sharedPreferences.edit().putString(getResources().getString(R.string.STOREQUICKLOGIN), storeJsonArray.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the login-reminder dialog buttons. It tells them apart by their visible text, not
     * by a view reference.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button button = (Button)v;
            // Cancels the reminder before the fragment opens its login, so the reminder is not
            // left behind it.
            if(button.getText().toString().equals(getResources().getString(R.string.memberLogin))){
                if(alertDialogCheck!=null)
                    alertDialogCheck.cancel();
                getUserFragment().openUserLogin();
            }else if(button.getText().toString().equals(getResources().getString(R.string.HOME_CmEXIT))){
                CmoreActivityFinish.getInstance().exit();
            }
        }
    };
    /**
     * Shared by every dialog button on this screen to swap between selected and unselected
     * backgrounds as D-pad focus moves. It replaces any fixed background a button was given, once
     * that button gains or loses focus.
     */
    public View.OnFocusChangeListener quickLoginDialogOnFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                v.setBackgroundResource(R.drawable.cmore_ltv_select_style);
            }else
                v.setBackgroundResource(R.drawable.cmore_unselect_style);
        }
    };

    /**
     * Called by the fragment with a count for the current row's content. A positive count allows
     * moving right into the fragment; zero or a negative count blocks it.
     */
    @Override
    public void dataNum(int num) {
        if(rightFlag.size()>0){
            if(num>0){
                rightFlag.set(currentIndex, true);
            }else
                rightFlag.set(currentIndex, false);
        }
    }

    /**
     * Result from the fragment's login. "back" does nothing. "succ" (normal login) offers to save
     * the account for quick login. "succquick" (login from the quick list) goes straight to the
     * account check. Any other value is ignored.
     */
    @Override
    public void quickLogin(String flag) {
        if(!flag.equals("back")){
            if(flag.equals("succ")){
                boolean alreadyStore = false;
                try {
                    // Only checks whether the account is already in the stored list. On a JSON
                    // error, alreadyStore stays false and the "add" dialog is shown.
                    storeJsonArray = new JSONArray(sharedPreferences.getString(getResources().getString(R.string.STOREQUICKLOGIN), "[]"));
                    jsonObject = new JSONObject(sharedPreferences.getString(getResources().getString(R.string.PAASINFO), ""));
                    for(int i=0;i<storeJsonArray.length();i++){
                        if(storeJsonArray.getJSONObject(i).getString(getResources().getString(R.string.PAASACCOUNT)).equals(jsonObject.getString(getResources().getString(R.string.PAASACCOUNT)))){
                            alreadyStore = true;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An already stored account first gets a yes/no prompt to reset it. "Yes" goes
                // through settingDialog, and "no" skips to the account check.
                if(alreadyStore){
                    LinearLayout linearLayout_b = new LinearLayout(CmoreUserHomeActivity.this);
                    linearLayout_b.setOrientation(LinearLayout.HORIZONTAL);
                    Button btn = new Button(CmoreUserHomeActivity.this);
                    Button btnNo = new Button(CmoreUserHomeActivity.this);
                    btn.setText("是(設定)");
                    btn.setTextSize(18);
                    btn.setBackgroundResource(R.color.detail_background2);
                    btn.setTextColor(Color.WHITE);
                    btn.requestFocus();
                    btnNo.setText("否(不設定)");
                    btnNo.setTextSize(18);
                    btnNo.setBackgroundResource(R.color.selected_background_green);
                    btnNo.setTextColor(Color.WHITE);
                    // The "no" button is added first, so it sits on the left even though "yes"
                    // requests focus.
                    linearLayout_b.addView(btnNo, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    linearLayout_b.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    alertDialogCheck = new AlertDialog.Builder(CmoreUserHomeActivity.this)
                            .setTitle("提醒").setMessage("此帳號已在快速登入，是否重新設定?")
                            .setView(linearLayout_b)
                            .show();
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settingDialog();
                        }
                    });
                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // alertDialogCheck is the prompt built just above, so this closes it
                            // before the check runs.
                            alertDialogCheck.cancel();
                            showToast();
                        }
                    });
                    btn.setOnFocusChangeListener(quickLoginDialogOnFocusListener);
                    btnNo.setOnFocusChangeListener(quickLoginDialogOnFocusListener);
                }else{
                    settingDialog();
                }
            }else if(flag.equals("succquick")){
                showToast();
            }
        }
    }

    /**
     * Runs a chain of up to three nested dialogs: join quick login, choose whether to set a
     * password, then enter the password. Each inner dialog captures the outer ones as final
     * locals, so the last step can cancel every layer, then alertDialogCheck, and finally run
     * showToast.
     */
    public void settingDialog(){
        LinearLayout linearLayout_b = new LinearLayout(CmoreUserHomeActivity.this);
        linearLayout_b.setOrientation(LinearLayout.HORIZONTAL);
        Button btn = new Button(CmoreUserHomeActivity.this);
        Button btnNo = new Button(CmoreUserHomeActivity.this);
        btn.setText("加入");
        btn.setTextSize(18);
        btn.setBackgroundResource(R.color.selected_background_green);
        btn.setTextColor(Color.WHITE);
        btnNo.setText("不加入");
        btnNo.setTextSize(18);
        btnNo.setBackgroundResource(R.color.detail_background2);
        btnNo.setTextColor(Color.WHITE);
        linearLayout_b.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        linearLayout_b.addView(btnNo, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        final AlertDialog alertDialog = new AlertDialog.Builder(CmoreUserHomeActivity.this)
                .setTitle("設定").setMessage("加入快速登入?")
                .setView(linearLayout_b)
                .show();
        // Opening the password-choice dialog leaves the join dialog showing underneath, and both
        // are cancelled together later.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout linearLayout_b = new LinearLayout(CmoreUserHomeActivity.this);
                linearLayout_b.setOrientation(LinearLayout.HORIZONTAL);
                Button btn = new Button(CmoreUserHomeActivity.this);
                Button btnNo = new Button(CmoreUserHomeActivity.this);
                btn.setText("設定密碼");
                btn.setTextSize(18);
                btn.setBackgroundResource(R.color.selected_background_green);
                btn.setTextColor(Color.WHITE);
                btnNo.setText("不設定");
                btnNo.setTextSize(18);
                btnNo.setBackgroundResource(R.color.detail_background2);
                btnNo.setTextColor(Color.WHITE);
                linearLayout_b.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                linearLayout_b.addView(btnNo, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                final AlertDialog alertDialog_a = new AlertDialog.Builder(CmoreUserHomeActivity.this)
                        .setTitle("隱私安全設定").setMessage("快速登入是否設定密碼?")
                        .setView(linearLayout_b)
                        .show();
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout linearLayout_b = new LinearLayout(CmoreUserHomeActivity.this);
                        linearLayout_b.setOrientation(LinearLayout.VERTICAL);
                        final EditText editText = new EditText(CmoreUserHomeActivity.this);
                        editText.setFocusable(true);
                        editText.requestFocus();
                        editText.setSingleLine(true);
                        // Number-only password input. LengthFilter caps it at four characters but
                        // sets no minimum, so shorter or empty text is saved as typed.
                        editText.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD );
                        editText.setHint("四位數字密碼");
                        InputFilter inputFilter = new InputFilter.LengthFilter(4);
                        InputFilter [] inputFilter_t = {inputFilter};
                        editText.setFilters(inputFilter_t);
                        LinearLayout linearLayout_c = new LinearLayout(CmoreUserHomeActivity.this);
                        linearLayout_c.setOrientation(LinearLayout.HORIZONTAL);
                        Button btn = new Button(CmoreUserHomeActivity.this);
                        Button btnNo = new Button(CmoreUserHomeActivity.this);
                        btn.setText("確認");
                        btn.setTextSize(18);
                        btn.setBackgroundResource(R.color.selected_background_green);
                        btn.setTextColor(Color.WHITE);
                        btnNo.setText("取消");
                        btnNo.setTextSize(18);
                        btnNo.setBackgroundResource(R.color.detail_background2);
                        btnNo.setTextColor(Color.WHITE);
                        linearLayout_c.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        linearLayout_c.addView(btnNo, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        linearLayout_b.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
                        linearLayout_b.addView(linearLayout_c, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
                        final AlertDialog alertDialog_b = new AlertDialog.Builder(CmoreUserHomeActivity.this)
                                .setTitle("設定").setMessage("請輸入四位數密碼")
                                .setView(linearLayout_b)
                                .show();
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Saves first, then cancels all three nested dialogs and the outer
                                // prompt, so the remote returns to a clean screen before the
                                // check.
                                settingQuickLoginValue(editText.getText().toString());
                                alertDialog.cancel();
                                alertDialog_a.cancel();
                                alertDialog_b.cancel();
                                if(alertDialogCheck != null)
                                    alertDialogCheck.cancel();
                                showToast();
                            }
                        });
                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes only the password-entry dialog, so the user is
                                // back on the set-password choice.
                                alertDialog_b.cancel();
                            }
                        });
                        btn.setOnFocusChangeListener(quickLoginDialogOnFocusListener);
                        btnNo.setOnFocusChangeListener(quickLoginDialogOnFocusListener);
                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing no password still saves the account, with an empty quick
                        // password.
                        settingQuickLoginValue("");
                        alertDialog.cancel();
                        alertDialog_a.cancel();
                        if(alertDialogCheck != null)
                            alertDialogCheck.cancel();
                        showToast();
                    }
                });
                btn.setOnFocusChangeListener(quickLoginDialogOnFocusListener);
                btnNo.setOnFocusChangeListener(quickLoginDialogOnFocusListener);
            }
        });
        // Declining to join also removes this account from the quick-login list, so a reset that
        // the user declines takes the account out of the list.
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                if(alertDialogCheck != null)
                    alertDialogCheck.cancel();
                // The check starts before the preference update below, and it only reads the
                // account id, not the quick-login list.
                showToast();
                SharedPreferences sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
                try {
                    storeJsonArray = new JSONArray(sharedPreferences.getString(getResources().getString(R.string.STOREQUICKLOGIN), "[]"));
                    jsonObject = new JSONObject(sharedPreferences.getString(getResources().getString(R.string.PAASINFO), ""));
                    for(int i=storeJsonArray.length()-1;i>=0;i--){
                        if(storeJsonArray.getJSONObject(i).getString(getResources().getString(R.string.PAASACCOUNT)).equals(jsonObject.getString(getResources().getString(R.string.PAASACCOUNT)))){
                            storeJsonArray.remove(i);
                        }
                    }
                    sharedPreferences.edit().putString(getResources().getString(R.string.STOREQUICKLOGIN), storeJsonArray.toString()).commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        btn.setOnFocusChangeListener(quickLoginDialogOnFocusListener);
        btnNo.setOnFocusChangeListener(quickLoginDialogOnFocusListener);
    }

    /**
     * Only the value 1 tells the fragment to switch to its logged-in state; every other value is
     * ignored.
     */
    @Override
    public void setValue(int v) {
        if(v == 1){
            getUserFragment().setLogin();
        }
    }

    @Override
    public void netWorkStatus(int num) {

    }


    /**
     * Routes keys by which side holds focus. The fragment side gets BACK and LEFT together with
     * the handler so it can hand focus back to the list. The list side maps BACK to the account
     * check. RIGHT or CENTER on the list enter the fragment only when rightFlag allows it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(frameView.hasFocus()){
                getUserFragment().onKeyDown(keyCode, event, handler);
            }else{
                checkOpenUserPermission(1);
            }
            // Returning false without calling super.onKeyDown means the activity's default back
            // handling is not started from here.
            return false;
        }
        // LEFT on the list side falls through to super, so the RecyclerView keeps its normal
        // handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
            if(frameView.hasFocus()) {
                getUserFragment().onKeyDown(keyCode, event, handler);
                return false;
            }
        }
        // When rightFlag is false for the current row, the key is consumed whatever has focus, so
        // focus can't move right. When it is true but the list is not focused, the key falls
        // through to super.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if(recyclerView.hasFocus() && rightFlag.get(currentIndex)){
                backFlag = true;
                // Clears the row highlight before the focus moves, so only the fragment appears
                // selected. The handler message restores the highlight later.
                cmoreUserItemAdapter.setItemUnfocus(currentIndex);
                frameView.requestFocus();
                return true;
            }else if(!rightFlag.get(currentIndex)){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Returning from network settings or another activity closes the network dialog and any dialog
     * still held in alertDialogCheck, so stale prompts do not stay on screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(cmoreNetWorkCheck != null){
            cmoreNetWorkCheck.closeDia();
            if(alertDialogCheck!=null){
                alertDialogCheck.cancel();
            }
        }
    }
}
