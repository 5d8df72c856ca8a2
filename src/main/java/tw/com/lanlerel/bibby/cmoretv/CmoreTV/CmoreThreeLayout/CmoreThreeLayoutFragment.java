/*
 * Right-pane fragment that builds a grid RecyclerView in code, with rowNum columns. setData keeps
 * the small classes whose big id equals the given id, shows them and reports the count to the host
 * through FragmentCallBack.dataNum. The host activity must implement FragmentCallBack, because
 * onAttach casts it and would otherwise throw ClassCastException. The host forwards back and left
 * keys to onKeyDown, which posts what 0, arg1 0 to the host's handler so focus can return to the
 * host's list. Clicking an item opens CmoreThreeLayoutDataActivity for that small class.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Adapter.CmoreThreeLayoutContextAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model.CmoreThreeLayoutClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model.CmoreThreeLayoutSmallClass;

@SuppressLint("Registered")
public class CmoreThreeLayoutFragment extends Fragment {

    View view;
    SharedPreferences sharedPreferences;

    public FragmentCallBack fragmentCallBack;

    CmoreThreeLayoutContextAdapter cmoreThreeLayoutContextAdapter;
    RecyclerView recyclerView;

    ArrayList<CmoreThreeLayoutSmallClass> cmoreThreeLayoutSmallClasses = new ArrayList<>();

    /**
     * Column count, used for the grid, the adapter's setRowNum and the first-column test in
     * onKeyDown.
     */
    static int rowNum = 5;
    /**
     * Static, so it is shared by every instance; holds the grid position where left was last
     * pressed, defaulting to 0.
     */
    static int selectIndex;

    static boolean moveToLeftFocus;

    public interface FragmentCallBack {

        void dataNum(int num);

    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // On API 23 and later, this overload runs and the framework also calls the Activity
        // overload from it, which is why that overload checks the SDK version.
        fragmentCallBack = (FragmentCallBack) getActivity();

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // Below API 23 only the Activity overload is called, so the callback is assigned here in
        // that case alone.
        if (Build.VERSION.SDK_INT < 23) {

            fragmentCallBack = (FragmentCallBack) getActivity();

        }

    }

    public void onKeyDown(int keyCode, KeyEvent event, Handler handler) {

        Message msg = new Message();
        msg.what = 0;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {

                msg.arg1 = 0;
                handler.sendMessage(msg);

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){

                // Left returns focus only from the first column, e.g. with rowNum 5, selectIndex 5
                // gives 5 % 5 == 0 and posts the message, while 7 does not.
                if (selectIndex%rowNum==0) {

                    msg.arg1 = 0;
                    handler.sendMessage(msg);

                }

            }

        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @SuppressWarnings("NullableProblems")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The grid is created in code and is itself the fragment's root view.
        recyclerView=new RecyclerView(getActivity());

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), rowNum);
        recyclerView.setLayoutManager(gridLayoutManager);

        cmoreThreeLayoutContextAdapter = new CmoreThreeLayoutContextAdapter(getActivity());
        cmoreThreeLayoutContextAdapter.setRowNum(rowNum);
        cmoreThreeLayoutContextAdapter.setOnKeyListener(itemOnKeyListener);
        cmoreThreeLayoutContextAdapter.setOnClickListener(itemClickListener);
        recyclerView.setAdapter(cmoreThreeLayoutContextAdapter);
        view = recyclerView;

        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) { super.onActivityCreated(savedInstanceState); }

    /**
     * Needs onCreateView to have run, since the adapter is created there. Example: small classes
     * with big ids A, B, A and smallId A keep two entries and report dataNum(2).
     */
    public void setData(final String smallId, final String smallTitle, final CmoreThreeLayoutClass cmoreThreeLayoutClass) {

        cmoreThreeLayoutSmallClasses.clear();

        for (int i=0; i<cmoreThreeLayoutClass.getCmoreThreeLayoutSmallClasses().size(); i++) {

            if (cmoreThreeLayoutClass.getCmoreThreeLayoutSmallClasses().get(i).getbigId().equals(smallId)) {

                cmoreThreeLayoutSmallClasses.add(cmoreThreeLayoutClass.getCmoreThreeLayoutSmallClasses().get(i));

            }

        }

        // The adapter gets this same list instance, which the next setData clears and refills.
        cmoreThreeLayoutContextAdapter.setDataSource(cmoreThreeLayoutSmallClasses);

        fragmentCallBack.dataNum(cmoreThreeLayoutSmallClasses.size());

    }

    public CmoreThreeLayoutContextAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreThreeLayoutContextAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event, int pos) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

                    // Records the position only for left key presses, for the first-column test in
                    // onKeyDown.
                    selectIndex = pos;

                }

            }

        }

    };

    public CmoreThreeLayoutContextAdapter.ItemClickListener itemClickListener = new CmoreThreeLayoutContextAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {

            // pos indexes cmoreThreeLayoutSmallClasses, the list last passed to the adapter.
            Log.w("....", cmoreThreeLayoutSmallClasses.get(pos).getSmallId());

            Intent intent = new Intent(getActivity(), CmoreThreeLayoutDataActivity.class);
            intent.putExtra("SMALLID", cmoreThreeLayoutSmallClasses.get(pos).getSmallId());
            intent.putExtra("SMALLTITLE", cmoreThreeLayoutSmallClasses.get(pos).getSmallTitle());
            startActivity(intent);

        }
    };

}
