/*
 * Supplies a User-Agent string, preferring the JVM's http.agent property and otherwise assembling
 * a Dalvik-style one from Build fields.
 */
package com.bravozo.library.http.utils;

import android.os.Build;
import android.text.TextUtils;

public final class UserAgent {
    /** The system's HTTP user agent, or one of the same form built from the device's build info. */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        // Null and empty both count as missing here.
        if (TextUtils.isEmpty(agent))
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")";
        return agent;
    }
}
