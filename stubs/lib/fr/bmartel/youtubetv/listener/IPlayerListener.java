package fr.bmartel.youtubetv.listener;

import fr.bmartel.youtubetv.model.VideoInfo;
import fr.bmartel.youtubetv.model.VideoState;

/**
 * Stand-in for the youtubetv library's player listener (not served by any registry), called on
 * the main thread by the stand-in YoutubeTvView.
 */
public interface IPlayerListener {

    void onPlayerReady(VideoInfo videoInfo);

    /**
     * @param position the position in ms
     * @param speed    the playback rate
     * @param duration the video's length in seconds
     */
    void onPlayerStateChange(VideoState state, long position, float speed, float duration, VideoInfo videoInfo);
}
