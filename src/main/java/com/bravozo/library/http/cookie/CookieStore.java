package com.bravozo.library.http.cookie;

import O000000o.O000O00o;

/**
 * Adds no methods of its own to O000O00o.
 */
public interface CookieStore extends O000O00o {
}
