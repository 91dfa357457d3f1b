/*
 * Shows a web page in an embedded AgentWeb view, loading the URL passed in the "detailUrl" intent
 * extra. onCreate fixes portrait, reads the URL and builds the browser into the container; the
 * back key and back button step through page history before closing the screen. Full-screen video
 * swaps the web view for the page's custom view and flips the orientation. File inputs open an
 * image picker whose result comes back under request code 12. Pause, resume and destroy are
 * forwarded to AgentWeb.
 */
package com.sj.hichat88.function.chatroom.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.sj.hichat88.R;

/**
 * 浏览器
 */
public class CustomWebViewActivity extends BaseActivity {
    protected AgentWeb agentWeb;
    private ImageView backButton;
    private View titleBar;
    /**
     * Pending answer for a page's file input; set in onShowFileChooser and cleared once a result
     * is delivered.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private LinearLayout webContainer;
    private ValueCallback<Uri> uploadCallback;
    private String webUrl = "";
    /**
     * Non-null while a full-screen custom view is shown; its callback must be told when that view
     * goes away.
     */
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    private View customView = null;

    private long timestamp = 0;

    /**
     * Must run after setContentView, since it looks up the container and title bar, and after
     * webUrl is read, since the page starts loading at once.
     */
    protected void initWebView() {
        titleBar = findViewById(R.id.title_bar);
        webContainer = findViewById(R.id.container);
        backButton = findViewById(R.id.back);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ))
                .useDefaultIndicator()
                .setWebChromeClient(new CustomWebChromeClient())
                .setWebViewClient(webViewClient)
                .setMainFrameErrorView(R.layout.layout_agent_web_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl().createAgentWeb().ready()
                .go(webUrl);
        // Steps back in page history first and closes the screen only when there is no earlier
        // page.
        backButton.setOnClickListener(v -> {
            if (!agentWeb.back()) {
                CustomWebViewActivity.this.finish();
            }
        });
    }

    /**
     * Built as a field initializer, so it already exists when initWebView passes it to AgentWeb
     * from onCreate.
     */
    private com.just.agentweb.WebViewClient webViewClient = new com.just.agentweb.WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12) {
            if (null == filePathCallback) return;
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
            }
            filePathCallback.onReceiveValue(results);
            // Cleared so a later result cannot reach this finished request.
            filePathCallback = null;
        }
    }

    private void openFileChooser() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE lists only content that can be opened as a
        // stream, limited here to images.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 12 is the value onActivityResult and onFileChooserResult check for.
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 12);
    }

    private class CustomWebChromeClient extends com.just.agentweb.WebChromeClient {
        @Override
        public void onHideCustomView() {
            // Orientation is flipped on both show and hide, so leaving full screen undoes the flip
            // made on entry.
            toggleOrientation();
            if (customView == null) {
                return;
            }
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            ViewGroup parent = (ViewGroup) customView.getParent();
            parent.removeView(customView);
            customView = null;
            // The web view goes back into the same parent the custom view occupied.
            parent.addView(agentWeb.getWebCreator().getWebView());
            titleBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            toggleOrientation();
            // If a custom view is already pending, the new one is not shown; the pending one is
            // dismissed instead.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            // The web view is taken out of its parent and the custom view put in its place;
            // onHideCustomView reverses this.
            ViewGroup parent = (ViewGroup) agentWeb.getWebCreator().getWebView().getParent();
            parent.removeView(agentWeb.getWebCreator().getWebView());
            parent.addView(view);
            customView = view;
            customView.setBackgroundResource(R.color.black);
            customViewCallback = callback;
            titleBar.setVisibility(View.GONE);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true means this activity now holds the callback and must answer it through
            // onActivityResult.
            CustomWebViewActivity.this.filePathCallback = filePathCallback;
            CustomWebViewActivity.this.openFileChooser();
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            // With neither callback pending, the result is not meant for a web page.
            if (null == uploadCallback && null == filePathCallback) return;
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            // The multi-Uri callback takes precedence; the single-Uri one gets data.getData(), or
            // null on cancel.
            if (filePathCallback != null) {
                onFileChooserResult(requestCode, resultCode, data);
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!agentWeb.back()) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the status bar for video; portrait brings it back.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the screen opens in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        webUrl = getIntent().getStringExtra("detailUrl");
        setIsLoadTitleBar(false);
        this.setContentView(R.layout.activity_custom_web_view);
        initWebView();
    }

    @Override
    protected void onDestroy() {
        // Let AgentWeb release its web view before the activity is torn down.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys that AgentWeb reports as handled stop here; the rest go to the activity.
        if (agentWeb.handleKeyEvent(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    /**
     * Flips between portrait and landscape based on the current configuration, not on the last
     * requested orientation.
     */
    private void toggleOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
