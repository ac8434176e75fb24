/*
 * Logs one value at debug level, formatted into the message through Logger.d.
 */
package cn.uc.android.library.report;

import cn.uc.android.library.log.Logger;

/**
 * Debug report of a value under a printf-style message.
 */
public final class Reporter {
    public static void report(String format, Object value) {
        Logger.d(format, value);
    }
}
