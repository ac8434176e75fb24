/*
 * Applies values set on the list binding when the item adapter sits inside a HeaderFooterAdapter.
 * It edits the inner adapter's data and key index as in the unwrapped case. Every notification
 * goes to the wrapper, with positions shifted by the wrapper's header count, so the headers stay
 * in place above the data.
 */
package cn.uc.android.lib.valuebinding.view;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * 使用Wrapper的Adapter时的数据监控，通知包装后的Adapter。
 */
final class WrapperDataObserver implements ObservableValue.Observer {
    /** 包装的实际Adapter。 */
    private final RecyclerViewBinding.ItemAdapter itemAdapter;

    /**
     * Source of the wrapper adapter, read on each change; build sets binding.wrappedAdapter before
     * it creates this observer.
     */
    private final RecyclerViewBinding binding;

    @Override public final void onValueChanged(final Object data) {
        final RecyclerView.Adapter adapter = binding.wrappedAdapter;

        if (null == data || data instanceof List) {
            itemAdapter.data.clear();

            if (null != data) {
                itemAdapter.data.addAll((List) data);
            }
            itemAdapter.rebuildKeyIndex(itemAdapter.data, true);

            // A full replacement refreshes the whole wrapper, headers and footers included.
            adapter.notifyDataSetChanged();
            return;
        }

        if (!(data instanceof DataChange)) {
            throw new IllegalArgumentException("unsupported data type: " + data);
        }

        final DataChange change = (DataChange) data;
        switch (change.type) {
            case 0: { // 头部添加
                itemAdapter.data.add(0, change.value);

                itemAdapter.rebuildKeyIndex(itemAdapter.data, true);

                // The new first data item sits right after the headers; with 2 headers it is
                // notified at position 2.
                adapter.notifyItemInserted(binding.wrappedAdapter.getHeaderCount());
                break;
            }

            case 1: { // 头部批量添加
                itemAdapter.data.addAll(0, (List) change.value);

                itemAdapter.rebuildKeyIndex(itemAdapter.data, true);

                adapter.notifyItemRangeInserted(binding.wrappedAdapter.getHeaderCount(), ((List) change.value).size());
                break;
            }

            case 2: { // 尾部添加
                itemAdapter.data.add(change.value);

                if (itemAdapter.keyProvider != null) {
                    itemAdapter.keyToPosition.put(itemAdapter.keyProvider.keyForData(change.value), itemAdapter.data.size() - 1);
                }

                // With 2 headers and 5 items after appending, the new item is at wrapper position
                // 2 + 5 - 1 = 6.
                adapter.notifyItemInserted(binding.wrappedAdapter.getHeaderCount() + itemAdapter.data.size() - 1);
                break;
            }

            case 3: { // 尾部批量添加
                // Taken before the append: with 2 headers and 10 items, 3 appended items are
                // notified at 12 to 14, while rebuildKeyIndex records them at data positions 10 to
                // 12.
                final int start = binding.wrappedAdapter.getHeaderCount() + itemAdapter.data.size();
                final List termData = (List) change.value;

                itemAdapter.data.addAll(termData);

                itemAdapter.rebuildKeyIndex(termData, false);

                adapter.notifyItemRangeInserted(start, termData.size());
                break;
            }

            case 4: // 更新单条
            case 5: // 删除单条
            // Any type beyond 3 reaches here; the key must be known in keyToPosition, which holds
            // data indexes, not wrapper positions.
            default: {
                if (itemAdapter.keyProvider == null) {
                    throw new IllegalStateException("must provide an ItemDataKeyProvider for the RecyclerViewBinding for using UPDATE_SINGLE or DELETE_SINGLE");
                }

                if (change.value == null) return;

                final String key = itemAdapter.keyProvider.keyForData(change.value);
                if (key == null) {
                    throw new IllegalStateException("ItemDataKeyProvider must not return null");
                }

                final Integer position = itemAdapter.keyToPosition.get(key);
                if (position == null) {
                    return;
                }

                RecyclerViewBinding.ItemViewHolder vh = itemAdapter.keyToViewHolder.get(key);
                int positionInRecyclerView = -1;
                // The holder counts only while it still shows this key. For a recycled holder an
                // update gives no notification, and the row shows the new data when it is next
                // bound; a delete notifies the data position after the headers.
                if (vh != null && key.equals(itemAdapter.keyProvider.keyForData(vh.data))) {
                     // getAdapterPosition reports the holder's position in the RecyclerView's
                     // current adapter, which here is the wrapper.
                     positionInRecyclerView = vh.getAdapterPosition();
                } // vh holds no data, has been reused by other item, or need refresh...

                if (change.type == 4) {
                    itemAdapter.data.set(position, change.value);
                    if (positionInRecyclerView != -1) {
                        adapter.notifyItemChanged(positionInRecyclerView);
                    }
                } else if (change.type == 5) {
                    // The int cast selects List.remove(int), removing by index instead of by a
                    // matching Integer object.
                    itemAdapter.data.remove((int) position);

                    itemAdapter.rebuildKeyIndex(itemAdapter.data,  true);

                    // Without a live holder the data index is shifted past the headers; with 2
                    // headers, data index 4 becomes wrapper position 6.
                    adapter.notifyItemRemoved(positionInRecyclerView != -1 ? positionInRecyclerView
                            : position + binding.wrappedAdapter.getHeaderCount());
                }
                break;
            }
        }
    }

    WrapperDataObserver(final RecyclerViewBinding.ItemAdapter itemAdapter, final RecyclerViewBinding binding) {
        this.itemAdapter = itemAdapter;
        this.binding = binding;
    }
}
