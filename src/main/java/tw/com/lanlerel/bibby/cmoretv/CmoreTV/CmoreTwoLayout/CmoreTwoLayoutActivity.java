/*
 * Runs a two-pane TV screen, with a vertical list of classes on the left and a
 * CmoreTwoLayoutFragment grid of items on the right. onCreate loads the class list for the
 * LAYOUTID extra, fills the list on the UI thread and shows the first class in the fragment.
 * Moving to or clicking another row reloads the fragment for that class, and the fragment reports
 * its item count back through dataNum. rightFlag holds one entry per class saying whether it has
 * items, and onKeyDown uses it to decide whether right or center may move focus into the grid.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout;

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

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.API.DatabaseLoadTwoLayoutProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.Adapter.TwoLayoutRecyclerViewAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.Model.CmoreTwoLayoutSmallClass;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreTwoLayoutActivity extends Activity
        implements CmoreTwoLayoutFragment.FragmentCallBack{

    /**
     * Position of the class whose items the fragment shows; it starts at 0, the class loaded
     * first, and only the row key and click listeners change it.
     */
    int currentIndex;
    RecyclerView recyclerView;

    View frameView;

    ArrayList<CmoreTwoLayoutSmallClass> cmoreTwoLayoutSmallClasses = new ArrayList<>();
    /**
     * One flag per class, true once the fragment has reported at least one item for it.
     */
    ArrayList<Boolean> rightFlag = new ArrayList<>();

    TwoLayoutRecyclerViewAdapter twoLayoutRecyclerViewAdapter;
    boolean backFlag = false;
    /**
     * Holds an item report that arrives before rightFlag is filled, so onCreate can apply it to
     * the first class afterwards.
     */
    boolean storeFirstTag = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back while the grid has focus goes to the fragment, which posts to handler to bring the
        // highlight back to the list; back from the list closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (frameView.hasFocus()) {
                getTwoLayoutFragment().onKeyDown(keyCode, event, handler);
            }
            else {
                finish();
            }
            return false;
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && frameView.hasFocus()) {
            getTwoLayoutFragment().onKeyDown(keyCode, event, handler);
            return false;
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Before the class list loads, rightFlag is empty and currentIndex is 0, so 0 >= 0
            // swallows the key instead of reading past the end.
            if (currentIndex >= rightFlag.size()) {
                return true;
            }
            Log.w("......", recyclerView.hasFocus() + "," + String.valueOf(rightFlag.get(currentIndex)));
            // Move focus into the content grid only when the current class has data
            if (recyclerView.hasFocus() && rightFlag.get(currentIndex)) {

                // Clears the row highlight before focus moves to the grid; handler restores it
                // when focus comes back.
                backFlag = true;
                twoLayoutRecyclerViewAdapter.setItemUnfocus(currentIndex);
                frameView.requestFocus();

                return true;
            } else if (!rightFlag.get(currentIndex)){
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_twolayout_home_activity_l);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_twoLayout_class);
        frameView = findViewById(R.id.frameLayout_twolayout);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        // A failed load (e not null) is dropped, which leaves the list empty and creates no
        // adapter.
        new DatabaseLoadTwoLayoutProcess(this, getIntent().getStringExtra("LAYOUTID")).LoadTwoeLayoutClass(new DatabaseLoadTwoLayoutProcess.CallBack() {
            @Override
            public void onAllSubClass(Exception e, final ArrayList<CmoreTwoLayoutSmallClass> AllClass) {
                if (e == null) {
                    // Views and the shared lists are only touched inside runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cmoreTwoLayoutSmallClasses.clear();
                            cmoreTwoLayoutSmallClasses.addAll(AllClass);
                            // Each class starts flagged as having no items until the fragment
                            // reports its count.
                            for (int i = 0; i < cmoreTwoLayoutSmallClasses.size(); i++) {
                                rightFlag.add(false);
                            }
                            // Apply the data flag reported before the class list arrived
                            if (storeFirstTag && !rightFlag.isEmpty()) {
                                rightFlag.set(0, storeFirstTag);
                            }
                            setFirstAdapter();
                        }
                    });
                }
            }
        });
    }

    /**
     * Finds the fragment held in the right-hand frame; the cast requires that frame to hold a
     * CmoreTwoLayoutFragment.
     */
    CmoreTwoLayoutFragment getTwoLayoutFragment () {
        return (CmoreTwoLayoutFragment) getFragmentManager().findFragmentById(R.id.frameLayout_twolayout);
    }


    /**
     * The first call builds the adapter and loads the first class into the grid when there is
     * one. Later calls only swap the data.
     */
    private void setFirstAdapter(){
        if (twoLayoutRecyclerViewAdapter == null){
            twoLayoutRecyclerViewAdapter = new TwoLayoutRecyclerViewAdapter(this);
            twoLayoutRecyclerViewAdapter.setDataSource(cmoreTwoLayoutSmallClasses);
            twoLayoutRecyclerViewAdapter.setOnKeyListener(itemOnKeyListener);
            twoLayoutRecyclerViewAdapter.setClickListener(itemClickListener);
            recyclerView.setAdapter(twoLayoutRecyclerViewAdapter);

            if (!cmoreTwoLayoutSmallClasses.isEmpty()) {
                // Loads class 0 without touching currentIndex, which is still 0 at this point.
                getTwoLayoutFragment().setData(cmoreTwoLayoutSmallClasses.get(0).getSmallId());
            }
        }
        else{
            twoLayoutRecyclerViewAdapter.setDataSource(cmoreTwoLayoutSmallClasses);
        }
    }

    @Override
    public void dataNum(int dataNum) {
        // Records whether the class at currentIndex has items. If rightFlag is still empty, the
        // result goes to storeFirstTag instead; a report of 12 items then sets rightFlag entry 0
        // to true once the class list arrives.
        if (dataNum > 0) {
            if (rightFlag != null && rightFlag.size() > 0) {
                rightFlag.set(currentIndex, true);
            } else {
                storeFirstTag = true;
            }
        }
        else {
            if (rightFlag != null && rightFlag.size() > 0) {
                rightFlag.set(currentIndex, false);
            } else {
                storeFirstTag = false;
            }
        }
    }

    /**
     * Handles the fragment's "leave the grid" message (what 0, arg1 0) by calling
     * setItemUnfocus(-1) and then setItemFocus on the current class row. It is created on the
     * activity's thread, so messages run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && msg.arg1 == 0) {
                twoLayoutRecyclerViewAdapter.setItemUnfocus(-1);
                twoLayoutRecyclerViewAdapter.setItemFocus(currentIndex);
                backFlag = false;
            }
        }
    };

    /**
     * Clicking the row already shown does nothing, which avoids a reload.
     */
    public TwoLayoutRecyclerViewAdapter.ItemClickListener itemClickListener = new TwoLayoutRecyclerViewAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (currentIndex != position) {

                currentIndex = position;
                getTwoLayoutFragment().setData(cmoreTwoLayoutSmallClasses.get(position).getSmallId());
            }
        }
    };

    /**
     * Only up or down on key release changes the class, taking the row that received the key as
     * the new current one; a key on the current row does not reload.
     */
    public TwoLayoutRecyclerViewAdapter.ItemOnKeyListener itemOnKeyListener = new TwoLayoutRecyclerViewAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event, int position) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if ( keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode== KeyEvent.KEYCODE_DPAD_DOWN ) {
                    if (currentIndex != position) {
                        currentIndex = position;
                        getTwoLayoutFragment().setData(cmoreTwoLayoutSmallClasses.get(position).getSmallId());
                    }
                }
            }
        }
    };

}
