/*
 * Wraps another RecyclerView adapter and shows header views before its items and footer views
 * after them, counting only views whose visibility is VISIBLE. Positions below the visible-header
 * count are headers, the last visible-footer-count positions are footers, and each other position
 * maps to the inner adapter after subtracting the header count. Headers and footers get view types
 * and item ids in reserved negative ranges that encode their index in the full header or footer
 * list, which onCreateViewHolder decodes back to the view. Inner-adapter notifications reach the
 * RecyclerView through an observer registered on attach and removed on detach.
 */
package cn.uc.android.lib.valuebinding.recycler;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView的Adapter加入头部和尾部的封装
 */

public final class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept in insertion order; counts and indexes are recomputed from each view's current
     * visibility on every call, so hiding a view shifts all later positions.
     */
    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();

    private RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;

    /** Passes the inner adapter's notifications on, shifted past the visible headers. */
    private final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
        @Override public void onChanged() {
            // A full inner change is reported as a full change of the wrapper, which also covers
            // header and footer positions.
            notifyDataSetChanged();
        }

        @Override public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // Inner position 0 is wrapper position getHeaderCount(); with 2 visible headers an
            // inner change at 3 is reported at 5.
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }
    };

    public HeaderFooterAdapter(RecyclerView.Adapter<?> innerAdapter) {
        // Cast so holders created here can be handed back to the inner adapter's bind and recycle
        // methods.
        this.innerAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) innerAdapter;
    }

    public final HeaderFooterAdapter addHeaders(List<View> views) {
        for (View view : views) {
            // Null views and views already present are skipped, so adding the same list twice adds
            // nothing; order follows the list.
            if (view != null && !headerViews.contains(view)) {
                headerViews.add(view);
            }
        }
        return this;
    }

    public final HeaderFooterAdapter addFooters(List<View> views) {
        for (View view : views) {
            if (view != null && !footerViews.contains(view)) {
                footerViews.add(view);
            }
        }
        return this;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder viewHolder;
        // Types from -10000 down to -19999 decode to a header list index and -20000 down to -29999
        // to a footer index, mirroring getItemViewType; any other type is created by the inner
        // adapter.
        if (viewType <= -10000 && viewType > -20000) {
            View view = headerViews.get(-10000 - viewType);
            viewHolder = new HeaderFooterViewHolder(view);
        } else if (viewType <= -20000 && viewType > -30000){
            View view = footerViews.get(-20000 - viewType);
            viewHolder = new HeaderFooterViewHolder(view);
        } else {
            viewHolder = innerAdapter.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Header and footer holders wrap fixed views, so they get no binding; inner items are
        // bound at their inner position.
        if (!isHeaderPosition(position)
                && !isFooterPosition(position)) {
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount(), payloads);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isHeaderPosition(position)
                && !isFooterPosition(position)) {
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    @Override
    public final int getItemViewType(int position) {
        int viewType;
        if (isHeaderPosition(position)) {
            // Example: headers [A GONE, B VISIBLE, C VISIBLE] and position 1 give visibleIndex 2,
            // so the type is -10002 and onCreateViewHolder fetches headerViews.get(2), which is C.
            viewType = -10000 - visibleIndex(headerViews, position);
        } else if (isFooterPosition(position)) {
            // Footer index is that of the visible footer at the offset from the first footer
            // position. Example: 10 items with 2 visible footers, position 9 gives -20001.
            viewType = -20000 - visibleIndex(footerViews, position - (getItemCount() - getFooterCount()));
        } else {
            viewType = innerAdapter.getItemViewType(position - getHeaderCount());
            // Inner types in the reserved negative range would be decoded as headers or footers by
            // onCreateViewHolder, so they are rejected.
            if (viewType <= -10000 && viewType >= -30000) {
                throw new IllegalStateException(
                        "Avoid using viewType less than -10000 and greater than -20000, they are " +
                                "reserved for headerView and footerView in RecyclerViewAdapterWrapper.");
            }
        }
        return viewType;
    }

    @Override
    public final void setHasStableIds(boolean hasStableIds) {
        // The wrapper's flag and the inner adapter's flag are kept equal, since getItemId passes
        // inner positions to the inner adapter.
        super.setHasStableIds(hasStableIds);
        // delegate real work to innerAdapter
        innerAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public final long getItemId(final int position) {
        // Header and footer ids equal their view-type numbers; inner items keep the inner
        // adapter's id for their inner position.
        return isHeaderPosition(position)
                ? -10000 - visibleIndex(headerViews, position)
                : isFooterPosition(position)
                ? -20000 - visibleIndex(footerViews, position - (getItemCount() - getFooterCount()))
                : innerAdapter.getItemId(position - getHeaderCount());
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Header and footer holders belong to this adapter, so lifecycle callbacks reach the inner
        // adapter only for holders it created.
        if (!(holder instanceof HeaderFooterViewHolder)) {
            innerAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public final boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Header and footer holders get the default RecyclerView.Adapter answer.
        return (holder instanceof HeaderFooterViewHolder) ? super.onFailedToRecycleView(holder)
                : innerAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof HeaderFooterViewHolder)) {
            innerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof HeaderFooterViewHolder)) {
            innerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Registered before forwarding so inner notifications are relayed while attached; without
        // it inner data changes would not reach the RecyclerView.
        innerAdapter.registerAdapterDataObserver(innerObserver);
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
        // Mirrors onAttachedToRecyclerView, so inner notifications stop being relayed after
        // detach.
        innerAdapter.unregisterAdapterDataObserver(innerObserver);
    }

    @Override
    public final int getItemCount() {
        // Example: 5 inner items, 2 visible headers and 1 visible footer give 8 positions: 0-1
        // headers, 2-6 inner 0-4, and 7 the footer.
        return innerAdapter.getItemCount() + getHeaderCount() + getFooterCount();
    }

    /**
     * Public so callers can convert between wrapper and inner positions; each call walks the whole
     * header list.
     */
    public final int getHeaderCount() {
        int headerCount = 0;
        for (View headerView : headerViews) {
            if (headerView.getVisibility() == View.VISIBLE) {
                headerCount++;
            }
        }
        return headerCount;
    }

    private int getFooterCount() {
        int footerCount = 0;
        for (View footerView : footerViews) {
            if (footerView.getVisibility() == View.VISIBLE) {
                footerCount++;
            }
        }
        return footerCount;
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    /** Index in views of the visiblePosition-th VISIBLE view; GONE and INVISIBLE views are skipped. */
    private static int visibleIndex(List<View> views, int visiblePosition) {
        int index = 0;
        // Short-circuit evaluation means visiblePosition is only decremented at VISIBLE views, and
        // the loop stops at the first VISIBLE view once it reaches zero. visiblePosition must be
        // less than the number of visible views, or index runs past the end and get throws
        // IndexOutOfBoundsException.
        while (views.get(index).getVisibility() != View.VISIBLE || visiblePosition-- > 0) {
            index++;
        }
        return index;
    }

    private boolean isFooterPosition(int position) {
        // With no visible footers the bound equals getItemCount(), so no valid position matches.
        return position >= getItemCount() - getFooterCount();
    }

    private static final class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        private HeaderFooterViewHolder(final View itemView) {
            super(itemView);
        }
    }
}
