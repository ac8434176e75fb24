/*
 * Turns the body string into a T and delivers it through HttpManager.mainHandler, so the
 * subclass's onSuccess(T) runs on that handler's thread.
 */
package com.bravozo.library.http;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;

public abstract class ValueCallback<T> extends StringCallback {
    @Override
    public final void onSuccess(String response) {
        // T is read from the direct generic superclass, so a subclass must name a concrete class,
        // e.g. new ValueCallback<User>(){}, or the cast fails.
        final Class targetClass = (Class) ((ParameterizedType)this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (targetClass == String.class) {
            HttpManager.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    onSuccess((T) response);
                }
            });
            return;
        }

        // Gson parsing runs on the calling thread, and only the delivery is posted.
        final Object data = (new Gson()).fromJson(response, targetClass);
        HttpManager.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                onSuccess((T) data);
            }
        });
    }

    public abstract void onSuccess(T data);
}
