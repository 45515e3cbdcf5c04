/*
 * Shows the changed terms and the privacy notice as rendered Markdown with Continue and Sign out
 * controls, and forwards those taps to the activity-owned AcceptTermsViewModel. The whole view is
 * set up in the onBind block passed to the binding delegate. That block fetches the view model,
 * wires the click listeners, renders both texts and watches network status. The Continue button's
 * alpha follows connectivity.
 */
package com.dorvedor.mon.presentation.workflow.authentication.termsofuse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.adapter.tools.createMarkwon
import com.dorvedor.mon.data.viewmodel.NetworkStatusViewModel
import com.dorvedor.mon.databinding.TermsOfUseChangedBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.myair.canada.R

class TermsOfUseFragment : Fragment(), View.OnClickListener {

    private val bindingDelegate = ViewBindingPropertyDelegate<TermsOfUseChangedBinding>()

    private var viewModel: AcceptTermsViewModel? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return initBinding(
            TermsOfUseChangedBinding.inflate(inflater),
            this, TermsOfUseFragment::class.simpleName
        ) {
            // The click listeners are attached inside also, so they are set only after viewModel
            // is assigned; onClick still uses safe calls on viewModel.
            viewModel = ViewModels.getViewModel(requireActivity(), AcceptTermsViewModel::class.java).also {
                setClickListeners()
            }

            // terms of use
            context?.let {
                createMarkwon(it)
                    .setMarkdown(termsContent, getString(R.string.both_terms_and_privacy_notice_patient))
            }
            // privacy
            context?.let {
                createMarkwon(it)
                    .setMarkdown(privacyContent, getString(R.string.privacy_notice_patient))
            }

            // The sign-out control is always made visible here.
            ViewUtils.setVisibleOrInvisible(termsSignOut, true)

            // monitor network availability
            NetworkStatusViewModel.observeNetworkConnected(activity as BaseActivity?)
                .observe(viewLifecycleOwner
                ) { connected: Boolean? ->
                    connected?.let {
                        ViewUtils.setAlphaForEnabled(termsContinueButton, it)
                    }
                }
        }
    }

    fun initBinding(
        binding: TermsOfUseChangedBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBind: (TermsOfUseChangedBinding.() -> Unit)?
    ): View {
        return bindingDelegate.bindView(binding, lifecycleOwner, className, onBind)
    }

    fun requireBinding(block: (TermsOfUseChangedBinding.() -> Unit)?): TermsOfUseChangedBinding? {
        return bindingDelegate.withBinding(block)
    }

    override fun onClick(view: View) {
        // Dispatches by view id; any other id is ignored.
        when (view.id) {
            R.id.terms_continue_button -> viewModel?.acceptTerms()
            R.id.terms_sign_out -> viewModel?.logout()
        }
    }

    private fun setClickListeners() {
        // Runs only while the delegate holds a binding; it is called from inside the onBind block,
        // where one exists.
        requireBinding {
            termsContinueButton.setOnClickListener(this@TermsOfUseFragment)
            termsSignOut.setOnClickListener(this@TermsOfUseFragment)
        }
    }
}
