// Stand-in for AgentWeb 4.0.x, support-library edition (com.just.agentweb), which no registry here
// serves. Called members only: go(url) puts a plain android WebView with the given clients and
// settings into the parent and loads the url; back goes back in the page history; the life-cycle
// calls reach the WebView. The indicator, error page, middleware, interceptors, UI controller and
// security options are taken and not used.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class AgentWeb {
    private final WebView webView;

    public enum SecurityType {
        STRICT_CHECK
    }

    /** Life cycle of the page, forwarded from the activity. */
    public interface WebLifeCycle {
        void onResume();

        void onPause();

        void onDestroy();
    }

    AgentWeb(CommonBuilder builder) {
        webView = builder.webView != null ? builder.webView : new WebView(builder.activity);
        builder.settings.apply(webView);
        webView.setWebViewClient(builder.webViewClient != null ? builder.webViewClient : new WebViewClient());
        webView.setWebChromeClient(builder.webChromeClient != null ? builder.webChromeClient : new WebChromeClient());
        builder.parent.addView(webView, builder.layoutParams);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    void load(String url) {
        webView.loadUrl(url);
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                webView.onResume();
            }

            @Override
            public void onPause() {
                webView.onPause();
            }

            @Override
            public void onDestroy() {
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
            }
        };
    }

    public static final class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            return new IndicatorBuilder(new CommonBuilder(activity, parent, layoutParams));
        }
    }

    public static final class IndicatorBuilder {
        private final CommonBuilder builder;

        IndicatorBuilder(CommonBuilder builder) {
            this.builder = builder;
        }

        public CommonBuilder useDefaultIndicator(int color, int heightDp) {
            return builder;
        }
    }

    public static final class CommonBuilder {
        final Activity activity;
        final ViewGroup parent;
        final ViewGroup.LayoutParams layoutParams;
        WebView webView;
        WebViewClient webViewClient;
        WebChromeClient webChromeClient;
        AgentWebSettingsImpl settings = AgentWebSettingsImpl.getInstance();

        CommonBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.activity = activity;
            this.parent = parent;
            this.layoutParams = layoutParams;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public CommonBuilder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public CommonBuilder setPermissionInterceptor(Object permissionInterceptor) {
            return this;
        }

        /**
         * The web layout is ignored here, so the WebView comes from setWebView or is a new one;
         * AgentWeb would take the WebView from the given layout.
         */
        public CommonBuilder setWebLayout(Object webLayout) {
            return this;
        }

        public CommonBuilder setAgentWebUIController(Object uiController) {
            return this;
        }

        /**
         * Nothing is intercepted here, whereas AgentWeb with this set stops pages from handing
         * unknown URL schemes to other apps.
         */
        public CommonBuilder interceptUnkownUrl() {
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(Object openOtherPageWays) {
            return this;
        }

        public CommonBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase middlewareWebChrome) {
            return this;
        }

        public CommonBuilder useMiddlewareWebClient(MiddlewareWebClientBase middlewareWebClient) {
            return this;
        }

        public CommonBuilder setAgentWebWebSettings(AgentWebSettingsImpl settings) {
            this.settings = settings;
            return this;
        }

        public CommonBuilder setMainFrameErrorView(int errorLayout, int clickViewId) {
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType securityType) {
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }
}
