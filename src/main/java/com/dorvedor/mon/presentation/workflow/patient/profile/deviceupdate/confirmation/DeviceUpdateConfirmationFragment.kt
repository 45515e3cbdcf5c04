/*
 * Builds the confirmation screen for a device update as a scrolling list of device cards followed
 * by an update or save button, with a progress bar over it. onCreateView gets the view model from
 * the activity, subscribes to progress and network state, sets up the RecyclerView and then calls
 * setupAdapter, which needs the view model already assigned. Both observers share the adapter and
 * the connectedToInternet flag. The progress observer dims and disables the items while loading.
 * The network observer dims them while offline.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.confirmation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.ButtonModelView
import com.dorvedor.mon.adapter.modelview.ExpandableCardModelView
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.model.SetupDeviceModel
import com.dorvedor.mon.data.viewmodel.NetworkStatusViewModel
import com.dorvedor.mon.databinding.ProgressAdapterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.navigation.DividerSpacingDecoration
import com.dorvedor.myair.canada.R
import type.FgDeviceType

class DeviceUpdateConfirmationFragment : Fragment() {
    private var viewModel: DeviceUpdateConfirmationViewModel? = null
    private val bindingDelegate: ViewBindingPropertyDelegate<ProgressAdapterBinding> = ViewBindingPropertyDelegate<ProgressAdapterBinding>()
    private var adapter: ItemListAdapter? = null
    /**
     * Starts true and is kept current by the network observer, so progress updates arriving later
     * can combine loading state with connectivity.
     */
    private var connectedToInternet: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view model and observers are set up inside this block, before setupAdapter runs; if
        // activity is null, viewModel stays null and setupAdapter builds nothing.
        return initBinding(ProgressAdapterBinding.inflate(inflater), this, DeviceUpdateConfirmationFragment::class.simpleName) { binding ->
            (activity)?.let { activity ->
                viewModel = ViewModels.getViewModel(activity, DeviceUpdateConfirmationViewModel::class.java)
                // The list stays disabled while an update is in progress
                viewModel?.progressViewState?.observe(viewLifecycleOwner, Observer { state ->
                    state?.let {
                        binding.progressBar.visibility = if (it.isLoading) View.VISIBLE else View.GONE
                        // Items look enabled only when online and not loading; for example, online
                        // with loading true gives false.
                        adapter?.setAllAppearanceEnabled(connectedToInternet && !it.isLoading)
                        adapter?.setAllEnabled(!it.isLoading)
                        adapter?.notifyDataSetChanged()
                    }
                })

                // Updates item appearance from connectivity and stores the result, which later
                // progress updates read.
                NetworkStatusViewModel.observeNetworkConnected(activity as BaseActivity).observe(viewLifecycleOwner) { connected ->
                    connected?.let {
                        adapter?.setAllAppearanceEnabled(it)
                        adapter?.setAllEnabled(true)
                        adapter?.notifyDataSetChanged()
                        connectedToInternet = it
                    }
                }
            }

            binding.recyclerView.setHasFixedSize(true)
            binding.recyclerView.layoutManager = LinearLayoutManager(activity)
            val spacing = resources.getDimension(R.dimen.margin_big)
            // Spaces items by the margin_big dimension, drawing no divider before the first item
            // or after the last.
            val spacingDecoration = DividerSpacingDecoration(spacing.toInt(), showFirstDivider = false, showLastDivider = false)
            binding.recyclerView.addItemDecoration(spacingDecoration)

            setupAdapter()
        }
    }

    private fun setupAdapter() {
        viewModel?.apply {
            // If no context comes back, no adapter is created and the list stays empty.
            getContextOrReport(this@DeviceUpdateConfirmationFragment)?.let { context ->
                val items = ArrayList<BaseModelView>().apply {
                    val hasDevice = viewModel?.hasDevice() ?: false
                    val currentDeviceInfo = viewModel?.getCurrentDeviceInfo()
                    val newDeviceInfo = viewModel?.getNewDeviceInfo()

                    // With an existing device and both infos present, shows an instruction header,
                    // then the current device card with last sync and the new device card without
                    // it, both expandable. With only the new info, shows a single card that has an
                    // empty header and cannot expand. With neither, it logs, and only the button
                    // is added.
                    if (hasDevice && currentDeviceInfo != null && newDeviceInfo != null) {
                        val instruction = TextItemModel(LayoutType.HEADER, TextResolver(textResID = R.string.device_update_confirmation_instruction, context = context), styleResolver = StyleResolver.fromStyleFile(context.theme, R.style.item_list_centered_medium_text))
                        add(instruction)
                        add(createDeviceExpandable(currentDeviceInfo, R.string.device_update_confirmation_current, true, true))
                        add(createDeviceExpandable(newDeviceInfo, R.string.device_update_confirmation_new, false, true))
                    } else if (newDeviceInfo != null) {
                        add(createDeviceExpandable(newDeviceInfo, R.string.empty_string, false, false))
                    } else {
                        AppLog.debug("com.dorvedor.mon.ui", "Missing device information to display!")
                    }

                    // The label is update when a device already exists and save otherwise; either
                    // way a click calls updateDevice.
                    val updateButtonText = if(viewModel?.hasDevice() == true) { R.string.update } else { R.string.save }
                    add(ButtonModelView(
                            LayoutType.BUTTON,
                            TextResolver(textResID = updateButtonText, context = context),
                            { viewModel?.updateDevice() },
                            true, null,
                            StyleResolver.fromStyleFile(context.theme, R.style.item_list_button_padding) ))
                }
                // The adapter is replaced with one built from these items, and the observers act
                // on whichever adapter is current.
                adapter = ItemListAdapter(context, items)
                binding?.recyclerView?.adapter = adapter
            }
        }
    }

    /**
     * Builds one expandable device card whose header text comes from headerStringId.
     * includeLastSync and allowExpansion are passed straight through to the card.
     */
    private fun createDeviceExpandable(device: SetupDeviceModel, headerStringId: Int, includeLastSync: Boolean, allowExpansion: Boolean): BaseModelView {
        val detailsList = createExpandableList(device)
        // The AS10 type gets the AirSense 10 logo; any other type falls back to the AirSense 11
        // logo.
        val deviceTextDefaultDrawable = RMONApplication.getDrawable(if(device.airsenseVersion == FgDeviceType.AS10) R.drawable.airsense_10_logo else R.drawable.airsense_11_logo)
        // The device image is resolved from the model's image path, with the model's own drawable
        // also supplied to the resolver.
        return ExpandableCardModelView(
            LayoutType.MOTION_EXPANDABLE,
            TextResolver(textString = resources.getString(headerStringId)),
            ImageResolver(imageDrawableGetter = { deviceTextDefaultDrawable }),
            ImageResolver(imageUrlGetter = { device.imagePath }, imageDrawableGetter = { device.getDeviceDrawable(context) }),
            detailsList,
            includeLastSync,
            allowExpansion
        )
    }

    /**
     * Returns three label and value rows in fixed order: model name, serial number and last sync
     * date. Any null value is shown as the unknown_value text.
     */
    private fun createExpandableList(device: SetupDeviceModel): List<Pair<String, String>> {
        val unknownValue = getString(R.string.unknown_value)
        return listOf(Pair(
            resources.getString(R.string.my_equipment_model_title),
            device.getDisplayModelName(context) ?: unknownValue
          ),
          Pair(
              resources.getString(R.string.my_equipment_serial_number_title),
              device.serialNumber ?: unknownValue
          ),
          Pair(
              resources.getString(R.string.my_equipment_last_synced_title),
              device.lastSyncDisplayDate ?: unknownValue
          ))
    }

    /**
     * Reads through the binding delegate and is nullable, so callers such as setupAdapter use safe
     * calls.
     */
    val binding: ProgressAdapterBinding?
        get() = bindingDelegate.getBinding()

    /**
     * Binds the view through the delegate and runs block with the binding; onCreateView returns
     * its result as the fragment's root view.
     */
    fun initBinding(binding: ProgressAdapterBinding, lifecycleOwner: LifecycleOwner, tag: String?, block: ((ProgressAdapterBinding) -> Unit)?) = bindingDelegate.bindView(binding, lifecycleOwner, tag, block)

    /**
     * Attaches the binding to the delegate without running a setup block.
     */
    fun initBinding(binding: ProgressAdapterBinding, lifecycleOwner: LifecycleOwner, className: String?) = bindingDelegate.attachBinding(binding, lifecycleOwner, className)

    /**
     * Runs block with the current binding through the delegate.
     */
    fun requireBinding(block: (ProgressAdapterBinding.() -> Unit)?) = bindingDelegate.withBinding(block)

}
