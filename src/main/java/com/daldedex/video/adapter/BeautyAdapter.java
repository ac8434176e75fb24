/*
 * Binds each BeautyInfo result by loading its url into iv_photo and registering that view as a
 * child-click target.
 */
package com.daldedex.video.adapter;

import android.content.Context;

import com.daldedex.video.R;
import com.daldedex.video.bean.BeautyInfo;
import com.daldedex.video.util.ImageLoader;
import com.ralnelix.library.adapter.base.BaseViewHolder;
import com.ralnelix.library.adapter.base.QuickAdapter;

import java.util.List;

/**
 * Beauty tab: one photo per item; clicks on the photo go to onItemChildClickListener.
 */
public class BeautyAdapter extends QuickAdapter<BeautyInfo.ResultsBean, BaseViewHolder> {
    /**
     * This context is passed to ImageLoader on every bind.
     */
    private final Context context;

    public BeautyAdapter(Context context, int layoutResId, List<BeautyInfo.ResultsBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, BeautyInfo.ResultsBean item) {
        // The url is passed through unchecked, so a result without one reaches ImageLoader as
        // null.
        ImageLoader.loadImage(context, holder.getView(R.id.iv_photo), item.getUrl());
        holder.addOnClickListener(R.id.iv_photo);
    }
}
