/*
 * Single-layout adapter that draws one album per row by loading its coverUrl into iv_cover with
 * the stored context.
 */
package com.daldedex.video.adapter;

import android.content.Context;

import com.daldedex.video.R;
import com.daldedex.video.bean.ImageTypeBean;
import com.daldedex.video.util.ImageLoader;
import com.ralnelix.library.adapter.base.BaseViewHolder;
import com.ralnelix.library.adapter.base.QuickAdapter;

import java.util.List;

/**
 * Picture-album tabs: the cover of each album.
 */
public class ImageTypeAdapter extends QuickAdapter<ImageTypeBean, BaseViewHolder> {
    private final Context context;

    /**
     * The caller's layoutResId must include an iv_cover view, which every bind looks up.
     */
    public ImageTypeAdapter(Context context, int layoutResId, List<ImageTypeBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ImageTypeBean item) {
        ImageLoader.loadImage(context, holder.getView(R.id.iv_cover), item.coverUrl);
    }
}
