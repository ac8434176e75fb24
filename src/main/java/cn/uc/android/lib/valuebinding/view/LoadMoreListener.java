/*
 * Scroll listener that watches how close the last visible item is to the end of the list and marks
 * a load as requested once it comes within a threshold. The threshold is fixed at construction
 * from the layout manager's span count. Each vertical scroll compares the last visible position
 * against the item count. Once loading or loadRequested is set, further scrolls are ignored.
 */
package cn.uc.android.lib.valuebinding.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 上拉加载更多监听。
 */
abstract class LoadMoreListener extends RecyclerView.OnScrollListener {
    /** 标识是否正在加载中。 */
    private boolean loading;

    /** 标识是否已请求加载。 */
    private boolean loadRequested;

    /**
     * The manager given at construction; both the threshold and every position query use it.
     */
    private RecyclerView.LayoutManager layoutManager;

    /** 当前内容总数。 */
    private int lastTotal;

    private int step = 1;

    /** 开始预加载的List项数差值。实际需要根据layoutManager而定。 */
    private int threshold;

    /**
     * The threshold is fixed here from the manager passed in, e.g. a span count of 3 gives 15; a
     * manager set later on the view is not seen.
     */
    LoadMoreListener(final RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;

        // 按列数放大阈值。
        threshold = 5;
        if (this.layoutManager instanceof GridLayoutManager) {
            threshold = ((GridLayoutManager) this.layoutManager).getSpanCount() * threshold;
        } else if (this.layoutManager instanceof StaggeredGridLayoutManager) {
            threshold = ((StaggeredGridLayoutManager) this.layoutManager).getSpanCount() * threshold;
        }
    }

    @Override public final void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        // Horizontal-only scrolls and layout passes report a dy of 0 and never trigger a request.
        if (loading || loadRequested || 0 == dy) {
            return;
        }

        final int itemCount = layoutManager.getItemCount();

        if (0 == itemCount) {
            return;
        }

        // Managers of other types leave this at 0, so they request only when the item count is at
        // most the threshold.
        int lastVisibleItem = 0;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            // Each span yields one position; the largest one is kept.
            int[] lastPositions = manager.findLastVisibleItemPositions(null);
            lastVisibleItem = 0;
            for (int i = 0; i < lastPositions.length; ++i) {
                if (lastPositions[i] > lastVisibleItem) {
                    lastVisibleItem = lastPositions[i];
                }
            }
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // With a threshold of 5 and 20 items, last visible position 15 gives 20 >= 20 and requests
        // a load, while position 14 does not.
        if (lastVisibleItem + threshold >= itemCount) {
            lastTotal = layoutManager.getItemCount();
            loadRequested = true;
        }
    }
}
