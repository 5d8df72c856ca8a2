package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter.CmoreLTVPlayerAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter.LTVSideAllChannelViewAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreNetWorkCheck;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DataBaseLoadNewService;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.DraggablePanel;

/**
 * Activity that plays channels in a YouTube player with a horizontal playlist strip, a side
 * channel list in fullscreen, and channel search by speech. Key handling depends on which view
 * holds focus and on iffullscreen (1 means fullscreen).
 */
public class CmoreLTVFloatYoutube extends FragmentActivity implements LTVChannelInfoDialogFragment.FragmentCallBack, CmoreNetWorkCheck.NetWorkCallback {

    private YouTubePlayerSupportFragment youtubeFragment;
    private YouTubePlayer youtubePlayer;

    LinearLayout pdLinearLayout;
    LinearLayout marqueeLinearLayout;
    LinearLayout firstLinearLayout;
    Button firstButtons[] = new Button[13];

    SharedPreferences sharedPreferences;

    RecyclerView recyclerViewPlayList;

    TextView textViewplayingTime;
    TextView textViewAllTime;
    TextView secondTextViews[] = new TextView[2];

    ArrayList<CmoreboxMovie> AllChannelArrayList = new ArrayList<>();

    int newchannel = -1;
    int iffullscreen = 0;

    int recordButtonFocus = 1;

    //---Change Channel
    CmoreboxMovie cmoreboxMovie;
    CmoreboxMovie changeCmoreboxMovie;
    int changeChannelIndex = 0;
    int recordNextOrPre = 1;

    DraggablePanel draggablePanel;
    Timer changeChannelTimer;


    //-------load new service-----
    DataBaseLoadNewService.MyBinder binder;
    ServiceConnection serviceConnection;

    ArrayList<CmoreboxMovie> ChannelItemsData = new ArrayList<>();
    int moviePlayType = 0;//0=one 1=Playlist

    //-------SideChannelLine----//
    RecyclerView sideRecyclerView;
    LTVSideAllChannelViewAdapter ltvSideAllChannelViewAdapter;
    AlertDialog sideChannelDialog;

    //-------Move Block-------
    int oneBlockDis = 0;
    int storePosotion = 0;

    int nowplaylistIndex;

    long lastOnKeyDown = 0;

