package com.bravozo.library.http.cookie;

import okhttp3.CookieJar;

/**
 * Adds no methods of its own to CookieJar.
 */
public interface CookieStore extends CookieJar {
}
