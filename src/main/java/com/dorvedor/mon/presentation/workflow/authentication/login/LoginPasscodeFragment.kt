/*
 * The fragment runs the one-time passcode step of login: the user types a code, optionally ticks
 * remember this device, and submits it or asks for a new one through a LoginViewModel fetched with
 * the host activity. Results come back on the observed loginResponse, and handleLoginResult maps
 * each one to an inline error or a dialog. Views are reached only through bindingDelegate, which
 * gets the inflated binding in onCreateView via initBinding and then serves it to requireBinding.
 */
package com.dorvedor.mon.presentation.workflow.authentication.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.myair.canada.R
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.databinding.VerifyMfaPasscodeBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.listener.TextChangedListener
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import java.util.Locale

class LoginPasscodeFragment : Fragment(), View.OnClickListener {
    /**
     * Stays null if the fragment is attached without an activity; every use goes through ?. so
     * clicks and results then do nothing.
     */
    private var presenter: LoginViewModel? = null

    private val bindingDelegate = ViewBindingPropertyDelegate<VerifyMfaPasscodeBinding>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.let {
            presenter = ViewModels.getViewModel(it, LoginViewModel::class.java)
            // The fragment itself, not its view lifecycle, is the owner here, so the observer is
            // registered once per attach and is not tied to view recreation.
            presenter?.loginResponse?.observe(this, { t: LoginResponseView -> handleLoginResult(t) })
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.passcode_back_icon -> {
                activity?.onBackPressed()
            }
            R.id.passcode_verify_button -> {
                // The code and checkbox state are read at click time, so whatever is in the field
                // when tapped is what gets submitted.
                requireBinding { binding ->
                    presenter?.submitPasscode(
                        binding.passcodeTextfield.text.toString(),
                        binding.rememberThisDevice.isChecked
                    )
                }
            }
            R.id.passcode_resend_button -> {
                resendPasscode()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return initBinding(
            VerifyMfaPasscodeBinding.inflate(inflater),
            this,
            LoginPasscodeFragment::class.simpleName
        ) {
            // All three views share this fragment as listener, and onClick tells them apart by
            // view id.
            val listeners = arrayOf(
                it.passcodeBackIcon,
                it.passcodeVerifyButton,
                it.passcodeResendButton
            )
            listeners.forEach { v -> v.setOnClickListener(this) }

            // Only the alpha is dimmed here; updateVerifyButton sets both enabled state and alpha
            // once the text first changes.
            ViewUtils.setAlphaForEnabled(it.passcodeVerifyButton,false)
            // The email from the view model fills the placeholder in the description string.
            it.passcodeDescription.text =
                String.format(
                    Locale.getDefault(),
                    getString(R.string.one_time_passcode_description),
                    presenter?.email
                )

            it.passcodeTextfield.addTextChangedListener(object : TextChangedListener() {
                override fun onChanged(s: CharSequence) {
                    updateVerifyButton()
                }
            })

            // The keyboard Done action submits just like the verify button, but without the
            // non-blank check that gates the button.
            it.passcodeTextfield.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter?.submitPasscode(
                        it.passcodeTextfield.text.toString(),
                        it.rememberThisDevice.isChecked
                    )
                    // Returning true consumes Done; any other action returns false so the default
                    // editor handling still runs.
                    return@setOnEditorActionListener true
                }
                false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The cast assumes the host is a BaseActivity; any other host throws ClassCastException
        // here.
        presenter?.logScreenName(requireActivity() as BaseActivity, this)
    }

    /**
     * Clearing the field fires the text watcher, so the verify button is disabled again before the
     * new code arrives.
     */
    private fun resendPasscode() {
        requireBinding {
            clearError()
            it.passcodeTextfield.setText("")
        }

        presenter?.resendPasscode()
    }

    /**
     * Makes the label visible before setting its text, so an error label hidden by clearError
     * reappears.
     */
    private fun showTextResource(textView: TextView, textResource: Int) {
        ViewUtils.setVisibleOrInvisible(textView, true)
        textView.text = resources.getString(textResource)
    }

    /**
     * On OK the current activity is finished and a new LoginActivity is started, but only if
     * getContextOrReport returns a context.
     */
    private fun showAccountFrozenDialog() {
        DialogFactory.createConfirmationWithoutImage(
            R.string.login_account_frozen,
            R.string.ok,
            object: ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    activity?.finish()
                    presenter?.getContextOrReport(this@LoginPasscodeFragment)?.let {
                        startActivity(Intent(it, LoginActivity::class.java))
                    }
                }
            }
        ).show(requireActivity() as BaseActivity)
    }

    /**
     * Pairs a red field tint with the message; clearError undoes both by hiding the label and
     * tinting blue.
     */
    private fun showInvalidPasscodeError() {
        requireBinding {
            showTextResource(it.passcodeErrorLabel, R.string.one_time_passcode_incorrect_message)
            ViewUtils.tintBackground(
                it.passcodeTextfield,
                ContextCompat.getColor(RMONApplication.getInstance(), R.color.red)
            )
        }
    }

    /**
     * Plain message dialog with the email filled in; a null listener means OK just dismisses it.
     */
    private fun showTooManyAttemptsDialog() {
        DialogFactory.createConfirmationWithMessage(
            String.format(
                Locale.getDefault(),
                getString(R.string.one_time_passcode_too_many_attempts),
                presenter?.email
            ),
            R.string.ok,
            null)
            .show(requireActivity() as BaseActivity)
    }

    private fun showResendSuccessDialog() {
        DialogFactory.createConfirmationWithMessage(
            String.format(
                Locale.getDefault(),
                getString(R.string.one_time_passcode_resend_successful),
                presenter?.email
            ),
            R.string.ok,
            null)
            .show(requireActivity() as BaseActivity)
    }

    /**
     * Same restart flow as the frozen-account dialog: finish the activity, then open LoginActivity
     * when a context is available.
     */
    private fun showSessionExpiredDialog() {
        DialogFactory.createConfirmationWithoutImage(
            R.string.login_instruction_text_session_expired,
            R.string.ok,
            object: ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    activity?.finish()
                    presenter?.getContextOrReport(this@LoginPasscodeFragment)?.let {
                        startActivity(Intent(it, LoginActivity::class.java))
                    }
                }
            }
        )
        .show(requireActivity() as BaseActivity)
    }

    /**
     * Blank means empty or whitespace only: "  " disables the button, "1" enables it.
     */
    private fun updateVerifyButton() {
        requireBinding(object : (VerifyMfaPasscodeBinding) -> Unit {
            override fun invoke(binding: VerifyMfaPasscodeBinding) {
                val enabled = binding.passcodeTextfield.text.toString().isNotBlank()
                binding.passcodeVerifyButton.isEnabled = enabled
                ViewUtils.setAlphaForEnabled(binding.passcodeVerifyButton, enabled)
            }
        })
    }

    /**
     * Runs on each resend, even when no error is showing.
     */
    private fun clearError() {
        requireBinding(object : (VerifyMfaPasscodeBinding) -> Unit {
            override fun invoke(binding: VerifyMfaPasscodeBinding) {
                ViewUtils.setVisibleOrInvisible(binding.passcodeErrorLabel, false)
                binding.passcodeErrorLabel.text = ""
                ViewUtils.tintBackground(
                    binding.passcodeTextfield,
                    ContextCompat.getColor(RMONApplication.getInstance(), R.color.blue)
                )
            }
        })
    }

    /**
     * Five results get UI feedback; every other result, including success, is only logged at debug
     * level.
     */
    private fun handleLoginResult(loginResponseView: LoginResponseView) {
        when (loginResponseView.result) {
            LoginResponseView.LoginResult.INVALID_PASSCODE -> showInvalidPasscodeError()
            LoginResponseView.LoginResult.ACCOUNT_FROZEN_ERROR -> showAccountFrozenDialog()
            LoginResponseView.LoginResult.LOGIN_UNAUTHORIZED -> showSessionExpiredDialog()
            LoginResponseView.LoginResult.RESEND_PASSCODE_TOO_MANY_ATTEMPT -> showTooManyAttemptsDialog()
            LoginResponseView.LoginResult.RESEND_PASSCODE_SUCCESS -> showResendSuccessDialog()
            else -> {
                AppLog.debug(
                    "com.dorvedor.mon.model",
                    "Login response received: " + loginResponseView.result
                )
            }
        }
    }

    /**
     * Passes the action to the delegate, which holds the binding given in initBinding.
     */
    fun requireBinding(action: (binding: VerifyMfaPasscodeBinding) -> Unit) =
        bindingDelegate.withBinding(action)

    /**
     * Hands the binding, lifecycle owner and debug tag to the delegate, which runs bindingFlow for
     * setup and returns the View that onCreateView gives back.
     */
    fun initBinding(
        binding: VerifyMfaPasscodeBinding,
        lifecycleOwner: LifecycleOwner,
        debugTag: String?,
        bindingFlow: (VerifyMfaPasscodeBinding) -> Unit
    ) = bindingDelegate.bindView(binding, lifecycleOwner, debugTag, bindingFlow)
}
