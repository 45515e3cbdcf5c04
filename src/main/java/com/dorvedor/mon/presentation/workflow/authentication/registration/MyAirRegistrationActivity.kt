/*
 * Runs the registration screen: it hosts the registration form fragment and reacts to the view
 * model's LiveData. Registration results go to onProgressChanged, metadata failures go to
 * onErrorChanged, and a time-zone request goes to onSharedEvent, which opens a picker whose answer
 * returns through onActivityResult. A successful registration leads either to a web view for a
 * redirect URL or to the activation-email screen, and this activity then finishes. Error dialogs
 * and retries both check whether the repository holds a last single-task request, which decides
 * between replaying it and closing the screen.
 */
package com.dorvedor.mon.presentation.workflow.authentication.registration

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.SharedViewModel
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.data.objects.RegisterPatientInfoResponse
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.ui.view.tools.SoftKeyboardDetector
import com.dorvedor.mon.presentation.workflow.authentication.activationemail.ActivationEmailActivity
import com.dorvedor.myair.canada.R
import java.util.TimeZone

class MyAirRegistrationActivity : BaseActivity(),
    SoftKeyboardDetector.SoftKeyboardStateListener {

    private var containerManager: SoftKeyboardDetector? = null
    private var softKeyboardVisible = false
    private var viewModel: RegistrationViewModel? = null
    private var fragment: MyAirRegistrationFragment? = null

    override val baseViewModel: RegistrationViewModel?
        get() = viewModel

    /**
     * Null states, or states without a response, are ignored. A successful response without
     * content does nothing.
     */
    private fun onProgressChanged(it: ProgressViewState<RegisterPatientInfoResponse>?) {
        val response = it?.response ?: return

        when {
            response.isSuccessful -> {
                if(response.content != null) {
                    openNextScreen(response.content as RegisterPatientInfoResponse)
                }
            }
            // When handlePatientError returns true, the error counts as handled and no dialog is
            // shown.
            handlePatientError(response) -> {}
            else -> showPatientErrorDialog(PatientErrorHandler.resolveResponseMessage(this, response))
        }
    }

    private fun onErrorChanged(it: ProgressViewState<MetaDataResponse>?) {
        val response = it?.response ?: return

        when {
            // A successful metadata load needs no action here; only failures are reported.
            response.isSuccessful -> {}
            handlePatientError(response) -> {}
            else -> showPatientErrorDialog(PatientErrorHandler.resolveResponseMessage(this, response))
        }
    }

    private fun onSharedEvent(event: SharedViewModel.Event?) {
        if (event == SharedViewModel.Event.SELECT_TIME_ZONE) {
            startActivityForResult(Intent(this, TimeZonePickerActivity::class.java), REQUEST_CODE_SELECT_TIMEZONE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A cancelled picker leaves the current time zone untouched.
            REQUEST_CODE_SELECT_TIMEZONE -> if (resultCode == RESULT_OK) {
                var timeZoneId = data?.getStringExtra("com.dorvedor.mon.ui.item_selection")
                // The time zone is null only when no ID came back; any other ID is resolved
                // through TimeZone.getTimeZone.
                var timeZone = if (timeZoneId?.let { TimeZone.getTimeZone(it) } == null) null else TimeZone.getTimeZone(timeZoneId)
                viewModel?.setTimeZone(timeZone)
            }
        }
    }

    override fun onBackPressed() {
        // The cancel event is logged before super closes the screen.
        viewModel?.logAnalyticsEvent(AnalyticsEvent.CANCEL_REGISTRATION)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModels.getViewModel(this, RegistrationViewModel::class.java)
        setupUi()

        // On recreation the restored fragment is reused, and a new one is created only if none exists.
        if (savedInstanceState != null) {
            fragment = supportFragmentManager.fragments.filterIsInstance<MyAirRegistrationFragment>().firstOrNull()
        }
        if (savedInstanceState == null || fragment == null) {
            fragment = MyAirRegistrationFragment.newInstance(viewModel!!.countryId, registrationEmail)
            showFragmentInBaseActivity(fragment!!)
        }
        // Keyboard visibility changes on the container are reported to onSoftKeyboardStateChange
        // until onDestroy detaches the detector.
        containerManager = SoftKeyboardDetector(findViewById(R.id.default_activity_container), this)

        viewModel?.progressViewState?.observe(this, Observer { onProgressChanged(it) })
        viewModel?.metaDataProgress?.observe(this, Observer { onErrorChanged(it) })
        viewModel?.event?.observe(this, Observer { onSharedEvent(it) })
    }

    override fun onDestroy() {
        containerManager?.detach()
        super.onDestroy()
    }

    override fun onSoftKeyboardStateChange(visible: Boolean) {
        softKeyboardVisible = visible
    }

    override fun remakeServerCall() {
        when {
            // With no stored request, a retry re-submits the fragment's current form data, and
            // does nothing if the form has none. Otherwise the repository replays its stored
            // request.
            viewModel?.repository?.lastSingleTaskRequest == null -> fragment?.getPatientDataOrNull()?.let { viewModel?.submitRegistration(it) }
            else -> viewModel?.repository?.remakeServerCall()
        }
    }

    fun setupUi() {
        setContentView(BaseActivity.NavigationType.MODAL_CLOSE, R.layout.activity_default_footer)
        setStatusBarLightTheme()
        showCloseButton()
        setFooter(findViewById<View>(R.id.ll_footer))
        setTitle(R.string.registration_title)
    }

    override fun showPatientErrorDialog(errorMessage: String) {
        when {
            // Only when nothing can be replayed and the message is valid does the dialog close the
            // whole screen; every other case falls back to the base dialog.
            viewModel?.repository?.lastSingleTaskRequest == null && isValidErrorMessage(errorMessage) -> {
                val dialog: ConfirmDialog =
                    DialogFactory.createCloudErrorDialogWithListener(
                        errorMessage,
                        object : ConfirmDialog.AlertDialogClickListener() {
                            override fun onClick() {
                                finish()
                                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
                            }
                        }
                    )
                // The dialog cannot be dismissed without its button, so the user always leaves
                // through finish().
                dialog.isCancelable = false
                showDialogFragment(dialog)
            }
            else -> super.showPatientErrorDialog(errorMessage)
        }
    }

    /**
     * This is null when the starting intent has no email extra, and it is passed unchanged to the
     * fragment.
     */
    val registrationEmail get() = intent.getStringExtra(EXTRA_REGISTRATION_EMAIL)

    fun openNextScreen(response: RegisterPatientInfoResponse) {
        val nextUrl = response.entity?.redirect
        // A redirect URL sends the user to the web view with the associate-account action, which
        // picks that screen's title.
        if (nextUrl != null) {
            Intent(this, OktaRegistrationWebViewActivity::class.java)
                .putExtra(OktaRegistrationWebViewActivity.EXTRA_OKTA_REGISTRATION_ACTION, OktaRegistrationWebViewActivity.EXTRA_OKTA_REGISTRATION_ACTION_ASSOCIATE_ACCOUNT)
                .putExtra(OktaRegistrationWebViewActivity.EXTRA_OKTA_REGISTRATION_URL, nextUrl)
                .also { startActivity(it) }
            finish()
        } else {
            // Without a redirect, the email comes from the form. If the fragment returns no data
            // or no email, nothing starts and this screen stays open.
            fragment?.getPatientDataOrNull()?.email?.let { email ->
                Intent(this, ActivationEmailActivity::class.java)
                    .putExtra("com.dorvedor.mon.ui.signin.email", email)
                    .let { startActivity(it) }
                finish()
            }
        }
    }

    companion object {
        private const val EXTRA_REGISTRATION_EMAIL = "com.dorvedor.mon.registration_email"
        /**
         * This is matched in onActivityResult to recognise the time-zone picker's answer.
         */
        private const val REQUEST_CODE_SELECT_TIMEZONE = 2
    }
}
