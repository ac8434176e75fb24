/*
 * Opens the web view screen for a clicked result. The address is SearchActivity.videoUrlPrefix
 * with the result's video id appended.
 */
package com.daldedex.video.activity;

import com.daldedex.video.adapter.SearchResultAdapter;
import com.daldedex.video.bean.SearchInfo;

/**
 * A search result row opens the video's page.
 */
final class ItemClickListener implements SearchResultAdapter.ItemListener {
    private final SearchActivity activity;

    ItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItem(SearchInfo.ItemsBean item) {
        // No separator is inserted, so the prefix must end exactly where the id begins.
        YtbWebVewActivity.start(activity, SearchActivity.videoUrlPrefix + item.getId().getVideoId());
    }
}
