/*
 * Runs the screen that connects to a device and authenticates it. onCreate shows an
 * AuthenticationFragment and disconnects devices of the As11Device type. It then registers a
 * launcher for the companion-device picker and, after a delay, asks the view model to connect.
 * From then on, the view model's stateLiveData decides what is shown: a connecting fragment, a
 * key-entry fragment, a progress bar, a navigation away or an error dialog. The
 * CompanionAssociationCallback methods hand the picker intent, or a device found earlier, back to
 * the view model, and each one cancels the picker timer. pairingHandler and pickerTimer are shared
 * by these steps and are both released in onDestroy.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.authentication

import android.companion.CompanionDeviceManager
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.bluetooth.arch.api.CompanionAssociationCallback
import com.dorvedor.bluetooth.util.TimeoutLooper
import com.dorvedor.devices.rad.pacific.connection.As11Device
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.base.WorkflowModel
import com.dorvedor.mon.presentation.ui.pacific.connection.authentication.AuthenticationViewModel.Error
import com.dorvedor.mon.presentation.ui.pacific.connection.confirmation.ConnectConfirmationActivity
import com.dorvedor.mon.presentation.ui.pacific.connection.device.SelectDeviceActivity
import com.dorvedor.mon.presentation.ui.pacific.connection.setup.BluetoothSetupManualActivity
import com.dorvedor.mon.presentation.ui.pacific.connection.setup.BluetoothSetupManualHelpActivity
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.confirmation.DeviceUpdateConfirmationActivity
import com.dorvedor.myair.canada.R

/**
 * The activity passes itself to connectDevice, and as a CompanionAssociationCallback it receives
 * onAssociationIntent and onDeviceAssociated from that connection flow.
 */
