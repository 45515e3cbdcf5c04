/*
 * Hosts the close-account flow: it shows CloseAccountFragment, then slides in
 * CloseAccountConfirmFragment when the view model's feedbackLiveData emits. It observes the same
 * CloseAccountViewModel progress state as the confirm fragment, toggling the progress bar and
 * reacting to the final response. A successful response sends the user to LaunchActivity in a
 * fresh task. Server errors go to PatientErrorHandler, except an incorrect password, which the
 * confirm fragment reports inline. networkOn caches the last reported connectivity so that the
 * confirm screen is not opened while offline.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.closeaccount

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.viewmodel.NetworkStatusViewModel
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.workflow.authentication.launch.LaunchActivity
import com.dorvedor.myair.canada.R

class CloseAccountActivity : BaseActivity() {
    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultBinding>()
    val binding: ActivityDefaultBinding?
        get() = bindingDelegate.getBinding()
    override val baseViewModel: CloseAccountViewModel?
        get() = viewModel

    /**
     * Set only on a fresh start; after recreation it stays null.
     */
    private var fragment: CloseAccountFragment? = null
    private var viewModel: CloseAccountViewModel? = null
    /**
     * Created once and reused each time feedbackLiveData asks for the confirm screen.
     */
    private var confirmDialog: CloseAccountConfirmFragment? = null
    override fun remakeServerCall() {}

    /**
     * Starts true, so until the first network report arrives the confirm screen is allowed to
     * open.
     */
    private var networkOn = true

    /**
     * Delegates to the binding delegate, tying the binding to lifecycleOwner and running onBind on
     * it.
     */
    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBind: (ActivityDefaultBinding.() -> Unit)?
    ): View? = bindingDelegate.bindView(binding, lifecycleOwner, className, onBind)

    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): ActivityDefaultBinding = bindingDelegate.attachBinding(binding, lifecycleOwner, className)

    /**
     * Runs onBind against the current binding through the delegate and returns that binding, which
     * may be null.
     */
    fun requireBinding(onBind: (ActivityDefaultBinding.() -> Unit)?): ActivityDefaultBinding? =
        bindingDelegate.withBinding(onBind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: ActivityDefaultBinding = ActivityDefaultBinding.inflate(
            layoutInflater
        )
        // The binding is attached to this activity's lifecycle before its root becomes the content
        // view, so the binding getter is usable from here on.
        setContentView(initBinding(binding, this, CloseAccountActivity::class.simpleName).root)
        setStatusBarBlueTheme()
        setTitle(R.string.close_account_title)
        toolbar?.setBackgroundColor(RMONApplication.getColor(R.color.navigation_bar_blue))
        modalRightIcon?.visibility = View.GONE

        showBackArrow()

        // The first fragment is added only on a fresh start. On recreation, the fragment manager
        // restores the one already shown, which avoids a duplicate.
        if (savedInstanceState == null) {
            fragment = CloseAccountFragment()
            showFragmentInBaseActivity(fragment)
        }

        // The confirm fragment asks ViewModels for the same class with this activity as owner, so
        // both observe one progressViewState.
        viewModel = ViewModels.getViewModel(
            this,
            CloseAccountViewModel::class.java
        )

        viewModel?.progressViewState?.observe(this) {
            onProgressViewChange(it)
        }

        // When offline, an error dialog is shown and the screen stays put. Otherwise the container
        // is replaced by the confirm fragment on the back stack. The four animations are enter,
        // exit, pop-enter and pop-exit.
        viewModel?.feedbackLiveData?.observe(this) {
            if (!networkOn) {
                val string: String =
                    getString(R.string.network_not_reachable_patient_portal_server_error)
                showPatientErrorDialog(string)
                return@observe
            }
            if (confirmDialog == null) {
                confirmDialog = CloseAccountConfirmFragment.newInstance()
            }
            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_right_in,
                    R.anim.slide_left_out,
                    R.anim.slide_left_in,
                    R.anim.slide_right_out
                )
                .replace(R.id.default_activity_container, confirmDialog!!)
                .addToBackStack(null)
                .commit()
        }

        // A null report is ignored, so networkOn keeps its last value.
        NetworkStatusViewModel.observeNetworkConnected(this).observe(this) { networkConnected: Boolean? ->
            if (networkConnected == null) {
                return@observe
            }
            networkOn = networkConnected
        }
    }

    /**
     * CLEAR_TASK with NEW_TASK starts LaunchActivity in a new task and removes this activity from
     * it, so Back cannot return to a deleted account.
     */
    private fun onAccountDeleted() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        // Navigate to login when account is deleted
        val originIntent = Intent(this, LaunchActivity::class.java).setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        )
        startActivity(originIntent)
    }

    private fun onProgressViewChange(progressViewState: ProgressViewState<GenericServerResponse>?) {
        // Nothing is done before the binding exists or for a null state.
        if (progressViewState == null || binding == null) return

        val response: RMONResponse<GenericServerResponse>? =
            progressViewState.response

        if (progressViewState.isLoading) {
            binding?.progressBar?.visibility = View.VISIBLE
        } else {
            binding?.progressBar?.visibility = View.GONE
        }

        // A state with no response, such as the one set when a request starts, only toggles the
        // spinner.
        if (response == null) {
            return
        }

        // An incorrect password is skipped here because CloseAccountConfirmFragment handles it
        // inline by clearing the field and showing its message.
        if (response.isSuccessful) {
            onAccountDeleted()
        } else if (ResponseError.resolve(response.errorCode, response.stringErrorCode) != ResponseError.INCORRECT_PASSWORD) {
            // Server error when deleting an account
            PatientErrorHandler(this, response).handleError()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Uses the reverse of the slide used to open the confirm screen.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
    }
}
