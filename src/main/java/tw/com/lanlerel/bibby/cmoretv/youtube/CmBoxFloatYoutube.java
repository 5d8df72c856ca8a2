/*
 * Loads a list of playable videos on a worker thread, then passes control to the main thread
 * through controlHandler. The handler either shows an empty-list notice or starts the YouTube
 * player. Once the player is ready, its callbacks drive the rest: each video start sets the seek
 * step and end time, each video end moves to the next entry or closes the activity, and play and
 * pause start and stop a one-second timer that updates the elapsed time. ChannelItemsData,
 * nowplaylistIndex and youtubePlayer are shared by all of these paths.
 */
package tw.com.lanlerel.bibby.cmoretv.youtube;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.MarqueeTextView;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.other.Utils;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.DraggableListener;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.DraggablePanel;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.MoviePosterFragment;

/**
 * Plays the YouTube video or playlist of the CmoreboxMovie under "CmoreMovie" (a link opened in
 * ShowCmoreWeb) in a DraggablePanel, with pause/play, seek and previous/next buttons. A playlist
 * is read through the content reader first; an empty one shows a notice.
 */
public class CmBoxFloatYoutube extends FragmentActivity {
    /**
     * The message code the loading thread sends once ChannelItemsData is filled.
     */
    private static final int CURRENTCHANNEL = 111;

    @BindView(R.id.iv_thumbnail) ImageView thumbnailImageView;
    @BindView(R.id.draggable_panel) DraggablePanel draggablePanel;
    @BindView(R.id.video_channelnum) TextView channelnum;
    @BindView(R.id.channelname) TextView channelname;
    @BindView(R.id.videoname) TextView videoname;
    @BindView(R.id.endtime) TextView endtime;
    @BindView(R.id.starttime) TextView starttime;
    @BindView(R.id.jumpnum) TextView jumpnum;
    @BindView(R.id.skipad) Button skipad;
    @BindView(R.id.nextchannel) Button nextchannel;
    @BindView(R.id.prechannel) Button prechannel;
    @BindView(R.id.num0) Button num0;
    @BindView(R.id.num1) Button num1;
    @BindView(R.id.num2) Button num2;
    @BindView(R.id.num3) Button num3;
    @BindView(R.id.num4) Button num4;
    @BindView(R.id.num5) Button num5;
    @BindView(R.id.num6) Button num6;
    @BindView(R.id.num7) Button num7;
    @BindView(R.id.num8) Button num8;
    @BindView(R.id.num9) Button num9;
    @BindView(R.id.wetv) Button wetv;
    @BindView(R.id.nowempty) MarqueeTextView nowempty;
    @BindView(R.id.movieback) Button movieback;
    @BindView(R.id.pauseplay) Button pauseplay;
    @BindView(R.id.movieforward) Button movieforward;
    @BindView(R.id.mynextmovie) Button mynextmovie;
    @BindView(R.id.mypremovie) Button mypremovie;
    @BindView(R.id.goreport) Button goreport;
    @BindView(R.id.tocmorebox) Button tocmorebox;
    @BindView(R.id.lay1) LinearLayout layout1;
    @BindView(R.id.lay3) LinearLayout layout3;

