/*
 * A transparent dialog-style screen that decides, through its view model, whether a test drive can
 * start on the Bluetooth device. Depending on that decision it requests the accessory, asks for
 * discovery permissions, waits for a reconnection, or sends the user to the Bluetooth setup
 * screen. onCreate subscribes to dialogState, and handleViewModelState turns each state into a
 * dialog, a permission request or a navigation. When the permission handler calls onReady, the
 * view model is re-evaluated in reconnecting mode, and a device-status observer starts the test
 * drive once the device is authenticated and ready. A successful accessory response finishes with
 * RESULT_OK; the other exits go through finishWithTransition, which sets no result.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.dialog

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceStatus
import com.dorvedor.bluetooth.arch.request.AccessoryResponse
import com.dorvedor.bluetooth.util.AndroidVersion
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.databinding.DialogActivityBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.base.WorkflowModel
import com.dorvedor.mon.presentation.ui.handler.DiscoverPermissionHandler
import com.dorvedor.mon.presentation.ui.pacific.connection.setup.BluetoothSetupManualActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.dialog.TestDriveDialogViewModel.TestDriveDialogState
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.myair.canada.R

class TestDriveDialogActivity : BaseActivity(), DiscoverPermissionHandler.PermissionListener {
    companion object {
        private const val TAG = "com.dorvedor.mon.testdrive"
    }

    /**
     * Created in onCreate with this activity as both host and listener;
     * PermissionErrorClickListener reaches into it, so it must exist before any permission dialog
     * appears.
     */
    private lateinit var discoverPermissionHandler: DiscoverPermissionHandler
    private lateinit var testDriveDialogViewModel: TestDriveDialogViewModel
    /**
     * Kept so that the accessory callback and dismissProgress can close it; showProgress replaces
     * it.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Set only when WAIT_FOR_RECONNECTION arrives and never reset, so from then on leaving the
     * foreground closes the screen.
     */
    private var finishOnStop: Boolean = false
    /**
     * Read from the intent in onCreate and passed on unchanged to BluetoothSetupManualActivity.
     */
    private var isFromCoaching: Boolean = false

    private val bindingDelegate = ViewBindingPropertyDelegate<DialogActivityBinding>()

    /**
     * Valid only after onCreate assigns testDriveDialogViewModel, because reading an unassigned
     * lateinit throws.
     */
    override val baseViewModel: TestDriveDialogViewModel
        get() =  testDriveDialogViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onStartWorkflow(WorkflowModel.Workflow.TEST_DRIVE)
        setContentView(createBindingView(DialogActivityBinding.inflate(layoutInflater), this, TestDriveDialogActivity::class.simpleName, null))
        // Starts transparent so only the dialogs are visible; showProgress and dismissProgress
        // switch between dialog_background and transparent.
        window.setBackgroundDrawableResource(R.color.transparent)

        toolbar?.visibility = View.INVISIBLE
        // The key must match the one put into the setup intent in openBluetoothSetup.
        isFromCoaching = intent.getBooleanExtra("com.dorvedor.mon.presentation.workflow.patient.coaching.is_from_coaching", false)
        testDriveDialogViewModel = ViewModels.getViewModel(this, TestDriveDialogViewModel::class.java)
        // Created after the view model because the handler takes it as a constructor argument.
        discoverPermissionHandler = DiscoverPermissionHandler(this, testDriveDialogViewModel, this)
        // The state is set before the observer is attached, but LiveData hands its latest value to
        // a new observer once the activity is started, so the first state still reaches
        // handleViewModelState.
        testDriveDialogViewModel.evaluateTestDriveState(false)

        testDriveDialogViewModel.dialogState.observe(this, Observer { state -> handleViewModelState(state) })
    }

    fun createBindingView(binding: DialogActivityBinding, lifecycleOwner: LifecycleOwner, className: String?, onDestroy: ((DialogActivityBinding) -> Unit)?): View {
        return bindingDelegate.bindView(binding, lifecycleOwner, className, onDestroy)
    }

    /**
     * Every result goes to the permission handler first, whatever its request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        discoverPermissionHandler.onActivityResult(requestCode, resultCode, intent)

        // A cancelled result for request code 30001 closes the screen; any other combination is
        // left to the permission handler alone.
        if (requestCode == 30001 && resultCode == Activity.RESULT_CANCELED) {
            finishWithTransition()
        }
    }

    override fun onStop() {
        super.onStop()

        if (finishOnStop) {
            finishWithTransition()
        }
    }

    /**
     * BT_NOT_ENABLED goes straight to the no-connection dialog; any other error shows a
     * non-cancelable choice between going back, which retries through
     * PermissionErrorClickListener, and confirming the decline, which closes the screen.
     */
    override fun onError(error: DiscoverPermissionHandler.PermissionError) {
        if(error == DiscoverPermissionHandler.PermissionError.BT_NOT_ENABLED) {
            showNoConnectionDialog()
        } else {
            DialogFactory.createConfirmationDialog(R.string.decline_bluetooth_confirmation_dialog, R.string.decline_bluetooth_go_back, PermissionErrorClickListener(error, this), R.string.decline_bluetooth_confirm,
                object : ConfirmDialog.AlertDialogClickListener() {
                    override fun onClick() {
                        finishWithTransition()
                    }
                }).withCancelable(false).show(this@TestDriveDialogActivity)
        }
    }

    /**
     * Go-back action of the decline dialog; for errors other than LOCATION_SERVICES_NOT_ENABLED it
     * re-requests Bluetooth permissions on Android 12 and later and location permission on earlier
     * versions.
     */
    class PermissionErrorClickListener(private val error : DiscoverPermissionHandler.PermissionError, private val activity : TestDriveDialogActivity) : ConfirmDialog.AlertDialogClickListener() {
        override fun onClick() {
            if (error == DiscoverPermissionHandler.PermissionError.LOCATION_SERVICES_NOT_ENABLED) {
                activity.discoverPermissionHandler.hasRequiredPermissions
            } else if (AndroidVersion.isAtLeastAndroid12()) {
                activity.discoverPermissionHandler.requestBluetoothPermissions()
            } else {
                activity.discoverPermissionHandler.requestLocationPermission()
            }
        }
    }

    /**
     * Passing true makes the view model report WAIT_FOR_RECONNECTION and start its timeout instead
     * of re-checking pairing.
     */
    override fun onReady() {
        testDriveDialogViewModel.evaluateTestDriveState(true)
    }

    override fun  remakeServerCall() {

    }

    /**
     * The response handling runs inside runOnUiThread because it dismisses dialogs and finishes
     * the activity.
     */
    private fun startTestDrive(deviceStatus: DorvedorDeviceStatus<*>) {
        testDriveDialogViewModel.requestAccessory(deviceStatus.dorvedorDevice, object : ResponseCallback<AccessoryResponse> {
            override fun onResponse(response: RMONResponse<AccessoryResponse>) {
                runOnUiThread {
                    if (progressDialog != null && isReadyToCommit) {
                        // Dismissed directly rather than through dismissProgress, so the window
                        // keeps dialog_background until the screen finishes.
                        progressDialog?.dismiss()
                    }

                    if (response.isSuccessful) {
                        finishWithResult()
                    } else {
                        showStartingError(response)
                    }
                }
            }
        })
    }

    /**
     * All finishes in this file pass through here; the transition override comes right after
     * finish() so the close uses a fade-out.
     */
    private fun finishWithTransition() {
        finish()
        overridePendingTransition(R.anim.no_anim, R.anim.fade_out)
    }

    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finishWithTransition()
    }

    /**
     * goToLastStep is true from the Bluetooth-required dialog and false from
     * GO_TO_CONNECT_DEVICE_FLOW; both callers finish this activity right after.
     */
    private fun openBluetoothSetup(goToLastStep: Boolean) {
        val intent = Intent(this@TestDriveDialogActivity, BluetoothSetupManualActivity::class.java).apply {
            putExtra("INTENT_GO_TO_LAST_STEP", goToLastStep)
            putExtra("com.dorvedor.mon.presentation.workflow.patient.coaching.is_from_coaching", isFromCoaching)
        }
        startActivity(intent)
        overridePendingTransition(R.anim.no_anim, R.anim.fade_out)
    }

    /**
     * OK opens the setup screen at its last step and closes this one, and Cancel only closes it;
     * the dialog is not cancelable, so one of the buttons must be pressed.
     */
    private fun showBluetoothRequiredDialog() {
        val testDriveRequiresBluetoothDialog = DialogFactory.createConfirmationDialog(R.string.test_drive_requires_bluetooth_connection_dialog, R.string.ok,
                object : ConfirmDialog.AlertDialogClickListener() {
                    override fun onClick() {
                        openBluetoothSetup(true)
                    finishWithTransition()
                }
            }, R.string.cancel, object : ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    finishWithTransition()
                }
            })

        testDriveRequiresBluetoothDialog.setCancelable(false)
        testDriveRequiresBluetoothDialog.show(this@TestDriveDialogActivity)
    }

    /**
     * Example: errorCode -11101 whose error state has fgState THERAPY shows
     * test_drive_therapy_dialog, while -11101 with another fgState, or any other code, shows the
     * generic starting error; acknowledging either dialog closes the screen.
     */
    private fun showStartingError(response: RMONResponse<AccessoryResponse>) {
        var errorResId: Int = R.string.test_drive_starting_error_dialog
        val errorCode = response.errorCode

        if (errorCode == -11101) {
            val testDriveState = testDriveDialogViewModel.getErrorState(response)
            if (testDriveState.fgState == FgState.THERAPY) {
                errorResId = R.string.test_drive_therapy_dialog
            }
        }

        val testDriveStartingErrorDialog = DialogFactory.createCloudErrorDialogWithListener(getString(errorResId),
                object : ConfirmDialog.AlertDialogClickListener() {
                    override fun onClick() {
                        finishWithTransition()
                    }
                })

        testDriveStartingErrorDialog.withCancelable(false)
        testDriveStartingErrorDialog.show(this@TestDriveDialogActivity)
    }

    /**
     * Shown for BT_NOT_ENABLED and for NO_CONNECTION; its only button closes the screen.
     */
    private fun showNoConnectionDialog() {
        val testDriveNoConnectionDialog = DialogFactory.createConfirmationWithoutImage(R.string.test_drive_no_connection_dialog, R.string.ok,
            object : ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    finishWithTransition()
                }
            }
        )

        testDriveNoConnectionDialog.setCancelable(false)
        testDriveNoConnectionDialog.show(this@TestDriveDialogActivity)
    }

    /**
     * Dismisses any earlier progress dialog first, so only one is tracked in progressDialog.
     */
    private fun showProgress() {
        dismissProgress()
        window.setBackgroundDrawableResource(R.color.dialog_background)
        progressDialog = ProgressDialog.show(this, "", getString(R.string.test_drive_starting_dialog))
    }

    /**
     * Leaves progressDialog assigned after dismissing it and restores the transparent window.
     */
    private fun dismissProgress() {
        progressDialog?.dismiss()
        window.setBackgroundDrawableResource(R.color.transparent)
    }

    private fun handleViewModelState(state : TestDriveDialogState?) {
        // Every enum value has its own branch, so the else branch below is reached only for a null
        // state.
        when (state) {
            TestDriveDialogState.TEST_DRIVE_OK -> {
                showProgress()
                // The view model sets TEST_DRIVE_OK only when the status value is non-null and
                // ready, so both non-null assertions rely on the status LiveData still holding
                // that value.
                startTestDrive(testDriveDialogViewModel.getDeviceStatusLiveData()!!.value!!)
            }

            TestDriveDialogState.BLUETOOTH_REQUIRED -> {
                showBluetoothRequiredDialog()
            }

            TestDriveDialogState.WAIT_FOR_RECONNECTION -> {
                showProgress()
                finishOnStop = true
                // LiveData passes its current value to this new observer once the activity is
                // started, so a device that is already ready starts the test drive at once.
                testDriveDialogViewModel.getDeviceStatusLiveData()?.observe(this@TestDriveDialogActivity, Observer { deviceStatus -> onDeviceStatusChanged(deviceStatus) })
            }

            TestDriveDialogState.NO_CONNECTION -> {
                dismissProgress()
                showNoConnectionDialog()
            }

            TestDriveDialogState.CHECK_DISCOVER_PERMISSION -> {
                // Android 12 and later need the Bluetooth runtime permissions; earlier versions
                // need location permission for device discovery, requested here with a rationale.
                if(AndroidVersion.isAtLeastAndroid12()) {
                    discoverPermissionHandler.requestBluetoothPermissions()
                } else {
                    discoverPermissionHandler.requestLocationPermissionWithRationale()
                }
            }

            TestDriveDialogState.GO_TO_CONNECT_DEVICE_FLOW -> {
                openBluetoothSetup(false)
                finishWithTransition()
            }

            else -> AppLog.debug(TAG, "Unknown error event from ViewModel : " + state)
        }
    }

    /**
     * Ignores null statuses and statuses that are not yet authenticated and ready; every ready
     * emission calls startTestDrive.
     */
    private fun onDeviceStatusChanged(deviceStatus: DorvedorDeviceStatus<*>?) {
        if (deviceStatus != null && deviceStatus.deviceConnectionStatus.isAuthenticatedAndReady) {
            startTestDrive(deviceStatus)
        }
    }
}
