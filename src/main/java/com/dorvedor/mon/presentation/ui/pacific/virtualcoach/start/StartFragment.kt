/*
 * Shows the closing screen of the virtual coach. It inflates the done layout, hands it to a
 * binding delegate together with the view lifecycle owner, and in the setup block gets the coach
 * view model, wires the done button to emitDone and fills in the description text.
 * VirtualCoachActivity observes the resulting DONE event and leaves the flow.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.start

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.VirtualCoachDoneBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class StartFragment : Fragment() {
    private val bindingDelegate = ViewBindingPropertyDelegate<VirtualCoachDoneBinding>()
    private var viewModel : VirtualCoachViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return this.initBinding(VirtualCoachDoneBinding.inflate(inflater), viewLifecycleOwner,
                StartFragment::class.simpleName) { binding ->

            this.viewModel = ViewModels.getViewModel(requireActivity(), VirtualCoachViewModel::class.java)

            binding.virtualCoachDoneButton.setOnClickListener {
                this.viewModel?.emitDone()
            }

            // Newlines become <br> because HTML rendering collapses plain line breaks into spaces.
            binding.virtualCoachDoneDescription.text =
                    Html.fromHtml(RMONApplication.getString(R.string.virtual_coach_done_description).replace("\n", "<br>"))
        }
    }

    fun initBinding(binding: VirtualCoachDoneBinding,
                    lifecycleOwner: LifecycleOwner,
                    className: String?,
                    block: (binding: VirtualCoachDoneBinding) -> Unit): View {
        return this.bindingDelegate.bindView(binding, lifecycleOwner, className, block)
    }
}
