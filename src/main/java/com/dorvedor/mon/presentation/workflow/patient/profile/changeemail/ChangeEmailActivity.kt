/*
 * Runs the change-email screen. The save button in the modal toolbar calls updateEmailAddress on
 * ChangeEmailViewModel, and the activity reacts to the model's progress and field-validity
 * LiveData and to network status. Two separate states are kept on the save control: isEnabled
 * follows loading and connectivity, while its alpha reflects validity and connectivity and is what
 * the save handler checks. A successful response logs out and opens the wall intent built from the
 * resend link. A failure goes first to PatientErrorHandler and then to a specific dialog.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.changeemail

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.dorvedor.mon.data.net.appsync.api.ErrorType
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.data.objects.ChangeEmailResponse
import com.dorvedor.mon.data.viewmodel.NetworkStatusViewModel
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.myair.canada.R

class ChangeEmailActivity : BaseActivity(),
    ViewBindingHolder<ActivityDefaultBinding> by ViewBindingPropertyDelegate() {
    private var viewModel: ChangeEmailViewModel? = null
    private var fragment: ChangeEmailFragment? = null
    /**
     * This is cached from the network LiveData so the observers and the save handler can combine
     * it with validity, and it assumes online until the first update arrives.
     */
    private var connectedToInternet = true

    override fun overridesGeneralPatientPortalErrorHandling(): Boolean = true

    override val baseViewModel: ChangeEmailViewModel?
        get() = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupUi()
        // The view model is fetched after setupUi, which only touches views and needs no model.
        viewModel = ViewModels.getViewModel(this, ChangeEmailViewModel::class.java)

        fragment = ChangeEmailFragment()
        showFragmentInBaseActivity(fragment!!)

        viewModel?.run {
            progressViewState.observe(this@ChangeEmailActivity) {
                // The button is enabled only while not loading and online, which blocks repeat
                // taps during a request; a state without a response stops after this update.
                it?.let { sate ->
                    toggleControlsEnabled(!sate.isLoading && connectedToInternet)
                    val response = sate.response ?: return@observe
                    if (response.isSuccessful) {
                        showCompleteUpdateEmail((response.content as ChangeEmailResponse?)?.entity?.resendLink ?: "")
                    } else {
                        // When the handler reports that it dealt with the error, no dialog is
                        // shown here.
                        if (PatientErrorHandler(this@ChangeEmailActivity, response).handleError()) {
                            return@observe
                        } else {
                            var dialogMessage: String? = null
                            // Order matters: an email-in-use error gets its own message even if it
                            // carries a 400 code, any other 400 is treated as a bad format, and
                            // everything else gets the handler's generic text.
                            if (ResponseError.resolve(response.errorCode, response.stringErrorCode) == ResponseError.EMAIL_IN_USE) {
                                dialogMessage = getString(R.string.change_email_already_in_use_error_dialog)
                            } else if (response.errorCode == ErrorType.BAD_REQUEST.httpCode) {
                                dialogMessage = getString(R.string.change_email_invalid_email_format_error_dialog)
                            } else {
                                dialogMessage = PatientErrorHandler.resolveResponseMessage(this@ChangeEmailActivity, response)
                            }
                            showPatientErrorDialog(dialogMessage)
                        }
                    }
                }
            }

            // Validity changes only the alpha, not isEnabled.
            areFieldsValid.observe(this@ChangeEmailActivity) { validFields ->
                toggleControlsAppearEnabled(connectedToInternet && validFields)
            }
        }

        NetworkStatusViewModel.observeNetworkConnected(this).observe(this) {
            it?.let { connected ->
                connectedToInternet = connected
                // A null validity value counts as invalid; for example, reconnecting with valid
                // fields gives true and the button looks enabled.
                val aux: Boolean = connected && viewModel?.areFieldsValid?.value == true
                toggleControlsAppearEnabled(aux)
            }
        }
    }

    override fun onModalRightIconPressed() {
        val errorMessage: String?
        this@ChangeEmailActivity.hideKeyboard()

        // Connectivity is checked before the alpha gate, so an offline user gets a dialog even
        // when the fields are invalid.
        if (!connectedToInternet) {
            errorMessage = getString(R.string.network_not_reachable_patient_portal_server_error)

            showPatientErrorDialog(errorMessage)
            return
        }

        // The alpha written through toggleControlsAppearEnabled is reused as the validity gate,
        // and the request is sent only when it is exactly 1.0.
        if (modalRightText?.alpha != 1.0f) {
            return
        }

        viewModel?.updateEmailAddress()
    }

    override fun remakeServerCall() {
        // A retry repeats the same update request.
        viewModel?.updateEmailAddress()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    private fun showCompleteUpdateEmail(resendLink: String) {
        // Logout and navigation happen only when the model returns an intent, with logout first; a
        // missing resend link arrives here as an empty string.
        viewModel?.run { getChangeEmailWallIntent(this@ChangeEmailActivity, resendLink)?.let {
                viewModel?.logout()
                startActivity(it)
            }
        }
    }

    private fun setupUi() {
        setContentView(bindView(ActivityDefaultBinding.inflate(layoutInflater), this, ChangeEmailActivity::class.simpleName, null))
        toolbar?.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.navigation_bar_blue))
        setStatusBarBlueTheme()
        showBackArrow()

        modalRightText?.text = getString(R.string.save)
        modalRightText?.visibility = View.VISIBLE

        // The button appears disabled until the validity and network observers report.
        toggleControlsAppearEnabled(false)

        setTitle(R.string.change_email_title)
    }

    private fun toggleControlsAppearEnabled(enabled: Boolean) {
        ViewUtils.setAlphaForEnabled(modalRightText, enabled)
    }

    private fun toggleControlsEnabled(enabled: Boolean) {
        modalRightText?.isEnabled = enabled
    }
}
