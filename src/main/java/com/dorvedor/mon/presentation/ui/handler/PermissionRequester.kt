/*
 * Checks runtime permissions for an activity and either reports them granted at once, shows a
 * go-to-settings or explanation dialog, or asks the system for them. requestPermissions stores the
 * permissions, request code and settings key in fields, and the dialog listeners and
 * onRequestPermissionsResult read those fields later, so a new request replaces what an earlier
 * one left. The activity must forward its permission result to onRequestPermissionsResult, which
 * reports to the PermissionCallback 300 ms later. A boolean in device settings under
 * preferencesTag marks a permanent denial, so later requests open the settings dialog first.
 */
package com.dorvedor.mon.presentation.ui.handler

import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.pacific.connection.setup.BluetoothSplashDialog
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.myair.canada.R

class PermissionRequester(private val appComponent: AppServices, private val baseActivity: BaseActivity, private val permissionStatusListener: PermissionCallback) {
    /**
     * Permissions of the latest request, reused by the dialog buttons and reported back on a
     * "still no" answer.
     */
    private var permissions: Array<String> = emptyArray()
    /**
     * Request code of the latest system request; results that carry any other code are ignored.
     */
    private var permissionTag: Int = 0
    /**
     * Settings key of the permanent-denial flag; when null, the flag is not read in
     * requestPermissions and is never written after a result.
     */
    private var preferencesTag: String? = null

    interface PermissionCallback {
        fun onPermissionsGranted(permission: Array<String>)
        fun onPermissionsDenied(permission: Array<String>)
    }

    /**
     * Trigger a request for the required permissions.
     */
    fun requestPermissions(permissions: Array<String>, permissionTag: Int, preferencesTag: String?, dialogTextRes: Int, explainPermission: Boolean, intentRequestCode: Int) {
        this.permissions = permissions
        this.permissionTag = permissionTag
        this.preferencesTag = preferencesTag

        // An empty array skips the granted check and goes on to the dialogs or the system request.
        if (permissions.isNotEmpty()) {
            val permissionsAlreadyGranted: MutableList<Boolean> = ArrayList(permissions.size)
            for (permission in permissions) {
                permissionsAlreadyGranted.add(ContextCompat.checkSelfPermission(baseActivity, permission) == PackageManager.PERMISSION_GRANTED)
            }

            // With two permissions of which only one is granted, the list is [true, false], so
            // this is false and the request goes on.
            if (permissionsAlreadyGranted.all { it }) {
                permissionStatusListener.onPermissionsGranted(permissions)
                return
            }
        }
        // When the activity is not ready, the method returns without showing anything or calling
        // the listener.
        if (!baseActivity.isReadyToCommit) {
            return
        }

        // A set flag means the user refused for good before, so a dialog that cannot be dismissed
        // offers the settings screen or a "still no" answer.
        if (preferencesTag != null && appComponent.deviceSettings.getBooleanOrDefault(preferencesTag, false)) {
            buildSettingsDialog(dialogTextRes, intentRequestCode).withCancelable(false).show(baseActivity.supportFragmentManager, "com.dorvedor.mon.ui.fragment.dialog.tag")
        } else if (explainPermission) {
            // explain that a permission is required
            buildSettingsFragment(intentRequestCode).show(baseActivity.supportFragmentManager, "com.dorvedor.mon.ui.fragment.dialog.tag")
        } else {
            // The system answer reaches the activity with permissionTag as its request code.
            ActivityCompat.requestPermissions(baseActivity, permissions, permissionTag)
        }
    }

    private fun buildSettingsDialog(dialogTextRes: Int, intentRequestCode: Int): ConfirmDialog {
        return DialogFactory.createConfirmationDialog(dialogTextRes,
                R.string.go_to_settings_button_text,
                object : ConfirmDialog.AlertDialogClickListener() {
                    // The flag is read again at click time; when it is set, the settings screen is
                    // opened instead of asking again.
                    override fun onClick() {
                        if (appComponent.deviceSettings.getBooleanOrDefault(preferencesTag, false)) {
                            baseActivity.onOpenSettingsRequired(intentRequestCode)
                        } else {
                            ActivityCompat.requestPermissions(baseActivity, permissions, permissionTag)
                        }
                    }
                },
                R.string.still_no,
                object : ConfirmDialog.AlertDialogClickListener() {
                    // A "still no" answer reports the stored permissions as denied without asking
                    // the system.
                    override fun onClick() {
                        permissionStatusListener.onPermissionsDenied(permissions)
                    }
                })
    }

    private fun buildSettingsFragment(intentRequestCode: Int): BluetoothSplashDialog {
        val fragment = BluetoothSplashDialog.newInstance()
        // The positive button follows the same rule as the confirm dialog: settings screen when
        // the flag is set, otherwise a new system request.
        fragment.setOnPositiveButtonListener(View.OnClickListener {
            if (appComponent.deviceSettings.getBooleanOrDefault(preferencesTag, false)) {
                baseActivity.onOpenSettingsRequired(intentRequestCode)
            } else {
                ActivityCompat.requestPermissions(baseActivity, permissions, permissionTag)
            }
        })
        return fragment
    }

    /**
     * Handler for result of permission request.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissionsResults: Array<String>, grantResults: IntArray) {
        // An empty grantResults array produces no callback.
        if (grantResults.isNotEmpty() && requestCode == permissionTag) {
            // The outcome is handled 300 ms later on the main thread.
            Handler(Looper.getMainLooper()).postDelayed({
                // Any entry that is not granted makes the outcome a denial.
                if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                    var permissionsDeniedPermanently = false
                    val permissionsNotRequestable: MutableList<Boolean> = ArrayList(permissionsResults.size)
                    for (permission in permissionsResults) {
                        // After a denial, a false rationale answer means the system will not show
                        // the prompt again for that permission.
                        permissionsNotRequestable.add(!baseActivity.shouldShowRequestPermissionRationale(permission))
                    }

                    // The denial counts as permanent only when no permission in the result would
                    // still show a rationale; if one of two still would, the flag stays unchanged.
                    if (permissionsNotRequestable.all { it }) {
                        permissionsDeniedPermanently = true
                    }

                    if (permissionsDeniedPermanently) {
                        preferencesTag?.let {
                            appComponent.deviceSettings.putBoolean(
                                it,
                                true
                            )
                        }
                    }

                    permissionStatusListener.onPermissionsDenied(permissionsResults)
                } else {
                    // A full grant clears the flag, so the next request asks the system again.
                    preferencesTag?.let {
                        appComponent.deviceSettings.putBoolean(
                            it,
                            false
                        )
                    }
                    permissionStatusListener.onPermissionsGranted(permissionsResults)
                }
            }, 300)
        }
    }
}
