package cn.uc.android.lib.valuebinding.view;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * 使用Wrapper的Adapter时的数据监控，通知包装后的Adapter。
 */
final class WrapperDataObserver implements ObservableValue.Observer {
    /** 包装的实际Adapter。 */
    private final RecyclerViewBinding.ItemAdapter wrapper;

    private final RecyclerViewBinding binding;

    /**
     * Null or a List replaces all data, a DataChange edits it, and anything else throws.
     * Notifications go to the header/footer wrapper, not to the inner adapter.
     */
    @Override public final void onValueChanged(final Object data) {
        final RecyclerView.Adapter adapter = binding.wrappedAdapter;

        if (null == data || data instanceof List) {
            // Null clears the list and leaves it empty.
            wrapper.data.clear();

            if (null != data) {
                wrapper.data.addAll((List) data);
            }
            wrapper.rebuildKeyIndex(wrapper.data, true);

            adapter.notifyDataSetChanged();
            return;
        }

        if (!(data instanceof DataChange)) {
            throw new IllegalArgumentException("unsupported data type: " + data);
        }

        final DataChange change = (DataChange) data;
        switch (change.type) {
            case 0: { // 头部添加
                wrapper.data.add(0, change.value);

                // A head insert shifts every index, so the whole key index is rebuilt.
                wrapper.rebuildKeyIndex(wrapper.data, true);

                adapter.notifyItemInserted(binding.wrappedAdapter.getHeaderCount());
                break;
            }

            case 1: { // 头部批量添加
                wrapper.data.addAll(0, (List) change.value);

                wrapper.rebuildKeyIndex(wrapper.data, true);

                adapter.notifyItemRangeInserted(binding.wrappedAdapter.getHeaderCount(), ((List) change.value).size());
                break;
            }

            case 2: { // 尾部添加
                wrapper.data.add(change.value);

                // A tail insert leaves earlier indexes intact, so only the new key is added at the
                // last index.
                if (wrapper.keyProvider != null) {
                    wrapper.keyToPosition.put(wrapper.keyProvider.keyForData(change.value), wrapper.data.size() - 1);
                }

                adapter.notifyItemInserted(binding.wrappedAdapter.getHeaderCount() + wrapper.data.size() - 1);
                break;
            }

            case 3: { // 尾部批量添加
                final int start = binding.wrappedAdapter.getHeaderCount() + wrapper.data.size();
                final List termData = (List) change.value;

                wrapper.data.addAll(termData);

                // Only the appended items are indexed, counting from the old data size.
                wrapper.rebuildKeyIndex(termData, false);

                adapter.notifyItemRangeInserted(start, termData.size());
                break;
            }

            case 4: // 更新单条
            case 5: // 删除单条
            // Types 4, 5 and any other code need keyProvider. Codes other than 4 and 5 stop after
            // the lookups and change nothing.
            default: {
                if (wrapper.keyProvider == null) {
                    throw new IllegalStateException("must provide an ItemDataKeyProvider for the RecyclerViewBinding for using UPDATE_SINGLE or DELETE_SINGLE");
                }

                // A null value is ignored.
                if (change.value == null) return;

                final String key = wrapper.keyProvider.keyForData(change.value);
                if (key == null) {
                    throw new IllegalStateException("ItemDataKeyProvider must not return null");
                }

                final Integer position = wrapper.keyToPosition.get(key);
                // A key that is not in the list is a no-op.
                if (position == null) {
                    return;
                }

                RecyclerViewBinding.ItemViewHolder vh = wrapper.keyToViewHolder.get(key);
                int positionInRecyclerView = -1;
                // The holder counts only while it still shows this key. For a recycled holder an
                // update gives no notification, and the row shows the new data when it is next
                // bound; a delete notifies the data position after the headers.
                if (vh != null && key.equals(wrapper.keyProvider.keyForData(vh.data))) {
                     positionInRecyclerView = vh.getAdapterPosition();
                } // vh holds no data, has been reused by other item, or need refresh...

                if (change.type == 4) {
                    // The key index stays valid, because the new value has the key looked up
                    // above.
                    wrapper.data.set(position, change.value);
                    if (positionInRecyclerView != -1) {
                        adapter.notifyItemChanged(positionInRecyclerView);
                    }
                } else if (change.type == 5) {
                    wrapper.data.remove((int) position);

                    // Removal shifts every later index, so the index is rebuilt.
                    wrapper.rebuildKeyIndex(wrapper.data,  true);

                    adapter.notifyItemRemoved(positionInRecyclerView != -1 ? positionInRecyclerView
                            : position + binding.wrappedAdapter.getHeaderCount());
                }
                break;
            }
        }
    }

    WrapperDataObserver(final RecyclerViewBinding.ItemAdapter wrapper, final RecyclerViewBinding binding) {
        this.wrapper = wrapper;
        this.binding = binding;
    }
}
