/*
 * Base callback whose two timing fields PrefetchQueue fills in: start at request time, elapsed at
 * delivery.
 */
package com.daldedex.video.cache;

import java.util.List;

public abstract class LoadCallback {
    long startTime;
    long elapsedTime;

    public abstract void onSuccess(List<PageInfo> list);

    public abstract void onError(long elapsed);
}
