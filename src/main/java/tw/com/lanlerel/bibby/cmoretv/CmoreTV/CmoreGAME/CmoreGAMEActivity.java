/*
 * Shows a game screen with three category names in a vertical list on the left and a frame that
 * holds one CmoreGAMEFragment per category. The activity binds DataBaseLoadNewService and fills
 * AllGameDataList, either from the binder's cached data or from a service callback. It then shows
 * tab 0 and asks the service for fresh data every 30 seconds. Key handling moves focus between the
 * list and the frame. Right or center enters the frame only when the current tab reported items
 * through dataNum. Back or left inside the frame goes to the fragment, which posts what=0, arg1=0
 * to handler to re-highlight the current list item.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.Adapter.CmoreGAMEItemAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.Model.CmoreGame;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DataBaseLoadNewService;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreGAMEActivity extends Activity implements CmoreGAMEFragment.FragmentCallBack {
    /**
     * Runs the 30-second refresh on its own thread. onDestroy cancels it.
     */
    Timer timer = new Timer();

    DataBaseLoadNewService.MyBinder binder;

    ArrayList<CmoreGame> AllGameDataList = new ArrayList<>();
    ArrayList<String> AllGameClassList = new ArrayList<>();

    View frameView;
    RecyclerView recyclerView;
    CmoreGAMEItemAdapter cmoreGAMEItemAdapter;


    /**
     * Position of the category whose fragment is shown. changeTab sets it, and rightFlag, dataNum
     * and the key handling index by it.
     */
    int currentIndex;
    ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

    CmoreGAMEFragment gamePagesFragment;

    CmoreGAMEFragment mCurrentFrgment;

    /**
     * Set when focus moves into the fragment frame and cleared when the fragment hands focus back.
     */
    boolean backFlag = false;
    /**
     * Holds one entry per category. An entry is true when that category's fragment reported more
     * than zero games, and only then can the right key move focus into the frame.
     */
    ArrayList<Boolean> rightFlag = new ArrayList<>();

    String userId;
    ServiceConnection serviceConnection;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * messages from the fragment run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    switch (msg.arg1) {
                        case 0:
                            // what=0, arg1=0 comes from the fragment on back, or on left in its
                            // first column. The adapter highlight then moves back to the current
                            // category.
                            cmoreGAMEItemAdapter.setItemUnfocus(-1);
                            cmoreGAMEItemAdapter.setItemFocus(currentIndex);
                            backFlag = false;
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back inside the frame is passed to the fragment so focus returns to the list. Back in
        // the list closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (frameView.hasFocus()) {
                getKTVFragment().onKeyDown(keyCode, event, handler);
            } else {
                finish();
            }
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && frameView.hasFocus()) {
            getKTVFragment().onKeyDown(keyCode, event, handler);
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // For example, if tab 1 has no games, dataNum(0) leaves rightFlag[1] false and the key
            // is consumed, so focus stays in the list.
            if (recyclerView.hasFocus() && rightFlag.get(currentIndex)) {
                backFlag = true;
                cmoreGAMEItemAdapter.setItemUnfocus(currentIndex);
                frameView.requestFocus();
                return true;
            } else if (!rightFlag.get(currentIndex)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Releases the binding made in onCreate. serviceConnection is set there before
        // bindService.
        unbindService(serviceConnection);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_game_activity_l);
        // getExtras must be non-null, so the screen must be started with extras. The lookup key is
        // the text of the userId string resource, and the user id defaults to an empty string.
        userId = getIntent().getExtras().getString(getResources().getString(R.string.userId),"");

        AllGameClassList.add("遙控器");
        AllGameClassList.add("跳舞毯");
        AllGameClassList.add("搖桿");

        // Sizes rightFlag before any dataNum or key event indexes it.
        for (int i = 0; i < AllGameClassList.size(); i++)
            rightFlag.add(false);

        frameView = findViewById(R.id.frameLayout_game);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_game_item);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        cmoreGAMEItemAdapter = new CmoreGAMEItemAdapter(this);
        cmoreGAMEItemAdapter.setDataSource(AllGameClassList);
        cmoreGAMEItemAdapter.setOnKeyListener(itemOnKeyListener);
        cmoreGAMEItemAdapter.setClickListener(itemClickListener);
        recyclerView.setAdapter(cmoreGAMEItemAdapter);

        // Must run before any changeTab call, because changeTab reads fragmentArrayList by
        // position.
        initFragment();
        Intent intent = new Intent(this, DataBaseLoadNewService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (DataBaseLoadNewService.MyBinder) service;
                // The callback replaces AllGameDataList. It only opens tab 0 when the binder holds
                // no cached data for this user; otherwise the cached path below has already opened
                // it.
                binder.getService().setCallBackCmoreGAME(new DataBaseLoadNewService.CallBackCmoreGAME() {
                    @Override
                    public void getServiceCmoreGameData(ArrayList<CmoreGame> allGameList) {
                        AllGameDataList.clear();
                        AllGameDataList.addAll(allGameList);
                        if (binder.getCmoreGameData(userId) == null) {
                            CmoreGAMEActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    changeTab(0);
                                }
                            });
                        }
                    }
                });
                // When the service already holds data for the user, the list is filled and tab 0
                // is shown on the UI thread without waiting for the callback.
                if (binder.getCmoreGameData(userId) != null) {
                    CmoreGAMEActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AllGameDataList.addAll(binder.getCmoreGameData(userId));
                            changeTab(0);
                        }
                    });
                }
                // Ask the service to refresh the game data every 30 seconds
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer thread. The first request goes out immediately because
                        // the delay is 0.
                        binder.getCallbackCmoreGmae(userId);
                    }
                }, 0, 30 * 1000);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * The tab shown. Hidden tabs stay added, so findFragmentById would give the last added one.
     */
    CmoreGAMEFragment getKTVFragment() {
        return mCurrentFrgment;
    }


    private void initFragment() {
        fragmentArrayList = new ArrayList<>();
        for (int x = 0; x < AllGameClassList.size(); x++) {
            fragmentArrayList.add(new CmoreGAMEFragment());
        }
    }

    /**
     * Hides the shown fragment and finds the one for position by its tag, the class name followed
     * by the position, for example "…CmoreGAMEFragment2". On first use a new instance is created
     * with the current game list and added under that tag, so later calls only show it. The commit
     * is asynchronous.
     */
    private void changeTab(int position) {
        currentIndex = position;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (mCurrentFrgment != null) {
            ft.hide(mCurrentFrgment);
        }
        CmoreGAMEFragment currentFragment =(CmoreGAMEFragment)getFragmentManager().findFragmentByTag(fragmentArrayList.get(currentIndex).getClass().getName()+position);
        if (currentFragment == null) {
            // The placeholder from initFragment is never added, so for a new position the isAdded
            // check below replaces it with a real instance.
            currentFragment = (CmoreGAMEFragment) fragmentArrayList.get(position);
        }
        if (!currentFragment.isAdded()) {
            currentFragment =  gamePagesFragment.newInstance(userId,position,AllGameClassList.get(position),AllGameDataList);
            ft.add(R.id.frameLayout_game, currentFragment, currentFragment.getClass().getName() + position);
        } else {
            ft.show(currentFragment);
        }
        mCurrentFrgment = currentFragment;
        ft.commit();
    }

    @Override
    public void dataNum(int num) {
        if (num > 0) {
            rightFlag.set(currentIndex, true);
        } else {
            rightFlag.set(currentIndex, false);
        }
    }

    public CmoreGAMEItemAdapter.ItemClickListener itemClickListener = new CmoreGAMEItemAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Clicking the category already shown does nothing.
            if (currentIndex != position)
                changeTab(position);
        }
    };
    public CmoreGAMEItemAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreGAMEItemAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View v, int keyCode, KeyEvent event, int position) {
            // Switching on key up means the tab follows the list item that received focus from the
            // up or down move.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (fragmentArrayList.get(position) != null)
                            changeTab(position);
                        break;
                }
            }
        }
    };
}
