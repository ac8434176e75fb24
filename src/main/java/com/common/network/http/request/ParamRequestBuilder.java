package com.common.network.http.request;

import android.text.TextUtils;

import com.bravozo.library.http.HttpManager;
import com.bravozo.library.http.model.HeaderPair;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "unused"})
public abstract class ParamRequestBuilder<T> extends BaseRequestBuilder<ParamRequestBuilder<T>> {
    protected List<HeaderPair> params = new ArrayList<>();

    // Global extra parameters go through addParam, so empty values among them are
    // dropped too.
    public ParamRequestBuilder() {
        List<HeaderPair> headerPairs = HttpManager.extraParams;
        if (headerPairs != null) {
            for (HeaderPair headerPair : headerPairs) {
                addParam(headerPair.name, headerPair.value);
            }
        }
    }

    /**
     * Adds a parameter; empty values are skipped.
     *
     * @param key   key
     * @param value value
     */
    public final T addParam(String key, String value) {
        // TextUtils.isEmpty treats null and "" alike. The key is never checked.
        if (!TextUtils.isEmpty(value)) {
            params.add(new HeaderPair(key, value));
        }
        return (T) this;
    }

    /**
     * Adds an int parameter.
     *
     * @param key      key
     * @param intValue value
     */
    public final T addParam(String key, int intValue) {
        // Int values are always kept, including 0 and negatives.
        params.add(new HeaderPair(key, String.valueOf(intValue)));
        return (T) this;
    }
}
