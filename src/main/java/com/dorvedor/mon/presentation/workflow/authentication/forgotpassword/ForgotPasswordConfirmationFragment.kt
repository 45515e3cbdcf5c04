/*
 * Shows the link-sent layout after a successful reset request and logs its screen name each time
 * it resumes. It keeps no state apart from the binding and a CommonViewModel. onCreateView fetches
 * that view model with the hosting activity as owner, before the layout is inflated, so it is
 * already set when onResume calls logScreenName.
 */
package com.dorvedor.mon.presentation.workflow.authentication.forgotpassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.ForgotPasswordLinkSentBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.CommonViewModel
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate

class ForgotPasswordConfirmationFragment : Fragment() {

    private val bindingDelegate = ViewBindingPropertyDelegate<ForgotPasswordLinkSentBinding>()

    private fun bindLayout(binding: ForgotPasswordLinkSentBinding, lifecycleOwner: LifecycleOwner, className: String?) =
            bindingDelegate.attachBinding(binding, lifecycleOwner, className)

    private var viewModel: CommonViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModels.getViewModel(requireActivity(), CommonViewModel::class.java)
        return bindLayout(ForgotPasswordLinkSentBinding.inflate(inflater), this, ForgotPasswordConfirmationFragment::class.simpleName).root
    }

    override fun onResume() {
        super.onResume()
        viewModel?.logScreenName(requireActivity(), this)
    }
}
