/*
 * Abstract base for screens that host an AgentWeb browser. Calling either setContentView overload
 * builds the web view right after the layout is set, placing it full size in the container from
 * getAgentWebParent and loading the address from getUrl. Subclasses override hooks for the URL and
 * the WebView and WebChrome clients, whose defaults return null. Pause, resume, destroy and key
 * presses are forwarded to the AgentWeb instance whenever one exists.
 */
package com.daldedex.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.daldedex.video.R;

public abstract class BaseAgentWebActivity extends AppCompatActivity {
    /**
     * Null until setContentView runs, which is why each lifecycle and key handler checks it first.
     */
    protected AgentWeb agentWeb;
    private MiddlewareWebClientBase middlewareWebClient;
    private MiddlewareWebChromeBase middlewareWebChrome;
    /**
     * Created on first use and then reused, so a second setContentView keeps the same error page
     * settings.
     */
    private ErrorPageHolder errorPageHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the superclass call so the content view is already in place when
        // getAgentWebParent is asked for the container.
        initAgentWeb();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initAgentWeb();
    }

    @Override
    protected void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to AgentWeb first; the activity's own handling runs only when AgentWeb
        // returns false.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initAgentWeb() {
        if (errorPageHolder == null) {
            errorPageHolder = new ErrorPageHolder();
        }
        ErrorPageHolder holder = errorPageHolder;

        // Each call replaces agentWeb and both middleware fields with new instances; the
        // middlewares are empty anonymous subclasses, so they add no behaviour of their own, and
        // the main-frame error view comes from the holder.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(getAgentWebParent(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(-1, -1)
                .setWebChromeClient(getWebChromeClient())
                .setWebViewClient(getWebViewClient())
                .setWebView(null)
                .setPermissionInterceptor(null)
                .setWebLayout(null)
                .setAgentWebUIController(null)
                .interceptUnkownUrl()
                .setOpenOtherPageWays(null)
                .useMiddlewareWebChrome(this.middlewareWebChrome = new MiddlewareWebChromeBase() {
                })
                .useMiddlewareWebClient(this.middlewareWebClient = new MiddlewareWebClientBase() {
                })
                .setAgentWebWebSettings(AgentWebSettingsImpl.getInstance())
                .setMainFrameErrorView(holder.errorPageLayout, holder.errorTipsId)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(getUrl());

    }

    /**
     * Must return the container the web view is added to; it is called during setContentView.
     */
    protected abstract ViewGroup getAgentWebParent();

    /**
     * Defaults to null, which is passed straight to go; subclasses override it to choose the page.
     */
    protected String getUrl() {
        return null;
    }


    /**
     * These null defaults are handed to the builder unchanged unless a subclass overrides them.
     */
    protected WebChromeClient getWebChromeClient() {
        return null;
    }

    protected WebViewClient getWebViewClient() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    /**
     * Layout resource and tip view id for the error page; errorTipsId keeps the int default of 0
     * because nothing here assigns it.
     */
    protected static final class ErrorPageHolder {
        int errorPageLayout = R.layout.agentweb_error_page;
        int errorTipsId;
    }
}
