/*
 * Hosts the activation-email screen: it reads the email address from the launching intent, hands
 * it to the shared ActivationEmailViewModel and to an ActivationEmailFragment, then reacts to what
 * the view model publishes. Resend requests started in the fragment come back through resendResult
 * and drive a loading toast, a success dialog or error dialogs. Button taps come back as events
 * that open help, restart registration or return to login. Every exit goes through exitFlow, which
 * dismisses any progress dialog, starts the next screen and finishes this activity.
 */
package com.dorvedor.mon.presentation.workflow.authentication.activationemail

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity
import com.dorvedor.mon.presentation.workflow.patient.jsonadapter.JsonAdapterActivity
import com.dorvedor.myair.canada.R

class ActivationEmailActivity : BaseActivity() {
    /**
     * Address passed on to LoginActivity by exitFlow; it is cleared to "" when the server reports
     * the account as not found, so login then opens without it.
     */
    private var email: String = ""
    private var fragment: ActivationEmailFragment? = null

    private var viewModel: ActivationEmailViewModel? = null
    /**
     * Holds the inflated layout binding tied to a lifecycle owner; initBinding is the only place
     * it is attached.
     */
    private val binding = ViewBindingPropertyDelegate<ActivityDefaultFooterBinding>()

    /**
     * Returns whatever attachBinding gives back; onCreate uses its root as the content view, so it
     * must be called before setContentView.
     */
    fun initBinding(
        viewBinding: ActivityDefaultFooterBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ) = binding.attachBinding(viewBinding, lifecycleOwner, className)

    /**
     * Back never returns to the previous screen; it always rebuilds the welcome-then-login stack
     * through exitFlow(false).
     */
    override fun onBackPressed() {
        exitToLogin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This activity is the owner here, and the fragment passes the same activity through
        // requireActivity(), so the email and events are shared between them.
        viewModel = ViewModels.getViewModel(this, ActivationEmailViewModel::class.java)

        val viewBinding = ActivityDefaultFooterBinding.inflate(layoutInflater)
        val activityBinding = initBinding(viewBinding, this, ActivationEmailActivity::class.simpleName)
        setContentView(NavigationType.NO_NAVIGATION, activityBinding.root)
        setStatusBarLightTheme()
        setFooter(activityBinding.footerLayout)

        // load the Fragment only if instance null in case of Fragment recreation
        if (savedInstanceState == null || fragment == null) {
            val fragmentBundle = Bundle()
            // A missing extra becomes "". It is stored in the view model here so a resend works
            // even before the fragment has bound its views.
            email = intent.getStringExtra("com.dorvedor.mon.ui.signin.email") ?: ""
            viewModel?.email = email
            fragmentBundle.putString("com.dorvedor.mon.ui.signin.email", email)

            fragment = ActivationEmailFragment()
            fragment?.arguments = fragmentBundle
            showFragmentInBaseActivity(fragment)
        }

        // Observers are registered on every onCreate, including after recreation, so results and
        // events still reach the new instance.
        viewModel?.resendResult?.observe(this) { onResendResult(it) }

        viewModel?.events?.observe(this) { event ->
            onEvent(event)
        }
    }

    /**
     * Exposes the view model to BaseActivity.
     */
    override val baseViewModel get() = viewModel

    /**
     * Retrying only re-issues the resend, using whatever email the view model currently holds.
     */
    override fun remakeServerCall() {
        viewModel?.resendActivationEmail()
    }

