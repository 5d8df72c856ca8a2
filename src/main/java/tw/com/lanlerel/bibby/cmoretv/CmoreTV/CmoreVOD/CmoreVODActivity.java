/*
 * Shows the VOD menu as a vertical list beside a frame that holds a CmoreVODFragment, and moves
 * D-pad focus between the two. The menu has two entries for guests and six when the intent carries
 * a user id. Picking an entry passes its name to the fragment's setData. The fragment answers
 * through dataNum, which sets that entry's rightFlag, and RIGHT or CENTER enters the frame only
 * when the flag is true. The Handler lets the fragment hand focus back to the list.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD;

import android.app.Activity;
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

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Adapter.CmoreVODItemAdapter;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreVODActivity extends Activity implements CmoreVODFragment.FragmentCallBack {

    String userId;
    boolean backFlag = false;
    /**
     * Index of the active menu entry, starting at 0; dataNum writes its flag at this index.
     */
    int currentIndex;

    View frameView;
    RecyclerView vodRecyclerView;
    CmoreVODItemAdapter cmoreVODItemAdapter;
    ImageView titleImageView;

    ArrayList<String> listName = new ArrayList<>();
    /**
     * One flag per menu entry, true once the fragment has reported at least one item for it.
     */
    ArrayList<Boolean> rightFlag = new ArrayList<>();

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // A message of what 0, arg1 0 means focus has left the frame: the item highlights are
            // cleared and currentIndex is marked again.
            if (msg.what == 0) {
                if (msg.arg1 == 0) {

                    cmoreVODItemAdapter.setItemUnfocus(-1);
                    cmoreVODItemAdapter.setItemFocus(currentIndex);

                    backFlag = false;
                }
            }
        }
    };

    public CmoreVODItemAdapter.ItemClickListener itemClickListener = new CmoreVODItemAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Reloads the frame only when the entry changes, so clicking the active entry again
            // does nothing.
            if (currentIndex != position) {
                currentIndex = position;
                getSelectMovieClassFragment().setData(listName.get(position));
            }
        }
    };


    public CmoreVODItemAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreVODItemAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event, int position) {

            // Acts on key-up, after the list has moved focus, so position is the newly focused
            // entry.
            if (event.getAction() == KeyEvent.ACTION_UP) {

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (currentIndex != position) {
                        currentIndex = position;
                        getSelectMovieClassFragment().setData(listName.get(position));
                    }
                }
            }

        }
    };


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Swallows DOWN on the last entry so focus cannot leave the bottom of the list.
                if (vodRecyclerView.hasFocus() && currentIndex == listName.size() - 1) {
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_BACK:
                // With the frame focused, BACK goes to the fragment together with the handler;
                // otherwise it closes the screen. Both paths return false.
                if (frameView.hasFocus()) {
                    getSelectMovieClassFragment().onKeyDown(keyCode, event, handler);
                } else {
                    finish();
                }
                return false;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                // LEFT inside the frame also goes to the fragment; from the list it falls through
                // to super.
                if(frameView.hasFocus()) {
                    getSelectMovieClassFragment().onKeyDown(keyCode, event, handler);
                    return false;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Focus enters the frame only from the list and only for an entry with data; an
                // entry without data swallows the key, so focus stays where it is.
                if (vodRecyclerView.hasFocus() && rightFlag.get(currentIndex)) {
                    backFlag = true;
                    cmoreVODItemAdapter.setItemUnfocus(currentIndex);
                    frameView.requestFocus();
                    return true;
                } else if(!rightFlag.get(currentIndex)) {
                    return true;
                }
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cmore_vod_activity_l);

        userId = getIntent().getExtras().getString(getResources().getString(R.string.userId), "");

        listName.add(getResources().getString(R.string.addVODClass));
        listName.add(getResources().getString(R.string.searchDJ));
        // Entries after the first two need a signed-in user; an empty userId leaves them out.
        if(!userId.equals("")) {
            listName.add(getResources().getString(R.string.viewRecordVOD));
            listName.add(getResources().getString(R.string.mySubScriptDJ));
            listName.add(getResources().getString(R.string.myVODLoveVideo));
            listName.add(getResources().getString(R.string.myVODInfo));
        }
        // rightFlag gets one entry per name, so rightFlag.get(currentIndex) in onKeyDown stays
        // within the menu's range.
        for(int i = 0; i < listName.size(); i++) {
            rightFlag.add(false);
        }

        vodRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_vod_list);
        frameView = findViewById(R.id.frameLayout_vod);
        titleImageView = (ImageView) findViewById(R.id.imageView_vodlogo);
        titleImageView.setImageResource(R.drawable.cmore_vod_logo_pic);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        vodRecyclerView.setLayoutManager(linearLayoutManager);

        cmoreVODItemAdapter = new CmoreVODItemAdapter(this);
        cmoreVODItemAdapter.setDataSource(listName);
        cmoreVODItemAdapter.setOnKeyListener(itemOnKeyListener);
        cmoreVODItemAdapter.setClickListener(itemClickListener);
        vodRecyclerView.setAdapter(cmoreVODItemAdapter);
    }

    CmoreVODFragment getSelectMovieClassFragment() {

        // Returns the fragment inflated into frameLayout_vod; the cast expects a CmoreVODFragment
        // there.
        return (CmoreVODFragment) getFragmentManager().findFragmentById(R.id.frameLayout_vod);
    }

    @Override
    public void dataNum(int num) {
        // A count of zero or less keeps the entry closed to RIGHT and CENTER.
        if(num > 0) {
            rightFlag.set(currentIndex, true);
        } else {
            rightFlag.set(currentIndex, false);
        }
    }
}