class AuthenticationActivity : BaseActivity(), CompanionAssociationCallback {
    private lateinit var authenticationViewModel: AuthenticationViewModel
    /**
     * baseViewModel only reads the lateinit field, so reading it before onCreate assigns
     * authenticationViewModel throws UninitializedPropertyAccessException.
     */
    override val baseViewModel: AuthenticationViewModel get() = authenticationViewModel
    /**
     * Records which fragment is on screen. The show methods check its type so they don't add the
     * same fragment again, and onBackPressed uses it to choose between the disconnect warning and
     * finishing.
     */
    private var currentFragment: Fragment? = null
    val binding: ActivityDefaultBinding?
        get() = bindingDelegate.getBinding()
    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultBinding>()
    /**
     * Assigned in registerDevicePicker during onCreate, since registerForActivityResult must be
     * called before the activity reaches STARTED.
     */
    private var activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    /**
     * Holds the disconnect warning so that a later connecting or connected state can dismiss it
     * while it is still added.
     */
    private var pairingDialog: ConfirmDialog? = null
    /**
     * Created in schedulePairing and cleared in cancelPickerTimer, so null means no picker timeout
     * is pending.
     */
    private var pickerTimer: TimeoutLooper?  = null
    /**
     * Runs the delayed pairing and fragment swaps on the main thread, and onDestroy removes all of
     * its pending work.
     */
    private val pairingHandler = Handler(Looper.getMainLooper())

    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        tag: String?,
        onBound: ((ActivityDefaultBinding) -> Unit)?
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, tag, onBound)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing scroll extra gives null after the Int? cast. The animation flag falls back to
        // false when the extras are absent.
        val scrollValue: Int? =
            intent.extras?.getSerializable("com.dorvedor.mon.connection.scroll_value") as Int?
        val skipStartAnimation =
            intent.extras?.getBoolean("com.dorvedor.mon.connection.skip_start_animation") ?: false

        setContentView(
            initBinding(
                binding = ActivityDefaultBinding.inflate(layoutInflater),
                lifecycleOwner = this,
                tag = AuthenticationActivity::class.simpleName,
                onBound = null
            )
        )

        setBlueToolbarWithTitle(R.string.select_device_title)
        modalRightIcon?.setImageResource(R.drawable.help_icon)
        modalRightIcon?.setColorFilter(
            ContextCompat.getColor(
                RMONApplication.getInstance(),
                R.color.white
            )
        )
        setModalRightIconVisibility(View.INVISIBLE)

        // currentFragment starts as null in every new instance, so this branch also runs when the
        // activity is recreated with saved state.
        if (savedInstanceState == null || currentFragment == null) {
            currentFragment =
                AuthenticationFragment.newInstance(
                    scrollValue = scrollValue,
                    skipStartAnimation = skipStartAnimation
                )
            showFragmentInBaseActivity(currentFragment)
        }

        // Assigned after the fragment is shown but before the observer below, which depends on it.
        authenticationViewModel =
            ViewModels.getViewModel(this, AuthenticationViewModel::class.java)

        // Every emission hides the help icon first. Only the delayed step in scheduleConnectDevice
        // makes it visible again.
        authenticationViewModel.stateLiveData.observe(this, { authenticationLiveData ->
            setModalRightIconVisibility(View.INVISIBLE)
            // The progress bar stays visible only for SENDING_KEY. Every other state, including a
            // null value, hides it.
            if (authenticationLiveData?.state != AuthenticationViewModel.State.SENDING_KEY) {
                binding?.progressBar?.visibility = View.INVISIBLE
            }
            when (authenticationLiveData?.state) {
                AuthenticationViewModel.State.SEARCHING -> showConnectingFragment()

                AuthenticationViewModel.State.CONNECTING -> showConnectingFragment()

                // CONNECTED and AUTHENTICATING both lead to key entry. A repeated emission still
                // posts the delayed step, but the type check inside it keeps the fragment from
                // being replaced.
                AuthenticationViewModel.State.CONNECTED -> scheduleConnectDevice()

                AuthenticationViewModel.State.AUTHENTICATING -> scheduleConnectDevice()

                AuthenticationViewModel.State.SENDING_KEY -> binding?.progressBar?.visibility = View.VISIBLE

                AuthenticationViewModel.State.AUTHENTICATED -> navigateAfterAuthentication()

                // The state matched ERROR, so authenticationLiveData is non-null here. The error
                // itself may be null, and showError then shows the general message.
                AuthenticationViewModel.State.ERROR -> showError(authenticationLiveData.error)

                else -> {
                    AppLog.debug(
                        TAG,
                        "AuthenticationViewModel - Unknown state: ${authenticationLiveData?.state}"
                    )
                }
            }
        })

        showCloseButton()

        // This runs before schedulePairing posts its delayed connect, so the disconnect request is
        // issued first.
        authenticationViewModel.disconnectDevicesOfType(As11Device::class.java)

        registerDevicePicker()
        schedulePairing()
    }

    override fun onModalLeftIconPressed() {
        onBackPressed()
    }

    override fun onModalRightIconPressed() {
        // Presses do nothing unless the icon is visible, which happens only after
        // scheduleConnectDevice's delayed step.
        if (modalRightIcon?.visibility == View.VISIBLE) {
            startModalActivity(BluetoothSetupManualHelpActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onDestroy() {
        // Passing null removes every pending runnable, both the delayed connect and any key-entry
        // swap, so neither can run after destruction.
        pairingHandler.removeCallbacksAndMessages(null)
        cancelPickerTimer()
        super.onDestroy()
    }

    /**
     * The dialog can't be cancelled, so the user can only leave it through OK, which runs action.
     */
    private fun showDialogWithAction(stringId: Int, action: () -> Unit) {
        DialogFactory.createConfirmationWithoutImage(
            resMessage = stringId,
            resStringButton1 = R.string.ok,
            onClickDialogButton1 = object : ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    action.invoke()
                }
            })
            .apply { setCancelable(false) }.show(this)
    }

    private fun schedulePairing() {
        // The connect starts 1500 ms after onCreate. The timer is then built with 20 * 400 = 8000
        // ms, and its lambda passes a message string to onDeviceAssociated as the address.
        pairingHandler.postDelayed({
            authenticationViewModel.connectDevice(this, this)
            // Reports a failure if the association picker has not come up before the timeout
            pickerTimer = TimeoutLooper(
                20 * 400L
            ) { onDeviceAssociated("Companion Device didn't start the picker dialog!!") }
            pickerTimer?.start()
        }, 1500L)
    }

    private fun launchSelectDevice() {
        // When the activity is already finishing, nothing is launched and only an analytics error
        // is logged.
        if (isFinishing) {
            RMONApplication.logAnalyticsError(DebugErrors.UI_ERROR_4)
        } else {
            // The last intent ends up on top, so BluetoothSetupManualActivity is shown with
            // SelectDeviceActivity under it, which CLEAR_TOP brings forward. This activity then
            // finishes.
            startActivities(
                arrayOf(
                    Intent(
                        this, SelectDeviceActivity::class.java
                    )
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                    Intent(this, BluetoothSetupManualActivity::class.java)
                )
            )
            finish()
        }
    }

    private fun scheduleConnectDevice() {
        pairingDialog?.takeIf { it.isAdded }?.dismiss()
        pairingHandler.postDelayed({
            setModalRightIconVisibility(View.VISIBLE)
            // The type check keeps repeated emissions from adding a second KeyEntryFragment, and
            // the title changes only on the first swap.
            if (currentFragment !is KeyEntryFragment) {
                currentFragment = KeyEntryFragment.create()
                showFragmentInBaseActivity(currentFragment, FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                setTitle(R.string.connect_device_title)
            }
        }, 500)
    }

    private fun registerDevicePicker() {
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) {
            // Only an OK result that carries EXTRA_DEVICE reaches the view model. A cancelled
            // picker or a missing extra ends here, and the picker timer was already cancelled in
            // onAssociationIntent.
            if (it.resultCode == RESULT_OK) {
                if (it.data?.hasExtra(CompanionDeviceManager.EXTRA_DEVICE) == true) {
                    RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_33)
                    authenticationViewModel.onCompanionDeviceSelected(it.data!!)
                }
            }
        }
    }

    override fun onBackPressed() {
        // During key entry, back asks the user to confirm before disconnecting. On any other
        // fragment it finishes without disconnecting here.
        if (currentFragment is KeyEntryFragment) {
            showDisconnectWarning()
        } else {
            finish()
        }
    }

    override fun onDeviceAssociated(address: String?) {
        RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_30, address)
        cancelPickerTimer()
        // The device is looked up through findDevice with the application context. The address is
        // used only for analytics and, when nothing is found, for onNothingDetected. After a
        // timeout, that address is the timeout message.
        val bluetoothDevice = applicationContext?.let { authenticationViewModel.findDevice(it) }
        if (bluetoothDevice == null) {
            authenticationViewModel.onNothingDetected(address)
        } else {
            RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_31)
            authenticationViewModel.onPreviousDeviceSelected(bluetoothDevice)
        }
    }

    override fun onAssociationIntent(intentSender: IntentSender) {
        RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_29)
        cancelPickerTimer()
        // The launcher is set in onCreate before schedulePairing posts the connect that leads to
        // this callback.
        activityResultLauncher?.launch(IntentSenderRequest.Builder(intentSender).build())
    }

    private fun cancelPickerTimer() {
        pickerTimer?.cancel()
        pickerTimer = null
    }

    /**
     * Kept in pairingDialog so that later state changes can dismiss it. The Cancel button has no
     * listener and only closes the dialog.
     */
    private fun showDisconnectWarning() {
        pairingDialog = DialogFactory.createConfirmationDialog(
            resMessage = R.string.dialog_disconnect_warning,
            resStringButton2 = R.string.cancel,
            onClickDialogButton2 = null,
            resStringButton1 = R.string.dialog_disconnect_button,
            onClickDialogButton1 = object : ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    authenticationViewModel.disconnect()
                    finish()
                }
            }
        ).show(this)
    }

    private fun showConnectingFragment() {
        pairingDialog?.takeIf { it.isAdded }?.dismiss()
        if (currentFragment is ConnectingFragment) {
            return
        }
        currentFragment = ConnectingFragment.create()
        showFragmentInBaseActivity(currentFragment, FragmentTransaction.TRANSIT_NONE)
    }

    private fun showError(error: Error?) {
        // Every error disconnects before its dialog appears, whichever branch is taken.
        authenticationViewModel.disconnect()
        when (error) {
            Error.ON_NOTHING_DETECTED ->
                showDialogWithAction(
                    R.string.select_device_nothing_found
                ) { launchSelectDevice() }

            Error.BLUETOOTH_DISCONNECTED ->
                showDialogWithAction(
                    R.string.bluetooth_connection_dropped
                ) { launchSelectDevice() }

            Error.CONNECTING_ERROR ->
                showDialogWithAction(
                    R.string.bluetooth_connection_error
                ) { onFinishWorkflow(WorkflowModel.Event.ADD_EQUIPMENT_ERROR, this) }

            Error.AUTHENTICATION_ERROR ->
                showDialogWithAction(
                    R.string.authentication_error
                ) { launchSelectDevice() }

            Error.MISSING_GET_VERSION ->
                showDialogWithAction(
                    R.string.authentication_error
                ) { launchSelectDevice() }

            // The last server response goes to PatientErrorHandler first. The general dialog
            // appears only when there is no response or handleError returns false.
            Error.INVALID_DEVICE -> {
                val response = authenticationViewModel.lastResponse
                if (response == null || !PatientErrorHandler(this, response).handleError()) {
                    showDialogWithAction(
                        R.string.bluetooth_general_error
                    ) { onFinishWorkflow(WorkflowModel.Event.ADD_EQUIPMENT_ERROR, this) }
                }
            }
            else ->
                showDialogWithAction(
                    R.string.bluetooth_general_error
                ) { onFinishWorkflow(WorkflowModel.Event.ADD_EQUIPMENT_ERROR, this) }
        }
    }

    private fun navigateAfterAuthentication() {
        // When the view model is ready to commit, the pairing is refreshed and the confirmation
        // screen opens. Otherwise the device update confirmation opens, and the activity finishes
        // in both cases.
        if (authenticationViewModel.isReadyToCommit()) {
            authenticationViewModel.refreshPairing()
            startActivity(ConnectConfirmationActivity::class.java)
        } else startActivity(DeviceUpdateConfirmationActivity::class.java)
        finish()
    }

    override fun remakeServerCall() {

    }

    /**
     * Dismissing the cloud error ends the workflow with ADD_EQUIPMENT_ERROR, the same event that
     * connecting errors use.
     */
    override fun showPatientErrorDialog(errorMessage: String) {
        showDialogFragment(
            DialogFactory
                .createCloudErrorDialogWithListener(
                    message = errorMessage,
                    listener = object : ConfirmDialog.AlertDialogClickListener() {
                        override fun onClick() {
                            onFinishWorkflow(WorkflowModel.Event.ADD_EQUIPMENT_ERROR, this@AuthenticationActivity)
                        }
                    }
                )
        )
    }

    companion object {
        /**
         * Used as the log tag when the observer receives a state it doesn't handle.
         */
        private const val TAG = "com.dorvedor.mon.auth"
    }

}
