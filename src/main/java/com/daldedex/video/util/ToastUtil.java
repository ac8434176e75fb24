/*
 * Shows a short toast with a string resource, resolved through the app-wide held context.
 */
package com.daldedex.video.util;

import android.widget.Toast;

import com.daldedex.video.common.ContextHolder;

public final class ToastUtil {

  public static void showToast(int resId) {
    Toast.makeText(ContextHolder.getContext(), ContextHolder.getContext().getResources().getString(resId), Toast.LENGTH_SHORT).show();
  }

}
