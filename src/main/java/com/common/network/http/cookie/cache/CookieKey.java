package com.common.network.http.cookie.cache;

import O000000o.O00oOooO;

/** Wraps a cookie so that equality and hash code depend only on the fields that identify it. */
final class CookieKey {
    /** The wrapped cookie. */
    O00oOooO cookie;

    CookieKey(O00oOooO cookie) {
        this.cookie = cookie;
    }

    @Override
    public final boolean equals(Object otherCookie) {
        // Three fields are compared with equals and two booleans with ==, so those three fields
        // must be non-null on both cookies or this throws.
        return (otherCookie instanceof CookieKey) &&
                ((CookieKey)otherCookie).cookie.O000000o_5.equals(this.cookie.O000000o_5) &&
                ((CookieKey)otherCookie).cookie.O00000o_3.equals(this.cookie.O00000o_3) &&
                ((CookieKey)otherCookie).cookie.O00000oO.equals(this.cookie.O00000oO) &&
                ((CookieKey)otherCookie).cookie.O00000oo == this.cookie.O00000oo &&
                ((CookieKey)otherCookie).cookie.O0000OOo == this.cookie.O0000OOo;
    }

    @Override
    public final int hashCode() {
        // Hashes the same five fields that equals compares, so equal keys always share a hash.
        int hash = 17;
        hash = 31 * hash + cookie.O000000o_5.hashCode();
        hash = 31 * hash + cookie.O00000o_3.hashCode();
        hash = 31 * hash + cookie.O00000oO.hashCode();
        hash = 31 * hash + (cookie.O00000oo ? 0 : 1);
        hash = 31 * hash + (cookie.O0000OOo ? 0 : 1);
        return hash;
    }
}
