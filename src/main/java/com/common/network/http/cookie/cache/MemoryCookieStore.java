/*
 * Keeps cookies in memory in a hash set of CookieKey wrappers, so a cookie added later replaces a
 * stored one with the same identifying fields. addAll wraps the whole batch first and then swaps
 * each entry into the set. The iterator hands out the unwrapped cookies and removes from the set
 * itself.
 */
package com.common.network.http.cookie.cache;

import okhttp3.Cookie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class MemoryCookieStore implements CookieStore {
    // wrapped cookies
    private Set<CookieKey> cookies;

    public MemoryCookieStore() {
        cookies = new HashSet<>();
    }

    @Override
    public final void addAll(Collection<Cookie> newCookies) {
        List<CookieKey> listCookies = new ArrayList<>(newCookies.size());
        for (Cookie cookie : newCookies) {
            listCookies.add(new CookieKey(cookie));
        }
        // adding to a set keeps an existing equal element, so it is removed first
        for (CookieKey cookie : listCookies) {
            // remove the previous entry
            cookies.remove(cookie);
            // Entries are handled in batch order, so when one batch holds two matching cookies,
            // the later one stays stored.
            cookies.add(cookie);
        }
    }

    @Override
    public final Iterator<Cookie> iterator() {
        return new CookieIterator();
    }

    /** Iterates over the stored cookies, unwrapping them. */
    private final class CookieIterator implements Iterator {

        private Iterator<CookieKey> iterator;

        public CookieIterator() {
            this.iterator = cookies.iterator();
        }

        @Override
        public final boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public final Cookie next() {
            return iterator.next().cookie;
        }

        @Override
        public final void remove() {
            // Removes the cookie last returned by next from the backing set, not from a copy.
            iterator.remove();
        }
    }
}
