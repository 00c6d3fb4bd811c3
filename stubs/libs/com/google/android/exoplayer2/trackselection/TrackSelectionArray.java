/*
 * Part of the ExoPlayer 2 stand-in (see ExoPlayer.java).
 */
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
