/*
 * Lazily creates one Handler bound to the main looper, for posting work to the UI thread.
 */
package com.daldedex.video.common;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler {

    public static Handler mainHandler;

    public static Handler getMainHandler() {
        // Created on the first call and reused afterwards; the field is public, so a caller may
        // also set it directly.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }


}
