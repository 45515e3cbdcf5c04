/*
 * Base screen for the test drive workflow: subclasses supply a view model and a step handler, and
 * this class observes the view model's LiveData to move between the flow, leak, troubleshooting,
 * leak-fixed and completed screens. onPostCreate stores the view model and watches device status,
 * test drive data, accessory responses and device notifications to raise connection or error
 * dialogs. onResume attaches the state and loading observers once per activity. onPostResume
 * re-checks the connection each time the screen comes forward. Steps and the gauge value travel to
 * the next screen in a Bundle built by the companion object.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base

import android.content.Intent
import android.os.Bundle
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceNotification
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.devices.rad.shared.connection.RadConnectionStatus
import com.dorvedor.devices.rad.shared.ipc.IpcNotification
import com.dorvedor.devices.rad.shared.notification.RMONSubscriptionNotification
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.objects.TestDrive
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.SpeechFragment
import com.dorvedor.mon.presentation.ui.base.WorkflowModel
import com.dorvedor.mon.presentation.ui.pacific.testdrive.data.model.TestDriveAnalyticsEvent
import com.dorvedor.mon.presentation.ui.pacific.testdrive.data.model.TestDriveStatePair
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.completed.TestDriveCompletedActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.flow.TestDriveFlowActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.leak.TestDriveLeakActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.leak.TestDriveLeakFixedActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.troubleshooting.TestDriveLeakTroubleshootActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.troubleshooting.TestDriveLeakTroubleshootFinalActivity
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.myair.canada.R
import java.io.Serializable

abstract class TestDriveBaseActivity : BaseActivity() {
    /**
     * Stays null until onPostCreate calls createViewModel, so every use goes through a safe call.
     */
    private var viewModel: TestDriveViewModel? = null
    /**
     * Set from outside; while it is null the state observer logs an error and drops every state it
     * receives.
     */
    var flowListener: SpeechFragment? = null
    /**
     * Last pair from testDriveData that had a non-null deviceState; onPostResume reads it to
     * decide whether a test drive is running.
     */
    private var testDriveState: TestDriveStatePair? = null
    private val dialogHelper = DeviceConnectionDialogHelper()
    /**
     * Checked and set in onResume so a later resume of the same activity does not register a
     * second pair of observers.
     */
    private var resumeObserversAdded = false

    abstract fun onStepReceived(step: Any?)

    abstract fun createViewModel(): TestDriveViewModel?

    override fun onPostCreate(savedInstance: Bundle?) {
        super.onPostCreate(savedInstance)
        // Observers below are bound to this activity's lifecycle and read the stored field, so the
        // view model must be created before them.
        viewModel = createViewModel()
        viewModel?.deviceStatus?.observe(this) { status ->
            val deviceConnectionStatus = status?.deviceConnectionStatus ?: return@observe
            val connectionStatus = deviceConnectionStatus as RadConnectionStatus
            // Only a disconnected or already-authenticated status raises a dialog; a connected,
            // unauthenticated status is ignored here.
            if (shouldShowConnectionDialog(connectionStatus)) {
                showConnectionDialog(connectionStatus)
            }
        }

        viewModel?.testDriveData?.observe(this) { testDrivePair: TestDriveStatePair? ->
            if (testDrivePair?.deviceState == null) {
                return@observe
            }
            // Pairs with a null deviceState are skipped, so the cached value keeps the last known
            // device state.
            testDriveState = testDrivePair
        }

        viewModel?.accessoryResponse?.observe(this) { rmonResponse ->
            val viewModel = viewModel
            // Response errors are shown only while the device is connected; otherwise the
            // connection dialog covers the situation.
            if (viewModel != null && viewModel.isDeviceConnected()) {
                dismissCurrentErrorDialog()
                dialogHelper.handleResponseError(
                    this,
                    rmonResponse,
                    DeviceConnectionDialogHelper.TimeoutDialog.USER_ACTION,
                )
            }
        }
        viewModel?.deviceNotification?.observe(this) { notificationEvent ->
            notificationEvent?.let { notifyBadFitCount(it) }
        }
    }

    fun notifyBadFitCount(event: DorvedorDeviceNotification<*>) {
        // only care for subscription notification
        val rmonNotification = (event.accessoryNotification as? RMONSubscriptionNotification)
            ?: return
        // A dialog is shown only when all three hold: the IPC type is a subscription notification,
        // it is flagged as an error, and its first event is not NO_ERROR.
        if (rmonNotification.notificationType == IpcNotification.SUBSCRIPTION_NOTIFICATION &&
            rmonNotification.isErrorNotification &&
            rmonNotification.firstEvent.value != SubscriptionNotification.ValueType.NO_ERROR
        ) {
            showSubscriptionError(rmonNotification)
        }
    }

    private fun showSubscriptionError(rmonNotification: RMONSubscriptionNotification) {
        if (rmonNotification.isRecoverable) {
            // Recoverable errors are reported to a view model from createViewModel before the
            // dialog is chosen.
            createViewModel()?.onRecoverableError()
        }
        // The helper receives the dialog already on screen so it can return that same dialog when
        // nothing should change.
        val dialog = dialogHelper.resolveErrorDialog(rmonNotification, currentErrorDialog)
        if (dialog == null && currentErrorDialog == null) {
            dismissCurrentErrorDialog()
        } else if (dialog != currentErrorDialog && dialog != null) {
            dialogHelper.presentDialog(
                activity = this,
                dialog = dialog,
                finishOnDismiss = !rmonNotification.isRecoverable,
            )
        }
    }

    override fun onResume() {
        super.onResume()
        val viewModel = createViewModel()

        if (viewModel == null) {
            // A missing view model is only logged; the return below then skips observer setup for
            // this resume.
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_1)
        }
        FileUtils.logMessage(viewModel != null)
        // Observers below stay for the activity lifetime, so they are added only once.
        if (viewModel == null || resumeObserversAdded) return
        resumeObserversAdded = true

        viewModel?.stateLiveData?.observe(this) { state ->
            if (state == null || flowListener == null) {
                RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_2)
                return@observe
            }
            // The state pair carries the target repository state first and the step to show
            // second.
            val nextState = state.first
            val step = state.second as TestDrive.Step?
            if (step == null) {
                RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_3)
                return@observe
            }

            // These two checks pick animations and decide whether the step is handled in place or
            // by opening another screen.
            val isTestDriveFlow = this is TestDriveFlowActivity
            val isTestDriveIntro = this is TestDriveLeakActivity

            when (nextState) {
                TestDriveRepository.State.COMPLETE -> {
                    // The test drive is marked complete before the completed screen opens, and the
                    // gauge value goes with it as the initial pressure.
                    viewModel?.completeTestDrive()
                    startScreenActivity(
                        TestDriveCompletedActivity::class.java,
                        step,
                        viewModel?.gaugeValue?.value,
                    )
                    finish()
                    overridePendingTransition(R.anim.slide_up_in, R.anim.no_anim)
                }
                TestDriveRepository.State.FLOW -> {
                    if (isTestDriveFlow) {
                        // Already on the flow screen, so the step is passed to the subclass
                        // instead of opening a new activity.
                        onStepReceived(step)
                    } else {
                        // Shared session start in the companion; endTestDrive later subtracts it
                        // to log the session length.
                        sessionStartTime = System.currentTimeMillis()
                        startScreenActivity(TestDriveFlowActivity::class.java, step, viewModel?.gaugeValue?.value)
                        finish()
                        // Leaving the leak screen slides it down out of view; any other screen
                        // fades the flow screen in.
                        if (isTestDriveIntro) {
                            overridePendingTransition(
                                R.anim.no_anim,
                                R.anim.slide_down_out,
                            )
                        } else {
                            overridePendingTransition(R.anim.fade_in, R.anim.no_anim)
                        }
                    }
                }
                TestDriveRepository.State.LEAK -> {
                    // CLEAR_TOP returns to an existing leak screen in the task instead of stacking
                    // a new one above it.
                    startScreenActivityWithFlags(
                        TestDriveLeakActivity::class.java,
                        step,
                        viewModel?.gaugeValue?.value,
                        Intent.FLAG_ACTIVITY_CLEAR_TOP,
                    )
                    finish()
                    // Coming back from the final troubleshooting screen slides horizontally; any
                    // other source slides the leak screen up.
                    if (this is TestDriveLeakTroubleshootFinalActivity) {
                        overridePendingTransition(
                            R.anim.slide_left_in,
                            R.anim.slide_right_out,
                        )
                    } else {
                        overridePendingTransition(R.anim.slide_up_in, R.anim.no_anim)
                    }
                }
                TestDriveRepository.State.TROUBLE_SHOOTING -> {
                    // The troubleshooting screen handles its own steps; other screens open it for
                    // a result and stay open, except the final troubleshooting screen, which
                    // finishes.
                    if (this is TestDriveLeakTroubleshootActivity) {
                        onStepReceived(step)
                    } else {
                        startScreenActivityForResult(
                            TestDriveLeakTroubleshootActivity::class.java,
                            step,
                            viewModel?.gaugeValue?.value,
                            R.anim.slide_right_in,
                            R.anim.no_anim,
                        )
                        if (this is TestDriveLeakTroubleshootFinalActivity) {
                            finish()
                        }
                    }
                }
                TestDriveRepository.State.TROUBLE_SHOOTING_FINAL -> {
                    // Unlike the other transitions, this one does not finish the current screen,
                    // so it stays in the back stack.
                    startScreenActivity(
                        TestDriveLeakTroubleshootFinalActivity::class.java,
                        step,
                        viewModel?.gaugeValue?.value,
                    )

                    overridePendingTransition(
                        R.anim.slide_right_in,
                        R.anim.slide_left_out,
                    )
                }
                TestDriveRepository.State.LEAK_FIXED -> {
                    // On the troubleshooting screen the leak-fixed result is shown as a dialog;
                    // elsewhere a separate screen replaces the current one.
                    if (this is TestDriveLeakTroubleshootActivity) {
                        showLeakFixedDialog()
                    } else {
                        startScreenActivity(
                            TestDriveLeakFixedActivity::class.java,
                            step,
                            viewModel?.gaugeValue?.value,
                        )
                        finish()
                        overridePendingTransition(R.anim.no_anim, R.anim.slide_down_out)
                    }
                }
                else -> {}
            }
        }

        viewModel?.isLoading()?.observe(
            this,
        ) { loading ->
            if (loading == true) {
                flowListener?.releaseAudio()
                // display mask fit error
                val dialog = DialogFactory.createConfirmationWithoutImage(
                    R.string.test_drive_mask_fit_timeout_dialog,
                    R.string.ok,
                    null,
                )
                dismissDialogFragments()
                dialog.show(this)
            }
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        // Runs on every resume, after onResume, so the connection dialog reflects the status held
        // by the view model now.
        val deviceConnectionStatus = createViewModel()?.deviceStatus?.value?.deviceConnectionStatus
        if (deviceConnectionStatus == null) {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_4)
            return
        }
        if (deviceConnectionStatus !is RadConnectionStatus) {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_5)
            return
        }

        val testDriveInProgress = testDriveState?.deviceState?.isRunning == true

        // The gauge is reset unless the cached device state says a test drive is running; with no
        // cached state it is reset too.
        if (!testDriveInProgress) createViewModel()?.resetGaugeValue()

        // Example: connected and not authenticated gives false, so any open error dialog and
        // dialog fragments are dismissed.
        if (shouldShowConnectionDialog(deviceConnectionStatus)) {
            showConnectionDialog(deviceConnectionStatus)
        } else {
            dismissCurrentErrorDialog()
            dismissDialogFragments()
        }
    }

    private fun showConnectionDialog(connectionStatus: RadConnectionStatus) {
        //  stop speaking
        flowListener?.releaseAudio()
        dismissCurrentErrorDialog()
        dismissDialogFragments()
        // An authenticated status means the link came back; pressing OK restarts the test drive
        // and no interruption is logged.
        if (connectionStatus.hasBeenAuthenticated()) {
            DialogFactory.createConfirmationWithoutImage(
                R.string.test_drive_connection_restored_dialog,
                R.string.ok,
                object : ConfirmDialog.AlertDialogClickListener() {
                    override fun onClick() {
                        viewModel?.startTestDrive()
                    }
                },
            ).show(this)
            return
        }

        // Therapy state is checked first, so a device in therapy shows the therapy message even
        // while connected.
        val messageId = when {
            connectionStatus.deviceState == FgState.THERAPY -> R.string.test_drive_therapy_dialog
            connectionStatus.isConnected -> R.string.test_drive_general_error
            else -> R.string.test_drive_connection_lost_dialog
        }

        if (connectionStatus.deviceState == FgState.THERAPY) {
            baseViewModel?.logEvent(TestDriveAnalyticsEvent.TEST_DRIVE_INTERRUPTED_VIA_THERAPY)
        } else {
            baseViewModel?.logEvent(TestDriveAnalyticsEvent.TEST_DRIVE_INTERRUPTED_VIA_BLUETOOTH_DISCONNECT)
        }

        val dialog = DialogFactory.createOkDialog(
            R.style.LightDialogErrorStyle,
            getString(messageId),
            object : ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    endTestDrive(
                        (connectionStatus.deviceState as FgState).isTestDriveState(),
                        true,
                    )
                }
            },
        )
        // Not cancelable, so the dialog can only be closed through the OK button, which ends the
        // test drive.
        dialog.withCancelable(false)

        dialog.show(this)
    }

    fun shouldShowConnectionDialog(connectionStatus: RadConnectionStatus?): Boolean {
        // True when the device is disconnected or has been authenticated; null gives false.
        return connectionStatus != null && (!connectionStatus.isConnected || connectionStatus.hasBeenAuthenticated())
    }

    fun endTestDrive(cancelTestDrive: Boolean, cancelActivity: Boolean) {
        // Skipping comes first; auto-start is changed only when the workflow manager allows
        // TEST_DRIVE to be removed.
        viewModel?.skipTestDrive()
        workflowManager?.let { workflowInstance ->
            if (workflowInstance.canSafelyRemove(WorkflowModel.Workflow.TEST_DRIVE)) {
                viewModel?.setAutoStart(cancelTestDrive)
            }
        }
        // Session time is logged only if a flow screen was opened, since only the FLOW branch sets
        // the start time.
        sessionStartTime?.let {
            logSessionTime(System.currentTimeMillis() - it)
        }
        workflowManager?.removeWorkflow(WorkflowModel.Workflow.TEST_DRIVE)
        if (cancelActivity) {
            finish()
        }
    }

    fun cancelTestDrive() {
        // User cancellation logs its own interruption event, then ends the test drive with cancel
        // and finish both true.
        viewModel?.logEvent(TestDriveAnalyticsEvent.TEST_DRIVE_INTERRUPTED_VIA_USER_CANCEL)
        endTestDrive(true, true)
    }

    fun logSessionTime(time: Long) {
        // isTestDriveAllowed is final and returns true, so this branch always runs.
        if (isTestDriveAllowed()) {
            val attrs = HashMap<String, String>()
            // Example: a start time 90000 ms before the end gives time = 90000, which elapsedSecs
            // formats into the attribute value.
            attrs["SESSION_TIME"] = FileUtils.elapsedSecs(time)
            baseViewModel?.logEvent(TestDriveAnalyticsEvent.TEST_DRIVE_SESSION_TIME, attrs)
        }
    }

    override val baseViewModel: TestDriveViewModel? get() {
        // Returns the stored field, so it is null until onPostCreate has run.
        return viewModel
    }

    fun isTestDriveAllowed(): Boolean = true

    private fun startScreenActivity(
        destination: Class<out BaseActivity>,
        step: Serializable?,
        initialPressure: Float?
    ) {
        startActivity(destination, buildArguments(step, initialPressure))
    }

    private fun startScreenActivityWithFlags(
        destination: Class<out BaseActivity>,
        step: Serializable?,
        initialPressure: Float?,
        flags: Int
    ) {
        startActivityWithFlags(destination, buildArguments(step, initialPressure), flags)
    }

    // Launches with request code 10 and the given enter/exit animations
    private fun startScreenActivityForResult(
        destination: Class<out BaseActivity>,
        step: Serializable?,
        initialPressure: Float?,
        animIn: Int,
        animOut: Int
    ) {
        val args = buildArguments(step, initialPressure)
        startActivityForResult(
            destination,
            10,
            args,
            animIn,
            animOut,
        )
    }

    companion object TestDriveBundles {
        /**
         * Lives in the companion object, so it is shared by every test drive screen and is not
         * reset between screens.
         */
        var sessionStartTime: Long? = null

        fun buildArguments(screen: Serializable?, initialPressure: Float?): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("com.dorvedor.mon.ui.testdrive.screen_bundle", screen)
            // The pressure key is written only for a non-null value, so readers fall back to their
            // default when it is missing.
            if (initialPressure != null) {
                bundle.putFloat("com.dorvedor.mon.ui.testdrive.initial_pressure", initialPressure)
            }
            return bundle
        }

        fun getInitialPressure(bundle: Bundle?): Float {
            // Returns 0.0 both when the bundle is null and when no pressure was stored.
            return bundle?.getFloat("com.dorvedor.mon.ui.testdrive.initial_pressure", 0.0f) ?: 0.0f
        }

        fun getScreen(bundle: Bundle?): Serializable? {
            // Returns null when the bundle is null or the screen key was never written.
            return bundle?.getSerializable("com.dorvedor.mon.ui.testdrive.screen_bundle")
        }
    }
}
