/*
 * Logs one int count at debug level, boxed and formatted into the message through Logger.d.
 */
package cn.uc.android.library.stat;

import cn.uc.android.library.log.Logger;

/**
 * Debug record of a count under a printf-style message.
 */
public final class StatRecorder {
    public static void record(String format, int value) {
        Logger.d(format, value);
    }
}
