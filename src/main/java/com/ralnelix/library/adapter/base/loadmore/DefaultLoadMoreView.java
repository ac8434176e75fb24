/*
 * Binds LoadMoreView to the library's built-in load-more layout and its loading, fail and end
 * child views. The end view id is a generated resource id, not 0, so isLoadEndEnabled follows
 * loadEndEnabled.
 */
package com.ralnelix.library.adapter.base.loadmore;

import com.ralnelix.library.R;

public final class DefaultLoadMoreView extends LoadMoreView {
    @Override
    public final int getLoadMoreLayoutId() {
        return R.layout.brvah_quick_view_load_more;
    }

    @Override
    protected final int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected final int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected final int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
