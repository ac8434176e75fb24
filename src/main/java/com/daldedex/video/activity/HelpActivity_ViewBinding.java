/*
 * Binds HelpActivity's toolbar field to the tb_help view and nulls it again on unbind.
 */
package com.daldedex.video.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.StringDecoder;
import com.daldedex.video.R;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    // Throws if tb_help is absent or is not a Toolbar.
    target.tbHelp = Utils.findRequiredViewAsType(source, R.id.tb_help, StringDecoder.decode(new byte[]{},""), Toolbar.class);
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    // Throws if unbind has already run, since the first call clears target.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(new byte[]{},""));
    this.target = null;

    target.tbHelp = null;
  }
}
