/*
 * Wraps an OkHttp cookie so that two wrappers are equal when name, domain, path, secure flag and
 * host-only flag all match. A hash set can then hold one entry for each such identity. Value,
 * expiry and the httpOnly flag are ignored, so a refreshed cookie matches its older copy.
 */
package com.common.network.http.cookie.cache;

import okhttp3.Cookie;

/** Wraps a cookie so that equality and hash code depend only on the fields that identify it. */
final class CookieKey {
    /** The wrapped cookie. */
    Cookie cookie;

    CookieKey(Cookie cookie) {
        this.cookie = cookie;
    }

    @Override
    public final boolean equals(Object otherCookie) {
        return (otherCookie instanceof CookieKey) &&
                ((CookieKey)otherCookie).cookie.name().equals(this.cookie.name()) &&
                ((CookieKey)otherCookie).cookie.domain().equals(this.cookie.domain()) &&
                ((CookieKey)otherCookie).cookie.path().equals(this.cookie.path()) &&
                ((CookieKey)otherCookie).cookie.secure() == this.cookie.secure() &&
                ((CookieKey)otherCookie).cookie.hostOnly() == this.cookie.hostOnly();
    }

    @Override
    public final int hashCode() {
        // Combines the same five fields that equals compares, so equal keys always get equal
        // hashes.
        int hash = 17;
        hash = 31 * hash + cookie.name().hashCode();
        hash = 31 * hash + cookie.domain().hashCode();
        hash = 31 * hash + cookie.path().hashCode();
        hash = 31 * hash + (cookie.secure() ? 0 : 1);
        hash = 31 * hash + (cookie.hostOnly() ? 0 : 1);
        return hash;
    }
}
