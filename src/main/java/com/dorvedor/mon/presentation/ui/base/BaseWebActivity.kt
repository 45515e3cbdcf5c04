/*
 * Hosts web pages as a stack of WebViewFragment instances shown one at a time in a single
 * container. Every new URL pushes a fragment, and back pops it, skipping pages whose WebView
 * rendered nothing. The WebPageClient callbacks route each link: local asset or static URLs open
 * in-app, mail, phone and other links go to external apps, and network links while offline show an
 * error dialog instead. Page titles are derived from the .html file name, looked up as a string
 * resource and logged for analytics. Call createWebViewStack first, because until fragmentStack
 * exists pages are shown but not recorded, so back and webView cannot see them.
 */
package com.dorvedor.mon.presentation.ui.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentTransaction
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.viewmodel.NetworkStatusViewModel
import com.dorvedor.mon.presentation.ui.view.web.WebPageClient
import com.dorvedor.mon.presentation.ui.view.web.WebViewFragment
import com.dorvedor.mon.utils.VariantsSupport
import com.dorvedor.myair.canada.R
import java.net.URLDecoder
import java.util.Stack
import java.util.regex.Pattern

abstract class BaseWebActivity : BaseActivity(), WebPageClient.WebPageCallback, WebViewFragment.FullScreenVideoListener {

    /**
     * Top of the stack is the visible page; webView and back navigation both read it, and it stays
     * null until createWebViewStack runs.
     */
    var fragmentStack: Stack<WebViewFragment>? = null
    /**
     * Starts true so links load before the network observer delivers its first value.
     */
    private var connectedToInternet = true

    open fun createFragmentAndLoadUrl(url: String?) {
        createFragmentAndLoadUrl(url, null, null, null)
    }

    /**
     * When redirectionUrl is null, callback and objectToInject are dropped, and nothing at all
     * happens if isReadyToCommit is false.
     */
    fun createFragmentAndLoadUrl(url: String?, redirectionUrl: String?, callback: WebViewFragment.ResultCallback?, objectToInject: Any?) {
        if (!isReadyToCommit) return
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val bundle = Bundle()
        bundle.putString("com.dorvedor.mon.ui.base.url", url)
        val webViewFragment = WebViewFragment()
        redirectionUrl?.let {
            webViewFragment.setUrl(it)
            webViewFragment.setResultCallback(callback)
            webViewFragment.setJavascriptInterface(objectToInject)
        }
        webViewFragment.arguments = bundle
        webViewFragment.webViewClient = WebPageClient(this)
        webViewFragment.setFullScreenVideoListener(this)
        webViewFragment.retainInstance = true

        // The refresh listener is wired only when a subclass implements OnRefreshListener.
        if (this is SwipeRefreshLayout.OnRefreshListener) {
            webViewFragment.setRefreshListener(this as SwipeRefreshLayout.OnRefreshListener)
        }
        // The first page appears without animation, and only later pages slide in.
        if (fragmentStack != null && !fragmentStack!!.empty()) {
            setAnimationForTransaction(fragmentTransaction)
        }
        fragmentTransaction
            .replace(R.id.default_activity_container, webViewFragment)
            .commit()
        // With a null stack the fragment is shown but not recorded.
        fragmentStack?.push(webViewFragment)
        // The setTitle override turns this URL into a resource string or a blank title.
        title = url
    }

    open fun createWebViewStack() {
        fragmentStack = Stack()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        createFragmentAndLoadUrl(getPath())
    }

    abstract fun getPath(): String

