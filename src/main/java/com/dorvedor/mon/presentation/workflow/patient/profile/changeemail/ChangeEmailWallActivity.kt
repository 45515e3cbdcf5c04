/*
 * Shows a blocking screen after an email change, and the only way out is to sign in again.
 * onCreate gets ChangeEmailWallViewModel and passes it the launching intent, whose NEW_EMAIL and
 * RESEND_LINK extras come from ChangeEmailViewModel; if the view model rejects the intent, the
 * activity finishes. The activity then hosts ChangeEmailWallFragment, which requests the same view
 * model class with this activity as owner. The view model's progressViewState drives a loading
 * toast, then a success, expired-link or error dialog. Its event, the sign-out dialog and the
 * expired-link dialog all lead to onComplete, which restarts at the welcome and login screens.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.changeemail

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.net.appsync.api.ErrorType
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity
import com.dorvedor.myair.canada.R

class ChangeEmailWallActivity() : BaseActivity(),
    ViewBindingHolder<ActivityDefaultBinding> by ViewBindingPropertyDelegate<ActivityDefaultBinding>() {

    companion object {
        /**
         * Intent extra keys, written by ChangeEmailViewModel.getChangeEmailWallIntent and read
         * through the view model's initFromIntent.
         */
        const val NEW_EMAIL = "com.dorvedor.mon.presentation.workflow.patient.profile.changeemail.new_email"
        const val RESEND_LINK = "com.dorvedor.mon.presentation.workflow.patient.profile.changeemail.resend_link"
    }

    /**
     * Stays null until onCreate; baseViewModel exposes it to BaseActivity.
     */
    private var viewModel: ChangeEmailWallViewModel? = null

    private var progressDialog: ConfirmDialog? = null

    private fun setupUI() {
        setContentView(bindView(ActivityDefaultBinding.inflate(layoutInflater), this, ChangeEmailWallActivity::class.simpleName, null))
        setStatusBarLightTheme() // Dark Icons
        toolbar?.visibility = View.GONE
    }

    override val baseViewModel: ChangeEmailWallViewModel? get() = viewModel

    /**
     * Back never simply leaves this screen. It asks the user to sign out, and confirming runs
     * onComplete; cancel has no listener, so the dialog just closes.
     */
    @Override
    override fun onBackPressed() {
        DialogFactory.createConfirmationDialog(
                        R.string.change_email_wall_sign_out_required_dialog,
                        R.string.sign_out_confirm,
                        object : ConfirmDialog.AlertDialogClickListener() {
                            override fun onClick() {
                                onComplete()
                            }
                        },
                        R.string.sign_out_cancel,
                        null
                ).show(this)
    }

    fun onComplete() {
        // The two intents form a stack, welcome below and login on top. The user lands on login,
        // which is marked as a manual logout, and back from there goes to welcome. finish then
        // removes this screen.
        val logout = Intent(this, WelcomeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val login = Intent(this, LoginActivity::class.java)
                .putExtra("com.dorvedor.mon.ui.signin.manual_logout", true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivities(arrayOf(logout, login))
        finish()
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModels.getViewModel(this, ChangeEmailWallViewModel::class.java)

        // The `!= true` check also covers a null view model, which counts the same as rejected
        // intent data.
        if(viewModel?.initFromIntent(intent) != true) {
            // Missing data for the screen to work correctly
            AppLog.debug("com.dorvedor.mon.ui", "Missing required intent data! Exiting...")
            finish()
        }

        // Init UI
        setupUI()

        // Show fragment
        showFragmentInBaseActivity(ChangeEmailWallFragment())

        // region Observers

        viewModel?.progressViewState?.observe(this) {
            // Null emissions are ignored.
            it?.apply {
                if (isLoading) {
                    // The toast is kept so that the next non-loading emission can dismiss it.
                    progressDialog = DialogFactory.createToastDialog(R.string.change_email_wall_resend_email_loading_toast).show(this@ChangeEmailWallActivity)
                } else {
                    progressDialog?.dismiss()
                    response?.apply {
                        if (isSuccessful) {
                            val dialog = DialogFactory.createConfirmationWithImage(
                                    R.drawable.checkmark,
                                    R.string.change_email_wall_resend_email_success_dialog,
                                    R.string.ok,
                                    null
                            )
                            dialog.show(this@ChangeEmailWallActivity)
                        } else {
                            // BaseActivity's handlePatientError gets the first chance at the
                            // failed response. The screen-specific handling below runs only when
                            // it returns false.
                            if (!handlePatientError(this)) {
                                // A forbidden status is shown as an expired link; pressing OK
                                // sends the user on to sign in again through onComplete.
                                if (errorCode == ErrorType.FORBIDDEN.httpCode) {
                                    DialogFactory.createOkDialog(
                                                    R.style.LightDialogErrorStyle,
                                                    getString(R.string.change_email_wall_resend_link_expired_dialog),
                                                    object : ConfirmDialog.AlertDialogClickListener() {
                                                        override fun onClick() {
                                                            onComplete()
                                                        }
                                                    }
                                            ).show(this@ChangeEmailWallActivity)
                                } else {
                                    // Any other failure shows the message resolved from the
                                    // response.
                                    showPatientErrorDialog(PatientErrorHandler.resolveResponseMessage(this@ChangeEmailWallActivity, this))
                                }
                            }
                        }
                    }
                }
            }
        }

        // A true event exits the same way as the sign-in button; false or null does nothing.
        viewModel?.event?.observe(this) {
            if (it == true) onComplete()
        }

    }

    // region error handler methods


    override fun overridesGeneralPatientPortalErrorHandling(): Boolean {
        return true
    }

    /**
     * A retry means sending the change-email link again.
     */
    override fun remakeServerCall() {
        viewModel?.resendChangeEmailLink()
    }

    // endregion

}
