/*
 * onSuccess gets the Response and may throw IOException, while onFailure gets the exception.
 */
package com.bravozo.library.http;

import okhttp3.Response;

import java.io.IOException;

public abstract class ResponseCallback {
    public abstract void onSuccess(Response response) throws IOException;

    public abstract void onFailure(Exception exception);
}
