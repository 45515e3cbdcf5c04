/*
 * Runs the step-by-step Bluetooth setup instructions for an AS11 device in a fragment, with a
 * footer overlay that tracks the view model's current step index. The view model drives navigation
 * through its event LiveData, and each event is turned into a permission request, a finish with
 * RESULT_CANCELED, a workflow exit or the help screen. When the last step completes,
 * DiscoverPermissionHandler first makes sure the Bluetooth permissions (Android 12+) or location
 * permission are granted. It reports back through onReady, which opens AuthenticationActivity, or
 * onError, which shows a dialog that either retries the request or sends the user to
 * DeviceUpdateActivity. Permission and activity results must be forwarded to the handler for those
 * callbacks to fire.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.setup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.bluetooth.util.AndroidVersion
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.base.WorkflowModel
import com.dorvedor.mon.presentation.ui.handler.DiscoverPermissionHandler
import com.dorvedor.mon.presentation.ui.pacific.connection.authentication.AuthenticationActivity
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.DeviceUpdateActivity
import com.dorvedor.myair.canada.R
import type.FgDeviceType

/**
 * An activity to show the bluetooth setup instruction to the patient
 */
class BluetoothSetupManualActivity : BaseActivity(), DiscoverPermissionHandler.PermissionListener {

    companion object

    private val bindingDelegate: ViewBindingHolder<ActivityDefaultFooterBinding> = ViewBindingPropertyDelegate()
    val binding: ActivityDefaultFooterBinding
        get() = bindingDelegate.getBinding()

    fun initBinding(binding: ActivityDefaultFooterBinding, lifecycleOwner: LifecycleOwner, tag: String?) =
        bindingDelegate.attachBinding(binding, lifecycleOwner, tag)

    override val baseViewModel get() = viewModel
    override fun remakeServerCall() = Unit

    /**
     * Also serves as baseViewModel; it is null until onCreate assigns it, so every use goes
     * through a null-safe call.
     */
    private var viewModel: BluetoothSetupManualViewModel? = null
    private var setupFragment: BluetoothSetupManualFragment? = null
    /**
     * Number of setup steps, read in setupUi and passed to setFooterOverlay together with the
     * current step index.
     */
    private var footerOffset = 0
    private var permissionHandler: DiscoverPermissionHandler? = null
    /**
     * True when the launching intent carries the coaching flag; it makes back navigation use the
     * slide-left/right transition.
     */
    private var fromCoaching = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModels.getViewModel(this, BluetoothSetupManualViewModel::class.java)
        viewModel?.let {
            // The handler needs the view model, so it is created only when a view model was
            // obtained.
            permissionHandler = DiscoverPermissionHandler(this, it, this)
        }
        setupFragment = if (savedInstanceState == null) {
            BluetoothSetupManualFragment()
        } else {
            setupFragment
        }

