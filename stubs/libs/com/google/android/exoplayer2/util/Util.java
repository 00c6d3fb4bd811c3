/*
 * Part of the ExoPlayer 2 stand-in (see ExoPlayer.java).
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {
    private Util() {
    }

    /** The user agent for the player's requests: the app's name and Android's version. */
    public static String getUserAgent(Context context, String applicationName) {
        // Omits app and library versions, unlike ExoPlayer.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
