/*
 * Keeps one static index into EncodedStrings.encodedStrings: refreshDaily sets it from the day of
 * the year, resetDaily advances it, and getDailyItem reads the entry there.
 */
package com.daldedex.video.detail;

import com.daldedex.video.common.EncodedStrings;

import java.util.Calendar;

/**
 * Picks one entry of the string pool per day; every search sends it. After a failed search the
 * next entry is taken.
 */
public final class DailyPicker {
    public static int dailyIndex;

    /** Chooses the day's entry (called at start-up). */
    public static void refreshDaily() {
        // With a pool of 7 entries, day 45 gives 45 % 7 = 3.
        dailyIndex = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % EncodedStrings.encodedStrings.length;
    }

    /** Moves on to the next entry. */
    public static void resetDaily() {
        // The modulo wraps the last entry back to 0.
        dailyIndex = (dailyIndex + 1) % EncodedStrings.encodedStrings.length;
    }

    public static String getDailyItem() {
        return EncodedStrings.encodedStrings[dailyIndex];
    }
}
