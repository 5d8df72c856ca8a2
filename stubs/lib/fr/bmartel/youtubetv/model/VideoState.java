package fr.bmartel.youtubetv.model;

/**
 * Stand-in for the youtubetv library's player state (not served by any registry): the states the
 * stand-in YoutubeTvView reports, named as the YouTube iframe player names them.
 */
public enum VideoState {
    UNSTARTED,
    ENDED,
    PLAYING,
    PAUSED,
    BUFFERING
}
