/*
 * Lets the user pick which device to connect and routes to the matching setup path. The fragment's
 * choice arrives through the ViewModel's deviceSelection, and later outcomes arrive through
 * eventLiveData. One device type goes to a manual update screen. The other passes an
 * automatic-setup check and a Bluetooth permission gate before authentication.
 * DiscoverPermissionHandler receives this activity's permission and activity results and reports
 * back through onReady or onError. Pressing back with no device offers a sign-out instead of
 * leaving.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.device

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.bluetooth.util.AndroidVersion
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.databinding.SelectDeviceBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.handler.DiscoverPermissionHandler
import com.dorvedor.mon.presentation.ui.pacific.connection.authentication.AuthenticationActivity
import com.dorvedor.mon.presentation.ui.pacific.connection.card.ConnectCardActivity
import com.dorvedor.mon.presentation.ui.pacific.connection.setup.BluetoothSetupManualActivity
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.DeviceUpdateActivity
import com.dorvedor.myair.canada.R
import java.util.regex.Pattern
import type.FgDeviceType

class SelectDeviceActivity : BaseActivity(), DiscoverPermissionHandler.PermissionListener {

    /**
     * Assigned in onCreate, and read by every handler and by baseViewModel, so none of them may
     * run before onCreate.
     */
    private lateinit var selectDeviceViewModel: SelectDeviceViewModel
    private var deviceFragment: SelectDeviceFragment? = null
    private val binding = ViewBindingPropertyDelegate<ActivityDefaultBinding>()
    private lateinit var discoverPermissionHandler: DiscoverPermissionHandler

    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
    ): ActivityDefaultBinding =
        this.binding.attachBinding(binding, lifecycleOwner, className)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            initBinding(
                ActivityDefaultBinding.inflate(layoutInflater),
                this,
                SelectDeviceActivity::class.java.simpleName
            ).root
        )

        setBlueToolbarWithTitle(R.string.select_device_title)

        if (savedInstanceState == null || deviceFragment == null) {
            deviceFragment = SelectDeviceFragment.newInstance()
            showFragmentInBaseActivity(deviceFragment!!)
        }

        // Both observers use this activity as lifecycle owner, so results are delivered only while
        // it is active.
        selectDeviceViewModel = ViewModels.getViewModel(this, SelectDeviceViewModel::class.java)
        selectDeviceViewModel.deviceSelection.observe(this) { deviceSelection ->
            handleDeviceSelection(deviceSelection)
        }
        selectDeviceViewModel.eventLiveData.observe(this) { event ->
            handleEvent(event)
        }

        // Built after the ViewModel because it needs it. This activity is passed as the listener
        // that receives onReady and onError.
        discoverPermissionHandler = DiscoverPermissionHandler(this, selectDeviceViewModel, this)

        showBackArrow()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the handler can continue its permission or Bluetooth flow after a system
        // screen returns.
        discoverPermissionHandler.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results go to the handler as well, which then calls onReady or onError.
        discoverPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun remakeServerCall() {
        // noop
    }

    override val baseViewModel: SelectDeviceViewModel get() {
        return selectDeviceViewModel
    }

    /**
     * A null selection is ignored. AIRSENSE_11 goes through proceedWithSelection. AIRSENSE_10
     * opens DeviceUpdateActivity with an AS10 bundle. Any other value does nothing.
     */
    private fun handleDeviceSelection(deviceSelection: SelectDeviceViewModel.DeviceSelection?) {
        deviceSelection ?: return

        when (deviceSelection) {
            SelectDeviceViewModel.DeviceSelection.AIRSENSE_11_SELECTED -> {
                proceedWithSelection()
            }
            SelectDeviceViewModel.DeviceSelection.AIRSENSE_10_SELECTED -> {
                startActivity(
                    DeviceUpdateActivity::class.java,
                    DeviceUpdateActivity.createBundleForDeviceType(FgDeviceType.AS10)
                )
            }
            else -> {}
        }
    }

    /**
     * The checks run in order. If automatic setup is unsupported, the manual Bluetooth screen
     * opens. On Android 12 and later, missing permissions trigger a request. Only after both
     * checks pass does authentication start. Below Android 12 this method skips the permission
     * check.
     */
    private fun proceedWithSelection() {
        if (!selectDeviceViewModel.isAutomaticSetupSupported()) {
            navigateToBluetoothSetupManual()
            return
        }

        if (AndroidVersion.isAtLeastAndroid12()) {
            if (!discoverPermissionHandler.hasRequiredPermissions) {
                ensureBluetoothPermission()
                return
            }
        }

        startActivity(Intent(this, AuthenticationActivity::class.java))
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
    }

    /**
     * A null event is ignored. Each of the three handled events maps to one navigation or
     * permission step, and any other value does nothing.
     */
    private fun handleEvent(event: SelectDeviceViewModel.Event?) {
        event ?: return

        when (event) {
            SelectDeviceViewModel.Event.START_MANUAL_BT -> {
                navigateToBluetoothSetupManual()
            }
            SelectDeviceViewModel.Event.BLUETOOTH_PERMISSION_REQUIRED -> {
                ensureBluetoothPermission()
            }
            SelectDeviceViewModel.Event.DEVICES_FOUND -> {
                navigateToConnectCard()
            }
            else -> {}
        }
    }

    /**
     * If permissions are already held, this goes straight to authentication, as onReady does.
     * Otherwise Android 12 and later ask for the Bluetooth permissions, and older versions ask for
     * location with a rationale, since Bluetooth discovery there depends on location permission.
     */
    private fun ensureBluetoothPermission() {
        if (discoverPermissionHandler.hasRequiredPermissions) {
            startActivity(Intent(this, AuthenticationActivity::class.java))
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
        } else if (AndroidVersion.isAtLeastAndroid12()) {
            discoverPermissionHandler.requestBluetoothPermissions()
        } else {
            discoverPermissionHandler.requestLocationPermissionWithRationale()
        }
    }

    private fun navigateToConnectCard() {
        // When isReadyToCommit is false, the method returns without logging or navigating, so the
        // event is dropped.
        if (!isReadyToCommit) {
            return
        }

        selectDeviceViewModel.logEvent(AnalyticsEvent.SELECT_DEVICE_CONNECT_BT_STARTED)
        val intent = Intent(this, ConnectCardActivity::class.java)
        // Sends the fragment's current scroll offset under this key. SelectDeviceBinding.bind
        // wraps the existing view without inflating a new one. If the fragment or its view is
        // missing, 0 is sent.
        intent.putExtra(
            "com.dorvedor.mon.connection.scroll_value",
            deviceFragment?.view?.let { SelectDeviceBinding.bind(it).scrollView.scrollY } ?: 0
        )
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    private fun navigateToBluetoothSetupManual() {
        startActivity(Intent(this, BluetoothSetupManualActivity::class.java))
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
    }

    /**
     * With a device already present, back behaves normally. Without one, a dialog asks the user to
     * confirm. Confirming logs ADD_DEVICE_CANCEL and signs out; cancelling has no listener and
     * only closes the dialog.
     */
    override fun onBackPressed() {
        if (selectDeviceViewModel.hasDevice()) {
            super.onBackPressed()
        } else {
            DialogFactory.createConfirmationDialog(
                R.string.device_wall_add_machine_required_dialog,
                R.string.sign_out_confirm,
                object : ConfirmDialog.AlertDialogClickListener() {
                    override fun onClick() {
                        selectDeviceViewModel.logEvent(AnalyticsEvent.ADD_DEVICE_CANCEL)
                        selectDeviceViewModel.logout()
                    }
                },
                R.string.sign_out_cancel,
                null
            ).show(this)
        }
    }

    /**
     * The modal's left icon follows the same device check as back.
     */
    override fun onModalLeftIconPressed() {
        onBackPressed()
    }

    companion object {
        private val DEVICE_NAME_PATTERN = Pattern.compile("DorveDor \\d*")
    }

    /**
     * The error message is logged as a user action before the dialog is shown. The dialog cannot
     * be dismissed, so the user must pick one of its two buttons.
     */
    override fun onError(error: DiscoverPermissionHandler.PermissionError) {
        AppFileLog.log(AppFileLog.LogType.UserAction, error.message)
        DialogFactory.createConfirmationDialog(
            R.string.decline_bluetooth_confirmation_dialog, R.string.decline_bluetooth_go_back,
            object : ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    if (error == DiscoverPermissionHandler.PermissionError.LOCATION_SERVICES_NOT_ENABLED) {
                        discoverPermissionHandler.hasRequiredPermissions
                    } else if (AndroidVersion.isAtLeastAndroid12()) {
                        // For errors other than disabled location services, the first button asks
                        // again: Bluetooth permissions on Android 12 and later, and location
                        // without a rationale on older versions.
                        discoverPermissionHandler.requestBluetoothPermissions()
                    } else {
                        discoverPermissionHandler.requestLocationPermission()
                    }
                }
            },
            R.string.decline_bluetooth_confirm,
            object : ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    // The second button leaves the automatic path and opens the manual update
                    // screen for AS11.
                    startActivity(
                        DeviceUpdateActivity::class.java,
                        DeviceUpdateActivity.createBundleForDeviceType(FgDeviceType.AS11)
                    )
                }
            }
        ).withCancelable(false)
            .show(this)
    }

    /**
     * The handler calls this once the permissions are in place, and it starts authentication with
     * no transition animation, like the other paths.
     */
    override fun onReady() {
        startActivity(Intent(this, AuthenticationActivity::class.java))
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
    }
}
