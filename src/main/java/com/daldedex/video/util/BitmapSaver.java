package com.daldedex.video.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.StringDecoder;
import com.daldedex.video.R;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapSaver {

  public static String saveBitmap(Context context, View view, Bitmap bitmap, String name) {
    boolean isOk = false;
    File file = new File(Environment.getExternalStorageDirectory(), StringDecoder.decode(new byte[]{}, ""));
    if (!file.exists()) {
      file.mkdir();
    }
    String str = name + StringDecoder.decode(new byte[]{}, "");
    File mFile = new File(file, str);
    try (FileOutputStream fileOutputStream = new FileOutputStream(mFile)) {
      isOk = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
      fileOutputStream.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }
    String s;
    if (isOk) {
      s = mFile.getAbsolutePath();
    } else {
      s = context.getResources().getString(R.string.save_failed);
    }
    return s;
  }

}
