/*
 * Shows a TV-style vertical list of sub-class names loaded for the "VODCLASS" extra, with a
 * fragment in frameLayout_movie showing movies for the selected name. D-pad up and down move a
 * hand-tracked currentIndex, scroll the list by one row height, move the adapter highlight and
 * pass the chosen name to the fragment. The fragment reports back through FragmentCallBack:
 * dataNum records in rightFlag whether the current row had data, and dataLoadFinish unlocks key
 * handling. Picking the entry that matches the voice label starts speech recognition, and its top
 * result goes to the fragment.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.movie;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadSubClassProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.movie.Adapter.VODNewMovieHomeAdapter;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreMovieHomeActivity extends Activity implements CmoreMovieHomeFragment.FragmentCallBack {

    RecyclerView recyclerView;
    View frameView;
    VODNewMovieHomeAdapter vodSelectMovieAdapter;
    String userId;
    /**
     * Index of the selected row in subClassList. It is updated by onKeyDown, the click listener
     * and the item key listener.
     */
    int currentIndex = 0;
    int firstIndex = 0;
    /**
     * Row height used as the scroll step. It is measured on the first up/down press and then
     * cached.
     */
    int oneBlockDis = 0;
    boolean backFlag = false;
    /**
     * Holds a dataNum result that arrives before rightFlag is filled. It is copied into row 0 once
     * the sub-classes load.
     */
    boolean storeFirstTag = false;
    /**
     * Set by dataLoadFinish. Until it is true, onKeyDown swallows every key except back.
     */
    boolean loadingFlag = false;
    /**
     * One flag per sub-class row, true when the fragment last reported a positive count for that
     * row.
     */
    ArrayList<Boolean> rightFlag = new ArrayList<>();
    ArrayList<String> subClassList = new ArrayList<String>();
    View focusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_movie_home_l);

        frameView = findViewById(R.id.frameLayout_movie);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_vodSubClass);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        // getExtras() must be non-null here. The user id key itself comes from resources, and an
        // empty id means no user.
        userId = getIntent().getExtras().getString(getResources().getString(R.string.userId), "");
        String classId = getIntent().getExtras().getString("VODCLASS", "");
        DatabaseLoadSubClassProcess databaseLoadSubClassProcess = new DatabaseLoadSubClassProcess(this, classId);
        databaseLoadSubClassProcess.LoadVODSubClass(new DatabaseLoadSubClassProcess.CallBack() {
            @Override
            public void onAllSubClass(Exception exception, ArrayList<String> crowdSourceResultsList) {
                if (exception == null) {
                    subClassList.clear();
                    subClassList.addAll(crowdSourceResultsList);
                    // Without a user the first sub-class entry is removed from the list shown.
                    if (userId.equals("")) {
                        subClassList.remove(0);
                    }
                    // The list and adapter are touched only on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < subClassList.size(); i++) {
                                rightFlag.add(false);
                            }
                            // Applies a dataNum result that came in before rightFlag existed to
                            // row 0, the row focused first.
                            if (storeFirstTag) {
                                rightFlag.set(0, storeFirstTag);
                            }
                            setFirstAdapter();
                        }
                    });
                } else {
                    // Any failure loading sub-classes closes the screen.
                    CmoreMovieHomeActivity.this.finish();
                }
            }
        });
    }

    /**
     * The first call builds the adapter, wires the listeners and focuses row 0. Later calls only
     * hand the list over again.
     */
    private void setFirstAdapter() {
        if (vodSelectMovieAdapter == null) {
            vodSelectMovieAdapter = new VODNewMovieHomeAdapter(CmoreMovieHomeActivity.this);
            vodSelectMovieAdapter.setDataSource(subClassList);
            vodSelectMovieAdapter.setClickListener(itemClickListener);
            vodSelectMovieAdapter.setOnKeyListener(itemOnKeyListener);
            recyclerView.setAdapter(vodSelectMovieAdapter);
            vodSelectMovieAdapter.setItemFocus(0);
        } else {
            vodSelectMovieAdapter.setDataSource(subClassList);
        }
    }

    @Override
    public void dataNum(int i) {
        Log.w(".......", subClassList.size() + "," + currentIndex + "," + rightFlag.size());
        if (i > 0) {
            if (rightFlag != null && rightFlag.size() > 0) {
                rightFlag.set(currentIndex, true);
            } else {
                storeFirstTag = true;
            }
        } else {
            if (rightFlag != null && rightFlag.size() > 0) {
                rightFlag.set(currentIndex, false);
            } else {
                storeFirstTag = false;
            }
        }
    }

    @Override
    public void dataLoadFinish() {
        loadingFlag = true;
    }

    /**
     * The fragment is looked up by container id on every call rather than cached.
     */
    CmoreMovieHomeFragment getSelectMovieClassFragment() {
        return (CmoreMovieHomeFragment) getFragmentManager()
                .findFragmentById(R.id.frameLayout_movie);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 200 matches the speech recognizer launch in itemClickListener. Cancelled or
        // empty results are ignored.
        if (requestCode == 200 && resultCode == RESULT_OK
                && null != data) {
            ArrayList<String> result = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first, most likely recognition result is forwarded.
            getSelectMovieClassFragment().setVoice(result.get(0));
        }
    }

    long lastOnKeyDown = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Ignore non-back keys pressed again within 300 ms
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            Date currentDate = new Date();
            if ((currentDate.getTime() - lastOnKeyDown) < 300) {
                return true;
            }
        }
        // Back presses also refresh the timestamp, so a key pressed within 300 ms of back is
        // ignored.
        lastOnKeyDown = new Date().getTime();
        // finish() does not return here, so back still falls through to the later checks.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        if (!loadingFlag)
            return true;
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            LinearLayoutManager ll = ((LinearLayoutManager) recyclerView.getLayoutManager());
            // The middle visible position acts as a pivot. With rows 2 to 8 visible, top = 2 + (6
            // / 2) = 5, so moving up to an index below 5 scrolls up a row, moving down past 5
            // scrolls down, and the selection stays near the centre.
            int top = ll.findFirstVisibleItemPosition() + ((ll.findLastVisibleItemPosition() - ll.findFirstVisibleItemPosition()) / 2), currentIndex_;
            int bottom = oneBlockDis;
            if (oneBlockDis == 0) {
                // Measured once from the first visible child, whose bottom edge is taken as one
                // row's height.
                bottom = recyclerView.getChildAt(0).getBottom();
                oneBlockDis = bottom;
            }
            currentIndex_ = currentIndex;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    currentIndex_--;
                    // Clamps the index to the list: up from row 0 stays at 0, and down from the
                    // last row stays at size - 1.
                    if (currentIndex_ <= 0)
                        currentIndex_ = 0;
                    if (currentIndex_ < top)
                        recyclerView.scrollBy(0, -bottom);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    currentIndex_++;
                    if (currentIndex_ >= subClassList.size() - 1)
                        currentIndex_ = subClassList.size() - 1;
                    if (currentIndex_ > top)
                        recyclerView.scrollBy(0, bottom);
                    break;
            }
            // The new row is highlighted before the previous one is cleared, then the fragment
            // loads the newly selected name.
            vodSelectMovieAdapter.setItemFocus(currentIndex_);
            vodSelectMovieAdapter.setItemUnfocus(currentIndex);
            getSelectMovieClassFragment().setData(subClassList.get(currentIndex_));
            currentIndex = currentIndex_;
        }
        // The key still goes to the default Activity handling after the list has moved.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A click on the voice label starts speech recognition with request code 200. Any other row
     * becomes selected and loads only if it differs from the current one.
     */
    public VODNewMovieHomeAdapter.ItemClickListener itemClickListener = new VODNewMovieHomeAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (subClassList.get(position).equals(getResources().getString(R.string.viewVoiceVOD)))  //語音查詢
            {
                Intent intent = new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "聆聽中~");
                try {
                    // If the device has no recognizer, ActivityNotFoundException is swallowed and
                    // the screen stays as it is.
                    startActivityForResult(intent, 200);
                } catch (ActivityNotFoundException a) {
                }
            } else {
                if (currentIndex != position) {
                    currentIndex = position;
                    getSelectMovieClassFragment().setData(subClassList.get(currentIndex));
                }
            }
        }
    };

    /**
     * On key down, currentIndex is synced to the row that owns the focused view. On key up, that
     * view is saved and the fragment reloads when the index still differs from the row.
     */
    public VODNewMovieHomeAdapter.ItemOnKeyListener itemOnKeyListener = new VODNewMovieHomeAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View v, int keyCode, KeyEvent event, int position) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (currentIndex != position) {
                            currentIndex = position;
                        }
                    }
                    return;
                case KeyEvent.ACTION_UP:
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        focusView=v;
                        if (currentIndex != position) {
                            getSelectMovieClassFragment().setData(subClassList.get(position));
                        }
                    }
                    return;
            }
        }
    };

    /**
     * A message with what 0 and arg1 0 clears backFlag and closes the screen. All other messages
     * are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                switch (msg.arg1) {
                    case 0:
                        backFlag = false;
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
