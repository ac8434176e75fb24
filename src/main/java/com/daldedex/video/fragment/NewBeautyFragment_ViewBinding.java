/*
 * Fills NewBeautyFragment's two view fields from the root view in the constructor and sets them
 * back to null in unbind. The fragment stores this object as its Unbinder and calls unbind from
 * onDestroyView.
 */
package com.daldedex.video.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.StringDecoder;
import com.daldedex.video.R;

public class NewBeautyFragment_ViewBinding implements Unbinder {
  private NewBeautyFragment target;

  public NewBeautyFragment_ViewBinding(NewBeautyFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the layout has no view with this id or the view has another
    // type, so the layout must contain both views.
    target.rvBeauty = Utils.findRequiredViewAsType(source, R.id.rv_beauty, StringDecoder.decode(new byte[]{}, ""), RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, StringDecoder.decode(new byte[]{}, ""), SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NewBeautyFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));
    this.target = null;

    target.rvBeauty = null;
    target.swipeLayout = null;
  }
}
