/*
 * Hosts the password-reset screen. It builds the footer layout and blue toolbar, then puts the
 * request form fragment in the container on first creation or looks up the restored one after
 * recreation. It observes ForgotPasswordViewModel's progress state, which it fetches with itself
 * as owner, as the form fragment also does. On a finished response it does one of three things:
 * shows the confirmation fragment on success, shows a dialog for a frozen account, or passes any
 * other error to the patient error handling. Each onResume pushes the sign-in email extra and the
 * chosen country's flag URL into the form fragment.
 */
package com.dorvedor.mon.presentation.workflow.authentication.forgotpassword

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.LoginResponseKt
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.myair.canada.R

class ForgotPasswordActivity : BaseActivity() {

    private var forgotPasswordFragment: ForgotPasswordFragment? = null

    private var viewModel: ForgotPasswordViewModel? = null

    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultFooterBinding>()

    private fun initBinding(
        binding: ActivityDefaultFooterBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): ActivityDefaultFooterBinding = bindingDelegate.attachBinding(binding, lifecycleOwner, className)

    private fun setupUi() {
        val inflated = ActivityDefaultFooterBinding.inflate(layoutInflater)
        val binding = initBinding(inflated, this, ForgotPasswordActivity::class.simpleName)
        setContentView(binding.root)
        toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.navigation_bar_blue))
        setStatusBarBlueTheme()
        setFooter(binding.footerLayout)
        showCloseButton()
        setTitle(R.string.complete_forgot_password_title)
    }

    /**
     * Uses replace without addToBackStack, so Back from the confirmation screen finishes the
     * activity instead of going back to the form.
     */
    private fun navigateToConfirmation() {
        hideKeyboard()
        val confirmationFragment = ForgotPasswordConfirmationFragment()
        supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.slide_right_in,
                R.anim.slide_left_out,
                R.anim.slide_left_in,
                R.anim.slide_right_out
        )
                .replace(R.id.default_activity_container, confirmationFragment)
                .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupUi()
        // A null bundle means a fresh start. Otherwise the fragment manager has already restored
        // the container's fragment. The safe cast yields null when that fragment is the
        // confirmation screen, so the onResume calls are then skipped.
        if (savedInstanceState == null) {
            forgotPasswordFragment = ForgotPasswordFragment()
            showFragmentInBaseActivity(forgotPasswordFragment!!)
        } else {
            forgotPasswordFragment = supportFragmentManager
                    .findFragmentById(R.id.default_activity_container) as? ForgotPasswordFragment
        }
        viewModel = ViewModels.getViewModel(this, ForgotPasswordViewModel::class.java)
        viewModel?.progressViewState?.observe(this) { handleProgressResult(it) }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super so the closing activity slides down instead of using the default
        // transition.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_down_out)
    }

    private fun handleProgressResult(state: ProgressViewState<GenericServerResponse>?) {
        // Returns early for a null state and for a state with a null response, such as a loading
        // state. Only finished requests get past this line.
        val response = state?.response ?: return
        when {
            response.isSuccessful -> navigateToConfirmation()
            // account frozen
            response.errorCode == LoginResponseKt.ACCOUNT_FROZEN_CODE ->
                DialogFactory.createCloudErrorDialogWithListener(getString(R.string.login_account_frozen), null)
                        .show(this)
            else -> if (!handlePatientError(response)) {
                // Reached only when handlePatientError returns false for the response.
                showPatientErrorDialog(PatientErrorHandler.resolveResponseMessage(this, response))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A missing extra becomes "", which prefillEmail ignores. The fragment fills the field
        // only once, so later resumes do not overwrite it.
        forgotPasswordFragment?.prefillEmail(intent?.getStringExtra("com.dorvedor.mon.ui.signin.email") ?: "")
        // getSavedEmail returns the selected country's flag URL, not an email.
        forgotPasswordFragment?.loadFlagImage(viewModel?.getSavedEmail())
    }

    override val baseViewModel: ForgotPasswordViewModel? get() = viewModel

    /**
     * Intentionally empty; this screen has no server call to repeat.
     */
    override fun remakeServerCall() {
        // do nothing
    }
}
