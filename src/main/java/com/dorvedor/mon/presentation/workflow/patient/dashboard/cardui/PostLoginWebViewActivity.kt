/*
 * Shows a URL in a web view inside a modal-style screen. Callers build the launching intent with
 * createIntent, passing the URL, title, analytics name and transition as extras. onCreate binds
 * the footer layout, reads the extras and closes the screen when the URL is missing. On first
 * creation it shows a progress bar and loads the URL into a fresh fragment stack. Later loads of
 * that same URL, and new intents carrying a URL, go through createFragmentAndLoadUrl again.
 * didFinishLoading hides the progress bar and may take the page's own title.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.objects.card.appsync.AppSyncAction
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.AppViewModel
import com.dorvedor.mon.presentation.ui.base.BaseWebActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R
import java.util.Stack

class PostLoginWebViewActivity : BaseWebActivity() {

    companion object {

        /**
         * The extra keys written here are the same ones getPath, onCreate and
         * getAnalyticsScreenName read back.
         */
        fun createIntent(
            context: Context,
            url: String?,
            activityTitle: String?,
            analyticsScreenName: String?,
            transition: AppSyncAction.Transition?
        ): Intent {
            return Intent(context, PostLoginWebViewActivity::class.java).apply {
                putExtra("com.dorvedor.mon.cardui_webview_url", url)
                putExtra("com.dorvedor.mon.cardui_webview_activity_title", activityTitle)
                putExtra("com.dorvedor.mon.ui.base.transition_type", transition)
                putExtra("com.dorvedor.mon.ui.base.analytics_screen_name", analyticsScreenName)
            }
        }
    }

    private var webViewModel: AppViewModel? = null

    override val baseViewModel
        get() = webViewModel

    /**
     * A missing URL extra becomes an empty string, so callers test isEmpty rather than null.
     */
    override fun getPath(): String =
        intent.getStringExtra("com.dorvedor.mon.cardui_webview_url") ?: ""

    private var pageTitle: String? = null
    private var analyticsScreenName: String? = null

    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultFooterBinding>()

    var enabled = true

    val binding: ActivityDefaultFooterBinding?
        get() = bindingDelegate.getBinding()

    fun initBinding(
        binding: ActivityDefaultFooterBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        block: ((ActivityDefaultFooterBinding) -> Unit)?
    ): View {
        return bindingDelegate.bindView(binding, lifecycleOwner, className, block)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(ActivityDefaultFooterBinding.inflate(layoutInflater)) {
            // The root view of the bound layout becomes the activity content.
            val contentView = initBinding(this, this@PostLoginWebViewActivity, PostLoginWebViewActivity::class.simpleName, null).rootView
            setContentView(contentView)
        }

        webViewModel = ViewModels.getViewModel(this, AppViewModel::class.java)

        pageTitle = intent.getStringExtra("com.dorvedor.mon.cardui_webview_activity_title")
        pageTitle?.let {
            textViewTitle?.text = it
        }

        analyticsScreenName = intent.getStringExtra("com.dorvedor.mon.ui.base.analytics_screen_name")

        FileUtils.logMessage(getPath().isNotEmpty(), AppFileLog.LogType.UserAction,
            "Missing path for CardActionWebViewActivity")

        // close activity, there is no need for going on
        if (getPath().isEmpty()) {
            onModalLeftIconPressed()
        }
        // switch to a new fragment only if there's no saved state.
        if (savedInstanceState == null || fragmentStack == null) {
            // A missing fragmentStack also forces a fresh load, even when saved state exists.
            binding?.progressBar?.isVisible = true
            fragmentStack = Stack()
            createFragmentAndLoadUrl(getPath())
        }
        showCloseButton()
        toolbar?.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.navigation_bar_blue))
        setStatusBarBlueTheme()
        showBackArrow()
        textViewTitle?.setTextColor(RMONApplication.getColor(R.color.white))
        binding?.footerLayout?.isVisible = false

    }

    override fun onReceivedError(errorMsg: String?) {

    }

    override fun shouldOverrideUrlLoading(url: String) {
        // A request for the starting URL loads it into a new fragment; any other URL goes to the
        // base handling.
        if (getPath().isNotEmpty() && url == getPath()) {
            createFragmentAndLoadUrl(url)
        } else {
            super.shouldOverrideUrlLoading(url)
        }
    }

    override fun getAnalyticsScreenName(): String {
        // Falls back to the base name when the extra was null or empty.
        return if (analyticsScreenName.isNullOrEmpty()) {
            super.getAnalyticsScreenName()
        } else analyticsScreenName!!
    }

    override fun didFinishLoading(view: WebView?) {
        binding?.progressBar?.isVisible = false
        // Uses the web page's title when no title extra was given or the title view is still
        // empty.
        if (pageTitle == null || textViewTitle?.text.isNullOrEmpty()) {
            textViewTitle?.text = view?.title
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is kept, so getPath answers its URL.
        setIntent(intent)
        FileUtils.logMessage(getPath().isNotEmpty(), AppFileLog.LogType.UserAction,
            "onNewIntent - missing path for CardActionWebViewActivity")
        // After setIntent both checks read the new intent's URL; a new intent without a URL
        // finishes the activity instead of loading anything.
        if (getPath().isNotEmpty()
            && !intent?.getStringExtra("com.dorvedor.mon.cardui_webview_url").isNullOrEmpty()
        ) {
            createFragmentAndLoadUrl(getPath())
        } else {
            finish()
        }
    }

    override fun remakeServerCall() {
    }

    /**
     * Titles set through setTitle are ignored; this screen writes its title directly to
     * textViewTitle.
     */
    override fun setTitle(title: CharSequence?) {

    }

    /**
     * Fragment transactions get no custom animation from this screen.
     */
    override fun setAnimationForTransaction(fragmentTransaction: FragmentTransaction?) {

    }
}
