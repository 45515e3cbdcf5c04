/*
 * Hosts ChangePasswordFragment under a blue toolbar whose Save text asks the fragment to save. It
 * observes ChangePasswordViewModel's progress state: Save is disabled while a request runs, and a
 * success finishes the screen with RESULT_OK. Other failures go through the patient error
 * handling, except password errors, which get no dialog here. Network status is observed twice:
 * once to dim Save at once and once to record connectivity, which blocks saving offline.
 * setupFragment must create the fragment before showFragmentInBaseActivity displays it.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.changepassword

import android.os.Bundle
import android.view.View
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.data.viewmodel.NetworkStatusViewModel
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.AppViewModel
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.myair.canada.R

// Binding handling is delegated to ViewBindingPropertyDelegate
class ChangePasswordActivity : BaseActivity(),
        ViewBindingHolder<ActivityDefaultBinding> by ViewBindingPropertyDelegate() {

    private var fragment: ChangePasswordFragment? = null

    /**
     * Starts true, so Save works before the first network report arrives.
     */
    private var connectedToInternet = true

    private var loggedInViewModel: AppViewModel? = null

    override val baseViewModel get() = loggedInViewModel

    private fun setupFragment() {
        fragment = ChangePasswordFragment()

        // This observer only changes Save's look on each connectivity change and ignores whether a
        // request is loading.
        NetworkStatusViewModel.observeNetworkConnected(this).observe(this, {
            if (it != null) toggleControlsAppearEnabled(it)
        })
    }

    private fun setupUi() {
        setContentView(bindView(ActivityDefaultBinding.inflate(layoutInflater), this,
                ChangePasswordActivity::class.simpleName, null))

        toolbar?.setBackgroundColor(RMONApplication.getColor(R.color.navigation_bar_blue))
        setStatusBarBlueTheme()
        showBackArrow()
        modalRightText?.text = resources.getString(R.string.save)
        modalRightText?.visibility = View.VISIBLE
        setTitle(R.string.change_password_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Assigned before the UI and fragment are set up, so baseViewModel returns it from then
        // on.
        loggedInViewModel = ViewModels.getViewModel(this, AppViewModel::class.java)
        setupUi()

        // Fetched with this activity as the owner, so the observer below sees this activity's
        // instance.
        val viewModel = ViewModels.getViewModel(this, ChangePasswordViewModel::class.java)
        setupFragment()
        showFragmentInBaseActivity(fragment)

        viewModel.progressViewState.observe(this, {state ->
            if (state != null) {
                // Whether Save can be pressed depends only on loading, while its look also depends
                // on connectivity. For example, offline and idle leaves Save enabled but dimmed.
                toggleControlsEnabled(!state.isLoading)
                toggleControlsAppearEnabled(connectedToInternet && !state.isLoading)
                state.response?.let {
                    if (it.isSuccessful) {
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        // The numeric and string error codes are mapped to one ResponseError for
                        // the cases below.
                        val rmonError = ResponseError.resolve(it.errorCode, it.stringErrorCode)
                        when (rmonError) {
                            ResponseError.INCORRECT_PASSWORD,
                            ResponseError.INVALID_PASSWORD_REQS -> {
                                // password errors are not shown as a dialog here
                            }
                            else ->
                                if (!handlePatientError(it)) {
                                    showPatientErrorDialog(PatientErrorHandler.resolveResponseMessage(this, it))
                                }
                        }
                    }
                }
            }
        })

        NetworkStatusViewModel.observeNetworkConnected(this).observe(this, { isConnected ->
            if (isConnected != null) {
                // Only records the flag, and onModalRightIconPressed reads it when Save is
                // pressed.
                connectedToInternet = isConnected
            }
        })
    }

    override fun onModalRightIconPressed() {
        hideKeyboard()
        // Returns early only when the icon exists and is disabled, so a missing icon does not
        // block the save.
        if (modalRightIcon?.isEnabled == false) {
            return
        }

        // Offline, a network dialog appears instead, and the fragment is never asked to save.
        if (connectedToInternet) {
            fragment?.onClickSave()
        } else {
            showPatientErrorDialog(getString(R.string.network_not_reachable_patient_portal_server_error))
        }
    }

    override fun remakeServerCall() = Unit

    private fun toggleControlsEnabled(enable: Boolean) {
        modalRightText?.isEnabled = enable
    }

    private fun toggleControlsAppearEnabled(enabled: Boolean) {
        ViewUtils.setAlphaForEnabled(modalRightText, enabled)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the base back handling, applying the slide-out animation to the closing
        // screen.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
    }
}
