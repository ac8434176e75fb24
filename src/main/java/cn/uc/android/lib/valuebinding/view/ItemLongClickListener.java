/*
 * Long-press listener for a list row that turns the holder's position into a data index and hands
 * the view, item and index to the adapter's long-click handler, whose return value decides whether
 * the press is consumed.
 */
package cn.uc.android.lib.valuebinding.view;

import android.view.View;

/**
 * Item长按事件监听。
 */
final class ItemLongClickListener implements View.OnLongClickListener {
    private final RecyclerViewBinding.ItemAdapter adapter;

    private final RecyclerViewBinding.ItemViewHolder holder;

    @Override public final boolean onLongClick(final View v) {
        final RecyclerViewBinding.ItemAdapter itemAdapter = adapter;
        int position = holder.getDataPosition();
        // A press with no valid data index, such as -1 from a detached holder, is not consumed.
        if (position < 0 || position > itemAdapter.data.size() - 1) {
            return false;
        }
        // The adapter attaches this listener only when longClickHandler is set.
        return itemAdapter.longClickHandler.onItemLongClick(v, itemAdapter.data.get(position), position);
    }

    ItemLongClickListener(final RecyclerViewBinding.ItemAdapter itemAdapter, final RecyclerViewBinding.ItemViewHolder itemHolder) {
        adapter = itemAdapter;
        holder = itemHolder;
    }
}
