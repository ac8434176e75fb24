/*
 * Binds a RecyclerView to list values. A Builder collects binders and options, then builds an
 * ItemAdapter, installs it directly or inside a HeaderFooterAdapter, and picks the matching data
 * observer, so each value set on the binding becomes adapter edits and notifications. View types
 * double as layout resource ids: each is inflated as the row layout, its ItemViewBinder sets up
 * the new holder once, and its ItemDataBinder fills the holder on every bind. When an
 * ItemKeyProvider is set, the adapter keeps key-to-position and key-to-holder maps that the
 * observers use for single-item update and delete.
 */
package cn.uc.android.lib.valuebinding.view;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.uc.android.lib.valuebinding.recycler.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>RecyclerView</code>同可观察列表数据的直接绑定。
 *
 * 仅需做好配置。
 */
public final class RecyclerViewBinding extends ViewValueBinding<RecyclerView, Object> {
    /** 记录需添加到RecyclerView中的Wrapper跟Adapter。 */
    HeaderFooterAdapter wrappedAdapter;

    /**
     * Set only when a LoadMoreConfig is given to the builder; otherwise it stays null.
     */
    LoadMoreListener scrollListener;

    @SuppressWarnings("ConstantConditions")
    protected RecyclerViewBinding(@NonNull final RecyclerView view) {
        super(view);
    }

    /**
     * Collects configuration for one binding; build reads the fields once and hands their
     * references to the adapter, so they must be set before build is called.
     */
    public static final class Builder {
        public RecyclerView recyclerView;
        public RecyclerView.ItemDecoration itemDecoration;
        public ItemKeyProvider keyProvider;

        private RecyclerView.LayoutManager layoutManager;
        private LoadMoreConfig loadMoreConfig;
        private ItemMarker itemMarker;
        private ItemLongClickHandler longClickHandler;
        private List<View> headerViews = new ArrayList<>();
        private List<View> footerViews = new ArrayList<>();
        /**
         * Keyed by view type, which onCreateViewHolder also inflates as a layout resource id.
         */
        public SparseArray<ItemViewBinder> viewBinders = new SparseArray<>(1);
        private SparseArray<ItemDataTypeTeller> dataTypeTellers = new SparseArray<>(1);
        public SparseArray<ItemDataBinder> dataBinders = new SparseArray<>(1);

        @NonNull public final RecyclerViewBinding build() {
            if (null == recyclerView) {
                throw new IllegalStateException("RecyclerView cannot be null.");
            }

            // 取消默认的动画效果。
            if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }

            // With exactly one view binder the tellers are never consulted, so the count check
            // applies only to several view types; for example, 3 view binders need 3 data binders
            // and 3 tellers.
            if (viewBinders.size() > 1) {
                if (viewBinders.size() != dataBinders.size() || viewBinders.size() != dataTypeTellers.size()) {
                    //noinspection SpellCheckingInspection
                    throw new IllegalStateException("Must provide same count of ItemViewBinders/ItemDataBinders/ItemDataTypeTellers " +
                            "if there're more than one viewType");
                }
            }

            RecyclerViewBinding binding = new RecyclerViewBinding(recyclerView);

            // Add a default LayoutManager if none is set.
            if (null != layoutManager) {
                // The manager is set before the load-more listener is created, because that
                // listener reads it back from the view.
                recyclerView.setLayoutManager(layoutManager);
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            }

            // The adapter shares the builder's SparseArrays rather than copying them, so later
            // changes to those arrays reach it.
            ItemAdapter adapter = new ItemAdapter();
            adapter.viewBinders = viewBinders;
            adapter.dataTypeTellers = dataTypeTellers;
            adapter.dataBinders = dataBinders;

            adapter.keyProvider = keyProvider;

            adapter.itemMarker = itemMarker;
            adapter.longClickHandler = longClickHandler;

