package com.daldedex.video.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.O00000o0.O00000Oo.O0000o00;
import com.bumptech.glide.O00000o0_2;
import com.bumptech.glide.O00000oo.O000O0o;
import com.daldedex.video.R;

public final class ImageLoader {

  @SuppressLint("CheckResult")
  public static void loadImage(Context context, ImageView imageView, String str) {
    if (TextUtils.isEmpty(str)) {
      loadResourceImage(context, imageView, R.drawable.ic_default_media_video);
    } else {
      O000O0o requestOptions = new O000O0o();
      requestOptions.O00000Oo(O0000o00.O000000o);
      requestOptions.O00000Oo(R.drawable.ic_default_media_video);
      O00000o0_2.O00000Oo(context).O000000o(str).O000000o(requestOptions).O000000o(imageView);
    }
  }

  public static void loadResourceImage(Context context, ImageView imageView, int resId) {
    O00000o0_2.O00000Oo(context).O000000o(resId).O000000o(imageView);
  }

}
