/*
 * Shows a web page in the agent web view from BaseAgentWebActivity, using the URL that start
 * stores in the intent. HistoryWebViewClient tracks each visited URL, sets videoUrl and toggles
 * the download button, while TitleWebChromeClient records pageTitle. A click on the button shows a
 * progress dialog and loads page info through PrefetchQueue. On success, VideoDownloadDialog opens
 * with that info and the title. isAlive reports whether hostActivity is still usable, and this
 * activity goes to LoadCallback as its AliveCheckable.
 */
package com.daldedex.video.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.StringDecoder;
import com.request.callback.AliveCheckable;
import com.request.callback.LoadCallback;
import com.request.callback.RequestCallback;
import com.daldedex.video.R;
import com.daldedex.video.cache.PageInfo;
import com.daldedex.video.cache.PrefetchQueue;
import com.daldedex.video.dialog.VideoDownloadDialog;
import com.daldedex.video.notification.EventTracker;
import com.daldedex.video.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import mblog.core.MBLog;

public class YtbWebVewActivity extends BaseAgentWebActivity implements AliveCheckable {
    public static final String EXTRA_URL = StringDecoder.decode(new byte[]{}, "");
    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Null until the web view reports a title, and passed as is to the download dialog.
     */
    String pageTitle;
    /**
     * Empty until a matching URL is visited; while empty, a click only shows a parse error.
     */
    private String videoUrl;

    /**
     * Set in onCreate and cleared in onDestroy, so isAlive returns false after destruction.
     */
    private Activity hostActivity;
    private ProgressDialog progressDialog;

    @BindView(R.id.ib_download)
    ImageButton ibDownload;

    /**
     * Puts the URL under EXTRA_URL, which is where getUrl reads it back.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, YtbWebVewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ytb_web_vew);
        hostActivity = this;
        ButterKnife.bind(this);

        // Created once per activity; loadPrefetchDownloadDialog shows it and both load callbacks
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.get_video_info));
    }

    @Override
    protected void onDestroy() {
        StringDecoder.decode(new byte[]{}, "");
        // Dismissed before the reference is dropped so no dialog window outlives the activity.
        // Later dismissProgressDialog calls then do nothing.
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        hostActivity = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 将ActionWeb的事件分发交还返回键
        if(agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)){
            return true;
        }
        // Default key handling runs only when the agent web view did not consume the event.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected final String getUrl() {
        // Null if the activity was started without the extra.
        String url = getIntent().getStringExtra(EXTRA_URL);
        MBLog.error("", StringDecoder.decode(new byte[]{}, "") + url);
        return url;
    }

    @Override
    protected final ViewGroup getAgentWebParent() {
        return (ViewGroup) findViewById(R.id.ll_ytb_content);
    }

    @Override
    protected final WebChromeClient getWebChromeClient() {
        return new TitleWebChromeClient();
    }

    @Override
    protected final WebViewClient getWebViewClient() {
        return new HistoryWebViewClient();
    }

    final class HistoryWebViewClient extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // One exact URL hides the button. Otherwise a non-empty URL containing the marker
            // shows it. videoUrl takes the URL from one character past where the marker starts,
            // through to the end. A URL matching neither case leaves the button and videoUrl
            // unchanged.
            if(StringDecoder.decode(new byte[]{}, "").equals(url)) {
                YtbWebVewActivity.this.ibDownload.setVisibility(View.GONE);
            } else if(!TextUtils.isEmpty(url) && url.contains(StringDecoder.decode(new byte[]{}, ""))) {
                YtbWebVewActivity.this.videoUrl = url.substring(url.indexOf(StringDecoder.decode(new byte[]{}, "")) + 1, url.length());
                YtbWebVewActivity.this.ibDownload.setVisibility(View.VISIBLE);
            }

            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    final class TitleWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            YtbWebVewActivity.this.pageTitle = title;
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @OnClick(R.id.ib_download)
    public void onViewClicked() {
        // Any exception thrown while starting the load is caught here, so it never leaves the
        // click handler.
        if(!TextUtils.isEmpty(videoUrl)) {
            EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""), videoUrl);
            try{
                loadPrefetchDownloadDialog(videoUrl);
            } catch (Exception e) {
                StringDecoder.decode(new byte[]{}, "");
            }
        } else {
            // Safe to call even when the dialog is not showing, since dismissProgressDialog checks
            // isShowing.
            ToastUtil.showToast(R.string.parse_error);
            dismissProgressDialog();
        }
    }

    private void loadPrefetchDownloadDialog(final String url) {
        // Shown before the request starts; the success and error callbacks each dismiss it.
        progressDialog.show();
        PrefetchQueue.getInstance().load(url, new LoadCallback<List<PageInfo>>(new RequestCallback<List<PageInfo>>() {
            @Override
            public void onSuccess(List<PageInfo> pageInfoList) {
                // Uses the pageTitle current at the time the result arrives, not at the time of
                // the click.
                new VideoDownloadDialog(YtbWebVewActivity.this, R.style.VideoDownloadDialog, url, pageInfoList, pageTitle,
                        DownloadListeners.defaultListener).show();
                dismissProgressDialog();
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.showToast(R.string.parse_error);
                dismissProgressDialog();
            }
        }, this));
    }

    /**
     * The null check covers calls after onDestroy, and the isShowing check covers repeat
     * dismissals.
     */
    final void dismissProgressDialog() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean isAlive() {
        boolean alive = false;
        if (hostActivity != null) {
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1) onward, so older devices check
            // isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                alive = !hostActivity.isDestroyed() && !hostActivity.isFinishing();
            } else {
                alive = !hostActivity.isFinishing();
            }
        }
        return alive;
    }
}
