// Stand-in for AgentWeb's MiddlewareWebClientBase (com.just.agentweb, 4.0.x); see AgentWeb.java.
package com.just.agentweb;

import android.webkit.WebViewClient;

/**
 * Forwards nothing, unlike AgentWeb's middleware, which chains to the next one.
 */
public class MiddlewareWebClientBase extends WebViewClient {
}
