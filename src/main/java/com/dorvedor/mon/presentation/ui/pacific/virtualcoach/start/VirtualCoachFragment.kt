/*
 * Builds the step list view: onCreateView binds the layout, fetches the view model, wires each
 * step and the done button to its emit call, and then draws the stored step states.
 * updateCheckmarks may come before or after the view exists, because the states live in the
 * fragment and are drawn again on each bind.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorvedor.mon.databinding.VirtualCoachingBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

/**
 * The virtual coach's step list: machine setup, mask setup and test drive, each opened through the
 * shared VirtualCoachViewModel's events, with a checkmark on every step already done.
 */
class VirtualCoachFragment : Fragment() {
    private val bindingDelegate = ViewBindingPropertyDelegate<VirtualCoachingBinding>()
    private var viewModel: VirtualCoachViewModel? = null
    /**
     * Index 0 is machine setup, 1 is mask setup and 2 is test drive, matching point views 1 to 3;
     * the states last across view recreation for as long as the fragment lives.
     */
    private var stepsDone = booleanArrayOf(false, false, false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return bindingDelegate.bindView(VirtualCoachingBinding.inflate(inflater, container, false), viewLifecycleOwner,
                VirtualCoachFragment::class.simpleName) { binding ->
            viewModel = ViewModels.getViewModel(requireActivity(), VirtualCoachViewModel::class.java)
            // The view model is fetched just above, before any listener exists, so every tap finds
            // it set.
            binding.virtualCoachMachineSetupView.setOnClickListener { viewModel?.emitMachineSetup() }
            binding.virtualCoachMaskSetupView.setOnClickListener { viewModel?.emitMaskSetup() }
            binding.virtualCoachTestDriveView.setOnClickListener { viewModel?.emitTestDrive() }
            binding.virtualCoachDone.setOnClickListener { viewModel?.emitFinishSetup() }
            showCheckmarks(binding)
        }
    }

    /**
     * Called by the activity with the stored step states; kept for a view that is not bound yet.
     */
    fun updateCheckmarks(machineSetupDone: Boolean, maskSetupDone: Boolean, testDriveDone: Boolean) {
        stepsDone = booleanArrayOf(machineSetupDone, maskSetupDone, testDriveDone)
        bindingDelegate.getBinding()?.let { showCheckmarks(it) }
    }

    private fun showCheckmarks(binding: VirtualCoachingBinding) {
        // For example, the states true, false, true draw checkmarks on points 1 and 3, and
        // resource 0 clears point 2's image.
        listOf(binding.virtualCoachPoint1, binding.virtualCoachPoint2, binding.virtualCoachPoint3).forEachIndexed { index, point ->
            point.setImageResource(if (stepsDone[index]) R.drawable.checkmark else 0)
        }
    }
}
