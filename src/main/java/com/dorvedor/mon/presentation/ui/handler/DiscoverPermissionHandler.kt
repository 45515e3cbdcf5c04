package com.dorvedor.mon.presentation.ui.handler

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.CountDownTimer
import androidx.core.content.ContextCompat
import com.dorvedor.bluetooth.arch.api.BluetoothAvailability
import com.dorvedor.bluetooth.util.AndroidVersion
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog.AlertDialogClickListener
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.myair.canada.R

/**
 * Handles the entire flow required to verify if the required Discover permissions have been granted and the required system services are enabled. This will make sure all the LOCATION and BLUETOOTH
 * permissions have been granted in order to start discovering devices.
 */
class DiscoverPermissionHandler(private val baseActivity: BaseActivity,
                                private val bluetoothAdapterCheck: BluetoothAvailability,
                                private val listener: PermissionListener,
                                private val appComponent: AppServices = RMONApplication.requireFactory()) : PermissionRequester.PermissionCallback {

    /**
     * A named companion, so the permission check can be called without a handler instance.
     */
    companion object PermissionChecker {
        /**
         * Checks if the Bluetooth adapter is available and the permissions required on this Android version are granted.
         * @param context The context for the permission's check.
         * @param bluetoothAdapterCheck Checker of the Bluetooth adapter state.
         * @return True if everything required is available, otherwise false.
         */
        fun hasRequiredPermissions(
            context: Context,
            bluetoothAdapterCheck: BluetoothAvailability
        ): Boolean {
            try {
                // On S and later, Bluetooth permissions replace location for device discovery, so
                // only BLUETOOTH_CONNECT is checked. Before S, discovery needs fine location and
                // an enabled location provider.
                return if (AndroidVersion.isAtLeastAndroid12()) {
                    bluetoothAdapterCheck.isAvailable &&
                        ContextCompat.checkSelfPermission(context, BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                } else {
                    bluetoothAdapterCheck.isAvailable &&
                        ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        isLocationProviderEnabled(context)
                }
            } catch (e: Exception) {
                // Any exception, including one from the adapter check, is reported and treated as
                // not ready, so the result is false.
                RMONApplication.reportError(e)
            }
            return false
        }

        /**
         * Checks if the Location Provider is enabled.
         * @param context The context for the permission's check.
         * @return True if the Location Provider is enabled, otherwise false.
         */
        private fun isLocationProviderEnabled(context: Context): Boolean {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            try {
                // Either the GPS or the network provider being on counts as enabled.
                return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }

    /**
     * This handler is the callback, so permission results come back through onPermissionsGranted
     * and onPermissionsDenied.
     */
    private val permissionRequester = PermissionRequester(appComponent, baseActivity, this)

    /**
     * Checks if all the permissions have been granted and the system services are enabled.
     */
    val hasRequiredPermissions: Boolean
        get() = PermissionChecker.hasRequiredPermissions(
            baseActivity,
            bluetoothAdapterCheck
        )

    /**
     * Callback with the access permission to the Location denied.
     * @param permission Array of denied permissions.
     */
    override fun onPermissionsDenied(permission: Array<String>) {
        AppFileLog.log(AppFileLog.LogType.UserAction, "Location permission denied by user!!")
        // Any denial ends the flow here. Nothing is retried.
        listener.onError(PermissionError.PERMISSION_NOT_GRANTED)
    }

    /**
     * Callback with the access permission granted.
     * @param permission Array of permissions granted
     */
    override fun onPermissionsGranted(permission: Array<String>) {
        // On S and later the grant path goes straight to the Bluetooth check. Before S, the
        // location services check comes first and leads on to the Bluetooth check.
        if (AndroidVersion.isAtLeastAndroid12()) {
            verifyBluetoothState()
        } else {
            checkLocationServices(baseActivity)
        }
    }

    /**
     * Checks if the Bluetooth adapter is enabled.
     */
    fun verifyBluetoothState() {
        try {
            if (bluetoothAdapterCheck.isAvailable) {
                listener.onReady()
            } else {
                requestBluetoothEnable()
            }
        } catch (e: Exception) {
            // Enum constants are single shared instances, so this message stays on EXCEPTION for
            // every later reader until it is overwritten.
            val error = PermissionError.EXCEPTION
            error.message = e.localizedMessage ?: "Unknown Error Message"
            listener.onError(error)
        }

    }

    /**
     * Method that requests user consent for accessing the Bluetooth permission.
     * The result of the request flow will be handled on: [onActivityResult]
     */
    fun requestBluetoothPermissions() {
        // 165 is the code handled by the Bluetooth-permission branch of onActivityResult.
        permissionRequester.requestPermissions(
            arrayOf(
                BLUETOOTH_CONNECT,
                BLUETOOTH_SCAN
            ),
            4,
            "com.dorvedor.mon.app.preferences.bluetooth_permission_never_ask",
            R.string.location_permission,
            false,
            165
        )
    }

    /**
     * Method that requests user consent for accessing the location permission, showing an explanation to the user
     * in case the permission has previously been denied.
     * The result of the request flow depends on [onActivityResult]
     */
    fun requestLocationPermissionWithRationale() {
        // This differs from requestLocationPermission only in the true flag. Both share the
        // never-ask key and result code 162.
        permissionRequester.requestPermissions(
            arrayOf(ACCESS_FINE_LOCATION),
            2,
            "com.dorvedor.mon.app.preferences.loc_permission_never_ask",
            R.string.location_permission,
            true,
            162
        )
    }

    /**
     * Method that requests user consent for accessing the Location permission.
     * The result of the request flow depends on [onActivityResult]
     */
    fun requestLocationPermission() {
        permissionRequester.requestPermissions(
            arrayOf(ACCESS_FINE_LOCATION),
            2,
            "com.dorvedor.mon.app.preferences.loc_permission_never_ask",
            R.string.location_permission,
            false,
            162
        )
    }

    /**
     * Method that checks if the Location Services are enabled. If they are not enabled, a dialog is shown to the user to explain why they should be enabled.
     * @param context Activity related context.
     */
    fun checkLocationServices(context: Context) {
        // When a provider is already on, no dialog is shown and the flow moves on to Bluetooth.
        if (isLocationProviderEnabled(context)) {
            verifyBluetoothState()
        } else {
            // Not cancelable, so back or an outside tap cannot dismiss it. One of the two buttons
            // always runs, and the listener always hears back.
            with(DialogFactory.createConfirmationDialog(
                R.string.system_location_permission,
                R.string.go_to_settings_button_text,
                object : AlertDialogClickListener() {
                    override fun onClick() {
                        // Returns to onActivityResult as 163, which calls checkLocationServices
                        // again. The dialog therefore reappears until services are on or the user
                        // cancels.
                        baseActivity.onOpenLocalizationServicesRequired(
                            163
                        )
                    }
                },
                R.string.cancel,
                object : AlertDialogClickListener() {
                    override fun onClick() {
                        AppFileLog.log(
                            AppFileLog.LogType.UserAction,
                            "Location services disabled by user!!"
                        )
                        listener.onError(PermissionError.LOCATION_SERVICES_NOT_ENABLED)
                    }
                }).withCancelable(false)
            ) {
                this.show(baseActivity.supportFragmentManager, "com.dorvedor.mon.ui.fragment.dialog.tag")
            }

        }
    }

    /**
     * The result launched intents with flag Activity.startActivityForResult, are checked here.
     * Callback managed the current permission state to reach the objective of the caller started intent.
     * @param requestCode Flag identifying the request and then the action: Bluetooth, location, location-ask services.
     * @param resultCode From caller, typically Activity.RESULT_OK.
     * @param data Associated data caller's intent depending the request code.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes not listed here are ignored.
        when (requestCode) {
            // Bluetooth enable request
            161 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // RESULT_OK can arrive before the adapter reports available, so the adapter is
                    // polled instead of being checked once.
                    waitForBluetoothEnabled()
                } else {
                    listener.onError(PermissionError.BT_NOT_ENABLED)
                }
            }
            // Bluetooth permission request
            165 -> {
                // Only BLUETOOTH_CONNECT is checked, which matches what hasRequiredPermissions
                // requires on S and later.
                if (ContextCompat.checkSelfPermission(baseActivity, BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    // If something changed in the Bluetooth permissions, reset never ask again
                    appComponent.deviceSettings.putBoolean("com.dorvedor.mon.app.preferences.bluetooth_permission_never_ask", false)
                    verifyBluetoothState()
                } else {
                    listener.onError(PermissionError.PERMISSION_NOT_GRANTED)
                }
            }
            // Location permission request
            162 -> {
                if (ContextCompat.checkSelfPermission(baseActivity, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // If something changed in the Localization permissions, reset never ask again
                    appComponent.deviceSettings.putBoolean("com.dorvedor.mon.app.preferences.loc_permission_never_ask", false)
                    // After a location grant, the services check comes next, and that leads on to
                    // verifyBluetoothState.
                    checkLocationServices(baseActivity)
                } else {
                    listener.onError(PermissionError.PERMISSION_NOT_GRANTED)
                }
            }
            // resultCode is ignored here. The provider state is read again instead.
            163, 164 -> {
                // Check if the location services have been enabled
                checkLocationServices(baseActivity)
            }
        }
    }

    /**
     * The result of the asked permissions is redirected here.
     * Depending of which was the request code, it is returned (granted or denied) on the correct callback.
     * @param requestCode Flag identifying the permission request.
     * @param permissions Previously asked permission.
     * @param grantResults The obtained result: Granted or denied.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                   grantResults: IntArray) {
        // Forwarded to PermissionRequester, which reports back through the callback given at
        // construction.
        permissionRequester.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    /**
     * Method that must be called when the Bluetooth adapter is NOT enabled.
     * Shows the system dialog to ask the user for the Bluetooth access.
     * After this result comes to [onActivityResult].
     */
    fun requestBluetoothEnable() {
        // When the activity cannot commit, this returns without starting the intent and without
        // notifying the listener.
        if (!baseActivity.isReadyToCommit) {
            return
        }

        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)

        enableBtIntent.flags = Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        // The result arrives in onActivityResult as 161.
        baseActivity.startActivityForResult(
            enableBtIntent,
            161
        )
    }

    /**
     * Waits for the Bluetooth adapter to become enabled, checking it periodically for up to 3 seconds.
     * In case the time is out then a BT_NOT_ENABLED is returned.
     */
    fun waitForBluetoothEnabled() {
        // 3000 ms total with a 300 ms interval gives roughly ten availability checks before
        // onFinish.
        object : CountDownTimer(3000, 300) {
            override fun onTick(millisUntilFinished: Long) {
                if (bluetoothAdapterCheck.isAvailable) {
                    listener.onReady()
                    // cancel() stops the timer so onFinish never runs, and onReady fires only
                    // once.
                    cancel()
                }
            }

            override fun onFinish() {
                // One final check at timeout before BT_NOT_ENABLED is reported.
                if (bluetoothAdapterCheck.isAvailable) {
                    listener.onReady()
                } else {
                    listener.onError(PermissionError.BT_NOT_ENABLED)
                }
            }
        }.start()
    }

    /**
     * Defines the possible errors release in a permissions workflow.
     */
    enum class PermissionError(var message: String) {
        /**
         * Unexpected permission error.
         */
        EXCEPTION(""),
        /**
         * Bluetooth adapter not enabled.
         */
        BT_NOT_ENABLED("Bluetooth not enabled"),
        /**
         * The asked permission has been denied by the user.
         */
        PERMISSION_NOT_GRANTED("Permission not granted"),
        /**
         * The asked system service is not enabled.
         */
        LOCATION_SERVICES_NOT_ENABLED("Location services are disabled")
    }

    interface PermissionListener {
        /**
         * Indicates the permissions have all been granted.
         */
        fun onReady()

        /**
         * Indicates an unexpected behavior happened when all the permission were the request.
         * @param error The main reasons for denying.
         */
        fun onError(error: PermissionError)
    }
}
