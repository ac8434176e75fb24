/*
 * Lays out rows as header count (always 0 here), then the data items, then at most one footer row;
 * getItemCount, getItemViewType and getLoadMoreViewPosition all follow that order. The footer's
 * state lives in loadMoreView.loadMoreStatus and in the loadMoreEnabled, nextLoadEnabled and
 * loading flags. Binding the last row asks the listener for a page, and the caller then ends that
 * request with loadMoreComplete, loadMoreEnd or loadMoreFailed. Items with different layouts go
 * through a MultiTypeDelegate created on the first addItemType.
 */
package com.ralnelix.library.adapter.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnelix.library.adapter.base.entity.ItemTypeProvider;
import com.ralnelix.library.adapter.base.loadmore.DefaultLoadMoreView;
import com.ralnelix.library.adapter.base.loadmore.LoadMoreView;
import com.ralnelix.library.adapter.base.util.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list: subclasses fill each item view in {@link #convert}. Item and
 * child clicks, a load-more footer (a {@link LoadMoreView}) shown while a load-more listener is set,
 * and item types by {@link ItemTypeProvider}.
 */
public abstract class QuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /** View type of the load-more footer. */
    public static final int LOADING_VIEW = 0x00000222;

    /**
     * Never null, because both the constructor and setNewData replace null with an empty list. The
     * given list is kept, not copied, so edits made from outside need a notify call.
     */
    protected List<T> data;
    /**
     * The layout for every item when no item types are registered, and the fallback for a type
     * that has no layout of its own.
     */
    protected int layoutResId;
    public OnItemClickListener onItemClickListener;
    public OnItemChildClickListener onItemChildClickListener;

    private LoadMoreView loadMoreView = new DefaultLoadMoreView();
    /**
     * While this is null there is no footer at all, whatever the flags say.
     */
    private RequestLoadMoreListener requestLoadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnabled;
    /**
     * False after loadMoreEnd; when the end view is set to be gone, this also takes the footer out
     * of the count.
     */
    private boolean nextLoadEnabled;
    /**
     * True from the moment a request is posted until one of the loadMore* result calls, so the
     * listener is not asked twice for the same page.
     */
    private boolean loading;

    private MultiTypeDelegate<T> multiTypeDelegate;

    public QuickAdapter(int layoutResId, List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        this.layoutResId = layoutResId;
    }

    public QuickAdapter(List<T> data) {
        // Layout id 0 works only when every item type gets a layout through addItemType.
        this(0, data);
    }

    /** Fills the item view of holder with item. */
    protected abstract void convert(VH holder, T item);

    public List<T> getData() {
        return data;
    }

    /** Replaces the data; load more starts again from its default state. */
    public void setNewData(List<T> data) {
        // Resetting the flags lets a footer that showed its end view ask for pages again for the
        // new list.
        this.data = data == null ? new ArrayList<T>() : data;
        if (requestLoadMoreListener != null) {
            loadMoreEnabled = true;
            nextLoadEnabled = true;
            loading = false;
            loadMoreView.loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        // The insert starts where the new items now begin: with 3 old and 2 new items this is
        // notifyItemRangeInserted(5 - 2 + 0, 2), so positions 3 and 4.
        notifyItemRangeInserted(data.size() - newData.size() + getHeaderLayoutCount(), newData.size());
    }

    /** This adapter has no header views. */
    public int getHeaderLayoutCount() {
        return 0;
    }

    /** Item types: each item, an {@link ItemTypeProvider}, is drawn with the layout of its type. */
    public void addItemType(int type, int layoutResId) {
        // The delegate is created once and reused. From then on every item must implement
        // ItemTypeProvider, since each one is cast to it.
        if (multiTypeDelegate == null) {
            multiTypeDelegate = new MultiTypeDelegate<T>() {
                @Override
                protected int getViewTypeOf(T item) {
                    return ((ItemTypeProvider) item).getItemType();
                }
            };
        }
        multiTypeDelegate.layoutIds.put(type, layoutResId);
    }

    /** Shows the load-more footer; the listener is called when the footer is reached. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        // No notify is sent here, so the footer appears the next time the count is read. The
        // RecyclerView is kept so the request can be posted on it.
        requestLoadMoreListener = listener;
        this.recyclerView = recyclerView;
        loadMoreEnabled = true;
        nextLoadEnabled = true;
        loading = false;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        // Comparing the footer count before and after the change decides whether a row was
        // removed, inserted or neither. No notify is sent while data is empty or no listener is
        // set.
        int oldCount = getLoadMoreViewCount();
        loadMoreEnabled = enabled;
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (oldCount == 0 && newCount == 1) {
            // A footer that comes back starts in the default state, so binding it requests a page.
            loadMoreView.loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    /** The page is loaded: the footer can ask for the next one. */
    public void loadMoreComplete() {
        // Without a footer row there is nothing to update, and notifying its position would point
        // at a row that does not exist.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        nextLoadEnabled = true;
        loadMoreView.loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /** No more pages: the footer shows its end view, or goes when the LoadMoreView has none. */
    public void loadMoreEnd() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        // Must come before the check below: for an end view set to be gone, this is what makes
        // getLoadMoreViewCount return 0, which matches the removal notified there.
        nextLoadEnabled = false;
        // isLoadEndEnabled is true when the end view is to be gone.
        if (loadMoreView.isLoadEndEnabled()) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            loadMoreView.loadMoreStatus = LoadMoreView.STATUS_END;
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /** The page failed: the footer shows its fail view; a click on it asks again. */
    public void loadMoreFailed() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        // nextLoadEnabled stays true, so a click that resets the status can request the page
        // again.
        loadMoreView.loadMoreStatus = LoadMoreView.STATUS_FAIL;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public int getLoadMoreViewCount() {
        // Example: with a listener set, load more enabled and 10 items, nextLoadEnabled false plus
        // a gone end view gives 0, while nextLoadEnabled true gives 1. An empty list shows no
        // footer, so the first page is never requested through it.
        if (requestLoadMoreListener == null || !loadMoreEnabled || data.isEmpty()) {
            return 0;
        }
        return !nextLoadEnabled && loadMoreView.isLoadEndEnabled() ? 0 : 1;
    }

    private int getLoadMoreViewPosition() {
        // The footer always sits right after the last item.
        return getHeaderLayoutCount() + data.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + data.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - getHeaderLayoutCount();
        // A position past the data can only be the footer.
        if (index >= data.size()) {
            return LOADING_VIEW;
        }
        // With no item types registered, every item has type 0.
        return multiTypeDelegate != null ? multiTypeDelegate.getItemViewType(data, index) : 0;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final VH holder;
        if (viewType == LOADING_VIEW) {
            holder = createBaseViewHolder(parent, loadMoreView.getLoadMoreLayoutId());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a failed footer reacts. Returning it to the default state and rebinding
                    // it makes requestLoadMoreIfNeeded call the listener again.
                    if (loadMoreView.loadMoreStatus == LoadMoreView.STATUS_FAIL) {
                        loadMoreView.loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
                        notifyItemChanged(getLoadMoreViewPosition());
                    }
                }
            });
        } else {
            // The constructor's layoutResId is passed as the fallback for a type that was never
            // registered.
            int layout = multiTypeDelegate != null ? multiTypeDelegate.layoutIds.get(viewType, layoutResId) : layoutResId;
            holder = createBaseViewHolder(parent, layout);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position minus headers gives the data index. A holder that is not
                    // laid out reports -1, and that click is not passed on.
                    int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                    if (onItemClickListener != null && position >= 0) {
                        onItemClickListener.onItemClick(QuickAdapter.this, v, position);
                    }
                }
            });
        }
        holder.adapter = this;
        return holder;
    }

    /** Subclasses with their own holder class override this. */
    @SuppressWarnings("unchecked")
    protected VH createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return (VH) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Runs for every row, but only the last row, in the default state, leads to a request.
        requestLoadMoreIfNeeded(position);
        if (holder.getItemViewType() != LOADING_VIEW) {
            // The row position minus headers is the index into data.
            convert(holder, data.get(position - getHeaderLayoutCount()));
            return;
        }
        int status = loadMoreView.loadMoreStatus;
        // One of the three views is made visible, or none of them in the default state.
        loadMoreView.setLoadingVisible(holder, status == LoadMoreView.STATUS_LOADING);
        loadMoreView.setLoadFailVisible(holder, status == LoadMoreView.STATUS_FAIL);
        loadMoreView.setLoadEndVisible(holder, status == LoadMoreView.STATUS_END);
    }

    /** Binding the footer asks the listener, once, for the next page. */
    private void requestLoadMoreIfNeeded(int position) {
        // Example: 10 items plus a footer give a count of 11, so only position 10 gets past this
        // check. A status of loading, fail or end also stops here.
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - 1
                || loadMoreView.loadMoreStatus != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        // Set at once so that the footer, rebound while the request is pending, does not pass the
        // checks again.
        loadMoreView.loadMoreStatus = LoadMoreView.STATUS_LOADING;
        if (!loading) {
            loading = true;
            // Posting puts the listener call after the bind pass, so the data changes and notify
            // calls it makes happen then. RecyclerView throws IllegalStateException for such calls
            // during layout.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    requestLoadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // In a grid the footer takes the whole row.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            // The previous lookup is kept so that item rows keep their own span sizes.
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with a span count of 2 the footer gets 2, and an item gets whatever
                    // the earlier lookup gives.
                    return getItemViewType(position) == LOADING_VIEW ? grid.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(QuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(QuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
