package com.bravozo.library.http;

import O000000o.O000o00;

import java.io.IOException;

public abstract class StringCallback extends ResponseCallback {
    @Override
    public final void onSuccess(O000o00 response) throws IOException {
        // Passes the string from response.O0000O0o.O00000o() to the String overload.
        this.onSuccess(response.O0000O0o.O00000o());
    }

    public abstract void onSuccess(String string);
}
