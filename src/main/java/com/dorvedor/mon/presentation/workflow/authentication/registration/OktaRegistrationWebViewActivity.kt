/*
 * Shows a registration web page whose URL comes from an intent extra and sends the user back to
 * the welcome and login screens once the page is done. getPath reads the URL from the current
 * intent, and onNewIntent replaces that intent before loading again. The loaded page gets a script
 * that reports a click on its first button. That click, any URL override and the close icon all
 * end in onModalLeftIconPressed, which opens the login flow and finishes.
 */
package com.dorvedor.mon.presentation.workflow.authentication.registration

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseWebActivity
import com.dorvedor.mon.presentation.ui.base.CommonViewModel
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.web.WebViewFragment
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity
import com.dorvedor.myair.canada.R
import java.util.Stack

class OktaRegistrationWebViewActivity : BaseWebActivity(), WebViewFragment.ResultCallback{

    private var viewModel: CommonViewModel? = null

    /**
     * The delegate holds the inflated binding for the given lifecycle owner, so getBinding returns
     * null until initBinding has run.
     */
    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultFooterBinding>()

    override val baseViewModel: CommonViewModel?
        get() = viewModel

    fun getBinding(): ActivityDefaultFooterBinding? {
        return bindingDelegate.getBinding()
    }

    fun initBinding(binding: ActivityDefaultFooterBinding, lifecycleOwner: LifecycleOwner, className: String?): ActivityDefaultFooterBinding {
        return bindingDelegate.attachBinding(binding, lifecycleOwner, className)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = initBinding(ActivityDefaultFooterBinding.inflate(layoutInflater), this,
            OktaRegistrationWebViewActivity::class.simpleName)
        setContentView(binding.root)

        viewModel = ViewModels.getViewModel(this, CommonViewModel::class.java)

        // With no URL extra, the user is sent straight to the login flow.
        if (getPath().isEmpty()) onModalLeftIconPressed()

        // A fresh start, or a restore with no fragment stack, creates a new stack and loads the
        // page; the progress bar stays visible until didFinishLoading hides it.
        if (savedInstanceState == null || fragmentStack == null) {
            binding.progressBar.visibility = View.VISIBLE
            fragmentStack = Stack()
            // "Android" is the same name the injected script calls as Android.onResult.
            createFragmentAndLoadUrl(getPath(), "Android", this, null)
        }
        showCloseButton()

        modalLeftIcon?.setColorFilter(ContextCompat.getColor(this, R.color.blue))
        textViewTitle?.setTextColor(ContextCompat.getColor(this, R.color.grey_26))
        setStatusBarGreyTheme()

        toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_96))
        setFooter(binding.footerLayout)
    }

    override fun setTitle(title: CharSequence?) {
        // The passed title is ignored. A missing action extra reads as 0 and gives the plain
        // registration title, while action 1 gives the associate-account title.
        textViewTitle?.text = when(intent.getIntExtra(EXTRA_OKTA_REGISTRATION_ACTION, 0)) {
            EXTRA_OKTA_REGISTRATION_ACTION_ASSOCIATE_ACCOUNT -> getString(R.string.registration_associate_account_title)
            else -> getString(R.string.registration_title)
        }
    }

    override fun onModalLeftIconPressed() {
        // Welcome is placed under Login, so pressing back from Login lands on Welcome.
        startActivities(arrayOf(Intent(this, WelcomeActivity::class.java), Intent(this,
            LoginActivity::class.java)))
        finish()
    }

    /**
     * The result's content is not used; any result ends the page.
     */
    override fun onResultReceived(result: String?) {
        onModalLeftIconPressed()
    }

    override fun didFinishLoading(webView: WebView?) {
        getBinding()?.progressBar?.visibility = View.GONE
        // The script adds a click listener to the page's first button. If the page has no button,
        // the script fails inside the page and no listener is added.
        webView?.evaluateJavascript("document.getElementsByTagName('button')[0].addEventListener('click', event => { Android.onResult(\"\") });", null)
    }

    override fun shouldOverrideUrlLoading(url: String) {
        // The isFinishing check stops a second redirect to login once the activity is already
        // closing.
        if (!isFinishing) onModalLeftIconPressed()
    }

    override fun onReceivedError(errorMsg: String?) {
        //do nothing
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is kept, so getPath answers its URL.
        setIntent(intent)
        // A missing or empty URL extra on the new intent finishes the activity.
        if (getPath().isEmpty() || intent?.getStringExtra(EXTRA_OKTA_REGISTRATION_URL)
                .isNullOrEmpty()) finish()
        createFragmentAndLoadUrl(getPath(), "Android", this, null)
    }

    override fun getPath(): String {
        // orEmpty turns a missing extra into an empty string, so callers test with isEmpty instead
        // of null.
        return intent.getStringExtra(EXTRA_OKTA_REGISTRATION_URL).orEmpty()
    }

    override fun remakeServerCall() {
        //do nothing
    }

    companion object{
        const val EXTRA_OKTA_REGISTRATION_URL = "com.dorvedor.mon.okta_registration_url"
        const val EXTRA_OKTA_REGISTRATION_ACTION = "com.dorvedor.mon.okta_registration_action"
        /**
         * This matches the action sent by MyAirRegistrationActivity, while 0 is the default that
         * means no action.
         */
        const val EXTRA_OKTA_REGISTRATION_ACTION_ASSOCIATE_ACCOUNT = 1
    }
}
