/*
 * Shows category names from the launching Intent in a vertical menu, with a CmoreBoxHomeFragment
 * in frameLayout_box beside it. Clicking a row, or releasing D-pad up or down on one, makes it
 * current and tells the fragment to load it. The fragment reports its item count through dataNum,
 * which is stored per category in rightFlag; that flag decides whether right or center can move
 * focus into the frame. Back and left keys pressed inside the frame go to the fragment along with
 * the handler. A message with what 0 and arg1 0 returns the highlight to the menu.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Adapter.CmoreBoxItemAdapter;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreBoxHomeActivity extends Activity implements CmoreBoxHomeFragment.FragmentCallBack {
    RecyclerView recyclerView;
    CmoreBoxItemAdapter cmoreBoxItemAdapter;
    ArrayList<String> bigClassList = new ArrayList<>();
    /**
     * One flag per category, all false at start; a flag turns true once the fragment reports at
     * least one item for that index.
     */
    ArrayList<Boolean> rightFlag = new ArrayList<>();
    int currentIndex;
    View frameView;
    /**
     * Set true when focus enters the frame and false when the handler returns the highlight to the
     * menu.
     */
    boolean backFlag = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (msg.arg1 == 0) {
                    // The unfocus state is cleared first, so the following setItemFocus rebinds
                    // with the current row focused.
                    cmoreBoxItemAdapter.setItemUnfocus(-1);
                    cmoreBoxItemAdapter.setItemFocus(currentIndex);
                    backFlag = false;
                }
            }
        }
    };

    public CmoreBoxItemAdapter.ItemClickListener itemClickListener = new CmoreBoxItemAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // A row is reloaded only when it changes, so selecting the current row again does not
            // reload the fragment.
            if (currentIndex != position) {
                currentIndex = position;
                getBoxFragment().changeData(currentIndex);
            }
        }
    };

    public CmoreBoxItemAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreBoxItemAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View v, int keyCode, KeyEvent event, int position) {
            // Key-up is delivered to the row that focus has already moved to, so position is the
            // newly reached row.
            if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                if (currentIndex != position) {
                    currentIndex = position;
                    getBoxFragment().changeData(currentIndex);
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back inside the frame is left to the fragment; back from the menu finishes the
            // activity.
            if(frameView.hasFocus()){
                getBoxFragment().onKeyDown(keyCode, event, handler);
            }else {
                finish();
            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && frameView.hasFocus()) {
            getBoxFragment().onKeyDown(keyCode, event, handler);
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Moving into the frame requires that the current category has data. With rightFlag
            // [true, false] and currentIndex 1, the key is consumed and focus stays put. When the
            // frame already has focus and the flag is true, the key falls through to super.
            if(recyclerView.hasFocus() && rightFlag.get(currentIndex)) {
                backFlag = true;
                cmoreBoxItemAdapter.setItemUnfocus(currentIndex);
                frameView.requestFocus();
                return true;
            } else if(!rightFlag.get(currentIndex)){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_box_home_activity_l);
        Intent intent = getIntent();
        // The Intent must carry this list, because getStringArrayListExtra returns null when the
        // extra is absent and addAll then throws.
        bigClassList.addAll(intent.getStringArrayListExtra(getResources().getString(R.string.DataBoxBigClass)));
        for (int a = 0; a < bigClassList.size(); a++) {
            rightFlag.add(false);
        }
        frameView = findViewById(R.id.frameLayout_box);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_box_item);
        // The menu takes focus first, so the first key presses are handled against the menu.
        recyclerView.requestFocus();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        cmoreBoxItemAdapter = new CmoreBoxItemAdapter(this);
        cmoreBoxItemAdapter.setDataSource(bigClassList);
        cmoreBoxItemAdapter.setOnKeyListener(itemOnKeyListener);
        cmoreBoxItemAdapter.setClickListener(itemClickListener);

        recyclerView.setAdapter(cmoreBoxItemAdapter);

    }

    /**
     * The fragment is looked up on each call, so the layout must place a CmoreBoxHomeFragment in
     * frameLayout_box or this cast fails.
     */
    CmoreBoxHomeFragment getBoxFragment() {
        return (CmoreBoxHomeFragment) getFragmentManager()
                .findFragmentById(R.id.frameLayout_box);
    }

    @Override
    public void dataNum(int dataNum) {
        // The count is recorded for whichever index is current when the callback arrives.
        if(dataNum > 0)
            rightFlag.set(currentIndex,true);
        else
            rightFlag.set(currentIndex,false);
    }
}
