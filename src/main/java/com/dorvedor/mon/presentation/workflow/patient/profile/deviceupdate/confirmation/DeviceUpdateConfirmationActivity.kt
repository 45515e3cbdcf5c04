/*
 * Hosts the step that confirms adding or updating a device, showing
 * DeviceUpdateConfirmationFragment in the base layout and reacting to the view model's progress
 * state. On success it opens the connection confirmation screen if the view model reports a paired
 * device, and otherwise ends the workflow with an add-equipment success event. Failures go to the
 * shared patient error handling, where four device messages get a dialog that acts as back. Back
 * asks before dropping a Bluetooth connection, and a missing serial number forces a return to
 * device selection.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.confirmation

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.base.WorkflowModel
import com.dorvedor.mon.presentation.ui.pacific.connection.confirmation.ConnectConfirmationActivity
import com.dorvedor.mon.presentation.ui.pacific.connection.device.SelectDeviceActivity
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog.AlertDialogClickListener
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.myair.canada.R

class DeviceUpdateConfirmationActivity : BaseActivity(), ViewBindingHolder<ActivityDefaultBinding> by ViewBindingPropertyDelegate() {
    /**
     * Set only on a fresh start. After recreation it stays null.
     */
    private var fragment: DeviceUpdateConfirmationFragment? = null
    private var viewModel: DeviceUpdateConfirmationViewModel? = null

    override val baseViewModel: DeviceUpdateConfirmationViewModel? get() {
        return viewModel
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModels.getViewModel(this, DeviceUpdateConfirmationViewModel::class.java)
        // Only a fresh start creates and shows a fragment. On recreation nothing is added here.
        if (savedInstanceState == null) {

            fragment = DeviceUpdateConfirmationFragment()

            fragment?.let {
                fragment = it
                showFragmentInBaseActivity(it)
            }
        }

        // Runs after the view model is fetched, because the title depends on hasDevice.
        setupUI()

        viewModel?.progressViewState?.observe(this) { progress ->
            val response = progress.response
            // States that carry no response, such as the busy state posted before a send, are
            // ignored.
            if (response != null) {
                if (response.isSuccessful) {
                    if (viewModel?.hasDevicePaired() == true) {
                        startActivity(ConnectConfirmationActivity::class.java)
                        finish()
                    } else {
                        onFinishWorkflow(WorkflowModel.Event.ADD_EQUIPMENT_SUCCESS, this@DeviceUpdateConfirmationActivity)
                    }
                } else {
                    handlePatientError(progress.response)
                }
            }
        }

        // This check sits outside the savedInstanceState test, so it runs on every creation and
        // the dialog can appear again after recreation.
        if (viewModel?.getNewDeviceInfo()?.serialNumber == null) {
            // The dialog cannot be cancelled, so the only way out is to disconnect and open device
            // selection. CLEAR_TOP removes any activities above an existing SelectDeviceActivity
            // in the task.
            val confirmDialog = DialogFactory.createConfirmationWithoutImage(R.string.get_serial_device_number_error, R.string.ok, object : AlertDialogClickListener() {
                override fun onClick() {
                    viewModel?.disconnect()
                    startActivity(Intent(this@DeviceUpdateConfirmationActivity, SelectDeviceActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    finish()
                }
            })
            confirmDialog.setCancelable(false)
            confirmDialog.show(this)
        }
    }

    private fun setupUI() {
        setContentView(bindView(ActivityDefaultBinding.inflate(layoutInflater), this, DeviceUpdateConfirmationActivity::class.simpleName, null))
        // A user who already has a device sees the update title, and anyone else sees the add
        // title.
        setTitle(if (viewModel?.hasDevice() == true) {
            R.string.my_equipment_update_machine
        } else {
            R.string.device_wall_add_machine_title
        })
        toolbar?.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.navigation_bar_blue))
        setStatusBarBlueTheme()
        showBackArrow()
    }

    /**
     * The retry repeats the device update.
     */
    override fun remakeServerCall() {
        viewModel?.updateDevice()
    }

    override fun showPatientErrorDialog(errorMessage: String) {
        // The message is compared with localized strings. Only these four messages get the dialog
        // that leads back, and all others use the base dialog.
        if (errorMessage == getString(R.string.device_not_in_region_error) ||
                errorMessage == getString(R.string.device_not_supported_error) ||
                errorMessage == getString(R.string.update_machine_server_error)
                || errorMessage == getString(R.string.device_in_use_error)) {
            showDeviceErrorDialog(errorMessage)
        } else {
            super.showPatientErrorDialog(errorMessage)
        }
    }

    private fun showDeviceErrorDialog(errorMessage: String) {
        val confirmDialog = DialogFactory.createCloudErrorDialogWithListener(errorMessage, object : AlertDialogClickListener() {
            override fun onClick() {
                // Goes through the override below, so a connected device still prompts before
                // leaving.
                onBackPressed()
            }
        })
        confirmDialog.show(this)
    }

    override fun onBackPressed() {
        // Only a live Bluetooth link triggers the disconnect prompt. Choosing cancel keeps the
        // user on this screen.
        if (viewModel?.getNewDeviceInfo()?.isBtConnected == true) {
            val confirmDialog = DialogFactory.createConfirmationDialog(R.string.dialog_disconnect_warning,
                    R.string.cancel,
                    null,
                    R.string.dialog_disconnect_button,
                    object : AlertDialogClickListener() {
                        override fun onClick() {
                            viewModel?.disconnect()
                            finish()
                            // Uses the same slide-back animation as the plain back path.
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
                        }
                    })
            confirmDialog.show(this)
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
        }
    }
}
