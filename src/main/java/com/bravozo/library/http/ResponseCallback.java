package com.bravozo.library.http;

import O000000o.O000o00;

import java.io.IOException;

public abstract class ResponseCallback {
    /**
     * May throw IOException so subclasses can read from the response.
     */
    public abstract void onSuccess(O000o00 response) throws IOException;

    public abstract void onFailure(Exception exception);
}
