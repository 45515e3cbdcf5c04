/*
 * Shows the confirmation layout and wires its continue button to completePairing. The ViewModel is
 * looked up in onAttach with the host activity as owner, the same way the activity looks it up for
 * its event observer. If no activity is attached at that point, viewModel stays null and taps do
 * nothing.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.confirmation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.ConnectConfirmationBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate

class ConnectConfirmationFragment : Fragment() {

    companion object {
        fun newInstance(): ConnectConfirmationFragment {
            return ConnectConfirmationFragment()
        }
    }

    private var viewModel: ConnectConfirmationViewModel? = null

    private val binding = ViewBindingPropertyDelegate<ConnectConfirmationBinding>()
    /**
     * bindView attaches the binding to the fragment's lifecycle, runs the optional block against
     * it to set up listeners, and returns the root view for onCreateView.
     */
    fun initBinding(
        binding: ConnectConfirmationBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        block: (ConnectConfirmationBinding.() -> Unit)?
    ): View = this.binding.bindView(binding, lifecycleOwner, className, block)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = activity?.let { ViewModels.getViewModel(it, ConnectConfirmationViewModel::class.java) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return initBinding(
            ConnectConfirmationBinding.inflate(inflater),
            this,
            ConnectConfirmationFragment::class.simpleName
        ) {
            continueButton.setOnClickListener {
                // The safe call makes the tap a no-op when onAttach found no activity.
                viewModel?.completePairing()
            }
        }
    }
}
