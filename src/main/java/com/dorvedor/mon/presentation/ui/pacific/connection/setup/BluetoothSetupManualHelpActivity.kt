/*
 * Shows help for the Bluetooth setup in a BluetoothSetupHelpFragment and turns the connect help
 * item into the same permission check and authentication start used by the setup screen. Help
 * items reach this activity as Intents passed to startActivity, which is overridden to act on them
 * instead of opening screens. Granted permissions lead, directly or through onReady, to
 * openAuthentication. A permission error is logged and sends the user to the AS11 device update
 * screen without a dialog.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.setup

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.handler.DiscoverPermissionHandler
import com.dorvedor.mon.presentation.ui.pacific.connection.authentication.AuthenticationActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.DeviceUpdateActivity
import com.dorvedor.myair.canada.R
import type.FgDeviceType
import com.dorvedor.bluetooth.util.AndroidVersion

class BluetoothSetupManualHelpActivity : BaseActivity(), DiscoverPermissionHandler.PermissionListener {

    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultBinding>()

    /**
     * Returns the root view produced by the delegate, which onCreate passes to setContentView.
     */
    fun initBinding(binding: ActivityDefaultBinding, lifecycleOwner: LifecycleOwner, tag: String?,
            config: (ActivityDefaultBinding.() -> Unit)?) = bindingDelegate.bindView(binding, lifecycleOwner, tag, config)

    private var helpFragment: BluetoothSetupHelpFragment? = null
    private var viewModel: BluetoothSetupManualViewModel? = null
    override val baseViewModel get() = viewModel
    override fun remakeServerCall() = Unit
    private var permissionHandler: DiscoverPermissionHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = initBinding(
            binding = ActivityDefaultBinding.inflate(this.layoutInflater),
            lifecycleOwner = this,
            tag = BluetoothSetupManualHelpActivity::class.simpleName,
            config = null
        )
        setContentView(view)
        this.showCloseButton()
        this.setStatusBarBlueTheme()
        this.toolbar?.setBackgroundColor(ContextCompat.getColor(this.applicationContext, R.color.navigation_bar_blue))
        this.setTitle(R.string.bluetooth_device_setup_help_title)

        viewModel = ViewModels.getViewModel(this, BluetoothSetupManualViewModel::class.java)
        viewModel?.let {
            permissionHandler = DiscoverPermissionHandler(this, it, this)
        }

        // The fragment is added only on first creation, not again when state is restored.
        if (savedInstanceState == null) {
            helpFragment = BluetoothSetupHelpFragment()
            helpFragment?.let {
                showFragmentInBaseActivity(it)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHandler?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        permissionHandler?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Intercepts the help item actions: the connect item starts the bluetooth connection
     * instead of opening a screen, other items carrying an action param are ignored
     */
    override fun startActivity(intent: Intent) {
        // Only intents carrying the item parameter are intercepted. Among those, only the connect
        // item (bluetooth_device_setup_help_4) does anything, and the rest are dropped. Intents
        // without the parameter, including the one built in openAuthentication, go to the normal
        // startActivity.
        if (intent.hasExtra("com.dorvedor.mon.adapter.item_list_text_view_model.param")) {
            if (intent.getIntExtra("com.dorvedor.mon.adapter.item_list_text_view_model.param", 0) == R.string.bluetooth_device_setup_help_4) {
                // Same order as the setup screen: Android 12+ without permissions asks for
                // Bluetooth permissions, granted permissions connect at once, and older versions
                // without them ask for location with a rationale.
                if (AndroidVersion.isAtLeastAndroid12() && permissionHandler?.hasRequiredPermissions != true) {
                    permissionHandler?.requestBluetoothPermissions()
                } else if (permissionHandler?.hasRequiredPermissions == true) {
                    openAuthentication()
                } else {
                    permissionHandler?.requestLocationPermissionWithRationale()
                }
            }
        } else {
            super.startActivity(intent)
        }
    }

    override fun onReady() {
        this.openAuthentication()
    }

    override fun onError(error: DiscoverPermissionHandler.PermissionError) {
        // The error message is written to the file log before leaving for the device update
        // screen.
        AppFileLog.log(AppFileLog.LogType.UserAction, error.message)
        startActivity(
            DeviceUpdateActivity::class.java,
            DeviceUpdateActivity.createBundleForDeviceType(FgDeviceType.AS11)
        )
        finish()
    }

    private fun openAuthentication() {
        // Unlike the setup screen, this logs the start event every time.
        viewModel?.logEvent(AnalyticsEvent.SELECT_DEVICE_CONNECT_BT_STARTED)
        val authIntent = Intent(this, AuthenticationActivity::class.java)
        // CLEAR_TOP clears the activities above an existing AuthenticationActivity in the task.
        authIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        authIntent.putExtra("com.dorvedor.mon.connection.skip_start_animation", true)
        startActivity(authIntent)
        this.finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Closes with a slide-down transition that matches the modal presentation.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_down_out)
    }
}
