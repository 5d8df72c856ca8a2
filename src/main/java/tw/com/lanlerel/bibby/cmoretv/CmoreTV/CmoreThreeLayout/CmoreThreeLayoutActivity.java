/*
 * A two-pane screen. The left RecyclerView lists the big classes loaded through
 * DatabaseLoadThreeLayoutProcess for the TWOLAYOUTID extra, and the frame on the right holds
 * CmoreThreeLayoutFragment. Clicking a left row, or moving up or down onto it, passes that row's
 * id, its title and the whole loaded class to the fragment's setData. The fragment answers through
 * dataNum, which records in rightFlag whether that row has items. rightFlag decides whether right
 * or center may move focus into the frame. Back and left inside the frame go to the fragment,
 * which posts a message to handler that puts focus back on row currentIndex.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.API.DatabaseLoadThreeLayoutProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Adapter.ThreeLayoutRecyclerViewAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model.CmoreThreeLayoutBigClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model.CmoreThreeLayoutClass;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreThreeLayoutActivity extends Activity implements CmoreThreeLayoutFragment.FragmentCallBack {

    CmoreThreeLayoutClass cmoreThreeLayoutClass;
    RecyclerView recyclerView;
    View frameView;
    String twoLayoutId;
    /**
     * Index in subClassList of the left row whose data the fragment shows; starts at 0, matching
     * the row loaded first.
     */
    int currentIndex;   //row
    int firstIndex = 0;

    ThreeLayoutRecyclerViewAdapter threeLayoutRecyclerViewAdapter;

    /**
     * Set when focus moves into the right pane and cleared when handler returns focus to the list.
     */
    boolean backFlag = false;
    /**
     * Holds a dataNum result that arrives while rightFlag is empty; it is applied to row 0 once
     * rows are added.
     */
    boolean storeFirstTag = false;

    /**
     * One entry per row of subClassList, true once the fragment has reported more than zero items
     * for that row.
     */
    ArrayList<Boolean> rightFlag = new ArrayList<>();
    ArrayList<CmoreThreeLayoutBigClass> subClassList = new ArrayList<>();

    String userId;

    /**
     * Reloads the fragment only when a different row is chosen, so clicking the row already shown
     * does nothing.
     */
    public ThreeLayoutRecyclerViewAdapter.ItemClickListener itemClickListener = new ThreeLayoutRecyclerViewAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {

            if (currentIndex != pos) {

                currentIndex = pos;

                getThreeLayoutFragment().setData(subClassList.get(pos).getBigId(), subClassList.get(pos).getBigTitle(), cmoreThreeLayoutClass);

            }

        }
    };

    public ThreeLayoutRecyclerViewAdapter.ItemOnKeyListener itemOnKeyListener = new ThreeLayoutRecyclerViewAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event, int pos) {
            //左側項目上下移動時自動更新至右側
            if (event.getAction() == KeyEvent.ACTION_UP) {

                // Acting on key release means each up or down press updates the right pane once.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

                    if (currentIndex != pos) {

                        currentIndex = pos;

                        getThreeLayoutFragment().setData(subClassList.get(pos).getBigId(), subClassList.get(pos).getBigTitle(), cmoreThreeLayoutClass);

                    }

                }

            }
        }
    };

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so
     * handleMessage runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // Only what 0 with arg1 0 is handled; this is the message the fragment's onKeyDown
            // sends for back, or for left from the first grid column.
            if (msg.what==0){

                if (msg.arg1==0){

                    threeLayoutRecyclerViewAdapter.setItemUnfocus(-1);

                    threeLayoutRecyclerViewAdapter.setItemFocus(currentIndex);

                    backFlag=false;

                }

            }

        }
    };

    @SuppressWarnings("Annotator")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back inside the frame is forwarded so the fragment can return focus to the list;
            // back from the list closes the screen.
            if (frameView.hasFocus()) {

                getThreeLayoutFragment().onKeyDown(keyCode, event, handler);

            }else {

                finish();

            }

            return false;

        }else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

            if (frameView.hasFocus()){

                getThreeLayoutFragment().onKeyDown(keyCode, event, handler);

                return false;

            }

        }else if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && currentIndex < rightFlag.size()) {

            // Right or center moves focus into the frame only when the list has focus and the
            // current row has items. A row without items consumes the key so focus stays on the
            // list, e.g. rightFlag [true, false] with currentIndex 1 returns true below. The size
            // check above avoids indexing rightFlag before any data has loaded.
            if (recyclerView.hasFocus() && rightFlag.get(currentIndex)) {

                backFlag = true;

                threeLayoutRecyclerViewAdapter.setItemUnfocus(currentIndex);

                frameView.requestFocus();

                return true;

            }else if (!rightFlag.get(currentIndex)) {

                return true;

            }
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.cmore_threelayout_home_activity_l);

        frameView = findViewById(R.id.frameLayout_threelayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_threeLayout);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Id of the parent layout whose big and small classes are loaded.
        twoLayoutId = getIntent().getStringExtra("TWOLAYOUTID");
        DatabaseLoadThreeLayoutProcess databaseLoadThreeLayoutProcess = new DatabaseLoadThreeLayoutProcess(this, twoLayoutId);
        databaseLoadThreeLayoutProcess.LoadThreeLayoutClass(new DatabaseLoadThreeLayoutProcess.CallBack() {
            @Override
            public void onAllSubClass(Exception e, CmoreThreeLayoutClass AllSubClassList) {

                if (e == null) {

                    cmoreThreeLayoutClass = new CmoreThreeLayoutClass();
                    cmoreThreeLayoutClass = AllSubClassList;

                    // The list is refilled in place because the adapter is given this same list
                    // instance.
                    subClassList.clear();
                    subClassList.addAll(AllSubClassList.getCmoreThreeLayoutBigClasses());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            for (int i=0; i<subClassList.size(); i++) {

                                rightFlag.add(false);

                            }

                            // Applies a count reported before rightFlag had entries to the first
                            // row.
                            if (storeFirstTag){

                                rightFlag.set(0, storeFirstTag);

                            }

                            // Runs after rightFlag is filled, so the dataNum call triggered by
                            // setData finds an entry for currentIndex.
                            setFirstAdapter();

                        }
                    });

                } else {

                    Log.e("CmoreThreeLayout", "Loading three layout classes failed", e);

                }

            }
        });

    }

    /**
     * The first call builds the adapter, wires the listeners and loads row firstIndex into the
     * fragment; later calls only pass the list to the existing adapter.
     */
    private void setFirstAdapter() {

        if (threeLayoutRecyclerViewAdapter == null) {

            threeLayoutRecyclerViewAdapter = new ThreeLayoutRecyclerViewAdapter(this);
            threeLayoutRecyclerViewAdapter.setDataSource(subClassList);
            threeLayoutRecyclerViewAdapter.setOnKeyListener(itemOnKeyListener);
            threeLayoutRecyclerViewAdapter.setClickListener(itemClickListener);
            recyclerView.setAdapter(threeLayoutRecyclerViewAdapter);
            // The first load shows row firstIndex when subClassList has rows.
            if (firstIndex < subClassList.size()) {

                getThreeLayoutFragment().setData(subClassList.get(firstIndex).getBigId(), subClassList.get(firstIndex).getBigTitle(), cmoreThreeLayoutClass);

            }

        } else {

            threeLayoutRecyclerViewAdapter.setDataSource(subClassList);

        }

    }

    /**
     * Looks up the fragment hosted in the frame by its container id; findFragmentById returns null
     * if none is attached.
     */
    CmoreThreeLayoutFragment getThreeLayoutFragment() { return (CmoreThreeLayoutFragment) getFragmentManager().findFragmentById(R.id.frameLayout_threelayout); }

    @Override
    protected void onDestroy() { super.onDestroy(); }

    @Override
    public void dataNum(int num) {

        Log.w(".......", subClassList.size()+","+currentIndex+","+rightFlag.size());
        if (num>0) {

            if (rightFlag!=null && rightFlag.size()>0) {

                rightFlag.set(currentIndex, true);

            }else {

                storeFirstTag = true;

            }

        }else {

            if (rightFlag!=null && rightFlag.size()>0) {

                rightFlag.set(currentIndex, false);

            }else {

                storeFirstTag = false;

            }

        }

    }

}
