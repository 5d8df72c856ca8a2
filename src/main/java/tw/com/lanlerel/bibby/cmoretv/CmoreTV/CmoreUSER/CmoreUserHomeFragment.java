/*
 * Shows a leanback vertical grid of either account actions or stored quick-login entries, chosen
 * by the title passed to setupFragment, and turns clicks into login, logout, signup and payment
 * dialogs. Shared preferences hold the current account fields and a JSON array of quick-login
 * entries. Clicks rewrite those fields and then report through FragmentCallBack, which the host
 * activity must implement because onAttach casts it. The selection listener keeps selectIndex up
 * to date, and onKeyDown reads it with rowNum to decide whether a left press sends a message to
 * the caller's Handler. onCreate loads sharedPreferences before the first setupFragment call, and
 * later calls rely on that.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreUSER;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLogin.CmoreLoginMainActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreUSER.Adapter.USERStringPresenter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DialogSetData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DialogSignupTeach;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.FragmentTitleSize;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreUserHomeFragment extends VerticalGridFragment {

    /**
     * Request code for CmoreLoginMainActivity. The two codes below are result codes that
     * onActivityResult checks to tell a QR login return from an account login return.
     */
    private static final int RESULTCODECODE = 1;
    private static final int QRCODELOGINRESULTCODE = 11;
    private static final int ACCLOGINRESULTCODE = 22;
    /**
     * Assigned from the host activity in onAttach. setupFragment calls dataNum on it, and the
     * click handlers and onActivityResult call quickLogin.
     */
    public FragmentCallBack fragmentCallBack;
    /**
     * Static, so all instances share it. onKeyDown also uses it: an index divisible by it lies in
     * the leftmost column.
     */
    static int rowNum = 5;//欄數
    AlertDialog alertDialog;
    ArrayObjectAdapter arrayObjectAdapter;
    SharedPreferences sharedPreferences;
    JSONArray storeJsonArray = null;
    FragmentTitleSize fragmentTitleSize;
    /**
     * Static and set by ItemViewSelectedListener to the adapter index of the selected item, or -1
     * when indexOf finds nothing. The starting value 0 counts as the leftmost column.
     */
    static int selectIndex=0;
    String userName, userId;

    /**
     * Defaults to true, so a missing preference is treated as unregistered and the signup dialog
     * opens.
     */
    boolean storeUnregisteredFlag = true;

    /**
     * setupFragment replaces this title, and the click listener compares it against the quickLogin
     * resource to decide which list is showing.
     */
    String title = "會員切換";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException here if the activity does not implement FragmentCallBack.
        fragmentCallBack = (FragmentCallBack) getActivity();
    }

    /**
     * From this class, quickLogin receives "succ", "succquick" or "back", and dataNum receives the
     * number of items in the grid.
     */
    public interface FragmentCallBack {
        public void quickLogin(String value);
        public void dataNum(int num);
    }

    /**
     * Repeats the cast only below API 23, the levels where the platform Fragment has no
     * onAttach(Context).
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            fragmentCallBack = (FragmentCallBack) this.getActivity();
        }
    }

    /**
     * Maps a remote key to a Message with what 0 and an arg1 code, posted to the caller's Handler.
     * Back always sends arg1 0, Left sends arg1 0 only from the first column, Down sends arg1 4,
     * and any other key sends nothing.
     */
    public void onKeyDown(int code, KeyEvent event, Handler mHandler) {

        Message msg = new Message();
        msg.what = 0;

        // Each press is forwarded once and the release is not.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (code) {
                case KeyEvent.KEYCODE_BACK:
                    msg.arg1 = 0;
                    mHandler.sendMessage(msg);
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // With rowNum 5, selectIndex 5 gives 5 % 5 = 0 and sends the message, while 6
                    // gives 1 and sends nothing. An index of -1 gives -1 in Java, so no message is
                    // sent.
                    if(selectIndex%rowNum==0){
                        msg.arg1 = 0;
                        mHandler.sendMessage(msg);
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    msg.arg1 = 4;
                    mHandler.sendMessage(msg);
                    break;
            }
        }
    }

    /*和登入頁互相跳轉的result處理*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return that carries no Intent, such as a cancelled one, is ignored.
        if (data == null)
            return;

        // Only RESULTCODECODE is handled. Both result codes report the same "succ" value, so the
        // host cannot tell which login path succeeded.
        switch (requestCode) {
            case RESULTCODECODE: // 登入頁回來
                switch (resultCode) {
                    case QRCODELOGINRESULTCODE:  // qrlogin 登入
                        if (data.getStringExtra("focusIndex").equals("succ")) {
                            fragmentCallBack.quickLogin("succ");
                        }
                        break;

                    case ACCLOGINRESULTCODE:  // accountlogin 登入
                        if (data.getStringExtra("focusIndex").equals("succ")) {
                            fragmentCallBack.quickLogin("succ");
                        }
                        break;

                    default:
                        break;
                }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferences must be loaded here before setupFragment runs, because it reads the
        // account name and id from them.
        sharedPreferences = getActivity().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString(getResources().getString(R.string.PAASACCOUNT), "");
        // The signup dialog opens right away only when no account is stored and the unregistered
        // flag is not stored as false.
        if (userId.equals("")) {
            storeUnregisteredFlag = sharedPreferences.getBoolean(getResources().getString(R.string.user_unregistered), true);
            if (storeUnregisteredFlag) {
                unRegisteredDia();
            }
        }
        setupFragment(title);
        setupEventListeners();
        fragmentTitleSize = new FragmentTitleSize();
    }


    /**
     * Rebuilds the presenter, title and adapter from the current preferences. onCreate calls it,
     * and the logout confirmation calls it again so the list reflects the cleared account.
     */
    public void setupFragment(String titleIs) {

        title = titleIs;
        userName = sharedPreferences.getString(getResources().getString(R.string.PAASNAME), "");
        userId = sharedPreferences.getString(getResources().getString(R.string.PAASACCOUNT), "");

        // Zoom factor 0 means no focus zoom, and false turns off the focus dimmer.
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter(0,false);
        gridPresenter.setNumberOfColumns(rowNum);
        setGridPresenter(gridPresenter);

        // An empty account id means logged out, which shows the given title. Otherwise the title
        // greets the stored user name.
        if (userId.equals("")) {
            setTitle(titleIs);
        } else {
            setTitle(userName + "，歡迎您");
        }

        // In the action list, a logged-in user gets 4 items (logout entry, member login, signup,
        // open) and a logged-out user gets 3. The click handler finds the logout entry by
        // searching for the Logout resource text inside it, so this appended text must contain
        // that resource.
        if (titleIs.equals(getActivity().getResources().getString(R.string.useraction))) {
            arrayObjectAdapter = new ArrayObjectAdapter(new USERStringPresenter());

            if (!userId.equals("")) {
                arrayObjectAdapter.add(userName + "\n登出");
                arrayObjectAdapter.add(getActivity().getResources().getString(R.string.memberLogin));
            } else {
                arrayObjectAdapter.add(getActivity().getResources().getString(R.string.memberLogin));
            }

            arrayObjectAdapter.add(getResources().getString(R.string.NEWUSERSIGNUP));
            arrayObjectAdapter.add(getResources().getString(R.string.NEWUSEROPEN));

        } else if (titleIs.equals(getActivity().getResources().getString(R.string.quickLogin))) {
            // Adds one JSONObject per stored quick-login entry. The "[]" default yields an empty
            // grid, and a parse error leaves only the entries added before it failed.
            arrayObjectAdapter = new ArrayObjectAdapter(new USERStringPresenter());
            sharedPreferences = getActivity().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
            try {
                JSONArray storeQuickLoginJSONArray = new JSONArray(sharedPreferences.getString(getActivity().getResources().getString(R.string.STOREQUICKLOGIN), "[]"));
                if (storeQuickLoginJSONArray.length() > 0) {
                    for (int i = 0; i < storeQuickLoginJSONArray.length(); i++) {
                        JSONObject job = storeQuickLoginJSONArray.getJSONObject(i);
                        arrayObjectAdapter.add(job);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // When titleIs matches neither resource, no new adapter is built: the previous one is
        // reused, or it is null on the first call, and then dataNum is not reported.
        if(arrayObjectAdapter != null)
        fragmentCallBack.dataNum(arrayObjectAdapter.size());

        setAdapter(arrayObjectAdapter);
    }

    /**
     * Opens the login screen for a result, which comes back to onActivityResult, and also closes
     * the signup dialog if one was shown.
     */
    public void setLogin() {
        Intent intent = new Intent(getActivity(), CmoreLoginMainActivity.class);
        startActivityForResult(intent, RESULTCODECODE);
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }

    private void setupEventListeners() {
        setOnItemViewClickedListener(new CmoreUserHomeFragment.ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    //登入
    public void openUserLogin() {

        // Same launch as setLogin, but it leaves any open dialog alone.
        Intent intent = new Intent(getActivity(), CmoreLoginMainActivity.class);
        startActivityForResult(intent, RESULTCODECODE);

    }

    //註冊
    public void unRegisteredDia() {
        // Builds the signup dialog from a layout with two image buttons. The Android button opens
        // DialogSignupTeach, and the other shows a scan-to-register prompt through DialogSetData.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.cmore_signup_phonetype_l, null);
        ImageButton imageButtonAndroid = layout.findViewById(R.id.button_signup_android);
        ImageButton imageButton_ios = layout.findViewById(R.id.button_signup_ios);

        imageButtonAndroid.setOnFocusChangeListener(onFocusChangeListener);
        imageButton_ios.setOnFocusChangeListener(onFocusChangeListener);

        imageButtonAndroid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogSignupTeach dialogSignupTeach = new DialogSignupTeach(getActivity());
                dialogSignupTeach.setDialog();
            }
        });

        imageButton_ios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new DialogSetData(getActivity()).setDialog(
                        "Apple用戶註冊",
                        "請用手機掃描器掃上方圖示，進行註冊。",
                        "https://paas.vendor.example/firebase/");
            }
        });


        // Stored in the alertDialog field so setLogin can cancel it later. The logout confirmation
        // reuses the same field.
        alertDialog = new AlertDialog.Builder(getActivity())
                .setView(layout)
                .show();
        // Sized to half the screen, so a 1920x1080 display gives 960x540. The window background is
        // set fully transparent (alpha 0).
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.5);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);
        alertDialog.getWindow().setLayout(width, height);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));


    }

    /**
     * Swaps between the selected and unselected drawables for the two signup buttons as focus
     * moves.
     */
    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource((R.drawable.cmore_ltv_select_style));
            } else {
                v.setBackgroundResource((R.drawable.cmore_unselect_style));
            }
        }
    };

    /**
     * Records the selected position for onKeyDown. indexOf compares with equals, so for duplicate
     * entries it returns the first match.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            selectIndex = ((ArrayObjectAdapter)getAdapter()).indexOf(item);

        }
    }



    /**
     * Dispatches a click by the current title and the item's text: a quick-login entry, member
     * login, logout, signup or paid activation.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(
                Presenter.ViewHolder itemViewHolder,
                final Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {

            // Only String items (action list) and JSONObject items (quick-login list) are handled.
            if (item instanceof String || item instanceof JSONObject) {
                // Quick-login mode is chosen by the title, not by the item's type, and in that
                // mode the items are the JSONObjects added in setupFragment.
                if (title.equals(getActivity().getResources().getString(R.string.quickLogin))) {
                    sharedPreferences = getActivity().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
                    try {
                        // Rereads the stored array instead of using the adapter, and matches the
                        // clicked entry to a stored one by PAASNAME.
                        JSONArray storeQuickLoginJSONArray = new JSONArray(sharedPreferences.getString(getActivity().getResources().getString(R.string.STOREQUICKLOGIN), "[]"));

                        for (int i = 0; i < storeQuickLoginJSONArray.length(); i++) {
                            final JSONObject job = storeQuickLoginJSONArray.getJSONObject(i);


                            // This test does not depend on the loop index, so when the clicked
                            // name equals the current user name it fires on the first pass, shows
                            // the already-logged-in toast, and ends the loop.
                            if (userName.equals(((JSONObject) item).getString(getActivity().getResources().getString(R.string.PAASNAME)))) {
                                Toast.makeText(getActivity(), "已登入中", Toast.LENGTH_SHORT).show();
                                break;
                            } else if (job.getString(getActivity().getResources().getString(R.string.PAASNAME)).equals(((JSONObject) item).getString(getActivity().getResources().getString(R.string.PAASNAME)))) {

                                // An entry with a non-empty QuickPassword must be confirmed
                                // through a PIN dialog. An empty one logs in straight away in the
                                // else branch.
                                if (job.getString(getActivity().getResources().getString(R.string.QuickPassword)).length() > 0) {
                                    LinearLayout linearLayoutContainer = new LinearLayout(getActivity());
                                    linearLayoutContainer.setOrientation(LinearLayout.VERTICAL);

                                    final EditText input = new EditText(getActivity());
                                    input.setHint("請輸入四位數字密碼");
                                    // Numeric password input, capped at 4 characters by the length
                                    // filter below.
                                    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                                    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                                    input.setSingleLine(true);
                                    input.setFocusable(true);
                                    input.requestFocus();

                                    LinearLayout linearLayoutBtns = new LinearLayout(getActivity());
                                    linearLayoutBtns.setOrientation(LinearLayout.HORIZONTAL);

                                    final Button buttonOK = new Button(getActivity());
                                    buttonOK.setBackgroundResource(R.color.detail_background2);
                                    buttonOK.setText("確認");
                                    buttonOK.setTextSize(18);
                                    buttonOK.setTextColor(Color.WHITE);

                                    Button buttonCancel = new Button(getActivity());
                                    buttonCancel.setBackgroundResource(R.color.detail_background2);
                                    buttonCancel.setText("取消");
                                    buttonCancel.setTextSize(18);
                                    buttonCancel.setTextColor(Color.WHITE);

                                    final TextView textViewError = new TextView(getActivity());
                                    textViewError.setText("*密碼錯誤");
                                    textViewError.setTextColor(Color.RED);
                                    textViewError.setTextSize(18);
                                    // INVISIBLE rather than GONE keeps the error line's space, so
                                    // the dialog does not resize when the error appears.
                                    textViewError.setVisibility(View.INVISIBLE);

                                    // Zero width with weight 1 splits the row evenly between the
                                    // two buttons.
                                    linearLayoutBtns.addView(buttonOK, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                                    linearLayoutBtns.addView(buttonCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

                                    // Zero height with weight 1 gives the input, the error line
                                    // and the button row equal thirds of the container.
                                    linearLayoutContainer.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                                    linearLayoutContainer.addView(textViewError, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                                    linearLayoutContainer.addView(linearLayoutBtns, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                                    // create dialog
                                    final AlertDialog dialog1;
                                    // The dialog is shown first and the button listeners are
                                    // attached afterwards, since they need the final dialog1
                                    // reference to close it.
                                    dialog1 = new AlertDialog.Builder(getActivity())
                                            .setTitle("注意")
                                            .setMessage("此登入有密碼保護，請輸入密碼")
                                            .setView(linearLayoutContainer)
                                            .show();

                                    buttonOK.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            try {
                                                // Compares the typed text with the clicked item's
                                                // QuickPassword. On a match, it copies the stored
                                                // entry's account, MAID, name and encoded id into
                                                // the current-account keys. commit writes them
                                                // synchronously before the dialog closes and the
                                                // host is told "succquick".
                                                if (input.getText().toString().equals(((JSONObject) item).getString(getActivity().getResources().getString(R.string.QuickPassword)))) {
                                                    sharedPreferences.edit()
                                                            .putString(getActivity().getResources().getString(R.string.PAASACCOUNT), job.getString(getActivity().getResources().getString(R.string.PAASACCOUNT)))
                                                            .putString(getActivity().getResources().getString(R.string.PAASMAID), job.getString(getActivity().getResources().getString(R.string.PAASMAID)))
                                                            .putString(getActivity().getResources().getString(R.string.PAASNAME), job.getString(getActivity().getResources().getString(R.string.PAASNAME)))
                                                            .putString(getActivity().getResources().getString(R.string.PAASENCODEID), job.getString(getActivity().getResources().getString(R.string.PAASENCODEID)))
                                                            .commit();

                                                    dialog1.cancel();
                                                    fragmentCallBack.quickLogin("succquick");
                                                } else {
                                                    // A wrong PIN only reveals the error line, and the
                                                    // dialog stays open for another try.
                                                    textViewError.setVisibility(View.VISIBLE);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    buttonCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog1.cancel();
                                        }
                                    });

                                    // These listeners hide the soft keyboard that the PIN field
                                    // may have raised once focus moves onto a button.
                                    buttonOK.setOnFocusChangeListener(quickLoginOnFocusListener);
                                    buttonCancel.setOnFocusChangeListener(quickLoginOnFocusListener);


                                } else {
                                    // Without a password, the same four keys are copied and
                                    // "succquick" is reported with no prompt.
                                    sharedPreferences.edit()
                                            .putString(getActivity().getResources().getString(R.string.PAASACCOUNT), job.getString(getActivity().getResources().getString(R.string.PAASACCOUNT)))
                                            .putString(getActivity().getResources().getString(R.string.PAASMAID), job.getString(getActivity().getResources().getString(R.string.PAASMAID)))
                                            .putString(getActivity().getResources().getString(R.string.PAASNAME), job.getString(getActivity().getResources().getString(R.string.PAASNAME)))
                                            .putString(getActivity().getResources().getString(R.string.PAASENCODEID), job.getString(getActivity().getResources().getString(R.string.PAASENCODEID)))
                                            .commit();
                                    fragmentCallBack.quickLogin("succquick");
                                }
                                // Stops at the first stored entry whose name matches, so later
                                // duplicates are never used.
                                break;
                            }

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else if (item.equals(getActivity().getResources().getString(R.string.memberLogin))) {
                    // The member login entry opens the login screen, whose result is handled in
                    // onActivityResult.
                    Intent intent = new Intent(getActivity(), CmoreLoginMainActivity.class);
                    startActivityForResult(intent, RESULTCODECODE);

                } else if (((String) item).indexOf(getActivity().getResources().getString(R.string.Logout)) >= 0) {
                    // Any entry whose text contains the Logout resource asks for confirmation
                    // before logging out. The dialog is kept in alertDialog so its buttons can
                    // cancel it.
                    alertDialog = new AlertDialog.Builder(getActivity())
                            .setTitle("提醒")
                            .setMessage("確定要登出?(快速登入一併清除)")
                            .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    alertDialog.cancel();
                                }
                            })
                            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        // Removes every stored quick-login entry whose account
                                        // equals the current one. The loop runs backwards so a
                                        // removal does not shift entries not yet checked: with 3
                                        // entries where 0 and 2 match, i=2 is removed, i=1 is
                                        // kept, i=0 is removed, and 1 entry is left.
                                        storeJsonArray = new JSONArray(sharedPreferences.getString(getResources().getString(R.string.STOREQUICKLOGIN), "[]"));
                                        String userIdTemp = sharedPreferences.getString(getActivity().getResources().getString(R.string.PAASACCOUNT), "");
                                        for (int i = storeJsonArray.length() - 1; i >= 0; i--) {
                                            if (storeJsonArray.getJSONObject(i).getString(getResources().getString(R.string.PAASACCOUNT)).equals(userIdTemp)) {
                                                storeJsonArray.remove(i);
                                            }
                                        }

                                        // Empty strings in the account keys are what setupFragment
                                        // and onCreate read as logged out.
                                        sharedPreferences.edit()
                                                .putString(getResources().getString(R.string.STOREQUICKLOGIN), storeJsonArray.toString())
                                                .putString(getActivity().getResources().getString(R.string.PAASACCOUNT), "")
                                                .putString(getActivity().getResources().getString(R.string.PAASMAID), "")
                                                .putString(getActivity().getResources().getString(R.string.PAASENCODEID), "")
                                                .putString(getActivity().getResources().getString(R.string.PAASNAME), "")
                                                .commit();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Runs even if the JSON step failed. The host is told "back",
                                    // and the list is rebuilt with the same title so the logout
                                    // entry disappears.
                                    fragmentCallBack.quickLogin("back");
                                    setupFragment(title);
                                    alertDialog.cancel();
                                }
                            })
                            .show();

                } else if (item.equals(getResources().getString(R.string.NEWUSERSIGNUP))) {
                    // The signup entry reopens the same dialog that onCreate shows to unregistered
                    // users.
                    unRegisteredDia();
                } else if (item.equals(getResources().getString(R.string.NEWUSEROPEN))) {

                    // The open entry shows a payment prompt with a scan link through
                    // DialogSetData.
                    new DialogSetData(getActivity())
                            .setDialog("付費開通","\n掃描後，請使用CmoreTV手機版，進行付費開通即可繼續使用。\n"
                                        ,"http://api.vendor.example:9911/cmapp.ottregister/pay");

                }

            }


        }
    }


    /**
     * When a PIN dialog button gains focus, it hides the soft keyboard for that window and
     * switches the button to the green selected background. Losing focus restores the normal
     * background.
     */
    public View.OnFocusChangeListener quickLoginOnFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                v.setBackgroundResource(R.color.selected_background_green);
            } else {
                v.setBackgroundResource(R.color.detail_background2);
            }
        }
    };


}
