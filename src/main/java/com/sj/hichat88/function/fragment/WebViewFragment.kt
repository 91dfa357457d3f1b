/*
 * Displays the page named by the "url" argument in a WebView placed inside a SwipeRefreshLayout,
 * with a progress bar, an optional title bar and an error view. initView finds the views, builds
 * the WebView through initWebView and loads the URL. updateData repeats the last two steps for a
 * reused view, and onDestroyView tears the WebView down and swaps in a fresh lazy. The clients set
 * in initWebView drive the progress bar, refresh spinner, title text and error reporting through
 * showLoadError, and they route file inputs to an image chooser.
 */
package com.sj.hichat88.function.fragment

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.LogUtils
import app.util.NetworkUtils
import com.evnetor.baseframe.base.fragment.LazyBaseFragment
import com.sj.hichat88.R

open class WebViewFragment : LazyBaseFragment() {
    private lateinit var progressBar: ProgressBar
    private lateinit var viewStub: ViewStub
    private var titleView: TextView? = null
    private lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * The ValueCallback the WebView passed to onShowFileChooser; the page waits on it for the
     * chosen files.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var url: String? = null
    private var title: String? = null
    /**
     * Request code sent with the image chooser intent to startActivityForResult.
     */
    private val requestCode = 12
    /**
     * Lazy, so requireContext() runs only on first use after attach. The same instance is kept
     * until onDestroyView destroys it; a fresh lazy is then set up by updateData for the next view.
     */
    private var webViewLazy = lazy { WebView(requireContext()) }
    /**
     * Only the value true adds the pull-to-refresh listener in initView; false or null leaves
     * swiping with no reload.
     */
    private var refreshEnabled: Boolean? = true

    // A more readable representation of WebViewClient#onReceivedError code
    private fun Int.errorName() = when (this) {
        WebViewClient.ERROR_AUTHENTICATION -> "ERROR_AUTHENTICATION"
        WebViewClient.ERROR_BAD_URL -> "ERROR_BAD_URL"
        WebViewClient.ERROR_CONNECT -> "ERROR_CONNECT"
        WebViewClient.ERROR_FAILED_SSL_HANDSHAKE -> "ERROR_FAILED_SSL_HANDSHAKE"
        WebViewClient.ERROR_FILE -> "ERROR_FILE"
        WebViewClient.ERROR_FILE_NOT_FOUND -> "ERROR_FILE_NOT_FOUND"
        WebViewClient.ERROR_HOST_LOOKUP -> "ERROR_HOST_LOOKUP"
        WebViewClient.ERROR_IO -> "ERROR_IO"
        WebViewClient.ERROR_PROXY_AUTHENTICATION -> "ERROR_PROXY_AUTHENTICATION"
        WebViewClient.ERROR_REDIRECT_LOOP -> "ERROR_REDIRECT_LOOP"
        WebViewClient.ERROR_TIMEOUT -> "ERROR_TIMEOUT"
        WebViewClient.ERROR_TOO_MANY_REQUESTS -> "ERROR_TOO_MANY_REQUESTS"
        WebViewClient.ERROR_UNKNOWN -> "ERROR_UNKNOWN"
        WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME -> "ERROR_UNSUPPORTED_AUTH_SCHEME"
        WebViewClient.ERROR_UNSUPPORTED_SCHEME -> "ERROR_UNSUPPORTED_SCHEME"
        else -> this.toString()
    }


    /**
     * Reading the lazy creates the WebView on the first call; every later call until onDestroyView
     * returns that same instance.
     */
    private fun getWebView(): WebView {
        return webViewLazy.value
    }

