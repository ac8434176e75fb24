/*
 * Applies each value set on the list binding to the item adapter when no header or footer wrapper
 * is used. A whole list, or null, replaces the data, while a DataChange inserts, updates or
 * removes items. Every path edits the adapter's data list first, then brings its key-to-position
 * index in step, and only then sends the matching RecyclerView notification. That order keeps the
 * positions in each notice pointing at the updated list.
 */
package cn.uc.android.lib.valuebinding.view;

import java.util.List;

/**
 * 适配器数据相关的监控。
 */
final class AdapterDataObserver implements ObservableValue.Observer {
    private final RecyclerViewBinding.ItemAdapter adapter;

    @Override public final void onValueChanged(final Object data) {
        final RecyclerViewBinding.ItemAdapter itemAdapter = adapter;

        // Null clears the list; for example, setting a list of 3 items replaces all current items
        // with those 3 and reindexes them from 0.
        if (null == data || data instanceof List) {
            itemAdapter.data.clear();

            if (null != data) {
                itemAdapter.data.addAll((List) data);
            }
            itemAdapter.rebuildKeyIndex(itemAdapter.data, true);

            itemAdapter.notifyDataSetChanged();
            return;
        }

        if (!(data instanceof DataChange)) {
            throw new IllegalArgumentException("unsupported data type: " + data);
        }

        final DataChange change = (DataChange) data;
        switch (change.type) {
            case 0: { // 头部添加
                itemAdapter.data.add(0, change.value);

                // A head insert shifts every earlier item by one, so the whole key index is
                // rebuilt rather than patched.
                itemAdapter.rebuildKeyIndex(itemAdapter.data, true);

                // With no wrapper, getItemCount equals the data size, so this notifies position 0.
                itemAdapter.notifyItemInserted(itemAdapter.getItemCount() - itemAdapter.data.size());
                break;
            }

            case 1: { // 头部批量添加
                itemAdapter.data.addAll(0, (List) change.value);

                itemAdapter.rebuildKeyIndex(itemAdapter.data, true);

                itemAdapter.notifyItemRangeInserted(itemAdapter.getItemCount() - itemAdapter.data.size(), ((List) change.value).size());
                break;
            }

            case 2: { // 尾部添加
                itemAdapter.data.add(change.value);

                if (itemAdapter.keyProvider != null) {
                    // Appending moves no existing item, so only the new key is indexed, at the
                    // last index.
                    itemAdapter.keyToPosition.put(itemAdapter.keyProvider.keyForData(change.value), itemAdapter.data.size() - 1);
                }

                itemAdapter.notifyItemInserted(itemAdapter.getItemCount() - 1);
                break;
            }

            case 3: { // 尾部批量添加
                // Read before appending: with 10 items and 3 appended, start is 10 and
                // rebuildKeyIndex gives the new keys positions 10 to 12.
                final int start = itemAdapter.getItemCount();
                final List termData = (List) change.value;

                itemAdapter.data.addAll(termData);

                itemAdapter.rebuildKeyIndex(termData, false);

                itemAdapter.notifyItemRangeInserted(start, termData.size());
                break;
            }

            case 4: // 更新单条
            case 5: // 删除单条
            // Any type other than 0 to 3 lands here; it needs a key provider and a known key, and
            // types other than 4 and 5 then change nothing.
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
                // The holder counts only while it still shows this key. Otherwise an update sends
                // no notification, and the row picks up the data when it is next bound; a delete
                // notifies the data position.
                if (vh != null && key.equals(itemAdapter.keyProvider.keyForData(vh.data))) {
                     positionInRecyclerView = vh.getAdapterPosition();
                } // vh holds no data, has been reused by other item, or need refresh...

                if (change.type == 4) {
                    itemAdapter.data.set(position, change.value);
                    if (positionInRecyclerView != -1) {
                        itemAdapter.notifyItemChanged(positionInRecyclerView);
                    }
                } else if (change.type == 5) {
                    // The int cast selects List.remove(int), so the item is removed by index
                    // rather than by looking for a matching Integer object.
                    itemAdapter.data.remove((int) position);

                    // Every item after the removed one moves up by one, so the index is rebuilt
                    // from scratch.
                    itemAdapter.rebuildKeyIndex(itemAdapter.data,  true);

                    itemAdapter.notifyItemRemoved(positionInRecyclerView != -1 ? positionInRecyclerView : position);
                }
                break;
            }
        }
    }

    AdapterDataObserver(final RecyclerViewBinding.ItemAdapter adapter) {
        this.adapter = adapter;
    }
}
