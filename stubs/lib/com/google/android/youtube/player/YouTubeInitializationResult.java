package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's initialization failure (no registry serves that
 * API). The stand-in player always initializes, so no failure is ever reported and no value is
 * needed.
 */
public enum YouTubeInitializationResult {
}
