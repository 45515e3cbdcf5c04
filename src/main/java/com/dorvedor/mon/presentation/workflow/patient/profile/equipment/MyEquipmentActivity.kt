/*
 * Hosts the equipment screen. onCreate inflates the layout through a binding delegate, shows
 * MyEquipmentFragment, gets MyEquipmentViewModel and subscribes the activity to its events.
 * onChanged turns each event into navigation: device selection (first offering to disconnect a
 * paired device), the mask update screen, an equipment reload when online, or the Bluetooth setup
 * screen. The view model is set only in onCreate, so every use goes through a null-safe call and
 * does nothing while it is unset.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.base.WorkflowModel
import com.dorvedor.mon.presentation.ui.pacific.connection.device.SelectDeviceActivity
import com.dorvedor.mon.presentation.ui.pacific.connection.setup.BluetoothSetupManualActivity
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.mask.MaskUpdateActivity
import com.dorvedor.myair.canada.R

class MyEquipmentActivity : BaseActivity(), Observer<MyEquipmentViewModel.Event> {

    /**
     * Holds the inflated binding; the binding property and the three helpers below all go through
     * this delegate.
     */
    private val bindingDelegate: ViewBindingHolder<ActivityDefaultBinding> = ViewBindingPropertyDelegate()
    private var myEquipmentFragment: MyEquipmentFragment? = null
    private var viewModel: MyEquipmentViewModel? = null
    override val baseViewModel: MyEquipmentViewModel? get() {
        return viewModel
    }
    val binding: ActivityDefaultBinding
        get() = bindingDelegate.getBinding()

    /**
     * Hands the binding, owner, name and optional destroy callback to the delegate's bindView and
     * returns the View it yields, which onCreate passes to setContentView.
     */
    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onDestroy: ((ActivityDefaultBinding) -> Unit)?
    ): View {
        return bindingDelegate.bindView(binding, lifecycleOwner, className, onDestroy)
    }

    /**
     * Variant that attaches the binding without a destroy callback and returns the binding instead
     * of a view; onCreate uses the other overload.
     */
    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): ActivityDefaultBinding {
        return bindingDelegate.attachBinding(binding, lifecycleOwner, className)
    }

    /**
     * Passes block to the delegate's withBinding and returns its nullable result.
     */
    fun requireBinding(block: ((ActivityDefaultBinding) -> Unit)?): ActivityDefaultBinding? {
        return bindingDelegate.withBinding(block)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = ActivityDefaultBinding.inflate(layoutInflater)
        // The content view comes from the delegate, registered under this class's simple name with
        // no destroy callback.
        setContentView(initBinding(view, this, MyEquipmentActivity::class.simpleName, null))
        showBackArrow()
        setTitle(R.string.my_equipment)
        // A new fragment is created and shown on the first launch; after a recreation the fragment
        // manager restores the one shown before.
        if (savedInstanceState == null) {
            myEquipmentFragment = MyEquipmentFragment()
            showFragmentInBaseActivity(myEquipmentFragment!!)
        }
        // Entry slides in from the right; onBackPressed plays the mirrored pair when leaving.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
        setStatusBarBlueTheme()
        toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.navigation_bar_blue))
        viewModel = ViewModels.getViewModel(this, MyEquipmentViewModel::class.java)
        // Observing with this activity as owner means events arrive only while it is at least
        // started, and the observer is removed when it is destroyed.
        viewModel?.singleLiveEvent?.observe(this, this)
        onStartWorkflow(WorkflowModel.Workflow.MY_EQUIPMENT)
    }

    override fun remakeServerCall() {
        // A retry repeats the equipment request; nothing is sent while the view model is unset.
        viewModel?.requestGetEquipment()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Replaces the exit animation with the reverse of the one set in onCreate.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
    }

    override fun onChanged(t: MyEquipmentViewModel.Event?) {
        when (t) {
            MyEquipmentViewModel.Event.UPDATE_DEVICE -> {
                // A missing view model or a null paired value counts as not paired and goes
                // straight to device selection.
                if (viewModel?.hasDevicePaired()?.value == true) {
                    DialogFactory.createTitledConfirmationDialog(
                            getString(R.string.dialog_disconnect_title),
                            R.string.dialog_update_device_disconnect,
                            R.string.dialog_disconnect_button,
                            object : ConfirmDialog.AlertDialogClickListener() {
                                override fun onClick() {
                                    // Only on confirmation is the paired device disconnected and
                                    // forgotten, and only then does the selection screen open;
                                    // Cancel has no listener.
                                    viewModel?.disconnectAndForgetDevice()
                                    startActivity(
                                        Intent(
                                            this@MyEquipmentActivity,
                                            SelectDeviceActivity::class.java
                                        )
                                    )
                                    overridePendingTransition(
                                        R.anim.slide_right_in,
                                        R.anim.slide_left_out
                                    )
                                }
                            },
                            R.string.cancel,
                            null
                        ).show(this)
                } else {
                    startActivity(
                        Intent(
                            this@MyEquipmentActivity,
                            SelectDeviceActivity::class.java
                        )
                    )
                    overridePendingTransition(
                        R.anim.slide_right_in,
                        R.anim.slide_left_out
                    )
                }
            }
            MyEquipmentViewModel.Event.UPDATE_MASK -> {
                // The mask screen slides up while this screen uses no exit animation.
                startActivity(Intent(this, MaskUpdateActivity::class.java))
                overridePendingTransition(R.anim.slide_up_in, R.anim.no_anim)
            }
            MyEquipmentViewModel.Event.REFRESH -> {
                // When offline, an error dialog is shown and no request is made.
                if (!RMONApplication.requireFactory().netUtil.isConnected()) {
                    showPatientErrorDialog(getString(R.string.network_not_reachable_patient_portal_server_error))
                } else {
                    viewModel?.requestGetEquipment()
                }
            }
            MyEquipmentViewModel.Event.PAIR_BLUETOOTH -> {
                // The analytics event is logged before the setup screen starts.
                viewModel?.logEvent(AnalyticsEvent.EQUIPMENT_CONNECT_BT_STARTED)
                val intent = Intent(this@MyEquipmentActivity, BluetoothSetupManualActivity::class.java)
                // Sets the INTENT_GO_TO_LAST_STEP extra to true for the setup screen.
                intent.putExtra("INTENT_GO_TO_LAST_STEP", true)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
            }
            // A null event is ignored; any other event value falls to the empty else branch.
            null -> return
            else -> {}
        }
    }
}
