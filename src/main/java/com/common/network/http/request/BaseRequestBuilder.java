package com.common.network.http.request;

import O000000o.O0000O0o;
import O000000o.O0000OOo;
import O000000o.O000o00;
import O000000o.O00O0Oo;

import com.bravozo.library.http.HttpManager;
import com.common.network.http.callback.HttpCallback;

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
    protected O00O0Oo request;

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
                com.google.O000000o.O000000o.O000000o.O000000o.O000000o.O000000o_2.O000000o(e);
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
        O00O0Oo.O000000o_2 builder = new O00O0Oo.O000000o_2();

        if (tag != null) {
            builder.O00000oO = tag;
        }

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.O000000o(entry.getKey(), entry.getValue());
            }
        }

        buildRequest(builder);

        return (T) this;
    }

    protected abstract void buildRequest(O00O0Oo.O000000o_2 builder);


    /**
     * Asynchronous calls; results are delivered on the main handler.
     *
     * @param callback callback
     */
    public final void enqueue(HttpCallback callback) {
        // request is null until build has run.
        HttpManager.getClient().O000000o(request).O000000o(new O0000OOo() {

            @Override
            public void O000000o(O0000O0o call, final IOException e) {
                HttpManager.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }

                });
            }

            @Override
            public void O000000o(O0000O0o call, O000o00 response) throws IOException {
                try {
                    if (response.O000000o()) {
                        // actual response
                        try {
                            // onResponse runs on the network callback thread, not the main
                            // handler, so the body can be read here.
                            callback.onResponse(response);
                        } catch (final IOException e) {
                            // An IOException from onResponse is reported to onFailure on the main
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
                        final int code = response.O00000o0;
                        // The exception text is the code followed directly by the message, so 404
                        // with "Not Found" gives "404Not Found".
                        String tmp = "";
                        // status 400~499: message only, otherwise prefixed with a server error note
                        if (code >= 400 && code < 500) {
                            // Only 400–499 keep the bare message. Every other unsuccessful code
                            // gets the prefix.
                            tmp = response.O00000o_3;
                        } else {
                            tmp = "服务其错误";
                            tmp += response.O00000o_3;
                        }
                        final String message = tmp;
                        HttpManager.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(new Exception(code + message));
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Any other exception, including a runtime one from onResponse, is posted once
                    // as a failure and then logged.
                    HttpManager.mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }

                    });
                    com.google.O000000o.O000000o.O000000o.O000000o.O000000o.O000000o_2.O000000o(e);
                }
            }


        });

    }


}
