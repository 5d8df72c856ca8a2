package fr.bmartel.youtubetv.model;

/**
 * Stand-in for the youtubetv library's video details (not served by any registry). The app reads
 * nothing from it, so it carries nothing; the stand-in YoutubeTvView hands one to its listeners.
 */
public class VideoInfo {
}
