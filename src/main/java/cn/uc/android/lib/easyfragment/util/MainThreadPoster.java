/*
 * One static Handler bound to the main looper, created when the class loads, through which post
 * and postDelay queue runnables from any thread.
 */
package cn.uc.android.lib.easyfragment.util;

import android.os.Handler;
import android.os.Looper;

/** Posts runnables to the main thread. */
public final class MainThreadPoster {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadPoster() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelay(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
