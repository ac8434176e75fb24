/*
 * Converts dp to pixels with the held context's display density, adding 0.5 before truncating so
 * the result rounds.
 */
package com.daldedex.video.util;

import com.daldedex.video.common.ContextHolder;

public final class DensityUtil {

  public static int dpToPx(float dpVal) {
    return (int) (dpVal * ContextHolder.getContext().getResources().getDisplayMetrics().density + 0.5F);
  }

}
