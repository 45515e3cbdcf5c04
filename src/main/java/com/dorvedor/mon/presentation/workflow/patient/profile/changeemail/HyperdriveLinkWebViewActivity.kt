/*
 * Shows the web page whose URL arrives in the INTENT_URL extra, loading it into the base class's
 * fragment stack. onCreate starts a fresh stack and loads the URL unless a stack is being
 * restored. onNewIntent replaces the stored intent, then loads the new URL or closes. The progress
 * bar stays visible until didFinishLoading, which also copies the page title into the toolbar.
 * Several base-class hooks are left as no-ops.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.changeemail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseWebActivity
import com.dorvedor.mon.presentation.ui.base.CommonViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R
import java.util.Stack

// Binding handling is delegated to ViewBindingPropertyDelegate
class HyperdriveLinkWebViewActivity : BaseWebActivity(),
        ViewBindingHolder<ActivityDefaultFooterBinding> by ViewBindingPropertyDelegate() {

    private var preLoggedInViewModel: CommonViewModel? = null

    /**
     * A missing extra becomes an empty string, which both onCreate and onNewIntent treat as no
     * page.
     */
    override fun getPath(): String =
        intent.getStringExtra(INTENT_URL) ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bindingView = bindView(ActivityDefaultFooterBinding.inflate(layoutInflater), this,
                HyperdriveLinkWebViewActivity::class.simpleName, null)
        setContentView(bindingView.rootView)

        preLoggedInViewModel = ViewModels.getViewModel(this, CommonViewModel::class.java)

        if (getPath().isEmpty()) {
            // This only requests finish, and the rest of onCreate below still runs.
            onModalLeftIconPressed()
        }

        // Load the first page unless a fragment stack is being restored
        if (savedInstanceState == null || fragmentStack == null) {
            getBinding()?.progressBar?.visibility = View.VISIBLE
            // A new empty stack is created before the first load, so the first page starts at the
            // stack's bottom.
            fragmentStack = Stack()
            createFragmentAndLoadUrl(getPath())
        }

        showCloseButton()
        modalLeftIcon?.setColorFilter(ContextCompat.getColor(this, R.color.blue))
        textViewTitle?.setTextColor(RMONApplication.getColor(R.color.grey_26))


        setStatusBarGreyTheme()
        getBinding()?.footerLayout?.visibility = View.GONE
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is kept, so getPath answers its URL.
        setIntent(intent)

        // The stored path and the new intent's extra must both be non-empty, and a null intent
        // also leads to finish.
        if (getPath().isNotEmpty() && intent?.getStringExtra(INTENT_URL)?.isNotEmpty() == true) {
            createFragmentAndLoadUrl(getPath())
        } else {
            finish()
        }
    }

    /**
     * This is null until onCreate assigns the CommonViewModel.
     */
    override val baseViewModel get() = preLoggedInViewModel

    override fun onModalLeftIconPressed() = finish()

    override fun didFinishLoading(view: WebView?) {
        getBinding()?.progressBar?.visibility = View.GONE
        // The toolbar title comes from the loaded page, because the setTitle override below
        // ignores title changes.
        textViewTitle?.text = view?.title
    }

    override fun setAnimationForTransaction(transaction: FragmentTransaction?) = Unit

    override fun remakeServerCall() = Unit

    override fun onReceivedError(error: String?) = Unit

    /**
     * Title requests are dropped, so only didFinishLoading sets the visible title.
     */
    override fun setTitle(title: CharSequence?) = Unit

    companion object {
        const val INTENT_URL = "com.dorvedor.mon.hyperdrive_url"
    }
}
