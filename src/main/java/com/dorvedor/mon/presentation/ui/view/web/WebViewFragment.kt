/*
 * Hosts a WebView inside a fragment that a caller configures through setters before the view is
 * created. On the first onCreateView the binding goes to the binding delegate with a block that
 * reads pageUrl from the arguments and calls setupWebView, and the resulting root view is cached
 * for later view re-creations. setupWebView reads webViewClient, url and javascriptInterface at
 * that moment, so they must be set before it runs. It then either loads a bundled policy file as
 * HTML or loads pageUrl directly. FullscreenChromeClient calls back into onEnterFullscreen and
 * onExitFullscreen, which swap a custom view into the layout in place of the swipe-refresh
 * content.
 */
package com.dorvedor.mon.presentation.ui.view.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.model.PolicyType
import com.dorvedor.mon.databinding.WebViewFullscreenBinding
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import java.nio.charset.StandardCharsets

class WebViewFragment : Fragment(), FullscreenChromeClient.FullscreenListener {
    /**
     * Holds the binding; requireBinding and initBinding both go through this one delegate.
     */
    private val bindingDelegate = ViewBindingPropertyDelegate<WebViewFullscreenBinding>()
    var webView: WebView? = null
    /**
     * Only applied to the WebView if set before setupWebView runs.
     */
    var webViewClient: WebViewClient? = null
    /**
     * Overwritten by setupWebView with a FullscreenChromeClient, so a value assigned from outside
     * does not survive setup.
     */
    var webChromeClient: WebChromeClient? = null

    private var rootView: View? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var refreshListener: SwipeRefreshLayout.OnRefreshListener? = null
    // Name under which the JavaScript interface is exposed to the page
    private var url: String? = null
    /**
     * Replaced from the fragment arguments on the first onCreateView, so the arguments take
     * precedence over a value set earlier.
     */
    var pageUrl: String? = null
    private var resultCallback: ResultCallback? = null
    /**
     * When null, the fragment itself is exposed, which lets the page call onResult.
     */
    private var javascriptInterface: Any? = null

    private var fullScreenContainer: LinearLayout? = null
    private var fullScreenView: View? = null
    private var fullScreenVideoListener: FullScreenVideoListener? = null

    /**
     * False before setupWebView because the chrome client is still null; after setup it reflects
     * the FullscreenChromeClient's own state.
     */
    val canExitFullScreen: Boolean
        get() = webChromeClient != null && (webChromeClient as FullscreenChromeClient).isFullscreen

    fun exitFullScreen() {
        if (canExitFullScreen) (webChromeClient as FullscreenChromeClient?)?.exitFullscreen()
    }
    
    fun setFullScreenContainer(fullScreenContainer: LinearLayout?) {
        this.fullScreenContainer = fullScreenContainer
    } 
 
    fun setFullScreenVideoListener(fullScreenVideoListener: FullScreenVideoListener) {
        this.fullScreenVideoListener = fullScreenVideoListener
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    fun setResultCallback(callback: ResultCallback?) {
        this.resultCallback = callback
    }

    fun setJavascriptInterface(javascriptInterface: Any?) {
        this.javascriptInterface = javascriptInterface
    }

    fun setRefreshListener(refreshListener: SwipeRefreshLayout.OnRefreshListener?) {
        this.refreshListener = refreshListener
    }

    @SuppressLint("JavascriptInterface")
    fun setupWebView() {
        requireBinding {
            webView = webview
            setFullScreenContainer(layout)
            webViewClient?.let { client ->
                webView?.webViewClient = client
            }
            webChromeClient = FullscreenChromeClient(this@WebViewFragment)
            webView?.webChromeClient = webChromeClient
            webView?.settings?.javaScriptEnabled = true

            // No name means no bridge is added, so the page cannot reach onResult.
            url?.let { urlScheme ->
                webView?.addJavascriptInterface(javascriptInterface ?: this@WebViewFragment, urlScheme)
            }

            pageUrl?.let { url ->
                if (url == PolicyType.PRIVACY_POLICY.fileName || url == PolicyType.TERMS_OF_USE.fileName) {
                    val policyHtmlString = FileUtils.readFileAsString(RMONApplication.getInstance(), url) ?: return@let
                    // A null base URL and explicit UTF-8 mean relative links in the policy HTML
                    // have no origin to resolve against.
                    webView?.loadDataWithBaseURL(
                        null,
                        policyHtmlString,
                        "text/html",
                        StandardCharsets.UTF_8.name(),
                        null
                    )
                } else {
                    webView?.loadUrl(url)
                }
            }
        }
    }

    @JavascriptInterface
    fun onResult(result: String?) {
        resultCallback?.onResultReceived(result)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reusing the cached root view keeps the same WebView and its loaded page when the
        // fragment's view is recreated.
        val binding = rootView?.let { WebViewFullscreenBinding.bind(it) } ?: WebViewFullscreenBinding.inflate(inflater)
        if (rootView == null) {
            rootView = initBinding(binding, this, WebViewFragment::class.simpleName) {
                pageUrl = arguments?.getString("com.dorvedor.mon.ui.base.url")
                setupWebView()
            }
        } else {
            // Only on re-creation; setup is skipped so the page is not reloaded.
            binding.layout.visibility = View.VISIBLE
        }

        swipeRefreshLayout = binding.webSwipeRefreshLayout
        // Stays disabled until onResume applies a listener.
        swipeRefreshLayout?.isEnabled = false

        return rootView
    }

    override fun onEnterFullscreen(view: View) {
        // Full-screen content fills the container while the swipe-refresh content is hidden;
        // onExitFullscreen reverses both steps.
        fullScreenView = view
        fullScreenContainer?.addView(fullScreenView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        fullScreenView?.visibility = View.VISIBLE
        swipeRefreshLayout?.visibility = View.GONE

        fullScreenVideoListener?.handleFullScreenVideoShown()
    }

    override fun onExitFullscreen() {
        fullScreenView?.visibility = View.GONE
        fullScreenContainer?.removeView(fullScreenView)
        swipeRefreshLayout?.visibility = View.VISIBLE

        fullScreenVideoListener?.handleFullScreenVideoHidden()
    }

    override fun onDetach() {
        super.onDetach()

        // After destroy the cached rootView still holds this WebView.
        webView?.removeAllViews()
        webView?.destroy()
    }

    fun setRefreshing(refreshing: Boolean) {
        swipeRefreshLayout?.isRefreshing = refreshing
    }

    private fun applyRefreshListener() {
        swipeRefreshLayout?.setOnRefreshListener(refreshListener)
        // Pull-to-refresh is enabled only when a listener exists.
        swipeRefreshLayout?.isEnabled = refreshListener != null
    }

    fun interface ResultCallback {
        fun onResultReceived(result: String?)
    }

    interface FullScreenVideoListener { 
        fun handleFullScreenVideoShown()
        fun handleFullScreenVideoHidden()
    }
    override fun onResume() {
        super.onResume()

        // Applied on each resume, so a listener set after onCreateView takes effect here.
        if (refreshListener != null) {
            applyRefreshListener()
        }
    }

    fun requireBinding(block: (WebViewFullscreenBinding.() -> Unit)?) =
        bindingDelegate.withBinding(block)

    fun initBinding(
        binding: WebViewFullscreenBinding,
        lifecycleOwner: LifecycleOwner,
        tag: String?,
        block: (WebViewFullscreenBinding.() -> Unit)?
    ) = bindingDelegate.bindView(binding, lifecycleOwner, tag, block)

    companion object
}
