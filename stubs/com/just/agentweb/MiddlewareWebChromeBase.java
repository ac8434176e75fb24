// Stand-in for AgentWeb's MiddlewareWebChromeBase (com.just.agentweb, 4.0.x); see AgentWeb.java.
package com.just.agentweb;

import android.webkit.WebChromeClient;

/**
 * Forwards nothing, unlike AgentWeb's middleware, which chains to the next one.
 */
public class MiddlewareWebChromeBase extends WebChromeClient {
}
