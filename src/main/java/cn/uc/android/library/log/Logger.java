/*
 * Writes printf-style messages to the Android log under one fixed tag, at debug, info and warn
 * levels. log and warn are aliases of d and w.
 */
package cn.uc.android.library.log;

import android.util.Log;

/** Logger of the uc libraries: printf-style messages to the Android log. */
public final class Logger {
    private static final String TAG = "uc";

    private Logger() {
    }

    static String format(String format, Object... args) {
        // With no arguments the message is logged as given, so Logger.d("100%") prints 100%
        // instead of failing inside String.format.
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void log(String format, Object... args) {
        d(format, args);
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void w(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void warn(String format, Object... args) {
        w(format, args);
    }
}
