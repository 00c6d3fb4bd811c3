/*
 * Stand-in for Crashlytics Answers, which no registry serves (see io.fabric.sdk.android.Fabric):
 * it logs each event instead of sending it.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", "ContentView " + event);
    }
}
