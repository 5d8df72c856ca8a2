/*
 * Lists the sub-classes of one VOD class on the left and drives a SelectMovieClassFragment in the
 * frame on the right. The names load asynchronously from DatabaseLoadSubClassProcess using the
 * intent's VODCLASS value, and only after that are rightFlag and the adapter built on the UI
 * thread. Picking a name passes it to the fragment's setData. The voice entry is the exception: it
 * starts speech recognition and sends the best match to setVoice. The fragment reports item counts
 * through dataNum, which decides whether RIGHT or CENTER may move focus into the frame, and the
 * Handler lets it hand focus back to the list.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD;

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

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadSubClassProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Adapter.VODSelectMovieAdapter;
import tw.com.lanlerel.bibby.cmoretv.R;

public class SelectMovieClassActivity extends Activity implements SelectMovieClassFragment.FragmentCallBack {

    //  data
    String userId;
    VODSelectMovieAdapter vodSelectMovieAdapter;
    boolean backFlag = false;
    /**
     * Holds a dataNum result that arrived while rightFlag was still empty; it is applied to the
     * first entry once the list loads.
     */
    boolean storeFirstTag = false;
    int firstIndex = 0;

    /**
     * Starts at 0, the first entry; dataNum writes rightFlag at this index.
     */
    int currentIndex;   //  紀錄position

    //  Layout
    RecyclerView recyclerView;
    View frameView;

    //  Data
    ArrayList<Boolean> rightFlag = new ArrayList<>();
    /**
     * Filled by the load callback; for guests its first entry is removed.
     */
    ArrayList<String> subClassList = new ArrayList<>();

    /**
     * Request code that routes the recognizer's result back to onActivityResult.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 200;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Only a successful result with data is used, and the first element of
                // EXTRA_RESULTS is the recognizer's best match.
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);


                    getSelectMovieClassFragment().setVoice(result.get(0));
                }

                break;
            }

        }
    }


    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // The fragment's back-to-list message: clears the item highlights and marks the active
            // entry again.
            if (msg.what == 0) {
                if (msg.arg1 == 0) {
                    vodSelectMovieAdapter.setItemUnfocus(-1);
                    vodSelectMovieAdapter.setItemFocus(currentIndex);

                    backFlag = false;
                }
            }
        }
    };


    public VODSelectMovieAdapter.ItemClickListener itemClickListener = new VODSelectMovieAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            // The voice entry is matched by its display text. If no activity can handle the
            // intent, the exception is caught and the click does nothing.
            if (subClassList.get(position).equals(getResources().getString(R.string.viewVoiceVOD))) {
                Intent intent
                        = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "聆聽中~");

                try {
                    startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
                } catch (ActivityNotFoundException a) {

                }

            } else {
                // Other entries reload the frame only when the selection changes.
                if (currentIndex != position) {
                    currentIndex = position;
                    getSelectMovieClassFragment().setData(subClassList.get(position));
                }
            }
        }
    };


    public VODSelectMovieAdapter.ItemOnKeyListener itemOnKeyListener = new VODSelectMovieAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event, int position) {
            // Acts on key-up, so position is the entry that focus has just moved to.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (currentIndex != position) {
                        currentIndex = position;
                        getSelectMovieClassFragment().setData(subClassList.get(position));
                    }
                }
            }
        }
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // With the frame focused, LEFT and BACK go to the fragment with the handler; BACK
                // from the list closes the screen. These branches return false.
                if (frameView.hasFocus()) {
                    getSelectMovieClassFragment().onKeyDown(keyCode, event, handler);
                    return false;
                }
                break;

            case KeyEvent.KEYCODE_BACK:
                if (frameView.hasFocus()) {
                    getSelectMovieClassFragment().onKeyDown(keyCode, event, handler);
                } else {
                    finish();
                }
                return false;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                // Before the load completes rightFlag is empty, so with currentIndex 0 the key is
                // swallowed instead of indexing past the end.
                if (currentIndex >= rightFlag.size()) {
                    return true;
                }
                // Focus enters the frame only from the list and only for an entry with data; an
                // entry without data swallows the key.
                if (recyclerView.hasFocus() && rightFlag.get(currentIndex)) {
                    backFlag = true;
                    vodSelectMovieAdapter.setItemUnfocus(currentIndex);
                    frameView.requestFocus();
                    return true;
                } else if (!rightFlag.get(currentIndex)) {
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cmore_vod_selectmovie_activity_l);

        frameView = findViewById(R.id.frameLayout_vod_selectMovie);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_vodSubClass);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);


        userId = getIntent().getExtras().getString(getResources().getString(R.string.userId), "");


        // The callback posts all of its view work with runOnUiThread.
        new DatabaseLoadSubClassProcess(SelectMovieClassActivity.this, getIntent().getExtras().getString("VODCLASS", "")).LoadVODSubClass(new DatabaseLoadSubClassProcess.CallBack() {
            @Override
            public void onAllSubClass(Exception error, final ArrayList<String> subClassArrayList) {
                if (error == null) {
                    subClassList.clear();
                    // Replaces any previous names instead of appending to them.
                    subClassList.addAll(subClassArrayList);

                    // Guests lose the first sub-class entry.
                    if (userId.equals("")) {
                        subClassList.remove(0);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Adds one false flag per name; a count parked in storeFirstTag before
                            // the load then marks the first entry.
                            for (int i = 0; i < subClassList.size(); i++) {
                                rightFlag.add(false);
                            }

                            if(storeFirstTag) {
                                rightFlag.set(0, storeFirstTag);
                            }

                            setFirstAdapter();
                        }
                    });
                }
            }
        });
    }


    private void setFirstAdapter() {

        // The adapter and its listeners are set up once; later calls only swap the data source.
        if (vodSelectMovieAdapter == null) {

            vodSelectMovieAdapter = new VODSelectMovieAdapter(SelectMovieClassActivity.this);
            vodSelectMovieAdapter.setDataSource(subClassList);
            vodSelectMovieAdapter.setOnKeyListener(itemOnKeyListener);
            vodSelectMovieAdapter.setClickListener(itemClickListener);
            recyclerView.setAdapter(vodSelectMovieAdapter);
        } else {

            vodSelectMovieAdapter.setDataSource(subClassList);
        }
    }


    SelectMovieClassFragment getSelectMovieClassFragment() {
        // Expects a SelectMovieClassFragment in frameLayout_vod_selectMovie.
        return (SelectMovieClassFragment) getFragmentManager()
                .findFragmentById(R.id.frameLayout_vod_selectMovie);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void dataNum(int num) {

        // Logs the list size, current index and flag count at warn level.
        Log.w("......." , subClassList.size() + "," + currentIndex + ","+rightFlag.size());

        // While rightFlag is empty, the result is parked in storeFirstTag. With 3 names loaded and
        // currentIndex 2, a count of 4 sets rightFlag[2] to true.
        if (num > 0) {
            if(rightFlag != null && rightFlag.size() > 0) {
                rightFlag.set(currentIndex, true);
            } else {
                storeFirstTag = true;
            }
        } else {
            if(rightFlag != null && rightFlag.size() > 0) {
                rightFlag.set(currentIndex, false);
            } else{
                storeFirstTag = false;
            }
        }
    }
}
