/*
 * Hosts the settings screen: a vertical list of three setting titles on the left, and a
 * CmoreSettingHomeFragment in frameLayout_setting showing content for the current row. Moving with
 * D-pad up or down, or clicking a row, updates currentIndex and calls changeData on the fragment
 * with that row's title. The fragment reports through dataNum whether the current row has content,
 * and rightFlag stores this to decide whether focus may move right into the frame. Back or left
 * inside the frame is passed to the fragment together with the handler. A message from it with
 * what and arg1 both 0 returns focus to the list.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSETTING;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSETTING.Adapter.CmoreSettingItemAdapter;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreSettingHomeActivity extends Activity implements CmoreSettingHomeFragment.FragmentCallBack {
    /**
     * Built in a field initializer on the main thread, so it runs on the main looper; a message
     * with what and arg1 both 0 puts the list back into active mode with currentIndex focused.
     */
    private Handler handler = new Handler() {   //handler 接收自定義訊息處理ui...etc
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && msg.arg1 == 0) {
                // Clearing the unfocus index first makes every row focusable again, so the rebind
                // can request focus on currentIndex.
                cmoreSettingItemAdapter.setItemUnfocus(-1);
                cmoreSettingItemAdapter.setItemFocus(currentIndex);
                backFlag = false;
            }
        }
    };
    String userId;
    View frameView;
    RecyclerView recyclerView;
    CmoreSettingItemAdapter cmoreSettingItemAdapter;
    ArrayList<String> settingArrayList = new ArrayList<>();
    int currentIndex;
    ImageView imageView_logo;
    /**
     * Set true when focus moves into the frame and cleared by the handler message.
     */
    boolean backFlag = false;
    /**
     * One entry per setting row, all false until dataNum reports content, and indexed by
     * currentIndex.
     */
    ArrayList<Boolean> rightFlag = new ArrayList<>();
    /**
     * Reloads the fragment only for a different row and makes it the current row.
     */
    public CmoreSettingItemAdapter.ItemClickListener itemClickListener = new CmoreSettingItemAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (currentIndex != position) {
                currentIndex = position;
                getSettingFragment().changeData(settingArrayList.get(position));
            }
        }
    };
    public CmoreSettingItemAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreSettingItemAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event, int position) {
            // Only key-up counts, because focus has already moved by then. For example, pressing
            // down on row 0 moves focus to row 1 on key-down, and row 1's listener receives the
            // key-up with position 1, so currentIndex becomes 1 and the fragment reloads.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (currentIndex != position) {
                        currentIndex = position;
                        getSettingFragment().changeData(settingArrayList.get(position));
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back with focus inside the frame goes to the fragment; anywhere else it closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (frameView.hasFocus()) {
                CmoreSettingHomeFragment cmoreSettingHomeFragment = getSettingFragment();
                cmoreSettingHomeFragment.onKeyDown(keyCode, keyEvent, handler);
            } else {
                finish();
            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && frameView.hasFocus()) {
            CmoreSettingHomeFragment cmoreSettingHomeFragment = getSettingFragment();
            cmoreSettingHomeFragment.onKeyDown(keyCode, keyEvent, handler);
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Suppose rightFlag is [true, false, false]. At currentIndex 0 with focus in the list,
            // right marks row 0 unfocused and moves focus into the frame. At currentIndex 1 the
            // key is consumed and focus stays where it is.
            if (recyclerView.hasFocus() && rightFlag.get(currentIndex)) {
                backFlag = true;
                cmoreSettingItemAdapter.setItemUnfocus(currentIndex);
                frameView.requestFocus();
                return true;
            } else if (!rightFlag.get(currentIndex)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cmore_setting_home_activity_l);
        // Requires the launching intent to carry extras; the user id falls back to empty when the
        // key is absent.
        userId = getIntent().getExtras().getString(getResources().getString(R.string.userId), "");
        settingArrayList.add(getResources().getString(R.string.setting_systemsetting));
        settingArrayList.add(getResources().getString(R.string.setting_softupdate));
        settingArrayList.add(getResources().getString(R.string.setting_softInfo));
        for (int i = 0; i < settingArrayList.size(); i++) {
            rightFlag.add(i, false);
        }
        imageView_logo = (ImageView) findViewById(R.id.imageView_setting_logo);
        frameView = findViewById(R.id.frameLayout_setting);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_setting_item);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        cmoreSettingItemAdapter = new CmoreSettingItemAdapter(this);
        cmoreSettingItemAdapter.setDataSource(settingArrayList);
        cmoreSettingItemAdapter.setOnKeyListener(itemOnKeyListener);
        cmoreSettingItemAdapter.setClickListener(itemClickListener);
        recyclerView.setAdapter(cmoreSettingItemAdapter);
        // Loads the first row's content at start, which matches the default currentIndex of 0.
        getSettingFragment().changeData(settingArrayList.get(0));
    }

    /**
     * Looks up whatever fragment occupies frameLayout_setting; the cast assumes it is a
     * CmoreSettingHomeFragment.
     */
    CmoreSettingHomeFragment getSettingFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        return (CmoreSettingHomeFragment) fragmentManager.findFragmentById(R.id.frameLayout_setting);
    }

    @Override
    public void dataNum(int num) {
        // Writes to the slot for currentIndex at call time, so the report applies to whichever row
        // is current when dataNum arrives.
        if (num > 0) {
            rightFlag.set(currentIndex, true);
        } else {
            rightFlag.set(currentIndex, false);
        }
    }
}
