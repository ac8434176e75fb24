/*
 * Binds each PageInfo to a format row: a radio button checked from item.selected, plus the
 * quality, format and size read from item.video.
 */
package com.daldedex.video.adapter;

import android.content.Context;
import android.widget.RadioButton;

import com.daldedex.video.R;
import com.daldedex.video.cache.PageInfo;
import com.ralnelix.library.adapter.base.BaseViewHolder;
import com.ralnelix.library.adapter.base.QuickAdapter;

import java.util.List;

/**
 * Format dialog: quality, format and size of each format; the selected one (PageInfo.selected)
 * is checked.
 */
public class VideoAdapter extends QuickAdapter<PageInfo, BaseViewHolder> {

    public VideoAdapter(Context context, int layoutResId, List<PageInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PageInfo item) {
        ((RadioButton) holder.getView(R.id.rb_select)).setChecked(item.selected);
        // item.video must be non-null for every row.
        holder.setText(R.id.tv_quality, item.video.getQuality());
        holder.setText(R.id.tv_format, item.video.format);
        holder.setText(R.id.tv_size, item.video.size);
    }
}