            // Apply Adapter and data provider.
            if (!(headerViews.isEmpty() && footerViews.isEmpty())) {
                // Headers or footers switch to a wrapper adapter and a wrapper-aware observer;
                // otherwise notifications go straight to the item adapter.
                binding.wrappedAdapter = new HeaderFooterAdapter(adapter)
                        .addHeaders(headerViews)
                        .addFooters(footerViews);
                recyclerView.setAdapter(binding.wrappedAdapter);

                binding.observer = new WrapperDataObserver(adapter, binding);
            } else {
                recyclerView.setAdapter(adapter);
                binding.observer = new AdapterDataObserver(adapter);
            }

            if (loadMoreConfig != null) {
                // Built from the manager the view now holds, which is either the builder's manager
                // or the default linear one.
                binding.scrollListener = new LoadMoreListener(recyclerView.getLayoutManager()) {

                };
                recyclerView.addOnScrollListener(binding.scrollListener);
            }

            if (itemDecoration != null) {
                recyclerView.addItemDecoration(itemDecoration);
            }

            return binding;
        }
    }

    /**
     * 列表项数据与布局项视图的适配器。
     */
    static final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        SparseArray<ItemViewBinder> viewBinders;
        SparseArray<ItemDataBinder> dataBinders;
        SparseArray<ItemDataTypeTeller> dataTypeTellers;

        ItemKeyProvider keyProvider;

        ItemMarker itemMarker;
        ItemLongClickHandler longClickHandler;

        /** 保存当前列表数据。 */
        final List data = new ArrayList();

        /**
         * Data index for each item key, kept by rebuildKeyIndex and the append paths; with
         * duplicate keys the later index overwrites the earlier one.
         */
        final Map<String, Integer> keyToPosition = new HashMap<>();

        /**
         * Most recent holder bound for each key; such a holder may since have been rebound to
         * another item, so readers compare its key before using it.
         */
        final Map<String, ItemViewHolder> keyToViewHolder = new HashMap<>();

        private ItemAdapter() {}

        /**
         * With rebuild true the index is cleared and indexThisList is numbered from 0, so it must
         * be the whole data list; with rebuild false it must be a list already appended to the end
         * of data.
         */
        final void rebuildKeyIndex(List indexThisList, boolean rebuild) {
            if (keyProvider == null) {
                // don't need to store index, don't need to rebuild.
                return;
            }

            int counter;
            if (rebuild) {
                keyToPosition.clear();
                counter = 0;
            } else {
                // 列表已追加到data末尾，从其起始位置开始计数。
                counter = data.size() - indexThisList.size();
            }
            for (int i = 0; i < indexThisList.size(); ++i) {
                keyToPosition.put(keyProvider.keyForData(indexThisList.get(i)), counter);
                ++counter;
            }
        }

        @Override public final int getItemCount() {
            return data.size();
        }

        @Override public final int getItemViewType(final int position) {
            // A single view type is returned without checking the item; with no view binders, the
            // loop below is empty and every item gets the placeholder type.
            if (viewBinders.size() == 1) {
                return viewBinders.keyAt(0);
            }

            final Object item = data.get(position);
            // SparseArray keeps its keys in ascending order, so when several tellers match, the
            // one for the lowest view type wins.
            for (int i = 0; i < viewBinders.size(); ++i) {
                final int viewType = viewBinders.keyAt(i);
                final ItemDataTypeTeller dataTypeTeller = dataTypeTellers.get(viewType);
                if (dataTypeTeller == null) {
                    throw new IllegalStateException("ItemDataTypeTeller is required for multi-item RecyclerView, but not found for item at position: " + position);
                }

                if (dataTypeTeller.matches(item)) {
                    return viewType;
                }
            }

            // Placeholder type for items that no teller matches; onCreateViewHolder turns it into
            // an empty Space row and onBindViewHolder skips it.
            return -999_9999;
        }

        @NonNull @Override public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            if (viewType == -999_9999) {
                return new DummyViewHolder(new Space(parent.getContext()));
            }

            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The view type is used directly as a layout resource id.
            final View itemRootLayout = inflater.inflate(viewType, parent, false);
            final ItemViewHolder holder = new ItemViewHolder((RecyclerView) parent, itemRootLayout);

            ItemViewBinder viewBinder = viewBinders.get(viewType);
            if (viewBinder != null) {
                // Runs once per created holder, not per bind, so it is where one-time view setup
                // such as bindTarget belongs.
                viewBinder.onBindView((RecyclerView) parent, holder);
            }

            // Bind with item click listeners.
            if (itemMarker != null) {
                // Listeners are attached only when a marker or long-click handler was configured,
                // and they resolve the item at click time through the holder's current position.
                itemRootLayout.setOnClickListener(new ItemClickListener(this, holder));
            }
            if (longClickHandler != null) {
                itemRootLayout.setOnLongClickListener(new ItemLongClickListener(this, holder));
            }

            return holder;
        }

        @Override public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof DummyViewHolder) {
                return;
            }

            final Object item = data.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Recomputed from the item at this position to pick its data binder; a type with no
            // data binder leaves the row unfilled.
            final int viewType = getItemViewType(position);
            ItemDataBinder dataBinder = dataBinders.get(viewType);
            if (dataBinder != null) {
                dataBinder.onBindData(itemHolder.recyclerView, itemHolder, item, position);
            }

            // The holder's item is recorded only when there is a key provider, so the observers
            // can tell whether the holder still shows a given key; null keys are not mapped.
            if (keyProvider != null) {
                itemHolder.data = item;

                String key = keyProvider.keyForData(item);
                if (key != null) {
                    keyToViewHolder.put(key, itemHolder);
                }
            }
        }
    }

    static final class ItemViewHolder extends RecyclerView.ViewHolder implements DataBindingTarget, ViewBindingTarget {
        /** 根布局对应的列表容器。 */
        RecyclerView recyclerView;

        /** 本ViewHolder对应的数据。 */
        Object data;

        /** viewId与绑定的对应关系。 */
        private SparseArray<ViewValueBinding> bindings = new SparseArray<>();

        private ItemViewHolder(RecyclerView recyclerView, View itemView) {
            super(itemView);
            this.recyclerView = recyclerView;
        }

        /**
         * Converts the holder's position into a data index; with 2 headers, position 5 becomes 3,
         * and header rows or NO_POSITION (-1) give negative results that the click listeners
         * reject.
         */
        public final int getDataPosition() {
            int position = getAdapterPosition();

            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof HeaderFooterAdapter) {
                position -= ((HeaderFooterAdapter) adapter).getHeaderCount();
            }

            return position;
        }

        /**
         * Registered bindings take precedence in bindData and findView for that view id.
         */
        @Override public final <Binding extends ViewValueBinding> void bindTarget(@IdRes int viewId, @NonNull final Binding binding) {
            bindings.put(viewId, binding);
        }

        /**
         * 设置View的数据。
         *
         * @param viewId 视图ID
         * @param data   数据
         */
        @Override public final <DataType> void bindData(@IdRes int viewId, @Nullable final DataType data) {
            // The first bindData for an id builds a binding from the registry's factories and
            // caches it, so later calls only push the value.
            ViewValueBinding binding = bindings.get(viewId);
            if (binding == null) {
                final View target = itemView.findViewById(viewId);

                BindingRegistry.SetterFactory setterFactory = BindingRegistry.findBinding(target, BindingRegistry.getInstance().setterFactories);
                ObservableValue.Observer observer = (setterFactory != null) ? setterFactory.create(target) : null;
                if (observer == null) {
                    // No setter factory, or one that yields no observer, means this view cannot
                    // take data automatically.
                    throw new IllegalArgumentException("Cannot auto-bind for: " + target);
                }
                binding = new ViewValueBinding(target);
                binding.observer = observer;

                BindingRegistry.GetterFactory getterFactory = BindingRegistry.findBinding(target, BindingRegistry.getInstance().getterFactories);
                binding.supplier = (getterFactory != null) ? getterFactory.create(target) : null;

                bindings.put(viewId, binding);
            }
            binding.setValue(data);
        }

        /**
         * 查找指定ID的子视图。
         *
         * @param viewId 子视图ID
         * @param <V>    子视图类型
         * @return 可能存在或不存在的子视图
         */
        @SuppressWarnings("unchecked")
        @Nullable @Override public final <V extends View> V findView(@IdRes final int viewId) {
            // Lookup order: the explicit binding, then a view cached in the item view's tag under
            // the same id, then a child search whose result is cached in that tag.
            final ViewValueBinding binding = bindings.get(viewId);
            if (null != binding) {
                return (V) binding.view;
            }

            Object tag = itemView.getTag(viewId);
            if (null != tag && tag instanceof View) {
                return (V) tag;
            }

            View view = itemView.findViewById(viewId);
            if (null != view) {
                itemView.setTag(viewId, view);
            }

            // TODO: Warning: 未找到时存在反复查找的问题。
            return (V) view;
        }
    }

    /**
     * A no-op ViewHolder simply to prevent crash when bind with an DTO that does not has a matching ItemViewBinder/ItemDataBinder.
     */
    private static final class DummyViewHolder extends RecyclerView.ViewHolder {
        DummyViewHolder(final @NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 上拉加载更多的配置。
     */
    public interface LoadMoreConfig {
    }

    /**
     * 用于标记每一项布局项的归属，从而响应统一的点击等事件。
     *
     * @param <T> 标定的数据类型。
     */
    public interface ItemMarker<T> {
    }

    /**
     * 让当前List能响应Item的长按。
     */
    public interface ItemLongClickHandler<Data> {
        /**
         * The returned value is what the row's long-click listener returns, so true consumes the
         * press.
         */
        boolean onItemLongClick(final View view, final Data data, final int position);
    }

    /**
     * 数据类型判别。
     *
     * 返回的是否是此类型的数据。
     */
    public interface ItemDataTypeTeller<Data> {
        /**
         * Consulted per item only when there is more than one view type; the first match by
         * ascending view type decides.
         */
        boolean matches(final Data data);
    }

    public interface ItemKeyProvider<T> {
        /**
         * Keys must be non-null for single-item update and delete, which throw otherwise, and
         * should be unique, since the position index keeps only one entry per key.
         */
        @Nullable String keyForData(final T item);
    }

    /**
     * View类型绑定适配器。
     */
    public interface ItemViewBinder {
        /**
         * Bind Data Type with view type, as well as binding item views with type, the regional type included.
         *
         * @param recyclerView list view
         * @param target support callback
         */
        void onBindView(final RecyclerView recyclerView, final ViewBindingTarget target);
    }

    /**
     * 基于数据类型绑定数据。
     */
    public interface ItemDataBinder<Data> {
        /**
         * 基于数据类型绑定数据。
         *
         * @param recyclerView recyclerview
         * @param target data/view holder wrapper
         * @param item item data
         * @param index item position
         */
        void onBindData(final RecyclerView recyclerView, final DataBindingTarget target, final Data item, int index);
    }

    /** Binding a Target, single content box.  */
    public interface DataBindingTarget extends ViewFinder {
        /**
         * To bind an data to a view/regional, or other targets to be assigned by parent view.
         *
         * @param viewId A new view to bind data, or if none present, an viewId for a prospective component to hold.
         * @param data a given data
         * @param <DataType> any data type
         */
        <DataType> void bindData(@IdRes int viewId, @Nullable final DataType data);
    }

    public interface ViewBindingTarget extends ViewFinder {
        /**
         * To bind an view to a single content box.
         *
         * @param viewId A new view to bind data, or if none present, an viewId for a prospective component to hold.
         * @param binding single content box, view or regional.
         * @param <Binding> any binding type
         */
        <Binding extends ViewValueBinding> void bindTarget(@IdRes int viewId, @NonNull final Binding binding);
    }

    public interface ViewFinder {
        /**
         * Find a view by id.
         *
         * @param viewId view id
         * @param <V> view type
         * @return found view, may be null or self
         */
        @SuppressWarnings("unchecked")
        @Nullable <V extends View> V findView(@IdRes final int viewId);
    }
}
