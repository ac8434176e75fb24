/*
 * Wraps a RequestCallback and checks owner.isAlive on every call at delivery time, not once at
 * construction. Both constructor arguments are dereferenced without checks, so neither may be
 * null.
 */
package com.request.callback;

/**
 * Hands a loader's result on to its callback, but only while the owner is alive, so a result
 * that arrives after the screen has gone is dropped.
 */
public class LoadCallback<T> implements RequestCallback<T> {
    private final RequestCallback<T> callback;
    private final AliveCheckable owner;

    public LoadCallback(RequestCallback<T> callback, AliveCheckable owner) {
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    public void onSuccess(T result) {
        if (owner.isAlive()) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onError(String error) {
        if (owner.isAlive()) {
            callback.onError(error);
        }
    }
}
