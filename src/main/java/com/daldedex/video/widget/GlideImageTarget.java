/*
 * Binds an ImageView to an observable value and loads each new value into it with Glide through
 * ImageLoadListener; callers may set options, otherwise a default is created on the first load.
 */
package com.daldedex.video.widget;

import android.widget.ImageView;

import cn.uc.android.lib.valuebinding.view.ViewValueBinding;

import com.bumptech.glide.request.RequestOptions;

/**
 * ImageView的值绑定，值变化时用Glide加载图片
 */
public final class GlideImageTarget extends ViewValueBinding<ImageView, Object> {
  public GlideImageTarget(ImageView imageView) {
    super(imageView);
    observer = new ImageLoadListener(this, imageView);
  }
  public RequestOptions options;

}
