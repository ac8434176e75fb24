/*
 * Persists cookies in a private SharedPreferences file, one string entry per cookie, keyed by
 * buildKey and holding the hex form from SerializableCookie. saveAll and removeAll each gather
 * their changes in a single editor and commit them synchronously. loadAll decodes every stored
 * entry.
 */
package com.common.network.http.cookie.persistence;

import okhttp3.Cookie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Stores cookies in SharedPreferences.
 */
@SuppressLint("CommitPrefEdits")
public final class SharedPrefsCookieStore implements PersistentCookieStore {
    /** Cookie preferences */
    private final SharedPreferences prefs;

    /**
     * Uses the "CookiePersistence" preferences of the context.
     *
     * @param context context
     */
    public SharedPrefsCookieStore(Context context) {
        // Every instance built from a context uses the same "CookiePersistence" file, so these
        // stores share their saved cookies.
        this(context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE));
    }

    /**
     * @param p preferences
     */
    private SharedPrefsCookieStore(SharedPreferences p) {
        prefs = p;
    }

    /** Loads all stored cookies; entries that fail to decode are skipped. */
    @Override
    public final List<Cookie> loadAll() {
        List<Cookie> cookieList = new ArrayList<>(prefs.getAll().size());
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String encodedCookie = (String) entry.getValue();
            Cookie cookie = SerializableCookie.decode(encodedCookie);
            if (cookie != null) {
                cookieList.add(cookie);
            }
        }
        return cookieList;
    }

    /** Saves the cookies. */
    @Override
    public final void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor prefsWriter = prefs.edit();
        for (Cookie cookie : cookies) {
            // A cookie whose key matches a stored entry overwrites that entry.
            prefsWriter.putString(buildKey(cookie), new SerializableCookie().encode(cookie));
        }
        // commit writes the whole batch before returning.
        prefsWriter.commit();
    }

    /** Removes the cookies. */
    @Override
    public final void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor prefsWriter = prefs.edit();
        for (Cookie cookie : cookies) {
            // Removal uses the same key as saving, so a cookie is found by its secure flag,
            // domain, path and name only, whatever its value.
            prefsWriter.remove(buildKey(cookie));
        }
        prefsWriter.commit();
    }

    private static String buildKey(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
