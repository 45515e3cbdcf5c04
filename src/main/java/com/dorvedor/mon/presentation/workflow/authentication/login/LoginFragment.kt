/*
 * Runs the login screen by linking the login form's views to a LoginViewModel, checking the email
 * and password fields on the device, and passing sign-in, navigation and help clicks to the view
 * model. onAttach gets the view model and observes its LiveData for button alpha, fingerprint
 * visibility, login results and the flag URL. onCreateView then inflates the binding, installs the
 * listeners and starts with sign-in disabled. Text changes, focus loss and IME actions all lead
 * into updateSignInButton, the one place that enables sign-in and passes that flag to the view
 * model.
 */
package com.dorvedor.mon.presentation.workflow.authentication.login

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.LoginBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.listener.TextChangedListener
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.myair.canada.R
import com.squareup.picasso.Picasso

/**
 * Implements three listener interfaces so that this one instance handles clicks, focus changes and
 * IME actions for several views, choosing the behaviour by view id or action id.
 */
class LoginFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    /**
     * Set in onAttach only when an activity is present, and every use goes through ?., so calls
     * made earlier do nothing.
     */
    var viewModel: LoginViewModel? = null

    private val bindingDelegate = ViewBindingPropertyDelegate<LoginBinding>()
    /**
     * Nullable, so callers reach views with ?. or through withBinding.
     */
    val binding: LoginBinding? get() = bindingDelegate.getBinding()

    /**
     * Hands the inflated binding and its lifecycle owner to the delegate and returns the View that
     * onCreateView gives to the framework.
     */
    fun attachBinding(
        binding: LoginBinding,
        lifecycle: LifecycleOwner,
        tag: String?,
        init: LoginBinding.() -> Unit
    ): View = bindingDelegate.bindView(binding, lifecycle, tag, init)

    fun withBinding(block: LoginBinding.() -> Unit) = bindingDelegate.withBinding(block)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.let {
            viewModel = ViewModels.getViewModel(it, LoginViewModel::class.java)
            // Observers are registered with the fragment itself as the lifecycle owner, and each
            // one reaches views only through the nullable binding.
            viewModel?.let { vm ->
                vm.buttonEnabled?.observe(this) { isEnabled ->
                    isEnabled?.let { ViewUtils.setAlphaForEnabled(binding?.signInButton, it) }
                }
                vm.fingerprintVisible?.observe(
                    this
                ) { isVisible -> setFingerprintVisibility(if (isVisible == true) View.VISIBLE else View.INVISIBLE) }
                vm.loginResponse?.observe(this) { loginViewView -> handleLoginResponse(loginViewView) }
                vm.flagUrl?.observe(this) { loadFlag(it) }
            }
            // setEmailText uses binding?., so it has no effect if no binding is held yet;
            // onCreateView sets the email again from viewModel.email.
            setEmailText(viewModel?.resolveEmail())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        attachBinding(LoginBinding.inflate(inflater), this, LoginFragment::class.simpleName) {
            val app = RMONApplication.getInstance()

            // All six views share onClick, which dispatches on view id.
            listOf(signInButton, loginBackIcon, countrySelection, headerHelpImage, fingerprintButton, forgotPasswordLink)
                .forEach { it.setOnClickListener(this@LoginFragment) }

            // Sign-in starts disabled and becomes enabled only when updateSignInButton finds both
            // fields filled.
            signInButton.isEnabled = false
            ViewUtils.setAlphaForEnabled(signInButton, false)
            // The grey tint is applied only when getContextOrReport returns a context.
            viewModel?.getContextOrReport(this@LoginFragment)?.let { ctx ->
                loginBackIcon.setColorFilter(ContextCompat.getColor(ctx, R.color.grey_26))
            }
            forgotPasswordLink.setText(R.string.login_forgot_password_text)

            ViewUtils.tintBackground(emailEditText, ContextCompat.getColor(app, R.color.edit_text_bg))
            ViewUtils.tintBackground(passwordEditText, ContextCompat.getColor(app, R.color.edit_text_bg))

            emailEditText.setOnFocusChangeListener(this@LoginFragment)
            passwordEditText.setOnFocusChangeListener(this@LoginFragment)
            passwordErrorLabel.setOnEditorActionListener(this@LoginFragment)
            passwordEditText.setOnEditorActionListener(this@LoginFragment)

            // The email field has its own handler: only NEXT is consumed, moving focus to the
            // password, and any other action returns false.
            emailEditText.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_NEXT -> {
                        passwordEditText.requestFocus()
                        true
                    }
                    else -> false
                }
            }

            setEmailText(viewModel?.email)
            // Each email edit may hide the fingerprint button and notifies the view model before
            // the button state is recomputed.
            emailEditText.addTextChangedListener(object : TextChangedListener() {
                override fun onChanged(s: CharSequence) {
                    onEmailTextChanged()
                    updateSignInButton()
                }
            })
            passwordEditText.addTextChangedListener(object : TextChangedListener() {
                override fun onChanged(s: CharSequence) {
                    updateSignInButton()
                }
            })
        }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.login_textview_forgot_password -> viewModel?.onForgotPasswordClicked()
            R.id.login_back_icon -> activity?.onBackPressed()
            R.id.login_button_sign_in -> submitLogin()
            R.id.country_selection -> viewModel?.onCountrySelectionClicked()
            R.id.fingerprint_button -> viewModel?.onSignInClicked()
            R.id.header_imageview_help -> viewModel?.onSupportClicked()
        }
    }

    /**
     * Handles actions from the password field and its error label. GO submits only when sign-in is
     * already enabled; otherwise it shows the empty-password error. Returning true consumes the
     * action.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean =
        when (actionId) {
            EditorInfo.IME_ACTION_NEXT -> {
                binding?.passwordEditText?.requestFocus()
                true
            }
            EditorInfo.IME_ACTION_GO -> {
                if (binding?.signInButton?.isEnabled == true) {
                    submitLogin()
                } else {
                    validatePasswordField()
                }
                true
            }
            else -> false
        }

    /**
     * Gaining focus clears that field's error and restores its normal tint; losing focus validates
     * the field.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        withBinding {
            when (view.id) {
                R.id.login_textfield_email -> if (hasFocus) {
                    ViewUtils.setVisibleOrInvisible(emailErrorLabel, false)
                    ViewUtils.tintBackground(emailEditText, ContextCompat.getColor(RMONApplication.getInstance(), R.color.edit_text_bg))
                } else {
                    validateEmailField()
                }
                R.id.login_textfield_password -> if (hasFocus) {
                    ViewUtils.setVisibleOrInvisible(passwordErrorLabel, false)
                    ViewUtils.tintBackground(passwordEditText, ContextCompat.getColor(RMONApplication.getInstance(), R.color.edit_text_bg))
                } else {
                    validatePasswordField()
                }
            }
        }
    }

    /**
     * Only the unauthorized and frozen results change the UI here; all other results are ignored.
     */
    private fun handleLoginResponse(loginViewView: LoginResponseView) {
        when (loginViewView.result) {
            LoginResponseView.LoginResult.LOGIN_UNAUTHORIZED -> showIncorrectLoginError()
            LoginResponseView.LoginResult.ACCOUNT_FROZEN_ERROR -> showFrozenError()
            else -> {
            }
        }
    }

    /**
     * Also shows signInErrorLabel, whose existing text is left unchanged.
     */
    private fun showEmailError(resId: Int) = withBinding {
        setErrorText(emailErrorLabel, resId)
        ViewUtils.tintBackground(emailEditText, ContextCompat.getColor(RMONApplication.getInstance(), R.color.red))
        ViewUtils.setVisibleOrInvisible(signInErrorLabel, true)
    }

    private fun showPasswordError(resId: Int) = withBinding {
        setErrorText(passwordErrorLabel, resId)
        ViewUtils.tintBackground(passwordEditText, ContextCompat.getColor(RMONApplication.getInstance(), R.color.red))
        ViewUtils.setVisibleOrInvisible(signInErrorLabel, true)
    }

    /**
     * Sends the raw field text, so the email is not trimmed here, unlike in the validators.
     */
    fun submitLogin() = withBinding {
        viewModel?.login(emailEditText.text.toString(), passwordEditText.text.toString())
    }

    /**
     * An empty email hides the fingerprint button at once, before the view model is told of the
     * change.
     */
    fun onEmailTextChanged() = withBinding {
        if (emailEditText.text.toString().isEmpty()) {
            setFingerprintVisibility(View.INVISIBLE)
        }
        viewModel?.onEmailChanged(emailEditText.text.toString())
    }

    /**
     * The visibility check skips redundant relayouts. INVISIBLE also sets the width to 0 so the
     * button takes no space, and any other value restores WRAP_CONTENT. For example, going from
     * INVISIBLE to VISIBLE sets WRAP_CONTENT and calls requestLayout.
     */
    private fun setFingerprintVisibility(visibility: Int) = withBinding {
        if (fingerprintButton.visibility != visibility) {
            fingerprintButton.visibility = visibility
            fingerprintButton.layoutParams?.width =
                if (visibility == View.INVISIBLE) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
            fingerprintButton.requestLayout()
        }
    }

    private fun loadFlag(url: String?) {
        // Skipped when there is no binding, no activity, or the URL is null or blank; the default
        // flag shows while loading and on error.
        if (binding == null || url.isNullOrBlank() || activity == null) return

        Picasso
            .get()
            .load(url)
            .fit()
            .error(R.drawable.flag_icon_default)
            .placeholder(R.drawable.flag_icon_default)
            .into(binding?.countryImage)
    }

    fun setEmailText(email: String?) {
        // Null becomes an empty string, which clears the field.
        binding?.emailEditText?.setText(email ?: "")
    }

    private fun setErrorText(errorLabel: TextView, resId: Int) {
        ViewUtils.setVisibleOrInvisible(errorLabel, true)
        errorLabel.text = resources.getString(resId)
    }

    /**
     * Clears the password and shows the frozen message only in the general sign-in label.
     */
    private fun showFrozenError() = withBinding {
        passwordEditText.setText(R.string.empty_string)
        setErrorText(signInErrorLabel, R.string.login_account_frozen)
    }

    /**
     * Clears the password, shows both the general and the password messages, and tints both fields
     * red.
     */
    private fun showIncorrectLoginError() = withBinding {
        passwordEditText.setText(R.string.empty_string)
        setErrorText(signInErrorLabel, R.string.login_incorrect)
        setErrorText(passwordErrorLabel, R.string.empty_edit_field_error)
        val app = RMONApplication.getInstance()
        ViewUtils.tintBackground(emailEditText, ContextCompat.getColor(app, R.color.red))
        ViewUtils.tintBackground(passwordEditText, ContextCompat.getColor(app, R.color.red))
    }

    private fun validateEmailField() = withBinding {
        // trim removes leading and trailing characters at or below ' ', so "  a@b " becomes "a@b"
        // and "   " counts as empty.
        val email = emailEditText.text.toString().trim { it <= ' ' }

        if (email.isEmpty()) {
            showEmailError(R.string.empty_edit_field_error)
        } else {
            ViewUtils.setVisibleOrInvisible(emailErrorLabel, false)
            ViewUtils.setVisibleOrInvisible(signInErrorLabel, false)
            ViewUtils.tintBackground(emailEditText, ContextCompat.getColor(RMONApplication.getInstance(), R.color.edit_text_bg))
        }

        updateSignInButton()
    }

    private fun validatePasswordField() = withBinding {
        // The password is not trimmed, so "   " counts as filled.
        if (passwordEditText.text.toString().isEmpty()) {
            showPasswordError(R.string.empty_edit_field_error)
        } else {
            ViewUtils.setVisibleOrInvisible(passwordErrorLabel, false)
            ViewUtils.setVisibleOrInvisible(signInErrorLabel, false)
            ViewUtils.tintBackground(passwordEditText, ContextCompat.getColor(RMONApplication.getInstance(), R.color.edit_text_bg))
        }

        updateSignInButton()
    }

    /**
     * Recomputes the enabled state from the current text. For example, email " " with password "x"
     * trims to an empty email, so the button is disabled and any error labels stay as they are.
     * When both fields are filled, all three error labels are hidden.
     */
    private fun updateSignInButton() = withBinding {
        val emailText = emailEditText.text.toString().trim { it <= ' ' }
        val passwordText = passwordEditText.text.toString()
        val enabled = emailText.isNotEmpty() && passwordText.isNotEmpty()

        if (enabled) {
            ViewUtils.setVisibleOrInvisible(emailErrorLabel, false)
            ViewUtils.setVisibleOrInvisible(passwordErrorLabel, false)
            ViewUtils.setVisibleOrInvisible(signInErrorLabel, false)
        }
        signInButton.isEnabled = enabled

        // Passes the same enabled flag to the view model.
        viewModel?.setVisible(enabled)
    }
}
