/*
 * Renders the activation-email page and turns its taps into view model events, leaving navigation
 * to the activity. While binding, it fetches the activity-scoped view model, copies the email
 * argument into it, shows the address, and wires the help button, done button, a markdown resend
 * link and a register-again link. Only the resend link acts directly, by asking the view model to
 * resend.
 */
package com.dorvedor.mon.presentation.workflow.authentication.activationemail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.adapter.tools.createMarkwon
import com.dorvedor.mon.databinding.ActivationEmailBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.TextLinkBuilder
import com.dorvedor.myair.canada.R

class ActivationEmailFragment : Fragment() {
    private var viewModel: ActivationEmailViewModel? = null
    private val binding = ViewBindingPropertyDelegate<ActivationEmailBinding>()

    /**
     * Constants read by the activity's openHelp to choose the help content and theme.
     */
    object Help {
        const val THEME = "BLUE"
        const val JSON_FILE = "Help/email_help.json"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewBinding = ActivationEmailBinding.inflate(inflater)
        // The view model is fetched inside the bind callback so it exists before bindViews uses
        // it.
        return initBinding(viewBinding, this, ActivationEmailFragment::class.simpleName) { binding ->
            viewModel = ViewModels.getViewModel(requireActivity(), ActivationEmailViewModel::class.java)
            bindViews(binding)
        }
    }

    fun initBinding(
        viewBinding: ActivationEmailBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBind: ((ActivationEmailBinding) -> Unit)?
    ): View = binding.bindView(viewBinding, lifecycleOwner, className, onBind)

    private fun bindViews(binding: ActivationEmailBinding) {
        // A missing argument leaves the view model's email unchanged and shows no address.
        val email = arguments?.getString("com.dorvedor.mon.ui.signin.email")
        email?.also { viewModel?.email = it }
        binding.activationEmailAddress.text = email
        binding.headerHelpImage.setOnClickListener { onHelpClick(it) }
        binding.activationEmailDone.setOnClickListener { onDoneClick(it) }
        // The markdown click callback triggers the resend; nothing is set up when the fragment has
        // no context.
        context?.also { context ->
            createMarkwon(
                context, null
            ) {
                viewModel?.resendActivationEmail()
            }.setMarkdown(binding.activationEmailResendLink, getString(R.string.activation_email_tip_text))
        }
        TextLinkBuilder(binding.activationEmailRegisterAgain)
            .addLink(R.string.activation_email_register_again_text, { onRegisterAgainClick(it) }, false)
    }

    /**
     * The clicked view is unused; each handler only posts its event.
     */
    private fun onHelpClick(view: View) {
        viewModel?.postEvent(ActivationEmailViewModel.Event.HELP)
    }

    private fun onDoneClick(view: View) {
        viewModel?.postEvent(ActivationEmailViewModel.Event.DONE)
    }

    private fun onRegisterAgainClick(view: View) {
        viewModel?.postEvent(ActivationEmailViewModel.Event.REGISTER_AGAIN)
    }
}
