/*
 * Connects a DeleteVideoDialog to its views. The constructor finds each required view in source by
 * id, casts it to the field's type and stores it on the dialog. It also gives the no, yes and
 * close buttons debouncing click listeners that forward to onViewClicked. unbind reverses this by
 * clearing the dialog's fields and those listeners, so the views stop reaching the dialog.
 */
package com.daldedex.video.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.StringDecoder;
import com.daldedex.video.R;

public class DeleteVideoDialog_ViewBinding implements Unbinder {
  private DeleteVideoDialog target;

  private View tvNoView;
  private View tvYesView;
  private View ibCloseView;

  public DeleteVideoDialog_ViewBinding(DeleteVideoDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source lacks the id or the view has another type, so a
    // mismatched layout fails at bind time instead of later.
    target.cbDelete = Utils.findRequiredViewAsType(source, R.id.cb_delete, StringDecoder.decode(new byte[]{}, ""), CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_no, StringDecoder.decode(new byte[]{}, ""));
    target.tvNo = Utils.castView(view, R.id.tv_no, StringDecoder.decode(new byte[]{}, ""), TextView.class);
    // The untyped view is kept here so unbind can still remove its listener after the dialog's
    // field has been nulled.
    tvNoView = view;
    // The debouncing listener ignores a click that comes before the main thread has run the
    // re-enable it posted after the previous click, so a quick double tap calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yes, StringDecoder.decode(new byte[]{}, ""));
    target.tvYes = Utils.castView(view, R.id.tv_yes, StringDecoder.decode(new byte[]{}, ""), TextView.class);
    tvYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_close, StringDecoder.decode(new byte[]{}, ""));
    target.ibClose = Utils.castView(view, R.id.ib_close, StringDecoder.decode(new byte[]{}, ""), ImageButton.class);
    ibCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeleteVideoDialog target = this.target;
    // The first call clears target, so a second unbind throws here instead of touching already
    // cleared fields.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));
    this.target = null;

    target.cbDelete = null;
    target.tvNo = null;
    target.tvYes = null;
    target.ibClose = null;

    // The anonymous listeners reference the dialog, so detaching them lets the views no longer
    // reach it.
    tvNoView.setOnClickListener(null);
    tvNoView = null;
    tvYesView.setOnClickListener(null);
    tvYesView = null;
    ibCloseView.setOnClickListener(null);
    ibCloseView = null;
  }
}