    /**
     * Successful responses are ignored. Code 30 (not found) and code 33 (already active) show
     * dialogs whose OK leads back to login; any other code goes to PatientErrorHandler.
     */
    fun handleErrorResponse(response: RMONResponse<GenericServerResponse>) {
        if (response.isSuccessful) return

        // 30: account not found, 33: account already active
        when (response.errorCode) {
            30 -> {
                val dialog = DialogFactory.createConfirmationWithMessage(
                    getString(R.string.account_not_found_message),
                    R.string.ok,
                    object : ConfirmDialog.AlertDialogClickListener() {
                        override fun onClick() {
                            // Saves a null logged-out value and clears email before exiting, so
                            // the login screen is not prefilled with the unknown address.
                            viewModel?.saveLoggedOutValue(null)
                            email = ""
                            exitFlow(false)
                        }
                    }
                )
                // Not cancelable, so only OK closes it, and OK always leaves this screen.
                dialog.isCancelable = false
                dialog.show(this)
            }
            33 -> {
                val dialog = DialogFactory.createConfirmationWithoutImage(
                    R.string.account_already_active,
                    R.string.ok,
                    object : ConfirmDialog.AlertDialogClickListener() {
                        override fun onClick() {
                            exitFlow(false)
                        }
                    }
                )
                dialog.isCancelable = false
                dialog.show(this)
            }
            else -> PatientErrorHandler(this, response).handleError()
        }
    }

    /**
     * Null states are ignored. A loading state stores the toast dialog in progress. Any other
     * state dismisses it first, so a state with a null response, such as the repository's reset
     * value, only closes the toast. A response then shows either the success dialog or the error
     * handling.
     */
    private fun onResendResult(result: ProgressViewState<GenericServerResponse>?) {
        result ?: return

        if (result.isLoading) {
            progress = DialogFactory
                .createToastDialog(R.string.application_loading)
                .show(this)

        } else {
            progress?.dismiss()

            result.response?.also {
                if (it.isSuccessful) {
                    DialogFactory.createConfirmationWithImage(
                        R.drawable.checkmark,
                        R.string.activation_email_resend_success,
                        R.string.ok,
                        null
                    ).show(this)

                } else {
                    handleErrorResponse(it)
                }
            }
        }
    }

    private fun onEvent(event: ActivationEmailViewModel.Event?) {
        event ?: return
        when (event) {
            ActivationEmailViewModel.Event.HELP -> openHelp()
            ActivationEmailViewModel.Event.REGISTER_AGAIN -> registerAgain()
            ActivationEmailViewModel.Event.DONE -> exitToLogin()
        }
    }

    private fun exitToLogin() {
        exitFlow(false)
    }

    /**
     * With welcome true, an existing WelcomeActivity is reused through CLEAR_TOP and SINGLE_TOP.
     * With false, startActivities builds a stack with WelcomeActivity in a new task and
     * LoginActivity on top, carrying email and the manual_logout flag, so Back from login lands on
     * welcome. Both paths finish this activity.
     */
    private fun exitFlow(welcome: Boolean) {
        progress?.dismiss()
        if (welcome) {
            val welcomeScreenIntent = Intent(
                applicationContext,
                WelcomeActivity::class.java
            ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

            startActivity(welcomeScreenIntent)
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)

        } else {
            startActivities(
                arrayOf(
                    Intent(this, WelcomeActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    Intent(this, LoginActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("com.dorvedor.mon.ui.signin.email", email)
                        .putExtra("com.dorvedor.mon.ui.signin.manual_logout", true)
                )
            )
        }
        finish()
    }

    /**
     * Opens JsonAdapterActivity with the help file name and theme taken from
     * ActivationEmailFragment.Help. The slide-up animation is passed to the startActivity helper
     * and is also applied again just after it.
     */
    private fun openHelp() {
        val bundleWithFilePath = Bundle()
        bundleWithFilePath.putString(
            "com.dorvedor.mon.presentation.workflow.patient.jsonadapter.content_filename",
            ActivationEmailFragment.Help.JSON_FILE
        )
        bundleWithFilePath.putString(
            "com.dorvedor.mon.presentation.workflow.patient.jsonadapter.theme",
            ActivationEmailFragment.Help.THEME
        )
        startActivity(
            JsonAdapterActivity::class.java,
            bundleWithFilePath,
            R.anim.slide_up_in,
            R.anim.no_anim
        )
        overridePendingTransition(R.anim.slide_up_in, R.anim.no_anim)
    }

    /**
     * Restarting registration returns to the welcome screen rather than the login stack.
     */
    private fun registerAgain() {
        exitFlow(true)
    }
}
