package com.daldedex.video.detail;

import com.O00000Oo.O000000o.O000000o.O000000o.O00000o0_2;
import com.request.callback.LoadCallback;
import com.google.O000000o.O000000o.O000000o.O000000o.O000000o.O000000o_2;
import com.daldedex.video.bean.SearchInfo;
import com.daldedex.video.bean.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的callback解析
 */
public final class ParseCallback extends O00000o0_2 {
    private final LoadCallback<SearchResult> callback;

    public ParseCallback(LoadCallback<SearchResult> callback) {
        this.callback = callback;
    }

    @Override
    public void O000000o(Object o) {
        SearchInfo result = (SearchInfo) o;
        if (result == null || callback == null) {
            if (callback != null) {
                callback.onError("");
            }
            return;
        }
        String nextToken = result.getNextPageToken();
        List<SearchInfo.ItemsBean> items = result.getItems();

        SearchResult homeResult = new SearchResult();
        if (items.isEmpty()) {
            homeResult.noMoreData = true;
            homeResult.data = new ArrayList<SearchInfo.ItemsBean>();
            homeResult.nextPageToken = "";
            callback.onSuccess(homeResult);
        } else {
            homeResult.noMoreData = false;
            homeResult.data = items;
            homeResult.nextPageToken = nextToken;
            callback.onSuccess(homeResult);
        }
    }

    @Override
    public void O000000o(Exception exception) {
        if (callback != null) {
            callback.onError("");
        }
        DailyPicker.resetDaily();
        O000000o_2.O000000o(exception);
    }
}
