/*
 * Turns a byte rate into a short label. It divides by 1024 until the value is under 1024 or the
 * largest unit is reached.
 */
package cn.uc.common.util.format;

import java.util.Locale;

/**
 * Formats a transfer speed for display, e.g. 1258291 -> "1.2 MB/s".
 */
public final class SpeedFormatter {
    private static final String[] UNITS = {"B/s", "KB/s", "MB/s", "GB/s"};

    public static String format(long bytesPerSecond) {
        double value = bytesPerSecond;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Below 1024 the raw count is kept with no decimals, e.g. 512 gives "512 B/s".
        if (unit == 0) {
            return bytesPerSecond + " " + UNITS[0];
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
