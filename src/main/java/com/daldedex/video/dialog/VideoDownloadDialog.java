/*
 * Lets the user pick one of several video entries for a page and hands the chosen Video to a
 * DownloadListener. The constructor starts two kinds of background work before any view exists. A
 * GET request runs for each entry lacking a size, and its Content-Length is written back as a
 * readable size. VideoInfoLoader fetches the cover, view count and duration, which arrive in
 * onLoaded. Both results are applied only while the dialog is showing. onCreate binds the views
 * and builds the list, whose row taps set selectedItem for the download button. HttpManager work
 * tagged with the activity is cancelled when the dialog leaves the window.
 */
package com.daldedex.video.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravozo.library.http.HttpManager;
import com.bravozo.library.http.ResponseCallback;
import com.common.network.http.request.GetRequestBuilder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.StringDecoder;
import com.daldedex.video.R;
import com.ralnelix.library.adapter.base.QuickAdapter;
import com.daldedex.video.adapter.VideoAdapter;
import com.daldedex.video.bean.Video;
import com.daldedex.video.cache.PageInfo;
import com.daldedex.video.detail.VideoInfoLoader;
import com.daldedex.video.notification.EventTracker;
import com.daldedex.video.util.DensityUtil;
import com.daldedex.video.util.ImageLoader;
import com.daldedex.video.util.ToastUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.Response;

public class VideoDownloadDialog extends Dialog implements VideoInfoLoader.VideoInfoCallback {
  private static final String TAG = StringDecoder.decode(new byte[]{}, "");
  @BindView(R.id.ib_close) ImageButton ibClose;
  @BindView(R.id.rv_video_info) RecyclerView rvVideoInfo;
  @BindView(R.id.tv_title) TextView tvTitle;
  @BindView(R.id.tv_button_download) TextView tvButtonDownload;
  @BindView(R.id.iv_video) ImageView ivVideo;
  @BindView(R.id.tv_views) TextView tvViews;
  @BindView(R.id.tv_duration) TextView tvDuration;
  private VideoAdapter adapter;
  /**
   * Shared with the adapter, so selection flags and sizes written into these entries appear on the
   * next notifyDataSetChanged.
   */
  private List<PageInfo> items;
  private String title;
  /**
   * Cover URL from onLoaded; it stays null if no detail result arrived while showing, and is
   * copied onto the downloaded Video either way.
   */
  private String imageUrl;
  /**
   * Null until a row is tapped; the download button does nothing but show a toast while it is
   * null.
   */
  private PageInfo selectedItem;
  private VideoDownloadDialog.DownloadListener downloadListener;
  private Activity activity;

  public VideoDownloadDialog(Activity context, int themeResId, String pageUrl,
      List<PageInfo> itemList, String pageTitle, VideoDownloadDialog.DownloadListener listener) {
    super(context, R.style.VideoDownloadDialog);
    this.items = itemList;
    this.downloadListener = listener;
    this.title = pageTitle;
    this.activity = context;
    // Fetch the file size for entries that don't have one yet.
    for (int i = 0; i < items.size(); i++) {
      // Captured so the asynchronous callback writes the size back into the entry at the same
      // position.
      final int index = i;
      PageInfo item = items.get(i);
      String size = item.video == null ? "" : item.video.size;
      if (TextUtils.isEmpty(size)) {
        try {
          // A charset the platform does not support or a malformed escape throws and lands in the
          // catch below, which skips only this entry.
          String url = URLDecoder.decode(item.getRawInfo(), StringDecoder.decode(new byte[]{}, ""));
          new GetRequestBuilder().setUrl(url).build().enqueue(new ResponseCallback() {
            @Override public final void onFailure(Exception exception) {
              exception.printStackTrace();
              HttpManager.cancelTag(activity);
            }

            @Override public final void onSuccess(Response response) throws IOException {
              if (response != null && response.isSuccessful()) {
                // Only the length is needed, so the body is closed right away without being read.
                final long length = response.body().contentLength();
                response.body().close();
                // Before onCreate the adapter does not exist yet, and after dismissal nothing is
                // displayed, so the size is dropped unless the dialog is showing.
                if (isShowing()) {
                  // The list and adapter are changed through runOnUiThread so the RecyclerView is
                  // updated on the main thread.
                  activity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                      String contentSize = Formatter.formatFileSize(getContext(), length);
                      items.get(index).video.size = contentSize;
                      adapter.notifyDataSetChanged();
                    }
                  });
                }
              }
            }
          });
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    // Its results come back through onLoaded on this dialog.
    VideoInfoLoader.loadDetail(context, pageUrl, this);
    EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_video_download);
    ButterKnife.bind(this);
    // Touches outside the window no longer dismiss the dialog.
    setCanceledOnTouchOutside(false);
    // Concatenating with an empty string turns a null title into the text null instead of an empty
    // label.
    tvTitle.setText("" + this.title);
    rvVideoInfo.setLayoutManager(new LinearLayoutManager(getContext()));
    // Rows are separated by one-pixel dividers inset 12 dp from both edges.
    rvVideoInfo.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).size(1)
        .margin(DensityUtil.dpToPx(12.0F), DensityUtil.dpToPx(12.0F))
        .color(getContext().getResources().getColor(R.color.color_line))
        .build());
    adapter = new VideoAdapter(getContext(), R.layout.item_video_download_layout, items);
    adapter.onItemClickListener = new QuickAdapter.OnItemClickListener() {
      @Override
      public final void onItemClick(QuickAdapter quickAdapter, View view, int position) {
        // Clearing every flag first keeps at most one row selected; for example, tapping row 2
        // after row 0 leaves only row 2 marked.
        for (PageInfo item : items) {
          item.selected = false;
        }
        items.get(position).selected = true;
        adapter.notifyDataSetChanged();
        selectedItem = items.get(position);
      }
    };
    rvVideoInfo.setAdapter(adapter);
  }

  @Override public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops HttpManager work tagged with the activity once the dialog is gone from the window.
    HttpManager.cancelTag(activity);
  }

  @OnClick({ R.id.ib_close, R.id.tv_button_download }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.ib_close:
        dismiss();
        break;
      case R.id.tv_button_download:
        // With no selection the dialog stays open after the toast; with a selection but no
        // listener the click has no effect.
        if (selectedItem == null) {
          ToastUtil.showToast(R.string.select_video);
        } else if (downloadListener != null) {
          Video video = selectedItem.video;
          // The chosen Video is changed in place, so the entry in items also keeps this cover and
          // title.
          video.videoImage = imageUrl;
          video.title = title;
          EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
          this.downloadListener.startDownload(video);
          dismiss();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public final void onLoaded(String cover, String viewCount, String duration) {
    // The view fields exist only after onCreate, so a result that arrives while not showing is
    // ignored and imageUrl stays null.
    if (isShowing()) {
      this.imageUrl = cover;
      // For example, a viewCount of 1200 is shown as 1200, a space, and then the localized views
      // string.
      tvViews.setText(viewCount + " " + activity.getString(R.string.views));
      tvDuration.setText(duration);
      ImageLoader.loadImage(activity, ivVideo, cover);
    }
  }

  public interface DownloadListener {
    void startDownload(Video video);
  }
}
