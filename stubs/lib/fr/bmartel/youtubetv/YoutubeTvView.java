package fr.bmartel.youtubetv;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fr.bmartel.youtubetv.listener.IPlayerListener;
import fr.bmartel.youtubetv.model.VideoInfo;
import fr.bmartel.youtubetv.model.VideoState;

/**
 * Plain stand-in for YoutubeTvView of the youtubetv library (a YouTube player view for Android
 * TV; no registry serves it). It plays no media: it keeps the player's state (the video loaded,
 * playing or paused, the position, which runs in real time while playing) and reports
 * each change to its listeners on the main thread, in the iframe player's order: UNSTARTED,
 * BUFFERING, PLAYING for a new video, PAUSED, and ENDED when the position reaches the video's
 * length. It shows the state and the video id as text. It can be inflated from a layout.
 */
public class YoutubeTvView extends FrameLayout {

    /** The length of every video, in ms: the stand-in has no media to read it from. */
    public static long videoDurationMillis = 3 * 60 * 1000;

    private final List<IPlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoInfo videoInfo = new VideoInfo();
    private final TextView screen;

    private String videoId;
    private boolean playing;
    /** the position in ms at the time {@link #since} */
    private long position, since;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            synchronized (YoutubeTvView.this) {
                position = videoDurationMillis;
                playing = false;
            }
            report(VideoState.ENDED);
        }
    };

    public YoutubeTvView(Context context) {
        this(context, null);
    }

    public YoutubeTvView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        screen = new TextView(context);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        addView(screen, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IPlayerListener listener : listeners) listener.onPlayerReady(videoInfo);
            }
        });
    }

    public void addPlayerListener(IPlayerListener listener) {
        listeners.add(listener);
    }

    /** Loads a video and plays it from its start. */
    public void playVideo(String videoId) {
        synchronized (this) {
            this.videoId = videoId;
            position = 0;
            playing = false;
        }
        handler.removeCallbacks(end);
        report(VideoState.UNSTARTED);
        report(VideoState.BUFFERING);
        start();
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public void pause() {
        synchronized (this) {
            if (!playing) return;
            position = now();
            playing = false;
        }
        handler.removeCallbacks(end);
        report(VideoState.PAUSED);
    }

    public void playPause() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    public void moveForward(int seconds) {
        seek(getPositionMillis() + seconds * 1000L);
    }

    public void moveBackward(int seconds) {
        seek(getPositionMillis() - seconds * 1000L);
    }

    /** No media, no sound: nothing to set. */
    public void setVolume(int volume) {
    }

    /** The position in seconds. */
    public float getCurrentPosition() {
        return getPositionMillis() / 1000f;
    }

    /** Stops the player and forgets the video; nothing is reported after this. */
    public void closePlayer() {
        synchronized (this) {
            videoId = null;
            playing = false;
            position = 0;
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void start() {
        synchronized (this) {
            if (videoId == null || playing) return;
            if (position >= videoDurationMillis) position = 0;
            since = SystemClock.uptimeMillis();
            playing = true;
        }
        scheduleEnd();
        report(VideoState.PLAYING);
    }

    private void seek(long millis) {
        synchronized (this) {
            position = Math.max(0, Math.min(millis, videoDurationMillis));
            since = SystemClock.uptimeMillis();
        }
        if (isPlaying()) scheduleEnd();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        handler.postDelayed(end, videoDurationMillis - getPositionMillis());
    }

    private synchronized long getPositionMillis() {
        return now();
    }

    private long now() {
        return playing ? Math.min(position + SystemClock.uptimeMillis() - since, videoDurationMillis) : position;
    }

    /** Tells the listeners on the main thread, with the position at the time of the change. */
    private void report(final VideoState state) {
        final long at = getPositionMillis();
        final String shown = state.name() + "  " + videoId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                screen.setText(shown);
                for (IPlayerListener listener : listeners) {
                    listener.onPlayerStateChange(state, at, 1f, videoDurationMillis / 1000f, videoInfo);
                }
            }
        });
    }
}