        setupUi()
        // The skip text is visible only while the flag is true, which onModalRightIconPressed
        // relies on to ignore taps on the hidden skip text.
        viewModel?.lastStepFlag?.observe(this) { visible ->
            this.modalRightText?.visibility = if (visible!!) View.VISIBLE else View.INVISIBLE
        }
        viewModel?.event?.observe(this) {
            handleViewModelEvent(it)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the handler can finish a pending permission request and call onReady or
        // onError.
        permissionHandler?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        permissionHandler?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onReady() {
        this.onComplete()
    }

    override fun onError(error: DiscoverPermissionHandler.PermissionError) {
        // The dialog cannot be cancelled, so the user must either retry through
        // PermissionErrorAction or decline, which opens the AS11 device update screen and closes
        // this setup.
        val permissionErrorDialog = DialogFactory.createConfirmationDialog(
            R.string.decline_bluetooth_confirmation_dialog,
            R.string.decline_bluetooth_go_back,
            PermissionErrorAction(error, this),
            R.string.decline_bluetooth_confirm,
            object : ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    startActivity(
                        DeviceUpdateActivity::class.java,
                        DeviceUpdateActivity.createBundleForDeviceType(FgDeviceType.AS11)
                    )
                    finish()
                }
            }
        ).withCancelable(false)
        permissionErrorDialog.show(this)
    }

    /**
     * Retries the step that failed. Below Android 12 this means asking for location permission,
     * and on Android 12+ it means asking for the Bluetooth permissions, unless location services
     * were reported off.
     */
    class PermissionErrorAction(
        private val error: DiscoverPermissionHandler.PermissionError,
        private val activity: BluetoothSetupManualActivity
    ) : ConfirmDialog.AlertDialogClickListener() {
        override fun onClick() {
            if (error == DiscoverPermissionHandler.PermissionError.LOCATION_SERVICES_NOT_ENABLED) {
                activity.permissionHandler?.hasRequiredPermissions
            } else {
                if (AndroidVersion.isAtLeastAndroid12()) {
                    activity.permissionHandler?.requestBluetoothPermissions()
                } else {
                    activity.permissionHandler?.requestLocationPermission()
                }
            }
        }
    }

    override fun onModalLeftIconPressed() {
        // Hides the skip text before navigating back.
        this.modalRightText?.visibility = View.INVISIBLE
        this.onBackPressed()
    }

    override fun onModalRightIconPressed() {
        if (this.modalRightText?.visibility == View.VISIBLE)
            this.viewModel?.onClickSkipButton()
    }

    override fun onBackPressed() {
        // When opened straight at the last step, back closes the screen instead of stepping
        // backwards through the view model.
        if (intent.getBooleanExtra("INTENT_GO_TO_LAST_STEP", false)) {
            finish()
            if (fromCoaching) {
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
            }
        } else {
            viewModel?.onClickBackButton()
            if (fromCoaching) overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
        }
    }

    private fun setupUi() {
        // Inflate the view context and FooterLayout
        val view = initBinding(
            binding = ActivityDefaultFooterBinding.inflate(this.layoutInflater),
            lifecycleOwner = this,
            tag = BluetoothSetupManualActivity::class.simpleName
        )
        setContentView(view.root)
        // Change the toolbar colors
        this.toolbar?.setBackgroundColor(ContextCompat.getColor(this.applicationContext, R.color.navigation_bar_blue))
        this.setStatusBarBlueTheme()

        // Modify the toolbar
        view.footerLayout.visibility = View.VISIBLE
        this.setTitle(R.string.virtual_coach_airsense_11_setup)
        this.setFooter(view.footerLayout)
        this.showBackArrow()
        this.modalRightText?.setText(R.string.skip)
        // Must be set before the currentStepIndex observer below is registered, because every
        // footer update reads it.
        this.footerOffset = viewModel?.stepCount ?: 0

        // Show the fragment with the content
        setupFragment?.let {
            // Hands the fragment the view model's current step before it is shown, so its content
            // matches the footer.
            it.currentStep = viewModel?.currentStep?.value
            showFragmentInBaseActivity(it)
        }

        viewModel?.currentStepIndex?.observe(this) { valueIndex ->
            updateFooterOverlay(valueIndex)
        }

        // Runs after the step observer is in place, so a jump to the last step is reflected in the
        // footer.
        readIntentExtras()
    }

    private fun readIntentExtras() {
        if (intent.getBooleanExtra("INTENT_GO_TO_LAST_STEP", false))
            viewModel?.goToLastStep()

        this.fromCoaching = intent.getBooleanExtra(
            "com.dorvedor.mon.presentation.workflow.patient.coaching.is_from_coaching",
            false
        )
    }

    private fun handleViewModelEvent(event: BluetoothSetupManualViewModel.Event?) {
        event ?: return

        when (event) {
            BluetoothSetupManualViewModel.Event.COMPLETE -> {
                // The order of checks means Android 12+ without permissions asks for Bluetooth
                // permissions, any version with permissions completes, and older versions without
                // them ask for location with a rationale. The permission results then come back
                // through onReady or onError.
                if (AndroidVersion.isAtLeastAndroid12() && !permissionHandler!!.hasRequiredPermissions) {
                    permissionHandler?.requestBluetoothPermissions()
                } else if (permissionHandler?.hasRequiredPermissions == true) {
                    onComplete()
                } else {
                    permissionHandler?.requestLocationPermissionWithRationale()
                }
            }
            // DISMISS and SKIP both reset the view model and report RESULT_CANCELED. DISMISS only
            // closes this screen, while SKIP ends the workflow as an add-equipment error.
            BluetoothSetupManualViewModel.Event.DISMISS -> {
                viewModel?.reset()
                setResult(Activity.RESULT_CANCELED, null)
                this.finish()
            }
            BluetoothSetupManualViewModel.Event.SKIP -> {
                viewModel?.reset()
                setResult(Activity.RESULT_CANCELED, null)
                onFinishWorkflow(WorkflowModel.Event.ADD_EQUIPMENT_ERROR, this)
            }
            BluetoothSetupManualViewModel.Event.HELP ->
                startModalActivity(BluetoothSetupManualHelpActivity::class.java)
            else -> Unit
        }
    }

    private fun updateFooterOverlay(valueIndex: Int?) {
        valueIndex ?: return
        binding ?: return

        // The overlay position is computed from the step index and footerOffset; the layout math
        // is in setFooterOverlay.
        val footerLayout = binding.footerLayout
        val footerOverlay = binding.footerOverlay
        setFooterOverlay(footerLayout, footerOverlay, valueIndex, footerOffset)
    }

    fun onComplete() {
        // The start event is logged only for a normal launch: not jumped to the last step and not
        // started for a result, in which case callingPackage is null.
        if (!intent.hasExtra("INTENT_GO_TO_LAST_STEP") && callingPackage == null) {
            viewModel?.logEvent(AnalyticsEvent.SELECT_DEVICE_CONNECT_BT_STARTED)
        }

        val authIntent = Intent(this, AuthenticationActivity::class.java).apply {
            // Tells AuthenticationActivity to skip its start animation; this screen then finishes,
            // so back does not return to the instructions.
            putExtra("com.dorvedor.mon.connection.skip_start_animation", true)
        }
        startActivity(authIntent)

        finish()
    }
}
