/*
 * Shows the welcome screen's two buttons and turns taps into requests on the activity-scoped
 * WelcomeViewModel, which WelcomeActivity observes to navigate. The view binding is held by a
 * lifecycle-bound delegate. The setup lambda wires the click listeners and fetches the view model
 * from the activity, so fragment and activity share one instance.
 */
package com.dorvedor.mon.presentation.workflow.authentication.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.WelcomeBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate

/**
 * Fragment representing the Welcome screen.
 */
class WelcomeFragment : Fragment() {

    /**
     * Stays null until the binding callback runs; until then the safe calls turn taps into no-ops.
     */
    var viewModel: WelcomeViewModel? = null
    private val binding: ViewBindingPropertyDelegate<WelcomeBinding> = ViewBindingPropertyDelegate()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val binding = WelcomeBinding.inflate(inflater, container, false)
        return initBinding(binding, this, WelcomeFragment::class.simpleName) { b ->
            setupClickListeners(b)
            onBindingReady(b)

            // Scoped to requireActivity(), so this is the same instance WelcomeActivity observes
            // for navigation.
            viewModel = ViewModels.getViewModel(requireActivity(), WelcomeViewModel::class.java)
        }
    }

    private fun onBindingReady(binding: WelcomeBinding) {}

    fun initBinding(
        binding: WelcomeBinding,
        lifecycleOwner: LifecycleOwner,
        logTag: String?,
        onBind: ((WelcomeBinding) -> Unit)?
    ): View? {

        // Hands the inflated binding to the delegate, which ties it to the given lifecycle owner
        // and runs onBind.
        return this.binding.bindView(binding, lifecycleOwner, logTag, onBind)
    }

    private fun setupClickListeners(binding: WelcomeBinding) {
        binding.createAccountButton.setOnClickListener { view ->
            onPrimaryClick(view)
        }

        binding.signIn.setOnClickListener { view ->
            onSecondaryClick(view)
        }
    }

    private fun onPrimaryClick(view: View) {
        // Each tap adds another repository source to the view model's mediator and yields its own
        // navigation event.
        viewModel?.requestRegistration()
    }

    private fun onSecondaryClick(view: View) {
        // Called without an argument, so the email the activity stored in the view model is used.
        viewModel?.requestSignIn()
    }
}
