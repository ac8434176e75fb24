/*
 * Connects a VideoDownloadDialog to its views. The constructor finds each required view in source
 * by id, casts it and assigns the dialog's field. Only the close and download buttons get
 * debouncing click listeners that forward to onViewClicked. unbind clears all seven view fields
 * and those two listeners, and throws if it is called a second time.
 */
package com.daldedex.video.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.StringDecoder;
import com.daldedex.video.R;

public class VideoDownloadDialog_ViewBinding implements Unbinder {
  private VideoDownloadDialog target;

  private View ibCloseView;
  private View downloadView;

  public VideoDownloadDialog_ViewBinding(VideoDownloadDialog target, View source) {
    this.target = target;

    View view;
    // Clickable views are fetched untyped and cast separately so the plain View can be kept for
    // unbind; the other views use findRequiredViewAsType directly.
    view = Utils.findRequiredView(source, R.id.ib_close, StringDecoder.decode(new byte[]{}, ""));
    target.ibClose = Utils.castView(view, R.id.ib_close, StringDecoder.decode(new byte[]{}, ""), ImageButton.class);
    ibCloseView = view;
    // The debouncing listener ignores a click that arrives before its posted re-enable has run on
    // the main thread, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // A missing id or wrong view type throws during binding, so the layout must contain all seven
    // views.
    target.rvVideoInfo = Utils.findRequiredViewAsType(source, R.id.rv_video_info, StringDecoder.decode(new byte[]{}, ""), RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, StringDecoder.decode(new byte[]{}, ""), TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_button_download, StringDecoder.decode(new byte[]{}, ""));
    target.tvButtonDownload = Utils.castView(view, R.id.tv_button_download, StringDecoder.decode(new byte[]{}, ""), TextView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, StringDecoder.decode(new byte[]{}, ""), ImageView.class);
    target.tvViews = Utils.findRequiredViewAsType(source, R.id.tv_views, StringDecoder.decode(new byte[]{}, ""), TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, StringDecoder.decode(new byte[]{}, ""), TextView.class);
  }

  @Override
  public void unbind() {
    VideoDownloadDialog target = this.target;
    // The first call clears target, so any later call fails here.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));
    this.target = null;

    target.ibClose = null;
    target.rvVideoInfo = null;
    target.tvTitle = null;
    target.tvButtonDownload = null;
    target.ivVideo = null;
    target.tvViews = null;
    target.tvDuration = null;

    // The anonymous listeners hold the dialog, so they are removed from the stored views rather
    // than left attached.
    ibCloseView.setOnClickListener(null);
    ibCloseView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
