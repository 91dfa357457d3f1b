// Stand-in for AgentWeb (Justson, not served): its WebViewClient base is the platform's.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
