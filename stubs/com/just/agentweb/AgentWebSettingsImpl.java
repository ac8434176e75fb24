// Stand-in for AgentWeb's AgentWebSettingsImpl (com.just.agentweb, 4.0.x); see AgentWeb.java.
// The usual page settings: JavaScript, DOM storage, wide view port.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class AgentWebSettingsImpl {
    public static AgentWebSettingsImpl getInstance() {
        return new AgentWebSettingsImpl();
    }

    /**
     * Sets only these four; AgentWeb's default settings also set cache mode, zoom and more.
     */
    void apply(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
