/*
 * Assigns BeautyFragment's RecyclerView and SwipeRefreshLayout from the inflated source view in
 * the constructor and sets both back to null in unbind. Utils.findRequiredViewAsType receives each
 * view's id, a description string and the expected class. unbind clears the target reference, so
 * it can run only once.
 */
package com.daldedex.video.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.StringDecoder;
import com.daldedex.video.R;

public class BeautyFragment_ViewBinding implements Unbinder {
  private BeautyFragment target;

  @UiThread
  public BeautyFragment_ViewBinding(BeautyFragment target, View source) {
    this.target = target;

    // Looks each id up in source and casts it to the expected class.
    target.rvBeauty = Utils.findRequiredViewAsType(source, R.id.rv_beauty, StringDecoder.decode(new byte[]{},""), RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, StringDecoder.decode(new byte[]{},""), SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BeautyFragment target = this.target;
    // target is set to null after the first unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(new byte[]{},""));
    this.target = null;

    target.rvBeauty = null;
    target.swipeLayout = null;
  }
}
