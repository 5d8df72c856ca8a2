/*
 * Plays the YouTube video or playlist passed in the launching intent inside a draggable panel,
 * with on-screen buttons for pause/play, seeking and full screen. onCreate wires the buttons and
 * the panel, and parsePlayList fetches the video list on a worker thread. The worker posts
 * CURRENTCHANNEL to controlHandler, and only then is the player fragment created in
 * initializeDraggablePanel initialized. Once the player is ready it loads the first list item,
 * onVideoStarted records the duration and seek step, and a 100 ms timer copies the playback
 * position into the time label and progress bar. Internal and network errors go to
 * CmoreNetWorkCheck, and netWorkStatus handles its result, reloading the current video at its
 * current position when the network is reported ok.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSETTING;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreNetWorkCheck;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.other.Utils;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.DraggableListener;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.DraggablePanel;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.MoviePosterFragment;

public class CmoreSettingFloatYoutube extends FragmentActivity implements CmoreNetWorkCheck.NetWorkCallback {
    /**
     * Message code that parsePlayList posts when its fetch ends; controlHandler initializes the
     * player only for this value.
     */
    private static final int CURRENTCHANNEL = 111;

    /**
     * Videos fetched by parsePlayList. Index 0 is loaded when the player is ready, and
     * nowplaylistIndex picks the item reloaded after the network recovers.
     */
    ArrayList<CmoreboxMovie> ChannelItemsData = new ArrayList<CmoreboxMovie>();
    private YouTubePlayerSupportFragment youtubeFragment;
    private YouTubePlayer youtubePlayer;
    CmoreboxMovie cmoreboxMovie;
    DraggablePanel draggablePanel;
    Timer timer1;
    AlertDialog internetDialog;
    /**
     * Set to 1 while a network check started from onError is pending, so repeated errors don't
     * open another check; netWorkStatus resets it to 0 when flag 1 arrives.
     */
    int internetError = 0;
    int nowplaylistIndex = 0;
    int progressStatus = 0;
    /**
     * 0 means playing, so the pause/play button shows the pause label; 1 means paused.
     * BTNpauseplay and the full-screen button keep it in step with that label.
     */
    int pauseorplay = 0;
    /**
     * 1 while the control bars are hidden and the panel holds focus; onBackPressed sets it back to
     * 0.
     */
    int iffullscreen = 0;
    /**
     * Seek distance in ms for each forward or back press, one fiftieth of timeframe, set in
     * onVideoStarted.
     */
    int jumpstep = 0;
    /**
     * Video duration in ms, read in onVideoStarted; 0 marks a live stream.
     */
    int timeframe = 0;
    int try10countToChangeChannel = 0;
    int recordButtonFocus = 0;
    /**
     * Non-null only between the first and second back press; its presence is what lets the second
     * press finish the activity.
     */
    Toast showBackToast;
    ProgressBar pb;
    CmoreNetWorkCheck cmoreNetWorkCheck;

    String userId;
    SharedPreferences sharedPreferences;
    LinearLayout firstLinearLayout, pdLinearLayout;
    Button[] firstButtons = new Button[8];

    TextView textViewplayingTime;
    TextView textViewAllTime, textViewMarQuee;

    /**
     * Last view that gained focus through onFocusChangeListener; leaving full screen gives focus
     * back to it.
     */
    View lastFocusedRecyclerItem = null;

    @Override
    public void onBackPressed() {
        // In full screen, back restores the control bars and button focus instead of leaving.
        // Otherwise the first press shows a prompt toast, and a second press while that toast is
        // still recorded pauses playback and finishes.
        if (iffullscreen == 1) {
            firstLinearLayout.setVisibility(View.VISIBLE);
            pdLinearLayout.setVisibility(View.VISIBLE);
            lastFocusedRecyclerItem.requestFocus();
            iffullscreen = 0;
            draggablePanel.setFocusable(false);
        } else {
            if (showBackToast == null) {
                showBackToast = Toast.makeText(CmoreSettingFloatYoutube.this, "再按一次返回結束", Toast.LENGTH_LONG);
                showBackToast.show();
            } else {
                showBackToast.cancel();
                showBackToast = null;
                if (youtubePlayer != null) youtubePlayer.pause();
                finish();
            }
        }
    }

    /**
     * Time in ms of the last key that passed onKeyDown's 240 ms throttle.
     */
    long lastOnKeyDown = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // ignore key repeats arriving within 240 ms, except back/escape
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE && ((new Date().getTime() - lastOnKeyDown) < 240))
            return true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (iffullscreen == 1) {

                    }
                    break;
            }
        }
        // Only keys that pass the throttle update this, so a held key gets through about once per
        // 240 ms: repeats at 0, 50, 100 … ms let through the ones at 0, 250 and 500.
        lastOnKeyDown = new Date().getTime();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cmore_setting_youtubeplayer_l);//放影片播放器
        cmoreNetWorkCheck = new CmoreNetWorkCheck(this);

        sharedPreferences = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        // Account id stored under the key named by the PAASACCOUNT resource, or an empty string
        // when none is saved.
        userId = sharedPreferences.getString(getResources().getString(R.string.PAASACCOUNT), "");
        // initialize referense
        cmoreboxMovie = (CmoreboxMovie) getIntent().getSerializableExtra("CmoreMovie");
        textViewplayingTime = (TextView) findViewById(R.id.textView_vod_playingTime);
        textViewAllTime = (TextView) findViewById(R.id.textView_vod_movieAllTime);

        firstLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_vod_first);
        pdLinearLayout = (LinearLayout) findViewById(R.id.pdLinearLayout);
        // The progress row stays hidden until onVideoStarted knows the duration.
        pdLinearLayout.setVisibility(View.GONE);

        firstButtons[0] = (Button) findViewById(R.id.button_vod_AdClear);
        firstButtons[1] = (Button) findViewById(R.id.button_vod_FullWidows);
        firstButtons[2] = (Button) findViewById(R.id.button_vod_Pauseplay);
        firstButtons[3] = (Button) findViewById(R.id.button_vod_MovieForward);
        firstButtons[4] = (Button) findViewById(R.id.button_vod_MovieBack);
        firstButtons[5] = (Button) findViewById(R.id.button_vod_NextMovie);
        firstButtons[6] = (Button) findViewById(R.id.button_vod_PreMovie);
        firstButtons[7] = (Button) findViewById(R.id.button_vod_GoShop);
        // The shop button is hidden but still gets the listeners in the loop below.
        firstButtons[7].setVisibility(View.GONE);

        // Every button shares the focus and click listeners; the last one (index 7, the shop
        // button) is also drawn underlined.
        for (int i = 0; i < firstButtons.length; i++) {
            firstButtons[i].setTextSize(16);
            firstButtons[i].setOnFocusChangeListener(onFocusChangeListener);
            firstButtons[i].setOnClickListener(onClickListener);
            if (i == (firstButtons.length - 1)) {
                firstButtons[i].setPaintFlags(firstButtons[i].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        }
        // The fetch starts before the panel exists, but controlHandler runs on the main thread, so
        // its message is handled only after onCreate returns, by which time
        // initializeDraggablePanel has created youtubeFragment.
        parsePlayList(cmoreboxMovie, CURRENTCHANNEL);

        draggablePanel = (DraggablePanel) findViewById(R.id.draggablePanel_vodplayer);
        pb = (ProgressBar) findViewById(R.id.pb);
        initializeDraggablePanel();
        hookDraggablePanelListeners();
    }

    private void parsePlayList(final CmoreboxMovie listInfo, final int which) {
        // Cleared on the calling thread before the worker appends the new results.
        ChannelItemsData.clear();
        new Thread(new Runnable() {
            @Override
            public void run() { //在子執行緒做網路連接的動作
                try {
                    // Playlist-type items are fetched with 0 as the third argument and all other
                    // types with 1; both ask with 50 as the last argument.
                    if (listInfo.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                        ChannelItemsData.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 0, 50));
                    } else {
                        ChannelItemsData.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 1, 50));
                    }
                } catch (JSONException e) {
                    // On a JSON failure nothing is added and the list stays empty, but the message
                    // below is still sent, so the player initializes without loading a video.
                    e.printStackTrace();
                }

                Message message = new Message();
                message.what = which;
                controlHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Created while the activity is constructed, so it uses the main thread's looper, and
     * initializeYoutubeFragment runs on the UI thread.
     */
    private Handler controlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CURRENTCHANNEL) {
                initializeYoutubeFragment();


            }
        }
    };

    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // A gained focus highlights the view and records it for onBackPressed; a lost focus
            // returns it to the unselected background.
            if (hasFocus) {
                lastFocusedRecyclerItem = v;
                v.setBackgroundResource(R.drawable.cmore_vod_select_style);
                switch (v.getId()) {
                    case R.id.button_vod_AdClear:

                        break;
                }
            } else {
                v.setBackgroundResource(R.drawable.cmore_all_unselect_style);
            }
        }
    };

    public View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_vod_AdClear:

                    break;
                case R.id.button_vod_FullWidows:
                    // Full screen hides both bars, moves focus to the panel and forces playback,
                    // resetting pauseorplay so the button label reads pause.
                    firstLinearLayout.setVisibility(View.GONE);
                    pdLinearLayout.setVisibility(View.GONE);
                    iffullscreen = 1;
                    draggablePanel.setFocusable(true);
                    draggablePanel.requestFocus();
                    if (youtubePlayer != null) {
                        youtubePlayer.play();
                        firstButtons[2].setText("暫停");
                        pauseorplay = 0;
                    }
                    Toast.makeText(CmoreSettingFloatYoutube.this, "返回鍵可取消全螢幕", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.button_vod_Pauseplay:
                    BTNpauseplay(v);
                    break;
                case R.id.button_vod_MovieForward:
                    CTNQuickForward();
                    break;
                case R.id.button_vod_MovieBack:
                    CTNQuickBackward();
                    break;
                case R.id.button_vod_NextMovie:

                    break;
                case R.id.button_vod_PreMovie:

                    break;


            }
        }
    };

    /**
     * Toggles the player and the button label together; before the player exists nothing changes,
     * so the state and label stay in step.
     */
    public void BTNpauseplay(View v) {
        Button button_temp = ((Button) v);
        if (pauseorplay == 0) {
            if (youtubePlayer != null) {
                youtubePlayer.pause();
                button_temp.setText("播放");
                pauseorplay = 1;
            }
        } else {
            if (youtubePlayer != null) {
                youtubePlayer.play();
                button_temp.setText("暫停");
                pauseorplay = 0;
            }
        }
    }

    public void CTNQuickForward() {
        if (youtubePlayer != null) {
            // jumpstep is one fiftieth of the duration, e.g. 2,000 ms for a 100,000 ms video. A
            // jump that would reach timeframe seeks to the end instead. Before onVideoStarted,
            // jumpstep is 0. A live video (timeframe 0) is not moved.
            if (youtubePlayer.getCurrentTimeMillis() + jumpstep < timeframe) {
                youtubePlayer.seekToMillis(youtubePlayer.getCurrentTimeMillis() + jumpstep);
            } else if (timeframe > 0) {
                youtubePlayer.seekToMillis(youtubePlayer.getDurationMillis());
            }
        }
    }

    public void CTNQuickBackward() {
        if (youtubePlayer != null) {
            // Steps back by jumpstep, clamping at 0: at 1,500 ms with a 2,000 ms step it seeks to
            // 0. Before onVideoStarted the step is 0, so it seeks to the current position.
            if (youtubePlayer.getCurrentTimeMillis() - jumpstep > 0) {
                youtubePlayer.seekToMillis(youtubePlayer.getCurrentTimeMillis() - jumpstep);
            } else {
                youtubePlayer.seekToMillis(0);
            }
        }
    }

    private void initializeYoutubeFragment() {
        // Initialization is asynchronous, and the player reference and all its listeners are set
        // up only in the success callback.
        youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                Log.w("170519", "onInitializationSuccess"); //回報新狀態
                // On a restored player the field keeps its earlier reference when it has one.
                if (!wasRestored || youtubePlayer == null) {
                    youtubePlayer = player;
                }
                // Only the first list item is ever loaded here; an empty list leaves the player
                // idle.
                if (!ChannelItemsData.isEmpty()) {
                    youtubePlayer.loadVideo(ChannelItemsData.get(0).getVideoid());
                }
                youtubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {

                    @Override
                    public void onStopped() {
                        Log.w("170519", "PlaybackEvent " + "onStopped");
                    }

                    @Override
                    public void onSeekTo(int arg0) {
                        Log.w("170519", "PlaybackEvent " + "onSeekTo : " + arg0);
                    }

                    @Override
                    public void onPlaying() {
                        // Each onPlaying replaces the previous timer, so at most one progress
                        // poller runs; it is a daemon timer that starts at once and repeats every
                        // 100 ms.
                        if (timer1 != null) timer1.cancel();
                        timer1 = new Timer(true);
                        timer1.schedule(new TimerTaskUpdateprogress(), 0, 100);
                    }

                    @Override
                    public void onPaused() {

                    }

                    @Override
                    public void onBuffering(boolean arg0) {
                        Log.w("170519", "PlaybackEvent " + "onBuffering : " + arg0);


                    }


                });

                youtubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

                    @Override
                    public void onLoading() {
                        Log.d("170519", "PlayerStateChange " + "onLoading");
                    }

                    @Override
                    public void onLoaded(String arg0) {
                        Log.d("170519", "PlayerStateChange " + "onLoaded : " + arg0);

                    }

                    @Override
                    public void onAdStarted() {
                        Log.d("170519", "PlayerStateChange " + "onAdStarted");


                    }

                    @Override
                    public void onVideoStarted() {
                        try {
                            // Read once playback starts: a 100,000 ms video gives jumpstep 2,000
                            // ms. A live stream reports 0, so the bar is filled red under a live
                            // label instead of showing a total time.
                            timeframe = youtubePlayer.getDurationMillis();
                            jumpstep = timeframe / 50;
                            if (timeframe == 0) {//處理直播
                                textViewAllTime.setTextColor(Color.RED);
                                textViewAllTime.setText("直播");
                                pb.setMax(100);
                                pb.setProgress(100); //直播顯示滿進度
                                pb.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                            } else {//處理非直播
                                textViewAllTime.setTextColor(Color.WHITE);
                                textViewAllTime.setText(Utils.getDurationBreakdown(timeframe));
                                pb.setMax(timeframe);
                                pb.getProgressDrawable().setColorFilter(Color.CYAN, PorterDuff.Mode.SRC_IN);
                            }

                            // Shown only after the duration is known; if anything above throws,
                            // the empty catch skips this and the row stays hidden.
                            pdLinearLayout.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                        }

                    }

                    @Override
                    public void onVideoEnded() {
                        Log.d("170519", "PlayerStateChange " + "onVideoEnded");
                        // When the video ends, the activity closes.
                        finish();
                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason reason) {
                        // Internal and network errors start one network check, guarded by
                        // internetError. UNAUTHORIZED_OVERLAY maximizes the panel and resumes
                        // playback. Any other reason shows a non-cancelable dialog whose OK button
                        // closes the activity.
                        if (reason.name().equals("INTERNAL_ERROR") || reason.name().equals("NETWORK_ERROR")) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (internetError == 0) {
                                        internetError = 1;
                                        // A new checker replaces the one built in onCreate before
                                        // its dialog is shown; it is given this activity, which
                                        // implements NetWorkCallback.
                                        cmoreNetWorkCheck = new CmoreNetWorkCheck(CmoreSettingFloatYoutube.this);
                                        cmoreNetWorkCheck.showNetWorkDia();
                                    }
                                }
                            });
                        } else if (reason.name().equals("UNAUTHORIZED_OVERLAY")) { //浮動影片
                            draggablePanel.maximize();
                            youtubePlayer.play();
                        } else {
                            new AlertDialog.Builder(CmoreSettingFloatYoutube.this)
                                    .setTitle("播放錯誤")
                                    .setMessage("此影片無法播放,已回報處理中!")
                                    .setCancelable(false)
                                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            try10countToChangeChannel = 0;
                                            dialog.cancel();
                                            finish();
                                        }
                                    })
                                    .show();
                        }


                    }
                });
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider arg0, YouTubeInitializationResult result) {
                Log.d("170519", "onInitializationFailure : " + result.toString());
            }
        });

    }

    /**
     * Runs on the timer thread. The label change is posted to the UI thread, while the progress
     * bar is set directly. For a live stream the bar's max is 100, and ProgressBar clamps the
     * millisecond value, so the bar stays full.
     */
    public class TimerTaskUpdateprogress extends TimerTask {
        @Override
        public void run() {
            try {
                if (youtubePlayer != null) {
                    progressStatus = youtubePlayer.getCurrentTimeMillis();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textViewplayingTime.setText("" + Utils.getDurationBreakdown(progressStatus));
                        }
                    });
                    pb.setProgress(progressStatus);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The fragment manager and both fragments are set before initializeView, and the top view's
     * height is then set to the full display height. Any exception is swallowed and leaves
     * youtubeFragment as far as it got.
     */
    private void initializeDraggablePanel() {
        try {
            youtubeFragment = new YouTubePlayerSupportFragment();
            draggablePanel.setFragmentManager(getSupportFragmentManager());
            draggablePanel.setTopFragment(youtubeFragment);
            MoviePosterFragment bottomFragment = new MoviePosterFragment();
            draggablePanel.setBottomFragment(bottomFragment);
            draggablePanel.initializeView();
            draggablePanel.setTopViewHeight1(getScreenHeightInDPs());
            draggablePanel.setTopFragmentMarginBottom(0);

        } catch (Exception ex) {
        }
    }

    /**
     * Maximizing the panel resumes playback; minimizing it or closing it to either side pauses.
     */
    private void hookDraggablePanelListeners() {
        draggablePanel.setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
                playVideo();

            }

            @Override
            public void onMinimized() {
                pauseVideo();
            }


            @Override
            public void onClosedToLeft() {
                pauseVideo();
            }

            @Override
            public void onClosedToRight() {
                pauseVideo();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the progress poller so it no longer reads the player or touches views once the
        // activity is destroyed.
        if (timer1 != null) timer1.cancel();
        super.onDestroy();
    }

    /**
     * Pauses only when the player exists and is playing; playVideo below mirrors this for play.
     * Player exceptions are swallowed.
     */
    private void pauseVideo() {
        try {
            if (youtubePlayer != null && youtubePlayer.isPlaying()) {
                youtubePlayer.pause();
            }
        } catch (Exception e) {
        }
    }

    private void playVideo() {
        try {
            if (youtubePlayer != null && !youtubePlayer.isPlaying()) {
                youtubePlayer.play();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the default display's height from Display.getSize, which is in pixels, or 0 if the
     * lookup throws.
     */
    public int getScreenHeightInDPs() {
        int i = 0;
        try {

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            i = size.y;
        } catch (Exception ex) {
            Log.i("CTU", "1=" + ex.getMessage());
        }
        return i;
    }

    @Override
    public void netWorkStatus(final int flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag == 1) { //networkok
                    if (internetDialog != null) internetDialog.cancel();
                    internetError = 0;

                    youtubePlayer.loadVideo(ChannelItemsData.get(nowplaylistIndex).getVideoid(), youtubePlayer.getCurrentTimeMillis());

                } else if (flag == 9) //networkbusy
                {

                    if (internetDialog != null) internetDialog.cancel();
                    LinearLayout layout = new LinearLayout(CmoreSettingFloatYoutube.this);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    TextView messageTV = new TextView(CmoreSettingFloatYoutube.this);
                    messageTV.setText("\n網路檢查中...\n");
                    messageTV.setTextColor(Color.WHITE);
                    messageTV.setTextSize(24);

                    layout.addView(messageTV);
                    internetDialog = new AlertDialog.Builder(CmoreSettingFloatYoutube.this)
                            .setView(layout)
                            .show();
                    internetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Returning true consumes back and escape, so those keys can't dismiss
                            // the checking dialog; other keys get the dialog's normal handling.
                            return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE;
                        }
                    });

                } else if (flag == -3) {
                    if (internetDialog != null) internetDialog.cancel();

                }
            }
        });
    }
}
