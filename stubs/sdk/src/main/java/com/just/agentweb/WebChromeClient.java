// Stand-in for AgentWeb (Justson, not served): its WebChromeClient base is the platform's.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
