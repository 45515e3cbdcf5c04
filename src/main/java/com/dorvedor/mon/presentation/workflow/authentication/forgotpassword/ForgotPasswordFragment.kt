/*
 * Collects the email for a password-reset request and lets the user open the country picker.
 * onCreateView inflates the binding and then runs the setup block: it fetches the view model with
 * the activity as owner, wires the listeners in mapGUI, and observes the progress state for as
 * long as the view lives. The send button's enabled state is carried only by its alpha.
 * validateForm sets it from email validity and the loading flag, and the click handler refuses to
 * send unless alpha is exactly 1f. The hosting activity calls prefillEmail and loadFlagImage from
 * its onResume.
 */
package com.dorvedor.mon.presentation.workflow.authentication.forgotpassword

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.validateEmail
import com.dorvedor.mon.databinding.ForgotPasswordBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.view.listener.TextChangedListener
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.mon.presentation.workflow.authentication.countrylookup.CountryLookupActivity
import com.dorvedor.myair.canada.R
import com.squareup.picasso.Picasso

class ForgotPasswordFragment : Fragment(), View.OnClickListener {

    private var email: String = ""
    private val bindingDelegate = ViewBindingPropertyDelegate<ForgotPasswordBinding>()

    private var viewModel: ForgotPasswordViewModel? = null

    private fun getBinding(): ForgotPasswordBinding? = bindingDelegate.getBinding()

    private fun withBinding(block: ForgotPasswordBinding.() -> Unit): ForgotPasswordBinding? =
            bindingDelegate.withBinding(block)

    private fun bindLayout(binding: ForgotPasswordBinding, lifecycleOwner: LifecycleOwner, className: String?, block: ForgotPasswordBinding.() -> Unit): View =
            bindingDelegate.bindView(binding, lifecycleOwner, className, block)

    var countryFlagUrl: String? = null

    /**
     * Null or empty URLs are ignored. The URL is stored only when the binding exists, so a call
     * made before the view exists is not remembered for onResume.
     */
    fun loadFlagImage(flagUri: String?) {
        if (flagUri.isNullOrEmpty()) {
            return
        }
        if (getBinding()?.countryImage != null) {
            countryFlagUrl = flagUri
            Picasso.get()
                    .load(flagUri)
                    .fit()
                    .error(R.drawable.flag_icon_default)
                    .placeholder(R.drawable.flag_icon_default)
                    .into(getBinding()?.countryImage)
        }
    }

    fun prefillEmail(email: String) {
        if (this.email.isEmpty() && email.isNotEmpty()) {
            this.email = email
            getBinding()?.forgotPasswordTextfieldEmail?.setText(email)
        }
    }

    /**
     * Any view other than the country row returns before the transition override below.
     */
    override fun onClick(v: View) {
        // handle country picker click
        when (v.id) {
            R.id.country_selection -> startActivity(Intent(activity, CountryLookupActivity::class.java)
                    .putExtra("COUNTRY_SELECTION_AS_MODAL_KEY", true))
            else -> return
        }

        requireActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.no_anim)
    }

    private fun validateForm() {
        withBinding {
            // The trim predicate removes spaces and control characters at both ends before
            // validation.
            val email = forgotPasswordTextfieldEmail.text.toString().trim { it <= ' ' }
            val isValid = validateEmail(email)
            ViewUtils.setVisibleOrInvisible(forgotPasswordEmailErrorLabel, !isValid)
            // Stays dimmed while a request is loading, even if the email is valid.
            ViewUtils.setAlphaForEnabled(forgotPasswordSendLinkButton, isValid && viewModel?.progressViewState?.value?.isLoading != true)
        }
    }

    private fun mapGUI() {
        withBinding {
            countrySelection.setOnClickListener(this@ForgotPasswordFragment)

            // Starts dimmed until the first valid text arrives.
            ViewUtils.setAlphaForEnabled(forgotPasswordSendLinkButton, false)
            forgotPasswordTextfieldEmail.addTextChangedListener(object : TextChangedListener() {
                override fun onChanged(s: CharSequence) {
                    // Empty text skips validation and dims the button; the error label keeps its
                    // last state.
                    if (s.isNotEmpty()) {
                        validateForm()
                    } else {
                        ViewUtils.setAlphaForEnabled(forgotPasswordSendLinkButton, false)
                    }
                }
            })

            forgotPasswordSendLinkButton.setOnClickListener {
                // Only a button whose alpha is exactly 1f sends, so the alpha acts as the enabled
                // flag.
                if (forgotPasswordSendLinkButton.alpha != 1f) return@setOnClickListener
                // Sends the raw field text, not the trimmed copy that validateForm checked.
                email = forgotPasswordTextfieldEmail.text.toString()
                viewModel?.requestPasswordReset(email)
            }
        }
    }

    /**
     * Shows the progress bar and locks the field while loading. It then revalidates so the button
     * dims or brightens with the loading state.
     */
    private fun ForgotPasswordBinding.onLoadingChanged(state: ProgressViewState<GenericServerResponse>?) {
        state ?: return
        ViewUtils.setVisibleOrInvisible(forgotPasswordProgressBar, state.isLoading)
        forgotPasswordTextfieldEmail.isEnabled = !state.isLoading
        validateForm()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            bindLayout(ForgotPasswordBinding.inflate(inflater), this, ForgotPasswordFragment::class.simpleName) {
                viewModel = ViewModels.getViewModel(requireActivity(), ForgotPasswordViewModel::class.java)
                mapGUI()
                // viewLifecycleOwner drops the observer when the view is destroyed, so it does not
                // pile up across view recreation.
                viewModel?.progressViewState?.observe(viewLifecycleOwner) { onLoadingChanged(it) }
            }

    override fun onResume() {
        super.onResume()
        // Reapplies the last loaded flag, since onResume runs again after returning from the
        // country picker.
        countryFlagUrl?.let { loadFlagImage(it) }
    }
}
