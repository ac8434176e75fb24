/*
 * Draws each row's title and cover through HomeVideoAdapter's helpers and routes clicks to two
 * public ItemListener fields. The handlers read those fields on every click, so they can be set or
 * replaced at any time after construction.
 */
package com.daldedex.video.adapter;

import android.content.Context;

import com.daldedex.video.R;
import com.daldedex.video.bean.SearchInfo;
import com.daldedex.video.util.ImageLoader;
import com.ralnelix.library.adapter.base.BaseViewHolder;
import com.ralnelix.library.adapter.base.QuickAdapter;

import java.util.List;

/**
 * Search results: cover and title of each video. A click on the row goes to itemClickListener,
 * a click on its download button to itemActionListener.
 */
public class SearchResultAdapter extends QuickAdapter<SearchInfo.ItemsBean, BaseViewHolder> {
    private final Context context;
    /**
     * While this field is null, row clicks are ignored.
     */
    public ItemListener itemClickListener;
    /**
     * While this field is null, download taps are ignored.
     */
    public ItemListener itemActionListener;

    public interface ItemListener {
        void onItem(SearchInfo.ItemsBean item);
    }

    public SearchResultAdapter(Context context, int layoutResId, List<SearchInfo.ItemsBean> data) {
        super(layoutResId, data);
        this.context = context;
        // The item is looked up by position in the current data, so the listener receives the bean
        // shown in that row.
        onItemClickListener = (adapter, view, position) -> {
            if (itemClickListener != null) {
                itemClickListener.onItem(getData().get(position));
            }
        };
        onItemChildClickListener = (adapter, view, position) -> {
            // Child clicks from any view other than tv_download are ignored.
            if (view.getId() == R.id.tv_download && itemActionListener != null) {
                itemActionListener.onItem(getData().get(position));
            }
        };
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchInfo.ItemsBean item) {
        holder.setText(R.id.tv_video_title, HomeVideoAdapter.titleOf(item));
        ImageLoader.loadImage(context, holder.getView(R.id.iv_video_cover), HomeVideoAdapter.coverOf(item));
        holder.addOnClickListener(R.id.tv_download);
    }
}
