/*
 * Shows the patient's machine and mask as a fixed list of RecyclerView rows, each row reading its
 * text, image or status from the view model's loaded equipment through getter lambdas at bind
 * time. onCreateView binds the layout, gets the view model for the hosting activity, and builds
 * the rows once in setupEquipment. It then subscribes to the progress, device-ready, pairing and
 * network LiveData. Those observers never rebuild rows; they only flip appearance, enabled or
 * visibility flags on the adapter and call notify, so rows re-read current values. Button rows
 * send events to the view model, and send REFRESH instead while the row is dimmed.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.ButtonModelView2
import com.dorvedor.mon.adapter.modelview.SelectableImageItem
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.adapter.modelview.ToggleImageItem
import com.dorvedor.mon.adapter.modelview.ValueTextModel
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.data.viewmodel.NetworkStatusViewModel
import com.dorvedor.mon.databinding.ProgressAdapterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.view.navigation.ListDividerDecoration
import com.dorvedor.myair.canada.R
import type.FgDeviceType

class MyEquipmentFragment : Fragment() {

    /**
     * The delegate owns the binding, so binding can be null and every use below goes through safe
     * calls.
     */
    private val bindingDelegate = ViewBindingPropertyDelegate<ProgressAdapterBinding>()
    val binding: ProgressAdapterBinding? get() = bindingDelegate.getBinding()

    private var myEquipmentViewModel: MyEquipmentViewModel? = null
    /**
     * Holds NO_POSITION until setupEquipment records the index of the pair button row.
     */
    private var pairDevicePosition = RecyclerView.NO_POSITION
    /**
     * The click listeners read isAppearanceEnabled from this list, using the positions recorded
     * while it was built.
     */
    private val items: MutableList<BaseModelView> = mutableListOf()
    var adapter: ItemListAdapter? = null

    /**
     * Binds the inflated layout to the lifecycle, runs onBound against it and returns the root
     * view; onCreateView uses this overload.
     */
    fun ProgressAdapterBinding.initBinding(
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBound: (ProgressAdapterBinding.() -> Unit)?
    ): View = bindingDelegate.bindView(this, lifecycleOwner, className, onBound)

    /**
     * Same binding without a setup callback; returns the binding itself instead of its root view.
     */
    fun ProgressAdapterBinding.initBinding(
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): ProgressAdapterBinding = bindingDelegate.attachBinding(this, lifecycleOwner, className)

    /**
     * Runs block against the current binding through the delegate; the result is nullable.
     */
    fun requireBinding(block: (ProgressAdapterBinding.() -> Unit)?): ProgressAdapterBinding? =
        bindingDelegate.withBinding(block)

    // Lifecycle Methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ProgressAdapterBinding.inflate(inflater).initBinding(this, MyEquipmentFragment::class.simpleName) {
            // If the fragment has no activity this stays null, and every later step that needs the
            // view model is skipped through safe calls.
            myEquipmentViewModel = activity?.let { act ->
                ViewModels.getViewModel(act, MyEquipmentViewModel::class.java)
            }

            // Tells RecyclerView that adapter changes don't alter its own size, so the notify
            // calls below don't force a re-measure.
            recyclerView.setHasFixedSize(true)
            recyclerView.addItemDecoration(ListDividerDecoration(requireActivity(), null, false))
            recyclerView.itemAnimator = DefaultItemAnimator()

            // If no context comes back, no layout manager is installed.
            val context = myEquipmentViewModel?.getContextOrReport(this@MyEquipmentFragment)
            if (context != null) {
                val layoutManager = WrapContentLinearLayoutManager(context)
                recyclerView.layoutManager = layoutManager
            }

            // Must run before the observers are registered, because every observer reaches the
            // rows only through adapter and would do nothing while it is null.
            setupEquipment()

            // Setup Observers
            myEquipmentViewModel?.getProgressViewState()?.observe(viewLifecycleOwner) {
                it?.let { state -> onProgressViewStateChanged(state) }
            }

            // A ready change carries no row index, so the whole list is rebound and the status
            // image re-reads isActive.
            myEquipmentViewModel?.isDeviceReady?.observe(viewLifecycleOwner) {
                adapter?.notifyDataSetChanged()
            }

            myEquipmentViewModel?.hasDevicePaired()?.observe(viewLifecycleOwner) {
                updatePairBluetoothVisibility(it)
            }

            // On reconnect the equipment is fetched again. On disconnect the rows are only dimmed,
            // not disabled, so tapping a button row sends REFRESH.
            NetworkStatusViewModel.observeNetworkConnected(activity as BaseActivity?).observe(viewLifecycleOwner) {
                it?.let { isNetworkConnected ->
                    if (isNetworkConnected) {
                        myEquipmentViewModel?.requestGetEquipment()
                    } else {
                        toggleAlpha(false)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }

    override fun onResume() {
        super.onResume()
        // Fetches on every resume; a network-connected emission can trigger a second fetch as
        // well.
        myEquipmentViewModel?.requestGetEquipment()
    }

    // Helper Methods
    private fun onProgressViewStateChanged(state: ProgressViewState<*>) {
        // While loading, every row is dimmed and disabled so no event can be sent mid-request.
        binding?.progressBar?.visibility = if (state.isLoading) View.VISIBLE else View.GONE
        if (state.isLoading) {
            toggleAlpha(false)
            toggleEnabled(false)
            adapter?.notifyDataSetChanged()
        } else {
            // Handle Response
            val response = state.response ?: return
            val activity = activity as BaseActivity?

            if (!response.isSuccessful && activity != null) {
                // Errors are handed to the error handler only when an activity is attached; the
                // rows are still updated below either way.
                PatientErrorHandler(activity, response).handleError()
            }

            // Rows come back only when the call succeeded and the credentials are valid. For
            // example, a successful response with invalid credentials leaves every row dimmed and
            // disabled.
            val isEnabled = response.isSuccessful && RMONApplication.requireFactory().syncController.hasValidCredentials()
            toggleEnabled(isEnabled)
            toggleAlpha(isEnabled)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun updatePairBluetoothVisibility(pairedDevice: Boolean) {
        // The pair row is shown only for an AS11 device that is not yet paired; any other device
        // type always hides it.
        val shouldBeVisible = !pairedDevice && myEquipmentViewModel?.deviceType == FgDeviceType.AS11
        val items = adapter?.items ?: return
        // Skips the update when the recorded position lies beyond the adapter's list.
        if (items.count() > pairDevicePosition) {
            adapter?.setItemVisible(pairDevicePosition, shouldBeVisible)
            adapter?.notifyItemChanged(pairDevicePosition)
        }
    }

    // region ViewModel Populate View
    private fun setupEquipment() {
        // Without a context nothing is built and adapter stays null.
        val nonNullContext = myEquipmentViewModel?.getContextOrReport(this) ?: return
        // Loaded once here and returned by the mask image getter each time a mask row binds.
        val defaultMaskDrawable = ContextCompat.getDrawable(RMONApplication.getInstance(), R.drawable.mask_fullface)
        // Clear items
        items.clear()

        // Setup Equipment
        items.add(ToggleImageItem(
            LayoutType.IMAGE_WITH_STATUS,
            ImageResolver(imageUrlGetter = {
                myEquipmentViewModel?.loadedEquipment?.lastDevice?.deviceImageUrl
            }, imageDrawableGetter = {
                val deviceType = myEquipmentViewModel?.deviceType
                val resId = if (deviceType == FgDeviceType.AS11) {
                    // AS11 devices get their own image and every other type shares a default one;
                    // this is used when no device image URL is available.
                    R.drawable.myequip_newport_device_new
                } else {
                    R.drawable.myequip_newport_device_default
                }
                ContextCompat.getDrawable(RMONApplication.getInstance(), resId)
            }),
            ImageResolver(imageDrawableGetter = {
                if (myEquipmentViewModel?.deviceType == FgDeviceType.AS11) {
                    // The Bluetooth badge appears only for AS11; null shows no badge.
                    ContextCompat.getDrawable(RMONApplication.getInstance(), R.drawable.ic_bluetooth_logo)
                } else {
                    null
                }
            }),
            isActive = object : BaseModelView.ValueGetter<Boolean>{
                // Read each time the row binds, so the device-ready observer's full refresh
                // updates the status; false when there is no view model or no value yet.
                override val value: Boolean get() {
                    return myEquipmentViewModel?.isDeviceReady?.value ?: false
                }
            },
            listener = null,
            StyleResolver.fromStyleFile(nonNullContext.theme, R.style.item_list_top_margin_big)
        ))
        items.add(ValueTextModel(
            LayoutType.SELECTOR,
            TextResolver(R.string.my_equipment_model_title, context = nonNullContext),
            object : BaseModelView.ValueGetter<String>{
                override val value: String get() {
                    // Before equipment loads, the row shows an empty value.
                    return myEquipmentViewModel?.loadedEquipment?.lastDevice?.localizedName ?: ""
                }
            },
            false,
            styleResolver = StyleResolver.fromStyleFile(nonNullContext.theme, R.style.item_list_equipment)
        ))

        items.add(ValueTextModel(
            LayoutType.SELECTOR,
            TextResolver(R.string.my_equipment_serial_number_title, context = nonNullContext),
            object : BaseModelView.ValueGetter<String>{
                override val value: String get() {
                    return myEquipmentViewModel?.loadedEquipment?.lastDevice?.serial ?: ""
                }
            },
            false,
            styleResolver = StyleResolver.fromStyleFile(nonNullContext.theme, R.style.item_list_equipment)
        ))

        items.add(ValueTextModel(
            LayoutType.SELECTOR,
            TextResolver(R.string.my_equipment_last_synced_title, context = nonNullContext),
            object : BaseModelView.ValueGetter<String>{
                override val value: String get() {
                    // Unlike the other rows, the last-synced row shows a localized unknown text
                    // instead of an empty value when nothing is loaded.
                    return myEquipmentViewModel!!.loadedEquipment?.lastDevice?.relativeLastSleepReportTime
                        ?: getString(R.string.unknown_value)
                }
            },
            false,
            styleResolver = StyleResolver.fromStyleFile(nonNullContext.theme, R.style.item_list_equipment)
        ))
        // Taken before add, so it equals the new row's index. With four rows already in the list,
        // the pair button lands at index 4.
        pairDevicePosition = items.size
        items.add(ButtonModelView2(
            LayoutType.TEXT_BUTTON,
            TextResolver(R.string.my_equipment_pair_bluetooth, context = nonNullContext),
            View.OnClickListener {
                // The flag is read at click time, so a row dimmed by loading or by losing the
                // network sends REFRESH instead of PAIR_BLUETOOTH.
                val isEnabled = items[pairDevicePosition].isAppearanceEnabled
                myEquipmentViewModel?.setValue(
                    if (isEnabled)
                        MyEquipmentViewModel.Event.PAIR_BLUETOOTH
                    else
                        MyEquipmentViewModel.Event.REFRESH
                )
            },
            true,
            styleResolver = StyleResolver.fromStyleFile(nonNullContext.theme, R.style.item_list_link)
        ))
        // Same position capture as the pair button; the listener uses this value to find its own
        // row.
        val updateMachinePosition = items.size
        items.add(ButtonModelView2(
            LayoutType.TEXT_BUTTON,
            TextResolver(R.string.my_equipment_update_machine, context = nonNullContext),
            View.OnClickListener {
                val isEnabled = items[updateMachinePosition].isAppearanceEnabled
                myEquipmentViewModel?.setValue(
                    if (isEnabled)
                        MyEquipmentViewModel.Event.UPDATE_DEVICE
                    else
                        MyEquipmentViewModel.Event.REFRESH
                )
            },
            true,
            styleResolver = StyleResolver.fromStyleFile(nonNullContext.theme, R.style.item_list_link)
        ))

        // Header row that separates the device section from the mask section.
        items.add(TextItemModel(
            LayoutType.HEADER,
            TextResolver(R.string.empty_string, context = nonNullContext)
        ))

        // Setup Mask
        items.add(SelectableImageItem(
            LayoutType.IMAGE,
            ImageResolver(
                imageUrlGetter = {
                    myEquipmentViewModel?.loadedEquipment?.lastMask?.maskImageUrl ?: ""
                },
                imageDrawableGetter = {defaultMaskDrawable}
            ),
            false,
            null,
            styleResolver = StyleResolver.fromStyleFile(nonNullContext.theme, R.style.item_list_top_margin_big)
        ))
        items.add(ValueTextModel(
            LayoutType.SELECTOR,
            TextResolver(R.string.my_equipment_made_by_title, context = nonNullContext),
            object : BaseModelView.ValueGetter<String>{
                override val value: String get() {
                    return myEquipmentViewModel?.loadedEquipment?.lastMask?.manufacturerName ?: ""
                }
            },
            false,
            styleResolver = StyleResolver.fromStyleFile(nonNullContext.theme, R.style.item_list_equipment)
        ))

        items.add(ValueTextModel(
            LayoutType.SELECTOR,
            TextResolver(R.string.my_equipment_model_title, context = nonNullContext),
            object : BaseModelView.ValueGetter<String>{
                override val value: String get() {
                    return myEquipmentViewModel?.loadedEquipment?.lastMask?.localizedName ?: ""
                }
            },
            false,
            styleResolver = StyleResolver.fromStyleFile(nonNullContext.theme, R.style.item_list_equipment)
        ))
        // Recorded the same way, so the update-mask listener checks its own row's flag.
        val updateMaskPosition = items.size
        items.add(ButtonModelView2(
            LayoutType.TEXT_BUTTON,
            TextResolver(R.string.my_equipment_update_mask, context = nonNullContext),
            View.OnClickListener {
                val isEnabled = items[updateMaskPosition].isAppearanceEnabled
                myEquipmentViewModel?.setValue(
                    if (isEnabled)
                        MyEquipmentViewModel.Event.UPDATE_MASK
                    else
                        MyEquipmentViewModel.Event.REFRESH
                )
            },
            true,
            styleResolver = StyleResolver.fromStyleFile(nonNullContext.theme, R.style.item_list_link)
        ))
        items.add(TextItemModel(
            LayoutType.HEADER,
            TextResolver(R.string.empty_string, context = nonNullContext)
        ))

        // The adapter is built only after every row is in place, so the recorded positions match
        // its order.
        adapter = ItemListAdapter(nonNullContext, items)
        binding?.recyclerView?.setBackgroundColor(ContextCompat.getColor(nonNullContext, R.color.white))
        binding?.recyclerView?.adapter = adapter
    }
    /**
     * Layout manager that catches IndexOutOfBoundsException during layout and reports it instead
     * of crashing. This happens when the rows and the adapter's notifications fall out of step.
     */
    inner class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: IndexOutOfBoundsException) {
                RMONApplication.reportError(e)
            }
        }

        /**
         * Predictive animations are turned off so layout never runs the extra pre-layout pass over
         * item positions.
         */
        override fun supportsPredictiveItemAnimations(): Boolean {
            return false
        }
    }

    /**
     * Sets the appearance flag that the click listeners check, so dimmed rows send REFRESH instead
     * of their action event.
     */
    private fun toggleAlpha(enabled: Boolean) {
        adapter?.setAllAppearanceEnabled(enabled)
    }

    /**
     * Sets each row's enabled state, separately from its appearance flag; while loading, both are
     * cleared.
     */
    private fun toggleEnabled(enabled: Boolean) {
        adapter?.setAllEnabled(enabled)
    }
}
