package com.common.network.http.request;

import okhttp3.Request;

import android.net.Uri;

import com.bravozo.library.http.model.HeaderPair;

/**
 * Builds a GET request with the parameters appended to the URL as a query string.
 */
public final class GetRequestBuilder extends ParamRequestBuilder<GetRequestBuilder> {
    @Override
    protected final void buildRequest(Request.Builder builder) {
        if (params != null && params.size() > 0) {
            // The first pair opens the query with "?" and the rest join with "&", so a=1, b=2
            // gives url?a=1&b=2. Names and values are URL-encoded, so "a b&c" gives a%20b%26c.
            for (int i = 0; i < params.size(); i++) {
                HeaderPair headerPair = params.get(i);
                if (i == 0) {
                    url += "?";
                } else {
                    url += "&";
                }
                url = url + Uri.encode(headerPair.name) + "=" + Uri.encode(headerPair.value);
            }
        }

        builder.url(url).get();
        request = builder.build();
    }

}