    private fun setRefreshListener() {
        swipeRefresh.setOnRefreshListener {
            // A swipe reloads the argument URL rather than the page the user has navigated to;
            // onPageFinished clears the spinner.
            loadUrl()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Needs swipeRefresh already assigned. On a reused view the old WebView was removed in
        // onDestroyView, so this adds the new one.
        swipeRefresh.addView(getWebView())
        // Turns off the HTTP cache, turns on JavaScript and DOM storage, and lets HTTPS pages load
        // HTTP subresources.
        getWebView().settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        getWebView().settings.setJavaScriptEnabled(true)
        getWebView().settings.setJavaScriptCanOpenWindowsAutomatically(true)
        getWebView().settings.setDomStorageEnabled(true)
        getWebView().settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;
        getWebView().goForward()
        getWebView().webViewClient = object : WebViewClient() {
            // Ends both the progress bar and any pull-to-refresh spinner started by a swipe.
            override fun onPageFinished(view: WebView?, url: String) {
                progressBar.visibility = View.GONE

                swipeRefresh.isRefreshing = false

                hideLoadingDialog()
            }

            override fun onPageStarted(view: WebView?, s: String?, bitmap: Bitmap?) {
                progressBar.visibility = View.VISIBLE
                // With no network, the error view is shown instead of calling super, and the
                // progress bar stays visible.
                if (NetworkUtils.isNetworkAvailable()) {
                    super.onPageStarted(view, s, bitmap)
                } else {
                    showLoadError(WebViewClient.ERROR_CONNECT)
                }
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // From API 23 the request-based overload below handles errors, and its super call
                // passes main-frame errors on to this method. Returning here keeps one error from
                // being reported twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    return
                showLoadError(errorCode)

            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
                // Only the main document's status counts, so a failing image or script inside the
                // page does not replace the page with the error view.
                if (request.isForMainFrame) {
                    showLoadError(errorResponse.statusCode)
                }

            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Every link loads inside this WebView, in both overloads; returning true stops
                // the system from handing it to another app.
                view.loadUrl(url)
                return true
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                if (view != null) {
                    view.loadUrl(request.url.toString())
                }
                return true
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                if (request.isForMainFrame) {
                    showLoadError(error.errorCode)
                }
            }

        }
        getWebView().webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.max = 100
                progressBar.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView, s: String?) {
                super.onReceivedTitle(view, s)
                // titleView exists only when the title bar was inflated; a non-empty page title
                // then replaces the fixed caption.
                if (!TextUtils.isEmpty(s)) {
                    titleView?.text = s
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onShowFileChooser(mWebView: WebView, callback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams): Boolean {
                // Returning true tells the WebView that the app will answer through the callback,
                // which is stored for the result of the chooser opened next.
                filePathCallback = callback
                openFileChooser()
                return true
            }
        }


    }

    private fun loadUrl() {
        // A missing or empty url argument loads nothing and leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            getWebView().loadUrl(url!!)
        }
    }

    private fun openFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), requestCode)
    }

    override fun initView(inflater: LayoutInflater): View? {
        val rootView = inflater.inflate(R.layout.fragment_webview, null)
        title = arguments?.getString("title")

        progressBar = rootView.findViewById(R.id.progressBar)
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh)
        viewStub = rootView.findViewById(R.id.viewStub)
        // A non-empty title argument inflates the title bar from the ViewStub. Its text starts as
        // a fixed caption until onReceivedTitle sets the page title.
        if (!TextUtils.isEmpty(title)) {
            viewStub.layoutResource = R.layout.layout_webview_title
            viewStub.inflate()
            titleView = rootView.findViewById<TextView>(R.id.title)
            titleView!!.text = "优惠活动"
        }

        this.url = arguments?.getString("url")
        LogUtils.logError("WebViewFragment:" + url)

        if (refreshEnabled == true)
            setRefreshListener()
        initWebView()
        loadUrl()

        return rootView
    }

    override fun updateData() {
        // The kept content view is reused without initView; it gets the fresh WebView here.
        initWebView()
        loadUrl()
    }

    @Suppress("DEPRECATION")
    protected fun showLoadError(errorCode: Int) {
        // For example, the offline case in onPageStarted produces a message ending in
        // ERROR_CONNECT, and an HTTP 500 produces one ending in 500.
        val errorName = errorCode.errorName()
        val errorMsg = "您访问的页面丢失了,错误码：$errorName"
        showErrorDefaultView(errorMsg!!)
        hideLoadingDialog()
    }

    override fun onDestroyView() {
        // Detaches the WebView from swipeRefresh before destroying it, so the layout does not keep
        // a destroyed WebView.
        swipeRefresh.removeAllViews()
        getWebView().stopLoading()
        getWebView().settings.javaScriptEnabled = false
        getWebView().clearHistory()
        getWebView().clearView()
        getWebView().removeAllViews()
        getWebView().destroy();
        webViewLazy = lazy { WebView(requireContext()) }
        super.onDestroyView()
    }

    companion object
}