    /**
     * Written only by the loading thread. The main thread reads it only after CURRENTCHANNEL
     * arrives, so it never reads a list that is still filling.
     */
    ArrayList<CmoreboxMovie> ChannelItemsData = new ArrayList<CmoreboxMovie>();
    private YouTubePlayerSupportFragment youtubeFragment;
    YouTubePlayer youtubePlayer;
    CmoreboxMovie cmoreboxMovie;
    Timer timer1;
    /**
     * Index in ChannelItemsData of the video now loaded. It starts at 0, so the first entry plays
     * first.
     */
    int nowplaylistIndex = 0;
    /**
     * Milliseconds moved by one seek press, a fiftieth of the duration: a 600000 ms video gives
     * 12000.
     */
    int jumpstep = 0;
    /**
     * Duration of the current video in milliseconds; 0 before the first start and for a live
     * stream.
     */
    int timeframe = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmbox_youtubeplayer_l);
        ButterKnife.bind(this);
        // The channel number and name are shown at once, before the list has loaded.
        cmoreboxMovie = (CmoreboxMovie) getIntent().getSerializableExtra("CmoreMovie");
        channelnum.setText(cmoreboxMovie.getChannelnum());
        channelname.setText(cmoreboxMovie.getChannelname());

        // The five playback buttons share one listener, which switches on the view id.
        Button[] buttons = {movieback, pauseplay, movieforward, mypremovie, mynextmovie};
        for (Button button : buttons) {
            button.setOnClickListener(onClickListener);
        }
        // The panel and its empty player fragment are set up first; the player itself is
        // initialized only later, by the handler.
        initializeDraggablePanel();
        parsePlayList(cmoreboxMovie);
    }

    /** Reads the playlist (or the single video's details) off the main thread. */
    private void parsePlayList(final CmoreboxMovie listInfo) {
        // The reader call runs on its own thread so the main thread is not blocked while the list
        // loads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CmoreboxMovie> list = new ArrayList<>();
                try {
                    // Type 0 is passed for a playlist and 1 for any other video type.
                    int type = listInfo.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist)) ? 0 : 1;
                    // A JSONException skips the assignment, so the list stays empty and the
                    // fallback below decides what happens.
                    list = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, type, 50);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 只留下可播放的影片
                for (CmoreboxMovie movie : list) {
                    // Entries with a null or empty video id are dropped, so every index in
                    // ChannelItemsData can be passed to loadVideo.
                    if (movie.getVideoid() != null && !movie.getVideoid().equals("")) ChannelItemsData.add(movie);
                }
                // 單一影片讀不到資料時, 直接播放它的id
                if (ChannelItemsData.size() == 0 && listInfo.getVideoid() != null && !listInfo.getVideoid().equals("")) {
                    // The card itself is used only when filtering left nothing and the card has
                    // its own id; otherwise the list stays empty.
                    ChannelItemsData.add(listInfo);
                }
                // Posting the message hands control back to the main thread, where the views and
                // the player may be touched.
                controlHandler.sendEmptyMessage(CURRENTCHANNEL);
            }
        }).start();
    }

    private Handler controlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If the activity is already finishing, the player is not started.
            if (msg.what == CURRENTCHANNEL && !isFinishing()) {
                if (ChannelItemsData.size() == 0) {
                    // With no entries the player is never initialized, so youtubePlayer stays null
                    // and every playback button returns early.
                    videoname.setText("此播放清單目前沒有影片");
                } else {
                    initializeYoutubeFragment();
                }
            }
        }
    };

    /**
     * The fragment manager and both fragments are set before initializeView, which needs them to
     * add the fragments.
     */
    private void initializeDraggablePanel() {
        youtubeFragment = new YouTubePlayerSupportFragment();
        draggablePanel.setFragmentManager(getSupportFragmentManager());
        draggablePanel.setTopFragment(youtubeFragment);
        draggablePanel.setBottomFragment(new MoviePosterFragment());
        draggablePanel.initializeView();
        draggablePanel.setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
                // Maximizing resumes only a paused player; minimizing or closing to either side
                // pauses it through pauseVideo.
                if (youtubePlayer != null && !youtubePlayer.isPlaying()) youtubePlayer.play();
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

    /**
     * Runs only when ChannelItemsData has at least one entry, so the playMovie call below always
     * finds an item.
     */
    private void initializeYoutubeFragment() {
        youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                youtubePlayer = player;
                youtubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                    @Override
                    public void onLoading() {
                    }

                    @Override
                    public void onLoaded(String videoId) {
                    }

                    @Override
                    public void onAdStarted() {
                    }

                    @Override
                    public void onVideoStarted() {
                        // Read on every video start, so each new entry in the list resets
                        // timeframe and jumpstep for its own length.
                        timeframe = youtubePlayer.getDurationMillis();
                        // A live stream reports 0, which makes jumpstep 0, so forward and back
                        // then seek to the current time.
                        jumpstep = timeframe / 50;
                        endtime.setText(timeframe == 0 ? "直播" : Utils.getDurationBreakdown(timeframe));
                    }

                    @Override
                    public void onVideoEnded() {
                        // 播完最後一部就離開
                        if (nowplaylistIndex < ChannelItemsData.size() - 1) {
                            playMovie(nowplaylistIndex + 1);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason reason) {
                        Log.w("CmBoxFloatYoutube", "onError : " + reason.name());
                    }
                });
                youtubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                    @Override
                    public void onPlaying() {
                        pauseplay.setText("暫停");
                        // The old timer is cancelled before a new one is made, so only one timer
                        // ticks after repeated play events.
                        if (timer1 != null) timer1.cancel();
                        timer1 = new Timer(true);
                        // A daemon timer that first runs at once and then every 1000 ms, updating
                        // starttime.
                        timer1.schedule(new TimerTaskUpdateprogress(), 0, 1000);
                    }

                    @Override
                    public void onPaused() {
                        pauseplay.setText("播放");
                        // Pausing stops the ticks, so starttime keeps its last value until play
                        // resumes.
                        if (timer1 != null) timer1.cancel();
                    }

                    @Override
                    public void onStopped() {
                    }

                    @Override
                    public void onBuffering(boolean isBuffering) {
                    }

                    @Override
                    public void onSeekTo(int newPositionMillis) {
                    }
                });
                playMovie(nowplaylistIndex);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                Log.w("CmBoxFloatYoutube", "onInitializationFailure : " + result.toString());
            }
        });
    }

    private void playMovie(int index) {
        // The index is set before loading, so the end handler and the next and previous buttons
        // count from the new video.
        nowplaylistIndex = index;
        CmoreboxMovie movie = ChannelItemsData.get(index);
        videoname.setText(movie.getVideoTitle());
        // Needs youtubePlayer to be set; callers reach here only from the ready callback or from
        // the null-guarded click listener.
        youtubePlayer.loadVideo(movie.getVideoid());
    }

    private void pauseVideo() {
        if (youtubePlayer != null && youtubePlayer.isPlaying()) youtubePlayer.pause();
    }

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before the player is ready, or when the list is empty, presses are ignored.
            if (youtubePlayer == null) return;
            switch (v.getId()) {
                case R.id.pauseplay:
                    if (youtubePlayer.isPlaying()) {
                        youtubePlayer.pause();
                    } else {
                        youtubePlayer.play();
                    }
                    break;
                case R.id.movieforward:
                    int target = youtubePlayer.getCurrentTimeMillis() + jumpstep;
                    // The forward seek is capped at the duration: at 595000 ms with a 12000 ms
                    // step and a 600000 ms video, it seeks to 600000.
                    youtubePlayer.seekToMillis(timeframe > 0 ? Math.min(target, timeframe) : target);
                    break;
                case R.id.movieback:
                    // The back seek is floored at 0: at 5000 ms with a 12000 ms step, it seeks to
                    // 0.
                    youtubePlayer.seekToMillis(Math.max(youtubePlayer.getCurrentTimeMillis() - jumpstep, 0));
                    break;
                case R.id.mynextmovie:
                    // The next button wraps: with 3 entries, index 2 goes to (2 + 1) % 3, which is
                    // 0.
                    playMovie((nowplaylistIndex + 1) % ChannelItemsData.size());
                    break;
                case R.id.mypremovie:
                    // Adding the size before taking the remainder keeps the result non-negative:
                    // with 3 entries, index 0 goes to (0 + 3 - 1) % 3, which is 2.
                    playMovie((nowplaylistIndex + ChannelItemsData.size() - 1) % ChannelItemsData.size());
                    break;
            }
        }
    };

    /** 點縮圖: 放大播放器並繼續播放 */
    @OnClick(R.id.iv_thumbnail)
    void onContainerClicked() {
        // maximize makes the panel visible and calls onMaximized, which resumes a paused player.
        draggablePanel.maximize();
    }

    /**
     * Runs on the timer's thread. It reads the position there and posts only the text update to
     * the UI thread, since views may be touched only from the main thread.
     */
    public class TimerTaskUpdateprogress extends TimerTask {
        @Override
        public void run() {
            if (youtubePlayer != null) {
                final int progressStatus = youtubePlayer.getCurrentTimeMillis();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        starttime.setText(Utils.getDurationBreakdown(progressStatus));
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its ticks from reaching the player and views after the
        // activity is destroyed.
        if (timer1 != null) timer1.cancel();
    }
}
