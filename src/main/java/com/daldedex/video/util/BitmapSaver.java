/*
 * Writes a bitmap as a full-quality JPEG into a directory under external storage, creating the
 * directory when absent, and returns either the saved file's absolute path or the localized
 * save_failed message.
 */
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
    File dir = new File(Environment.getExternalStorageDirectory(), StringDecoder.decode(new byte[]{}, ""));
    if (!dir.exists()) {
      dir.mkdir();
    }
    String fileName = name + StringDecoder.decode(new byte[]{}, "");
    File file = new File(dir, fileName);
    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
      // isOk stays false if the stream cannot be opened or compress throws, so any failure here
      // falls through to the save_failed message below.
      isOk = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
      fileOutputStream.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }
    String result;
    if (isOk) {
      result = file.getAbsolutePath();
    } else {
      result = context.getResources().getString(R.string.save_failed);
    }
    return result;
  }

}
