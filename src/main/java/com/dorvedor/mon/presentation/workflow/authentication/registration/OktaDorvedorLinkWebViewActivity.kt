/*
 * Shows a web page whose URL comes from the intent extra "com.dorvedor.mon.okta_dorvedor_url" and
 * closes itself when the flow ends. Each redirect goes through shouldOverrideUrlLoading: a URL
 * containing "success.html" closes the screen, and any other URL is loaded as a new fragment after
 * its "country" query parameter is saved. After each load, didFinishLoading hides the spinner, the
 * language menu and the footer, and wires the page's reset buttons to call Android.onResult. That
 * call arrives in onResultReceived, which also closes the screen. "Android" is the same name
 * passed to every createFragmentAndLoadUrl call.
 */
package com.dorvedor.mon.presentation.workflow.authentication.registration

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseWebActivity
import com.dorvedor.mon.presentation.ui.base.CommonViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.web.WebViewFragment
import com.dorvedor.myair.canada.R
import java.util.Stack

class OktaDorvedorLinkWebViewActivity : BaseWebActivity(), WebViewFragment.ResultCallback {
    val viewBindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultFooterBinding>()
    override var baseViewModel: CommonViewModel? = null

    companion object {

    }

    /**
     * Closes the screen whatever the result string is, null included; the injected listeners only
     * ever send "reset".
     */
    override fun onResultReceived(result: String?) {
        onModalLeftIconPressed()
    }

    private var progressBar: ProgressBar? = null

    /**
     * Each script runs in its own evaluateJavascript call, so a missing element throws only inside
     * that one script and the others still run; the null callback drops any result or error.
     */
    override fun didFinishLoading(view: WebView?) {
        progressBar?.visibility = View.GONE
        view?.evaluateJavascript(
            """document.getElementById('passwordFormResetButton').addEventListener('click', event => { Android.onResult("reset") });""",
            null
        )
        view?.evaluateJavascript(
            """document.getElementById('resetPasswordFormResetButton').addEventListener('click', event => { Android.onResult("reset") });""",
            null
        )
        view?.evaluateJavascript(
            """document.getElementsByClassName('c-language-menu')[0].style.display = 'none';""",
            null
        )
        view?.evaluateJavascript(
            """document.getElementById('footer').style.display = 'none';""",
            null
        )
        // The toolbar title is set here from the page title, because setTitle below ignores every
        // title passed to it.
        textViewTitle?.text = view?.title
    }

    override fun getPath(): String {
        // Returns an empty string when the extra is missing; onCreate and onNewIntent treat empty
        // as a reason to close.
        return intent.getStringExtra("com.dorvedor.mon.okta_dorvedor_url") ?: ""
    }

    fun initBinding(binding: ActivityDefaultFooterBinding, lifecycleOwner: LifecycleOwner, className: String?) =
        viewBindingDelegate.attachBinding(binding, lifecycleOwner, className)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding =
            initBinding(
                ActivityDefaultFooterBinding.inflate(layoutInflater),
                this,
                className = OktaDorvedorLinkWebViewActivity::class.simpleName
            )

        setContentView(binding.root)

        baseViewModel = ViewModels.getViewModel(this, CommonViewModel::class.java)

        if (getPath().isEmpty()) {
            this.onModalLeftIconPressed()
        }

        // A fresh start, or a restore with no fragmentStack, builds a new stack and loads the
        // first page; a restore that still has a stack loads nothing new. The spinner is found and
        // shown only on this path.
        if (savedInstanceState == null || fragmentStack == null) {
            progressBar = findViewById(R.id.progressBar_toolbar)
            progressBar?.visibility = View.VISIBLE
            fragmentStack = Stack()
            createFragmentAndLoadUrl(getPath(), "Android", this, null)
        }

        this.showCloseButton()
        modalLeftIcon?.setColorFilter(RMONApplication.getColor(R.color.blue))
        textViewTitle?.setTextColor(RMONApplication.getColor(R.color.grey_26))
        setStatusBarGreyTheme()
        binding.footerLayout.visibility = View.GONE
    }

    override fun setTitle(title: CharSequence?) {
        // Ignored; the title view shows the loaded page title instead
    }

    override fun setAnimationForTransaction(transaction: FragmentTransaction?) {
        // No transaction animation on this screen
    }

    override fun remakeServerCall() {
    }

    override fun onReceivedError(description: String?) {
    }

    override fun onModalLeftIconPressed() {
        finish()
    }

    /**
     * The check is a plain substring match, so "success.html" anywhere in the URL, query included,
     * ends the flow.
     */
    override fun shouldOverrideUrlLoading(url: String) {
        if (url.contains("success.html")) {
            this.onModalLeftIconPressed()
        } else {
            AppLog.debug("com.dorvedor.mon.model", "shouldOverrideUrlLoading url $url")
            saveCountryFromRedirect(url)
            // Each redirect adds another fragment for the new URL rather than reusing the current
            // WebView.
            createFragmentAndLoadUrl(url, "Android", this, null)
        }
    }

    private fun saveCountryFromRedirect(url: String?) {
        url ?: return
        val newUrl = url.replace("+", "%2B")  // keep a leading '+' in country codes by encoding it as %2B
        // Every '+' in the URL is replaced, not only the one in the country value; for example
        // "?country=+1" becomes "?country=%2B1", which getQueryParameter decodes back to "+1".
        val uri = Uri.parse(newUrl) ?: return
        val countryCode = uri.getQueryParameter("country") ?: return
        // An empty "country=" value is skipped, so the stored country code stays as it was.
        if (countryCode.isNotEmpty()) {
            AppLog.debug("com.dorvedor.mon.model", "Redirection link evaluated. Country code updated to ${countryCode}")
            RMONApplication.requireFactory().dataController.setCountryCode(countryCode)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is kept, so getPath answers its URL.
        setIntent(intent)
        if (getPath().isEmpty()) {
            finish()
        } else {
            val urlString = intent?.getStringExtra("com.dorvedor.mon.okta_dorvedor_url")
            if (intent == null || urlString == null || urlString.isEmpty()) finish()
        }
        // This runs after either finish() branch as well, so the new URL is always handed to a new
        // fragment.
        createFragmentAndLoadUrl(getPath(), "Android", this, null)
    }
}