    boolean getNext50MovieFlag = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 carries speech recognition results. Only the first, best-ranked phrase
        // is used.
        if (requestCode == 200) {

            if (resultCode == this.RESULT_OK && data != null) {
                ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                Log.w("......", text.get(0));

                DiaDisPlayWindows(text.get(0));
            }
        }
    }

    /**
     * Switches to the first channel whose name contains the spoken text as a substring. If nothing
     * matches, nothing happens. The current recordNextOrPre value is passed as the direction.
     */
    public void DiaDisPlayWindows(String RecSpeStr) {
        for (int i = 0; i < AllChannelArrayList.size(); i++) {
            if (AllChannelArrayList.get(i).getChannelname().indexOf(RecSpeStr) != -1) {
                changeCmoreboxMovie = AllChannelArrayList.get(i);
                changeChannelIndex = i;
                changeChannel(recordNextOrPre);
                break;
            }
        }
    }

    public CmoreLTVPlayerAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreLTVPlayerAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event, int pos) {
            // Message protocol: what 1 with arg1 0 asks the handler to check prefetching, and arg2
            // carries the focused playlist position.
            Message msg = new Message();
            msg.what = 1;
            if ((event.getAction() == KeyEvent.ACTION_DOWN)) {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        storePosotion = pos;
                        // The right key triggers prefetching only for play type 0, the single-list
                        // mode.
                        if (moviePlayType == 0) {
                            msg.arg1 = 0;
                            msg.arg2 = storePosotion;
                            handler.sendMessage(msg);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        storePosotion = pos;
                        break;
                }
            }

        }
    };

    /**
     * Runs on the thread that created the activity. The fetch itself is pushed to a new thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                switch (msg.arg1) {
                    case 0:
                        // Fetches the next batch when focus is within the last 10 items. For
                        // example, with 50 items loaded, position 40 triggers it. The flag keeps a
                        // second fetch from starting while one is pending.
                        if (msg.arg2 >= (ChannelItemsData.size() - 10) && !getNext50MovieFlag) {
                            final int flagIndex = msg.arg2;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The two play modes named by these string resources never
                                    // fetch further items.
                                    if (!cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL)) && !cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                                        Log.w("解析下50部", "OK");
                                        getNext50MovieFlag = true;
                                        // The flag is cleared here only when the request reports
                                        // failure, so a later right move can retry.
                                        if (!binder.getCallbackCmoreLTV50ListData(ChannelItemsData.get(flagIndex))) {
                                            getNext50MovieFlag = false;
                                        }
                                    }
                                }
                            }).start();
                        }
                        break;
                }
            }
        }
    };

    Toast showBackToast;

    @Override
    public void onBackPressed() {
        //Leave fullscreen
        if (iffullscreen == 1) {
            firstLinearLayout.setVisibility(View.VISIBLE);
            pdLinearLayout.setVisibility(View.VISIBLE);
            firstButtons[recordButtonFocus].requestFocus();
            iffullscreen = 0;
            draggablePanel.setFocusable(false);
        }
        else if (recyclerViewPlayList.hasFocus()) {
            if (moviePlayType == 0) {
                secondTextViews[0].requestFocus();
            } else if (moviePlayType == 1) {
                secondTextViews[1].requestFocus();
            }
        } else if (secondTextViews[0].hasFocus() || secondTextViews[1].hasFocus()) {
            firstButtons[recordButtonFocus].requestFocus();
            textViewplayingTime.setVisibility(View.GONE);
            textViewAllTime.setVisibility(View.GONE);
        } else {
            // The first back press at top level only shows a toast. The next one, while the toast
            // reference is set, saves state, pauses playback and finishes.
            if (showBackToast == null) {
                showBackToast = Toast.makeText(this, "再按一次返回結束", Toast.LENGTH_LONG);
                showBackToast.show();
            } else {
                setViewMovieDate();
                showBackToast.cancel();
                showBackToast = null;
                if (youtubePlayer != null) {
                    youtubePlayer.pause();
                }
                finish();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Ignore keys pressed within 240 ms of the previous one, except back/escape
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE) {
            if ((new Date()).getTime() - lastOnKeyDown < 240) {
                return true;
            }
        }
        // Only accepted keys refresh the timestamp. A held key therefore gets through once per 240
        // ms instead of being blocked until it is released.
        lastOnKeyDown = (new Date()).getTime();
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            // The right edge of the first laid-out child is taken as the width of one scroll step.
            // It stays 0 until a child exists, and until then scrollBy moves nothing.
            if (oneBlockDis == 0 && recyclerViewPlayList.getChildAt(0) != null) {
                oneBlockDis = recyclerViewPlayList.getChildAt(0).getRight();
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewPlayList.getLayoutManager();
//            鎖定中間位置
            int middlePosition = layoutManager.findFirstVisibleItemPosition() + ((layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()) / 2);
            switch (keyCode) {
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    changeChannel(1);
                    break;
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    changeChannel(0);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (iffullscreen == 1) {
                        // The side list is rebuilt on each open so it reflects the current
                        // AllChannelArrayList. The playing channel is found by id, then scrolled
                        // to and focused.
                        LinearLayout sideLayout = new LinearLayout(this);
                        sideLayout.setOrientation(LinearLayout.VERTICAL);
                        sideRecyclerView = new RecyclerView(this);
                        LinearLayoutManager RecyclerViewLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                        sideRecyclerView.setLayoutManager(RecyclerViewLayoutManager);

                        ltvSideAllChannelViewAdapter = new LTVSideAllChannelViewAdapter(this);
                        ltvSideAllChannelViewAdapter.setChannelDatas(AllChannelArrayList);
                        ltvSideAllChannelViewAdapter.setOnClickListener(AllSideChannelListonClickListener);
                        ltvSideAllChannelViewAdapter.setOnKeyListener(SideAllChannelListItemOnKeyListener);
                        for (int i = 0; i < AllChannelArrayList.size(); i++) {
                            if (AllChannelArrayList.get(i).getId() == cmoreboxMovie.getId()) {
                                sideRecyclerView.scrollToPosition(i);
                                ltvSideAllChannelViewAdapter.setFocusPosition(i);
                                break;
                            }
                        }
                        sideRecyclerView.setAdapter(ltvSideAllChannelViewAdapter);
                        sideLayout.addView(sideRecyclerView);

                        sideChannelDialog = new AlertDialog.Builder(this).setView(sideLayout).show();

                        // Sized to 30% of screen width at full height and anchored top-left.
                        // dimAmount 0 keeps the video behind undimmed.
                        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.3); //宽度设置为屏幕的0.3
                        int dialogHeight = (int) (getResources().getDisplayMetrics().heightPixels * 1.0);//高度设置为屏幕的1.0
                        sideChannelDialog.getWindow().setLayout(dialogWidth, dialogHeight);
                        WindowManager.LayoutParams windowParams = sideChannelDialog.getWindow().getAttributes();
                        windowParams.alpha = 0.95f;//设置透明度
                        windowParams.dimAmount = 0.0f;//设置对话框意外区域亮暗(1.0：黑，0.0：亮)
                        sideChannelDialog.getWindow().setWindowAnimations(R.style.ltvSideChannelDiaAnim);//设置windows出入窗动画
                        sideChannelDialog.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);//设置windows出现位置
                        sideChannelDialog.getWindow().setAttributes(windowParams);
                    } else {
                        if (recyclerViewPlayList.hasFocus()) {
                            storePosotion--;

                            // -1 means focus moved left past the first item, so focus goes back to
                            // the tab matching the play type.
                            if (storePosotion == -1) {
                                if (moviePlayType == 0) {
                                    secondTextViews[0].requestFocus();
                                } else if (moviePlayType == 1) {
                                    secondTextViews[1].requestFocus();
                                }

                            }
                            // Scrolls only once the focus is at or left of the middle, which keeps
                            // the focused item near the centre.
                            if (storePosotion <= middlePosition) {
                                recyclerViewPlayList.scrollBy(-oneBlockDis, 0);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (iffullscreen == 1) {
                        // In fullscreen, consuming the key stops focus from moving behind the
                        // video.
                        return true;
                    } else {

                        storePosotion++;

                        if (recyclerViewPlayList.hasFocus()) {
                            // Scrolls only once the focus passes the middle, mirroring the
                            // left-key rule.
                            if (storePosotion > middlePosition) {
                                recyclerViewPlayList.scrollBy(oneBlockDis, 0);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (iffullscreen == 1) {
                        // Argument 1 matches the channel-up key and 0 matches channel-down.
                        changeChannel(0);
                    }
                    else if (secondTextViews[0].hasFocus() || recyclerViewPlayList.hasFocus()) {
                        firstButtons[recordButtonFocus].requestFocus();

                        textViewplayingTime.setVisibility(View.GONE);
                        textViewAllTime.setVisibility(View.GONE);
                        // Returning true stops the default focus search after focus was placed by
                        // hand.
                        return true;
                    } else if (firstButtons[recordButtonFocus].hasFocus() && marqueeLinearLayout.getVisibility() == View.GONE) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (iffullscreen == 1) {
                        changeChannel(1);
                    }
                    else if (firstButtons[12].hasFocus()) {
                        firstButtons[recordButtonFocus].requestFocus();
                        return true;
                    } else if (recyclerViewPlayList.hasFocus()) {
                        return true;
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (newchannel != 0) {
            if (cmoreboxMovie != null && cmoreboxMovie.getId() > 0) {
                sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
                // Remembers the playlist index per channel under a key like "nowplaylist7" for
                // channel id 7. This happens only for a positive id and when newchannel is not 0.
                sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(), nowplaylistIndex).commit();

            }
        }
        if (youtubeFragment != null) {
            youtubeFragment = null;
        }
        if (youtubePlayer != null) {
            youtubePlayer = null;
        }

        if (changeChannelTimer != null) {
            changeChannelTimer.cancel();
        }


        // A cache-trimming failure is logged and ignored, so unbindService below still runs.
        try {
            trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        unbindService(serviceConnection);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