    override fun shouldOverrideUrlLoading(url: String) {
        // Local calls open as new in-app fragments instead of leaving the app.
        val isLocalApplicationCall = url.startsWith("file:///android_asset")
            || url.startsWith(UrlResolver.getAwsStaticBaseUrl(false))
        // The offline check runs first, so any network URL while disconnected only shows the
        // dialog; its callback finishes the activity when the URL contains close-activity.
        if (URLUtil.isNetworkUrl(url) && !connectedToInternet) {
            showPatientErrorDialog(RMONApplication.getInstance().resources.getString(R.string.network_not_reachable_patient_portal_server_error)) {
                when {
                    url.contains("close-activity") -> finishActivity()
                }
            }
        } else if (url.startsWith("mailto:")) {
            startIfHandled(Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
        } else if (url.startsWith("tel:")) {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse(url)
            startIfHandled(intent)
        } else if (url.contains("start_activity") || url.contains("start_coaching")) {
            showActivityScreen(url)
        } else if (url.contains("close-activity")) {
            finish()
        } else if (isLocalApplicationCall) {
            createFragmentAndLoadUrl(url)
        } else if (url.startsWith("https://docs.google.com/viewerng/viewer?url=")) {
            // Google Docs viewer links are not opened externally
        } else {
            // Anything left over is handed to an external app; startIfHandled swallows the failure
            // when none exists.
            startIfHandled(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    // A link that no installed app can open is ignored.
    private fun startIfHandled(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Hides, by setting opacity to 0, every iframe whose src equals the failed URL and every image
     * whose src equals it or whose srcset contains it, then shows the server error dialog; with no
     * current WebView nothing happens.
     */
    override fun onReceivedError(url: String?) {
        val webView = webView
        webView?.let {
            val js = "document.querySelectorAll(\"iframe[src=\\\"$url\\\"]\").forEach(function(element) { element.style.opacity = \"0\" });"
            val jsImg = "document.querySelectorAll(\"img\").forEach(function(element) { if (element.srcset.indexOf(\"$url\") != -1 || element.src == \"$url\") { element.style.opacity = \"0\" } });"
            webView.evaluateJavascript(js, null)
            webView.evaluateJavascript(jsImg, null)
            PatientErrorHandler.showServerErrorDialog(this)
        }
    }

    override fun onReceivedError(request: WebResourceRequest) {
        onReceivedError(request.url.toString())
    }

    /**
     * Only http(s) pages replace the title, so local pages keep the title set when they were
     * created.
     */
    override fun didFinishLoading(webView: WebView?) {
        if (URLUtil.isNetworkUrl(webView?.url)) {
            title = webView?.title
        }

        // Unless the AS11 feature is supported, elements of class as11_specific_content are hidden
        // after each load.
        if (!VariantsSupport.isFeatureSupported(VariantsSupport.Feature.AS11)) {
            val javascriptrm = "var as11Content = document.getElementsByClassName('as11_specific_content');\n" +
                "\n" +
                "for (var i = 0; i < as11Content.length; i ++) {\n" +
                "      as11Content[i].style.display = 'none';\n" +
                "}"
            webView?.evaluateJavascript(javascriptrm, null)
        }
    }

    open fun showActivityScreen(url: String?) {
        // Do nothing
    }

    override fun isAnchorRequest(url: String): Boolean {
        val webView = webView
        if (webView == null || !url.contains("#")) return false
        val currentPageUrl = webView.url ?: return false
        return url.contains(currentPageUrl)
    }

    open fun finishActivity() {
        finish()
    }

    /**
     * Forward animation; goBackToPreviousFragment uses the mirrored pair.
     */
    open fun setAnimationForTransaction(fragmentTransaction: FragmentTransaction?) {
        fragmentTransaction?.setCustomAnimations(R.anim.slide_left_out, R.anim.slide_right_in)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_default_footer)

        // Null values are ignored, so the last known state is kept.
        NetworkStatusViewModel.observeNetworkConnected(this).observe(this) { t -> t?.let { connectedToInternet = it } }
    }

    /**
     * Example: stack [A, blank B, C]; back pops C, then pops B because its content height is 0,
     * then shows A; if everything is popped, the default back behaviour runs.
     */
    override fun onBackPressed() {
        if (fragmentStack == null) super.onBackPressed()
        else if (fragmentStack!!.isEmpty()) super.onBackPressed()
        else {
            val webViewFragment = fragmentStack!!.peek()
            // Leaving full screen consumes the back press without popping a page.
            if (webViewFragment.canExitFullScreen) {
                fragmentStack!!.peek().exitFullScreen()
                return
            }

            fragmentStack!!.pop()

            // Skip the previous pages that have no content
            while (!fragmentStack!!.isEmpty()) {
                val webView = fragmentStack!!.peek().webView
                // A null WebView gives null here, which is not 0, so that fragment is kept.
                if(webView?.contentHeight == 0) {
                    fragmentStack!!.pop()
                    continue
                }

                break
            }
            if (!fragmentStack!!.isEmpty())
                goBackToPreviousFragment()
            else
                super.onBackPressed()
        }
    }

    /**
     * Reuses the retained fragment instance now on top and re-attaches the refresh listener to it
     * before replacing the container.
     */
    private fun goBackToPreviousFragment() {
        if (this is SwipeRefreshLayout.OnRefreshListener) {
            fragmentStack?.peek()?.setRefreshListener(this as SwipeRefreshLayout.OnRefreshListener)
        }

        val fragmentTransaction = supportFragmentManager.beginTransaction()

        fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out)
        fragmentStack?.peek()?.let {
            fragmentTransaction.replace(R.id.default_activity_container, it)
                .commit()
        }
        title = fragmentStack?.peek()?.pageUrl
    }

    override fun setTitle(pageUrl: CharSequence?) {
        logWebViewAnalyticsEvent(pageUrl)
        var title = pageUrl

        val scripRegex = Pattern.compile("/?([^/^\\.]*)\\.html")
        val matcher = if (pageUrl != null) scripRegex.matcher(pageUrl) else null
        if (matcher != null && matcher.find()) {
            val path = matcher.group(1)
            try {
                val decodedPath = URLDecoder.decode(path, "UTF-8")
                title = FileUtils.getStringResource(applicationContext, decodedPath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // A title that is still a network URL is shown as blank.
        super.setTitle(if (URLUtil.isNetworkUrl(title.toString())) "" else title)
    }

    /**
     * Logs the full match, e.g. "/intro.html#2" including the leading slash and optional #digits,
     * only when baseViewModel is non-null.
     */
    private fun logWebViewAnalyticsEvent(pageUrl: CharSequence?) {
        if (pageUrl == null) return
        val scripRegex = Pattern.compile("/?([^/^\\.]*)\\.html#?([0-9]+)?")
        val matcher = scripRegex.matcher(pageUrl)
        if (matcher.find()) {
            val group = matcher.group(0)
            baseViewModel?.executeAnalyticsAction { analyticsManager ->
                group?.let { analyticsManager.logScreen(it) }
            }
        }
    }

    /**
     * Reverses handleFullScreenVideoShown: clears keep-screen-on, shows the system bars, toolbar
     * and bottom navigation, and locks portrait again.
     */
    override fun handleFullScreenVideoHidden() {
        val w: Window = window
        val attributes = w.attributes
        attributes.flags = attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
        w.attributes = attributes

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            w.decorView.windowInsetsController?.show(WindowInsets.Type.systemBars())
        } else {
            w.decorView.systemUiVisibility = 0
        }
        val toolbar = toolbar
        toolbar?.visibility = View.VISIBLE
        val bottomNavigationView = findViewById<LinearLayout>(R.id.bottom_navigation_content)
        bottomNavigationView?.visibility = View.VISIBLE
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Below API 30 the low-profile flag only dims the bars instead of hiding them; unlocking
     * orientation lets the video rotate to landscape.
     */
    override fun handleFullScreenVideoShown() {
        val w: Window = window
        val attributes = w.attributes
        attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        w.attributes = attributes

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            w.decorView.windowInsetsController?.hide(WindowInsets.Type.systemBars())
        } else {
            w.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
        }

        val toolbar = toolbar
        toolbar?.visibility = View.GONE
        val bottomNavigationView = findViewById<LinearLayout>(R.id.bottom_navigation_content)
        bottomNavigationView?.visibility = View.GONE
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * The WebView of the top fragment, or null when the stack is missing or empty.
     */
    val webView: WebView?
        get() = if (fragmentStack == null || fragmentStack!!.empty()) null else fragmentStack!!.peek().webView

    /**
     * The script is silently dropped when no page is showing.
     */
    fun evaluateJavascript(javascript: String, callback: ValueCallback<String?>?) {
        val webView = webView
        if (webView != null) {
            webView.evaluateJavascript(javascript, callback)
        }
    }
}
