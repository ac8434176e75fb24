/*
 * Keeps an application Context in a static field that other classes set and read; the lazily
 * created singleton carries no state of its own.
 */
package com.daldedex.video.common;

import android.content.Context;

public class ContextHolder {
    /**
     * Package-private and static, so code in this package assigns it, as MateApplication does; it
     * stays null until then.
     */
    static Context appContext;
    private static volatile ContextHolder instance;
    public static ContextHolder getInstance() {
        // Double-checked locking: the volatile field plus the second check inside the lock ensure
        // only one instance is created even on concurrent first calls.
        if (instance == null) {
            synchronized (ContextHolder.class) {
                if (instance == null) {
                    instance = new ContextHolder();
                }
            }
        }
        return instance;
    }

    public static Context getContext(){
        return appContext;
    }

}
