/*
 * Describes the footer shown while more items load. Subclasses give a layout and three child view
 * ids, and the show and hide methods toggle those children through BaseViewHolder.setVisible.
 * loadMoreStatus holds one of the four STATUS constants.
 */
package com.ralnelix.library.adapter.base.loadmore;

import com.ralnelix.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    /** loadMoreStatus values: nothing shown, loading, failed, no more data. */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    public int loadMoreStatus = STATUS_DEFAULT;
    public boolean loadEndEnabled = false;

    public LoadMoreView() {
    }

    public abstract int getLoadMoreLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    public final void setLoadingVisible(BaseViewHolder holder, boolean visible) {
        holder.setVisible(this.getLoadingViewId(), visible);
    }

    public final void setLoadFailVisible(BaseViewHolder holder, boolean visible) {
        holder.setVisible(this.getLoadFailViewId(), visible);
    }

    public final void setLoadEndVisible(BaseViewHolder holder, boolean visible) {
        int loadEndViewId = this.getLoadEndViewId();
        // An end view id of 0 means no end view exists, so nothing is toggled.
        if (loadEndViewId != 0) {
            holder.setVisible(loadEndViewId, visible);
        }
    }

    public final boolean isLoadEndEnabled() {
        // With no end view (id 0) this is always true; otherwise it follows loadEndEnabled, which
        // starts false.
        return this.getLoadEndViewId() == 0 ? true : this.loadEndEnabled;
    }
}
