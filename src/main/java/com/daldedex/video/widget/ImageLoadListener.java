/*
 * Observer that reloads the ImageView with Glide each time the bound value changes, using the
 * RequestOptions of the owning GlideImageTarget.
 */
package com.daldedex.video.widget;

import android.widget.ImageView;

import cn.uc.android.lib.valuebinding.view.ObservableValue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 绑定值变化时用Glide把图片加载到ImageView
 */
final class ImageLoadListener implements ObservableValue.Observer {
  private final GlideImageTarget target;

  private final ImageView imageView;

  ImageLoadListener(GlideImageTarget target, ImageView imageView) {
    this.target = target;
    this.imageView = imageView;
  }

  @Override
  public final void onValueChanged(Object value) {
    // Created lazily and stored on the target, so later loads reuse the same options object.
    if (target.options == null) {
      target.options = new RequestOptions();
    }
    // Glide.with(imageView) ties the request to the view's lifecycle; the value is passed to load
    // unchanged.
    Glide.with(imageView)
        .load(value)
        .apply(target.options)
        .into(imageView);
  }
}
