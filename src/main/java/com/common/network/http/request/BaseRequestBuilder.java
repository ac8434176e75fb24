package com.common.network.http.request;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import com.bravozo.library.http.HttpManager;
import com.bravozo.library.http.ResponseCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Setters return T so chained calls keep the subclass type. build must run before enqueue, since
 * enqueue sends the request that buildRequest stores.
 */
@SuppressWarnings({"unchecked", "unused", "WeakerAccess"})
public abstract class BaseRequestBuilder<T extends BaseRequestBuilder> {
    protected Object tag;
    protected String url;
    protected Request request;

    protected LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    // Copies global headers once, so later changes to HttpManager.headers do not reach this
    // builder. If copying throws, the error is logged and the remaining entries are skipped.
    public BaseRequestBuilder() {
        if (HttpManager.headers != null) {
            try {
                for (Map.Entry<String, String> entry : HttpManager.headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    headers.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set a URL
     *
     * @param url url
     */
    public final T setUrl(String url) {
        this.url = url;

        return (T) this;
    }

    /**
     * Set up the tag
     *
     * @param tag tag
     */
    public final T setTag(Object tag) {
        this.tag = tag;

        return (T) this;
    }


    /**
     * Building Requests
     */
    public final T build() {
        // A fresh builder on every call. Headers go in before buildRequest, so a subclass can
        // still change them.
        Request.Builder builder = new Request.Builder();

        if (tag != null) {
            builder.tag(tag);
        }

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }

        buildRequest(builder);

        return (T) this;
    }

    protected abstract void buildRequest(Request.Builder builder);


    /**
     * Asynchronous calls; results are delivered on the main handler.
     *
     * @param callback callback
     */
    public final void enqueue(ResponseCallback callback) {
        // request is null until build has run.
        HttpManager.getClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                HttpManager.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }

                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // actual response
                        try {
                            // onSuccess runs on the network callback thread, not the main
                            // handler, so the body can be read here.
                            callback.onSuccess(response);
                        } catch (final IOException e) {
                            // An IOException from onSuccess is reported to onFailure on the main
                            // handler instead of propagating.
                            HttpManager.mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    callback.onFailure(e);
                                }

                            });
                        }
                    } else {
                        // server error
                        final int code = response.code();
                        // The exception text is the code followed directly by the message, so 404
                        // with "Not Found" gives "404Not Found".
                        String errorMessage = "";
                        // status 400~499: message only, otherwise prefixed with a server error note
                        if (code >= 400 && code < 500) {
                            // Only 400–499 keep the bare message. Every other unsuccessful code
                            // gets the prefix.
                            errorMessage = response.message();
                        } else {
                            errorMessage = "服务其错误";
                            errorMessage += response.message();
                        }
                        final String message = errorMessage;
                        response.close();
                        HttpManager.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(new Exception(code + message));
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Any other exception, including a runtime one from onSuccess, is posted once
                    // as a failure and then logged.
                    HttpManager.mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }

                    });
                    e.printStackTrace();
                }
            }


        });

    }


}
