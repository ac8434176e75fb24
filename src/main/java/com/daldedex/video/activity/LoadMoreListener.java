/*
 * Load-more hook that calls activity.search(false), whereas the keyboard's search key passes true.
 */
package com.daldedex.video.activity;

import com.ralnelix.library.adapter.base.QuickAdapter;

/**
 * Reaching the end of the result list loads the next page.
 */
final class LoadMoreListener implements QuickAdapter.RequestLoadMoreListener {
    private final SearchActivity activity;

    LoadMoreListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreRequested() {
        activity.search(false);
    }
}
