package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Plain stand-in for the YouTube Android Player API's player fragment (no registry serves that
 * API), an AndroidX fragment as the app adds it. initialize() hands over its player through
 * onInitializationSuccess. The player plays no media: it keeps the state (the video loaded,
 * playing or paused, the position, which runs in real time while playing) and calls the listeners
 * on the main thread as the API does: loadVideo gives onLoading, onLoaded, onVideoStarted and
 * onPlaying; pause onPaused; play onPlaying; seekToMillis onSeekTo; reaching the video's length
 * onVideoEnded. The fragment shows the state and the video id as text.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    /** The length of every video, in ms: the stand-in has no media to read it from. */
    public static int videoDurationMillis = 3 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();
    private TextView screen;
    private String shown = "";

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        screen.setText(shown);
        return screen;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the player is released with its fragment
        handler.removeCallbacksAndMessages(null);
    }

    private void show(String text) {
        shown = text;
        if (screen != null) screen.setText(text);
    }

    private final class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private String videoId;
        private boolean playing;
        /** the position in ms at the time {@link #since} */
        private int position;
        private long since;

        private final Runnable end = new Runnable() {
            @Override
            public void run() {
                synchronized (Player.this) {
                    position = videoDurationMillis;
                    playing = false;
                }
                show("ENDED  " + videoId);
                if (stateListener != null) stateListener.onVideoEnded();
            }
        };

        @Override
        public void loadVideo(String videoId) {
            loadVideo(videoId, 0);
        }

        @Override
        public void loadVideo(final String videoId, int timeMillis) {
            synchronized (this) {
                this.videoId = videoId;
                position = Math.max(0, Math.min(timeMillis, videoDurationMillis));
                since = SystemClock.uptimeMillis();
                playing = true;
            }
            scheduleEnd();
            // after the caller's code has run, so listeners set right after this call hear it all
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show("PLAYING  " + videoId);
                    if (stateListener != null) {
                        stateListener.onLoading();
                        stateListener.onLoaded(videoId);
                        stateListener.onVideoStarted();
                    }
                    if (playbackListener != null) playbackListener.onPlaying();
                }
            });
        }

        @Override
        public void play() {
            synchronized (this) {
                if (videoId == null || playing) return;
                if (position >= videoDurationMillis) position = 0;
                since = SystemClock.uptimeMillis();
                playing = true;
            }
            scheduleEnd();
            tell("PLAYING", new Runnable() {
                @Override
                public void run() {
                    playbackListener.onPlaying();
                }
            });
        }

        @Override
        public void pause() {
            synchronized (this) {
                if (!playing) return;
                position = now();
                playing = false;
            }
            handler.removeCallbacks(end);
            tell("PAUSED", new Runnable() {
                @Override
                public void run() {
                    playbackListener.onPaused();
                }
            });
        }

        @Override
        public synchronized boolean isPlaying() {
            return playing;
        }

        @Override
        public synchronized int getCurrentTimeMillis() {
            return now();
        }

        @Override
        public synchronized int getDurationMillis() {
            return videoId == null ? 0 : videoDurationMillis;
        }

        @Override
        public void seekToMillis(int milliSeconds) {
            final int to;
            synchronized (this) {
                if (videoId == null) return;
                to = position = Math.max(0, Math.min(milliSeconds, videoDurationMillis));
                since = SystemClock.uptimeMillis();
            }
            if (isPlaying()) scheduleEnd();
            tell(isPlaying() ? "PLAYING" : "PAUSED", new Runnable() {
                @Override
                public void run() {
                    playbackListener.onSeekTo(to);
                }
            });
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        private int now() {
            return playing ? (int) Math.min(position + SystemClock.uptimeMillis() - since, videoDurationMillis) : position;
        }

        private void scheduleEnd() {
            handler.removeCallbacks(end);
            handler.postDelayed(end, videoDurationMillis - getCurrentTimeMillis());
        }

        /** Shows the state and calls the playback listener, if any, on the main thread. */
        private void tell(final String state, final Runnable call) {
            final String text = state + "  " + videoId;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                    if (playbackListener != null) call.run();
                }
            });
        }
    }
}
