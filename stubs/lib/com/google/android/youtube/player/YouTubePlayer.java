package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's player (no registry serves that API), with the
 * calls the app makes. {@link YouTubePlayerSupportFragment} gives one; it plays no media but keeps
 * the player's state and calls the listeners as the API does (see there).
 */
public interface YouTubePlayer {

    /** Loads a video and plays it from its start. */
    void loadVideo(String videoId);

    /** Loads a video and plays it from timeMillis. */
    void loadVideo(String videoId, int timeMillis);

    void play();

    void pause();

    boolean isPlaying();

    int getCurrentTimeMillis();

    int getDurationMillis();

    void seekToMillis(int milliSeconds);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    /** What gives a player: {@link YouTubePlayerSupportFragment}. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    /**
     * The reason of an onError. The stand-in reports no error, and the app tells the reasons apart
     * by name only, so no value is needed.
     */
    enum ErrorReason {
    }
}
