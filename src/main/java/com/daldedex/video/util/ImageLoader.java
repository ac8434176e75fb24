/*
 * Loads images into an ImageView through Glide: a URL with full disk caching and the default video
 * icon as placeholder, or a drawable resource directly; a null or empty URL falls back to that
 * icon.
 */
package com.daldedex.video.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daldedex.video.R;

public final class ImageLoader {

  /**
   * The return values of the option calls below are ignored; the options object is configured in
   * place before apply().
   */
  @SuppressLint("CheckResult")
  public static void loadImage(Context context, ImageView imageView, String url) {
    if (TextUtils.isEmpty(url)) {
      loadResourceImage(context, imageView, R.drawable.ic_default_media_video);
    } else {
      RequestOptions requestOptions = new RequestOptions();
      requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
      requestOptions.placeholder(R.drawable.ic_default_media_video);
      Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }
  }

  public static void loadResourceImage(Context context, ImageView imageView, int resId) {
    Glide.with(context).load(resId).into(imageView);
  }

}
