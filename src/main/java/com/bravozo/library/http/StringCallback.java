package com.bravozo.library.http;

import okhttp3.Response;

import java.io.IOException;

public abstract class StringCallback extends ResponseCallback {
    @Override
    public final void onSuccess(Response response) throws IOException {
        // Passes the string from response.body().string() to the String overload.
        this.onSuccess(response.body().string());
    }

    public abstract void onSuccess(String string);
}
