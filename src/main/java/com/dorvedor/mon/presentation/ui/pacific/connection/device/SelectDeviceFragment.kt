/*
 * Shows the device choice screen for the connection flow and turns taps into a selection value on
 * the activity's SelectDeviceViewModel. The view model is fetched in onAttach and the view is
 * built in onCreateView through the binding delegate. Each tap writes one DeviceSelection into
 * deviceSelection for whoever observes it. The second device option is shown only when the AS11
 * feature is supported.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.device

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.SelectDeviceBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.utils.VariantsSupport
import com.dorvedor.myair.canada.R

class SelectDeviceFragment : Fragment() {

    companion object {
        fun newInstance(): SelectDeviceFragment {
            return SelectDeviceFragment()
        }
    }

    private val binding: ViewBindingPropertyDelegate<SelectDeviceBinding> = ViewBindingPropertyDelegate()
    private var viewModel: SelectDeviceViewModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is the owner here, not the fragment. If no activity is attached the
        // field stays null, and taps then do nothing.
        viewModel = activity?.let { ViewModels.getViewModel(it, SelectDeviceViewModel::class.java) }
    }

    fun initBinding(
        binding: SelectDeviceBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        block: SelectDeviceBinding.() -> Unit
    ): View = this.binding.bindView(binding, lifecycleOwner, className, block)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = initBinding(SelectDeviceBinding.inflate(inflater), this, SelectDeviceFragment::class.simpleName) {
        (airsense11ClickableArea.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            resources.getDimensionPixelSize(R.dimen.select_device_margin)
        airsense10ClickableArea.setOnClickListener {
            dispatchSelection(SelectDeviceViewModel.DeviceSelection.AIRSENSE_10_SELECTED)
        }
        airsense11ClickableArea.setOnClickListener {
            dispatchSelection(SelectDeviceViewModel.DeviceSelection.AIRSENSE_11_SELECTED)
        }
        // When the AS11 feature is off this area is GONE and takes no space. Only the first option
        // can then be tapped, and the margin set above has no visible effect.
        airsense11ClickableArea.visibility =
            if (VariantsSupport.isFeatureSupported(VariantsSupport.Feature.AS11)) View.VISIBLE else View.GONE
    }

    private fun dispatchSelection(selection: SelectDeviceViewModel.DeviceSelection) {
        viewModel?.deviceSelection?.setValue(selection)
    }
}
