/*
 * Adapts a SearchInfo response from the HTTP library into a SearchResult page for a LoadCallback,
 * marking an empty item list as the end of paging. A null response becomes onError, and a
 * transport failure reports onError, then calls DailyPicker.resetDaily() before printing the stack
 * trace.
 */
package com.daldedex.video.detail;

import com.bravozo.library.http.ValueCallback;
import com.request.callback.LoadCallback;
import com.daldedex.video.bean.SearchInfo;
import com.daldedex.video.bean.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的callback解析
 */
public final class ParseCallback extends ValueCallback<SearchInfo> {
    private final LoadCallback<SearchResult> callback;

    public ParseCallback(LoadCallback<SearchResult> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(SearchInfo result) {
        // A null callback also ends here, so the code below calls it without further checks.
        if (result == null || callback == null) {
            if (callback != null) {
                callback.onError("");
            }
            return;
        }
        String nextToken = result.getNextPageToken();
        List<SearchInfo.ItemsBean> items = result.getItems();

        SearchResult searchResult = new SearchResult();
        // An empty page sets noMoreData and replaces the token with an empty string; a non-empty
        // page hands over the items list itself along with the server's token.
        if (items.isEmpty()) {
            searchResult.noMoreData = true;
            searchResult.data = new ArrayList<SearchInfo.ItemsBean>();
            searchResult.nextPageToken = "";
            callback.onSuccess(searchResult);
        } else {
            searchResult.noMoreData = false;
            searchResult.data = items;
            searchResult.nextPageToken = nextToken;
            callback.onSuccess(searchResult);
        }
    }

    @Override
    public void onFailure(Exception exception) {
        if (callback != null) {
            callback.onError("");
        }
        // resetDaily runs even when the callback is null, after any onError call.
        DailyPicker.resetDaily();
        exception.printStackTrace();
    }
}
