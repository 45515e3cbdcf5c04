/*
 * Runs the sign-in screen. It hosts a LoginFragment and observes the LoginViewModel's loginEvents
 * and loginResponse streams, turning each value into navigation, a dialog, a progress display or a
 * biometric prompt. handleEvent reacts to user and flow events. handleLoginResponse first clears
 * any progress and then handles the request outcome, which includes swapping to the passcode
 * fragment on an MFA challenge. The biometric helper and prompt are built in onCreate, so every
 * fingerprint path relies on onCreate having run first. Prompt results come back through
 * onSuccess, onSuccessStoreFingerPrint and onCancel, which report back to the view model.
 */
package com.dorvedor.mon.presentation.workflow.authentication.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.tools.BundleBuilder
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.workflow.authentication.countrylookup.CountryLookupActivity
import com.dorvedor.mon.presentation.workflow.authentication.forgotpassword.ForgotPasswordActivity
import com.dorvedor.mon.presentation.workflow.authentication.registration.MyAirRegistrationActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardActivity
import com.dorvedor.mon.presentation.workflow.patient.jsonadapter.JsonAdapterActivity
import com.dorvedor.myair.canada.R

class LoginActivity : BaseActivity() {
    /**
     * Set only by showPasscodeFragment, which makes a new instance on every call.
     */
    private var stepFragment: LoginPasscodeFragment? = null
    /**
     * Set in onCreate, and in onNewIntent if it is still null. While it is null,
     * showPasscodeFragment shows nothing and remakeServerCall resubmits nothing.
     */
    private var loginFragment: LoginFragment? = null

    private var viewModel: LoginViewModel? = null

    /**
     * Gives BaseActivity the view model, which stays null until onCreate assigns it.
     */
    override val baseViewModel: LoginViewModel?
        get() = viewModel

    private var biometricDialog: ConfirmDialog? = null

    private lateinit var biometricPromptLoginUtils: BiometricLoginHelper
    private lateinit var biometricPrompt: BiometricPrompt

    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultFooterBinding>()
    /**
     * True after the login fragment is attached and false once the passcode step is shown, so a
     * resume during MFA does not pass the intent to handleLogoutIntent again.
     */
    private var shouldRefreshOnResume = true
    /**
     * Posts to the main thread, so the delayed runnable can touch dialogs directly.
     */
    private val progressHandler = Handler(Looper.getMainLooper())
    private val showProgressRunnable = Runnable { showLoadingProgress() }

    /**
     * Asks the country lookup screen to present itself as a modal.
     */
    fun createCountrySelectionBundle(): Bundle =
        BundleBuilder()
            .putBoolean("COUNTRY_SELECTION_AS_MODAL_KEY", true)
            .toBundle()

    /**
     * Carries the email held by the view model, which is null when there is no view model.
     */
    fun createForgotPasswordBundle(): Bundle =
        BundleBuilder()
            .putString("com.dorvedor.mon.ui.signin.email", viewModel?.email)
            .toBundle()

    fun handleEvent(event: LoginEvent) {
        when (event) {
            LoginEvent.CLICK_SUPPORT -> {
                val bundle = Bundle()
                bundle.putString("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.content_filename", "Help/sign_in_help.json")
                bundle.putString("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.theme", "GREY")
                startActivity(JsonAdapterActivity::class.java, bundle, R.anim.slide_up_in, R.anim.no_anim)
            }

            LoginEvent.CLICK_FORGOT_PASSWORD -> {
                startActivity(ForgotPasswordActivity::class.java, createForgotPasswordBundle(), R.anim.slide_up_in, R.anim.no_anim)
            }

            LoginEvent.CLICK_COUNTRY_SELECTION -> {
                startActivity(CountryLookupActivity::class.java, createCountrySelectionBundle(), R.anim.slide_up_in, R.anim.no_anim)
            }

            LoginEvent.LOGIN_SESSION_EXPIRED -> {
                showSessionExpiredDialog()
            }

            LoginEvent.LOGIN_NEED_REGISTRATION -> {
                showNotAssignedDialog()
            }

            LoginEvent.SEND_LOGIN_REQUEST,
            LoginEvent.RESEND_MFA_PASSCODE,
            LoginEvent.SEND_MFA_CHALLENGE -> {
                // While an error dialog is still up, progress appears only after 500 ms. If the
                // response arrives first, dismissProgress cancels the pending runnable and no
                // progress is shown.
                if (currentErrorDialog != null) {
                    progressHandler.postDelayed(showProgressRunnable, 500)
                } else {
                    showLoadingProgress()
                }
            }

            LoginEvent.LOGIN_OK -> openDashboard()

            LoginEvent.ASK_FINGERPRINT -> showFingerprintPrompt()

            LoginEvent.FINGERPRINT_NOT_SETUP -> showFingerprintNotSetupDialog()

            LoginEvent.FINGERPRINT_INVALIDATED -> {
                showErrorDialog(R.string.biometric_invalidated_keys)
            }

            // The flag is set on the helper before the prompt info is built. False means plain
            // sign-in and true means saving the fingerprint.
            LoginEvent.LOGIN_WITH_FINGERPRINT -> authenticateWithFingerprint(false)

            LoginEvent.STORE_FINGERPRINT -> authenticateWithFingerprint(true) //Setup fingerprint for next time
        }
    }

