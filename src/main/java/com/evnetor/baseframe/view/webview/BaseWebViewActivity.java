/*
 * Hosts a full-screen WebView, with JavaScript and DOM storage on, that loads the "url" extra.
 * onCreate builds the view, then calls onWebViewInit, onWebViewSetup and initData in that order.
 * Subclasses can therefore adjust the WebView before initData sets the title and starts the load.
 * The title field, which initData fills, decides whether page titles reported later may replace
 * the title bar text.
 */
package com.evnetor.baseframe.view.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnetor.baseframe.base.activity.BaseActivity;

/**
 * 网页：extra "url" 的页面，标题栏显示 extra "title"（没有时用网页自己的标题）；返回键先退网页历史
 */
public class BaseWebViewActivity extends BaseActivity {
    protected String url;
    protected String title;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        setIsLoadTitleBar(isTitleBarEnabled());
        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // This runs after initData has read title, so a non-empty extra title is never
                // replaced; page titles only fill an empty bar.
                if (TextUtils.isEmpty(title) && getTitleBar() != null && !TextUtils.isEmpty(pageTitle)) {
                    getTitleBar().setTitle(pageTitle);
                }
            }
        });
        onWebViewInit();
        onWebViewSetup();
        initData();
    }

    public boolean isTitleBarEnabled() {
        return true;
    }

    protected void onWebViewInit() {
    }

    public void onWebViewSetup() {
    }

    protected void initData() {
        title = getIntent().getStringExtra("title");
        if (getTitleBar() != null && !TextUtils.isEmpty(title)) {
            getTitleBar().setTitle(title);
        }
        // A missing or empty url leaves the page blank, with no error.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 返回键退回上一页网页之后调用
     */
    protected void onBackNavigated() {
    }

    @Override
    public void onBackPressed() {
        // Each press steps back one page of web history; the activity closes only when no history
        // is left.
        if (webView.canGoBack()) {
            webView.goBack();
            onBackNavigated();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the base teardown; it must not be used after this.
        webView.destroy();
        super.onDestroy();
    }
}
