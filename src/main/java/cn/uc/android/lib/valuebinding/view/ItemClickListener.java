/*
 * Click listener for a list row that converts its holder's adapter position into a data index and
 * reads the item at that index.
 */
package cn.uc.android.lib.valuebinding.view;

import android.view.View;

/**
 * Item点击监听。
 */
final class ItemClickListener implements View.OnClickListener {
    private final RecyclerViewBinding.ItemAdapter adapter;
    private final RecyclerViewBinding.ItemViewHolder holder;

    @Override public final void onClick(final View v) {
        final RecyclerViewBinding.ItemAdapter itemAdapter = adapter;
        int position = holder.getDataPosition();
        // Rejects -1 from a detached holder, header rows whose offset index goes negative, and
        // indexes past the end of the data.
        if (position < 0 || position > itemAdapter.data.size() - 1) {
            return;
        }

        final Object data = itemAdapter.data.get(position);
    }

    ItemClickListener(final RecyclerViewBinding.ItemAdapter adapter, final RecyclerViewBinding.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}