    /**
     * Progress, including a still-pending delayed display, is always cleared first. Results
     * without a branch of their own are only logged.
     */
    fun handleLoginResponse(view: LoginResponseView) {
        dismissProgress()
        when (view.result) {
            LoginResponseView.LoginResult.NO_CONNECTION -> {
                val message = getString(R.string.network_not_reachable_patient_portal_server_error)
                showPatientErrorDialog(message)
            }

            LoginResponseView.LoginResult.FINGERPRINT_NEEDS_PASSWORD -> {
                showErrorDialog(R.string.biometric_credentials_changed_error)
            }

            LoginResponseView.LoginResult.OTHER_ERROR -> {
                PatientErrorHandler(this, view.response).handleError()
            }

            LoginResponseView.LoginResult.NOT_ASSIGNED -> {
                showNotAssignedDialog()
            }

            LoginResponseView.LoginResult.MFA_CHALLENGE -> {
                showPasscodeFragment()
            }

            else -> {
                AppLog.debug("com.dorvedor.mon.ui", "Login Even received: ${view.result}")
            }
        }
    }

    private fun onCancel() {
        viewModel?.declineFingerprint()
    }

    fun openDashboard() {
        val newIntent = Intent(this, DashboardActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(newIntent)
        finish()
    }

    /**
     * Hands the view model its own crypto object with store set to false.
     * onSuccessStoreFingerPrint does the same with true.
     */
    private fun onSuccess() {
        viewModel?.run {
            onFingerprintResult(getCryptoObject(), false)
        }
    }

    private fun onSuccessStoreFingerPrint() {
        viewModel?.run {
            onFingerprintResult(getCryptoObject(), true)
        }
    }

    /**
     * Not shown while a server error dialog is open. OK calls checkFingerprintStorage and Later
     * calls declineFingerprint. Because the dialog cannot be cancelled, the user must press one of
     * the two buttons.
     */
    fun showFingerprintPrompt() {
        // Do not ask when there is an error
        if (serverErrorDialog != null) return

        biometricDialog = DialogFactory.createConfirmationDialog(
            R.string.biometric_alert_text,
            R.string.ok,
            object : ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    viewModel?.checkFingerprintStorage()
                }
            },
            R.string.later,
            object : ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    viewModel?.declineFingerprint()
                }
            }
        )
        biometricDialog?.isCancelable = false
        biometricDialog?.show(this)
    }

    @SuppressLint("NewApi")
    fun authenticateWithFingerprint(storeFingerprint: Boolean) {
        biometricPromptLoginUtils.storeFingerprint = storeFingerprint
        val promptInfo = biometricPromptLoginUtils.createPromptInfo()
        val biometricManager = BiometricManager.from(this)

        when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                viewModel?.getCryptoObject()?.let {
                    biometricPrompt.authenticate(promptInfo, it)
                }
            }
        }
    }

    /**
     * Returns the dialog that was shown so the caller can keep a handle on it.
     */
    fun showErrorDialog(stringId: Int): ConfirmDialog? {
        return DialogFactory.createErrorDialog(getString(stringId)).show(this)
    }

    fun showNotAssignedDialog() {
        // Puts the variant app name into the format placeholder of the message.
        val message = String.format(getString(R.string.login_not_assigned_message), getString(R.string.variant_app_name))
        DialogFactory.createConfirmationWithMessage(
            message,
            R.string.login_not_assigned_button,
            object : ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    viewModel?.logEvent(AnalyticsEvent.START_REGISTRATION)
                    val bundle = Bundle()
                    // Pre-fills registration with the email taken from the view model.
                    bundle.putString("com.dorvedor.mon.registration_email", viewModel?.email)
                    this@LoginActivity.startActivity(MyAirRegistrationActivity::class.java, bundle)
                }
            }
        ).show(this)
    }

    fun showLoadingProgress() {
        hideKeyboard()
        // Replaces the progress field from BaseActivity. dismissProgress closes whatever this
        // holds.
        progress = DialogFactory.createToastDialog(R.string.application_loading).show(this)
    }

    /** Shows the MFA challenge fragment and hides the login fragment. */
    fun showPasscodeFragment() {
        stepFragment = LoginPasscodeFragment()
        // When loginFragment is null, the new passcode fragment is created but never attached.
        loginFragment?.let {
            shouldRefreshOnResume = false
            showFragment(stepFragment as LoginPasscodeFragment, it)
        }
    }

    fun showSessionExpiredDialog() {
        DialogFactory
            .createConfirmationWithoutImage(
                R.string.login_instruction_text_session_expired,
                R.string.ok,
                object : ConfirmDialog.AlertDialogClickListener() {
                    override fun onClick() {
                        // Once the user acknowledges the expired session, the view model refreshes
                        // the fingerprint state.
                        viewModel?.updateFingerprintState()
                    }
                }
            ).show(this)
    }

    fun initBinding(binding: ActivityDefaultFooterBinding, lifecycleOwner: LifecycleOwner, className: String?): ActivityDefaultFooterBinding =
        bindingDelegate.attachBinding(binding, lifecycleOwner, className)

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        // The cancel event is logged after super, followed by the reverse slide transition.
        super.onBackPressed()
        viewModel?.logEvent(AnalyticsEvent.LOGIN_CANCELLED)
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fetched first because every later step in this method uses the view model.
        viewModel = ViewModels.getViewModel(this, LoginViewModel::class.java)
        viewModel?.logEvent(AnalyticsEvent.LOGIN_STARTED)

        val dataBinding = initBinding(ActivityDefaultFooterBinding.inflate(layoutInflater), this, LoginActivity::class.simpleName)
        setContentView(BaseActivity.NavigationType.NO_NAVIGATION, dataBinding.root)
        setStatusBarLightTheme()
        setFooter(dataBinding.footerLayout)

        biometricPromptLoginUtils = BiometricLoginHelper(
            this,
            ::onSuccess,
            ::onSuccessStoreFingerPrint,
            ::onCancel
        )
        biometricPrompt = biometricPromptLoginUtils.createPrompt()

        // The launch intent's email is read only on a fresh start, not when the activity is
        // recreated.
        if (savedInstanceState == null) {
            viewModel?.readEmailFromIntent(intent)
        }

        // A new LoginFragment is attached on every onCreate, including after recreation.
        loginFragment = LoginFragment()
        shouldRefreshOnResume = true
        showFragmentInBaseActivity(loginFragment!!)

        // Observers are registered last, after the fragment and the biometric prompt exist.
        setupViewModel()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        // Attach the login fragment if it has not been created yet
        if (loginFragment == null) {
            loginFragment = LoginFragment()
            shouldRefreshOnResume = true
            showFragmentInBaseActivity(loginFragment!!)
        }
        // The email is read from the new intent, but the activity's own intent is not replaced.
        // onPostResume therefore keeps passing the original launch intent.
        viewModel?.readEmailFromIntent(intent)
    }

    override fun onPostResume() {
        super.onPostResume()
        if (shouldRefreshOnResume) {
            viewModel?.handleLogoutIntent(this, intent)
        }
    }

    override fun remakeServerCall() {
        val vm = viewModel
        // Skips resubmitting when there is no view model or a request is already in flight, which
        // avoids duplicate login calls.
        if (vm == null || vm.isRequestInFlight()) return
        loginFragment?.submitLogin()
    }

    fun setupViewModel() {
        // Both observers follow the activity lifecycle and ignore null values.
        viewModel?.loginEvents?.observe(this) { event ->
            event?.let { handleEvent(it) }
        }
        viewModel?.loginResponse?.observe(this) { response ->
            response?.let { handleLoginResponse(it) }
        }
    }

    @Synchronized
    fun showFragment(fragmentToShow: Fragment, fragmentToHide: Fragment) {
        val ft = supportFragmentManager.beginTransaction()

        ft.setCustomAnimations(R.anim.slide_up_in, R.anim.no_anim, R.anim.no_anim, R.anim.slide_down_out)

        if (!fragmentToShow.isAdded) {
            ft.add(R.id.default_activity_container, fragmentToShow, fragmentToShow.javaClass.simpleName)
        }
        if (!fragmentToHide.isAdded) {
            ft.add(R.id.default_activity_container, fragmentToHide, fragmentToHide.javaClass.simpleName)
        }

        ft.addToBackStack(null)
        ft.show(fragmentToShow)
        ft.hide(fragmentToHide)
        ft.commit()
    }

    fun dismissProgress() {
        // Handles both cases: a progress display still waiting on the handler and a dialog already
        // on screen.
        progressHandler.removeCallbacks(showProgressRunnable)
        progress?.dismiss()
    }

    fun showFingerprintNotSetupDialog() {
        DialogFactory.createConfirmationWithoutImage(R.string.biometric_not_setup, R.string.ok, null).show(this)
    }

    companion object {
    }
}
