/*
 * Shows the items of one class in a five-column grid, and opening an item starts CmoreDJActivity
 * with that item's CmoreDJ payload. The host calls setData with a class id; the loaded list goes
 * to the adapter on the UI thread, and the count goes back through FragmentCallBack.dataNum. For
 * keys, the grid listener records which item got a left press. onKeyDown, called by the host, then
 * posts to the host's handler for back, or for left on a first-column item.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.API.DatabaseLoadTwoLayoutProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.Adapter.CmoreTwoLayoutDataAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.Model.CmoreTwoLayoutData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.Model.CmoreTwoLayoutSmallClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.CmoreDJActivity;

public class CmoreTwoLayoutFragment extends Fragment {
    /**
     * Column count of the grid, also given to the adapter and used by the first-column test in
     * onKeyDown; it is static, so every instance shares it.
     */
    static int rowNum = 5;
    /**
     * Position of the last item that received a left key down; being static, it is shared across
     * instances and keeps its value between screens.
     */
    static int selectIndex;
    static boolean moveToLeftFocus;
    ArrayList<CmoreTwoLayoutSmallClass> cmoreThreeLayoutSmallClasses = new ArrayList<>();
    ArrayList<CmoreTwoLayoutData> cmoreTwoLayoutDataArrayList = new ArrayList<>();

    View view;
    SharedPreferences sharedPreferences;
    CmoreTwoLayoutDataAdapter cmoreTwoLayoutDataAdapter;
    RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);            // API >= 23
        // The cast throws ClassCastException unless the host activity implements FragmentCallBack.
        fragmentCallBack = (FragmentCallBack) getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);           // API < 23
        // From API 23 the Context overload sets the callback, so this overload sets it only on
        // older versions, where it is the one the system calls.
        if (Build.VERSION.SDK_INT < 23)
            fragmentCallBack = (FragmentCallBack) getActivity();
    }

    public interface FragmentCallBack{
        public void dataNum(int dataNum);
    }

    public FragmentCallBack fragmentCallBack;

    /**
     * Only key-down events post anything, and each post uses what 0 and arg1 0, which the host's
     * handler reads as "return the highlight to the class list".
     */
    public void onKeyDown(int keyCode, KeyEvent event, Handler handler){
        Message message = new Message();
        message.what = 0;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    message.arg1 = 0;
                    handler.sendMessage(message);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Only leave the grid when the selected item is in the first column
                    if (selectIndex % rowNum == 0) {
                        message.arg1 = 0;
                        handler.sendMessage(message);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's whole view is this RecyclerView built in code, so each view creation also
        // gets a new adapter.
        recyclerView = new RecyclerView(getActivity());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), rowNum);
        recyclerView.setLayoutManager(gridLayoutManager);
        cmoreTwoLayoutDataAdapter = new CmoreTwoLayoutDataAdapter(getActivity());
        cmoreTwoLayoutDataAdapter.setRowNum(rowNum);
        cmoreTwoLayoutDataAdapter.setOnKeyListener(itemOnKeyListener);
        cmoreTwoLayoutDataAdapter.setOnClickListener(itemClickListener);
        recyclerView.setAdapter(cmoreTwoLayoutDataAdapter);

        view = recyclerView;
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * Loads the items of classId and replaces the grid contents. A failed load, or a fragment with
     * no activity when the result arrives, leaves both the grid and the host's flags unchanged.
     */
    public void setData(String classId) {
        cmoreThreeLayoutSmallClasses.clear();
        new DatabaseLoadTwoLayoutProcess(getActivity(), classId).LoadTwoLayoutData(new DatabaseLoadTwoLayoutProcess.CallBack2() {
            @Override
            public void onAllData(Exception e, final ArrayList<CmoreTwoLayoutData> AllDataList) {
                Activity activity = getActivity();
                if (e == null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The field is pointed at the loaded list, so later clicks index the
                            // same list the adapter was given.
                            cmoreTwoLayoutDataArrayList = AllDataList;
                            cmoreTwoLayoutDataAdapter.setDataSource(cmoreTwoLayoutDataArrayList);
                            // The host uses this count to allow or block moving right from the
                            // class list into the grid.
                            fragmentCallBack.dataNum(cmoreTwoLayoutDataArrayList.size());
                        }
                    });
                }
            }
        });
    }

    public CmoreTwoLayoutDataAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreTwoLayoutDataAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event, int position) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Stored for onKeyDown's first-column test.
                    selectIndex = position;
                }
            }
        }
    };
    public CmoreTwoLayoutDataAdapter.ItemClickListener itemClickListener = new CmoreTwoLayoutDataAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The item at the clicked position in the current list supplies the CmoreDJ, which is
            // sent as the DJDATA extra.
            Intent intent = new Intent(getActivity(), CmoreDJActivity.class).putExtra("DJDATA",
                    cmoreTwoLayoutDataArrayList.get(position).getdataDJData());
            startActivity(intent);
        }
    };
}
