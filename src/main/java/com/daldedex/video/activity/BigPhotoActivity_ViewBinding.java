/*
 * Binds BigPhotoActivity's picture view, toolbar and save button, and routes clicks on the save
 * button to onViewClicked. The save view is also kept in ivSaveView so that unbind can detach its
 * listener; unbind may run only once and nulls each bound field.
 */
package com.daldedex.video.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.StringDecoder;
import com.github.chrisbanes.photoview.PhotoView;
import com.daldedex.video.R;

public class BigPhotoActivity_ViewBinding implements Unbinder {
  private BigPhotoActivity target;

  private View ivSaveView;

  public BigPhotoActivity_ViewBinding(final BigPhotoActivity target, View source) {
    this.target = target;

    View view;
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, StringDecoder.decode(new byte[]{},""), PhotoView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, StringDecoder.decode(new byte[]{},""), Toolbar.class);
    view = Utils.findRequiredView(source, R.id.iv_save, StringDecoder.decode(new byte[]{},""));
    // The view is found once and then cast, so the same instance receives both the field and the
    // click listener.
    target.ivSave = Utils.castView(view, R.id.iv_save, StringDecoder.decode(new byte[]{},""), ImageView.class);
    ivSaveView = view;
    // The debouncing listener ignores repeated clicks posted in quick succession, so one burst of
    // taps does not open several save dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BigPhotoActivity target = this.target;
    // Throws on a second call, since the first call clears target.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(new byte[]{},""));
    this.target = null;

    target.ivPic = null;
    target.toolbar = null;
    target.ivSave = null;

    // Removing the listener drops its reference to the activity, which the anonymous class
    // captured through target.
    ivSaveView.setOnClickListener(null);
    ivSaveView = null;
  }
}
