/*
 * Hosts the terms-of-use fragment on a screen the user cannot back out of, and closes itself once
 * accepting the terms succeeds. The activity and TermsOfUseFragment both request
 * AcceptTermsViewModel with this activity as owner. The fragment's accept or sign-out taps
 * therefore drive the progressViewState this activity observes. The companion handler shows a
 * loading toast dialog while a request runs and dismisses it when the request stops. It then
 * finishes the activity on success or passes failures to the base error handling.
 */
package com.dorvedor.mon.presentation.workflow.authentication.termsofuse

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.net.util.NetworkConnectivityReceiver
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.AppViewModel
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.myair.canada.R

class TermsOfUseChangedActivity : BaseActivity() {

    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultFooterBinding>()
    private var appViewModel: AppViewModel? = null

    private var viewModel: AcceptTermsViewModel? = null
    private var termsFragment: TermsOfUseFragment? = null

    /**
     * Gives the base activity the AppViewModel, not the terms view model.
     */
    override val baseViewModel: AppViewModel?
        get() = appViewModel

    fun initBinding(
        binding: ActivityDefaultFooterBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): ActivityDefaultFooterBinding {
        return bindingDelegate.attachBinding(binding, lifecycleOwner, className)
    }

    /**
     * Because super is never called, the default back handling cannot close the activity.
     */
    override fun onBackPressed() {
        // suppress back button completely.
        // The only way to exit this is to either accept/continue or sign out.
    }

    override fun remakeServerCall() {
        // nop callback on the base class
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = initBinding(
            ActivityDefaultFooterBinding.inflate(layoutInflater),
            this, TermsOfUseChangedActivity::class.simpleName
        )

        setContentView(BaseActivity.NavigationType.NAVIGATION_BAR, binding.root)
        // Requested with this activity as owner, the same owner the fragment passes through
        // requireActivity().
        viewModel = ViewModels.getViewModel(this, AcceptTermsViewModel::class.java)
        setFooter(binding.footerLayout)

        //  setup view model
        appViewModel = ViewModels.getViewModel(this, AppViewModel::class.java)

        if (savedInstanceState == null || termsFragment == null) {
            termsFragment = TermsOfUseFragment()
            showFragmentInBaseActivity(termsFragment)
            broadcastReceiver = NetworkConnectivityReceiver(this, this.baseContext)
        }

        // set the theme colors
        toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.navigation_bar_blue))
        setStatusBarBlueTheme()
        title = getString(R.string.policy_update_nav_title)

        // observe progress of the terms request
        viewModel?.progressViewState?.observe(this) { onProgressChanged(this, it) }
    }

    private companion object {
        private fun onProgressChanged(
            activity: TermsOfUseChangedActivity,
            progressState: ProgressViewState<*>?
        ) {
            if (progressState == null) return
            if (progressState.isLoading) {
                // The dialog returned by show is kept in progress so the next non-loading state
                // can dismiss it.
                activity.progress = DialogFactory.createToastDialog(R.string.application_loading)
                    .show(activity)
            } else {
                activity.progress?.dismiss()
            }
            // States without a response, such as the initial loading one, stop here after the
            // dialog update.
            val result = progressState.response ?: return
            // On success the screen closes; on failure the base class handles the error and the
            // screen stays open.
            if (result.isSuccessful) {
                activity.finish()
            } else {
                activity.handlePatientError(result)
            }
        }
    }
}
