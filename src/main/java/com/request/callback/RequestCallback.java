/*
 * Errors arrive as plain strings, not exceptions, so callers get only a message.
 */
package com.request.callback;

/**
 * Result of a load: the value, or an error message.
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onError(String error);
}
