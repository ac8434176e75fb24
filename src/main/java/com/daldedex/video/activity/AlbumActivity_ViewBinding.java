/*
 * Connects AlbumActivity's toolbar and grid fields to views found in the inflated layout, and
 * clears those fields again when unbound.
 */
package com.daldedex.video.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.StringDecoder;
import com.daldedex.video.R;

public class AlbumActivity_ViewBinding implements Unbinder {
  private AlbumActivity target;

  public AlbumActivity_ViewBinding(AlbumActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, so the layout must
    // contain both views.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, StringDecoder.decode(new byte[]{},""), Toolbar.class);
    target.rvBeauty = Utils.findRequiredViewAsType(source, R.id.rv_beauty, StringDecoder.decode(new byte[]{},""), RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlbumActivity target = this.target;
    // A second unbind call throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(new byte[]{},""));
    this.target = null;

    target.toolbar = null;
    target.rvBeauty = null;
  }
}
