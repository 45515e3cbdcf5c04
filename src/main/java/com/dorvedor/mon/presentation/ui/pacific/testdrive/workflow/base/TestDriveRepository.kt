/*
 * Runs a guided test drive on a connected device. It loads a list of flow steps over the network
 * and walks a step index through them, sending set-pressure, running/idle and stream start/stop
 * IPC requests through the bluetooth repository. Device status and subscription notifications feed
 * connectionLiveData, and handleConnectionStatus turns each notification into button state changes
 * or a flow start. Leak samples from onLeakValue are counted by LeakDetector and move currentState
 * between FLOW, LEAK and LEAK_FIXED, while troubleshooting steps fetched per mask code use their
 * own index. A device must be attached through attachDevice before any request goes out; without
 * one, each request method logs an error and returns.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base

import android.os.Handler
import android.os.Looper
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceNotification
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceStatus
import com.dorvedor.bluetooth.arch.request.AccessoryResponse
import com.dorvedor.bluetooth.util.TimeoutLooper
import com.dorvedor.devices.rad.pacific.connection.TestDriveState
import com.dorvedor.devices.rad.pacific.ipc.PacificIpcRequest
import com.dorvedor.devices.rad.shared.connection.RadConnectionStatus
import com.dorvedor.devices.rad.shared.connection.RadDeviceType
import com.dorvedor.devices.rad.shared.handler.SetRpcHandler
import com.dorvedor.devices.rad.shared.handler.StreamHandler
import com.dorvedor.devices.rad.shared.ipc.IpcCommand
import com.dorvedor.devices.rad.shared.model.FlowRate
import com.dorvedor.devices.rad.shared.notification.RMONSubscriptionNotification
import com.dorvedor.devices.rad.shared.rpc.enums.StreamType
import com.dorvedor.devices.rad.shared.rpc.model.SetRpcParams
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification
import com.dorvedor.devices.rad.shared.rpc.request.StreamRpcRequest
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.livedata.DefaultLiveData
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.net.patient.task.TestDriveTask
import com.dorvedor.mon.data.net.patient.task.TestDriveTroubleshootingTask
import com.dorvedor.mon.data.objects.TestDrive
import com.dorvedor.mon.data.objects.TestDrive.Step
import com.dorvedor.mon.data.objects.TestDriveResponse
import com.dorvedor.mon.data.objects.TestDriveTroubleshootingResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.data.repository.shared.EquipmentRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.pacific.testdrive.data.model.TestDriveStatePair
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveViewModel.GaugeButtonState
import com.dorvedor.myair.canada.R
import java.io.Serializable
import java.util.Locale

/**
 * Hands BLUETOOTH and GET_EQUIPMENT to BaseRepository, which fills repositoryMap for the two lazy
 * casts below. Constructing the class also starts the test drive fetch in init.
 */
class TestDriveRepository(
    appComponent: AppServices = RMONApplication.requireFactory(),
) : BaseRepository(appComponent, SharedId.BLUETOOTH, SharedId.GET_EQUIPMENT) {

    /**
     * The cast needs the base class to map SharedId.BLUETOOTH to a BluetoothDeviceRepository; any
     * other type throws on first access.
     */
    val bluetoothRepo: BluetoothDeviceRepository by lazy { repositoryMap[SharedId.BLUETOOTH] as BluetoothDeviceRepository }

    val equipmentRepo: EquipmentRepository by lazy { repositoryMap[SharedId.GET_EQUIPMENT] as EquipmentRepository }

    /**
     * Lazy, so the two sources are attached the first time this property is read, which resetState
     * also does. Status updates go to onDeviceStatus, and notifications go to
     * onDeviceNotification, which changes the held pair in place.
     */
    val connectionLiveData: DefaultLiveData<TestDriveStatePair> by lazy {
        DefaultLiveData(TestDriveStatePair()).apply {
            this.addSource(bluetoothRepo.statusLiveData) { onDeviceStatus(it) }
            this.addSource(bluetoothRepo.notificationLiveData) { onDeviceNotification(this, it) }
        }
    }

    val connectionStatus: LiveData<TestDriveStatePair>
        get() = connectionLiveData

    /**
     * Pressure of the step shown last, copied in by showStep when the step has a level. It is
     * resent by handleConnectionStatus when the device goes from IDLE to RUNNING, and reset to 0
     * by resetState and onTestDriveFetched.
     */
    private var pressure: Long = 0

    /**
     * One-shot event pairing the state at posting time with the step (or final step) the screen
     * should show. Every flow transition posts here.
     */
    val stateLiveData = SingleLiveEvent<Pair<State, Serializable>>()
    val nextEnabled: MutableLiveData<Boolean> = DefaultMutableLiveData(true)
    val testDriveLoaded: MutableLiveData<Boolean> = DefaultMutableLiveData(false)
    val busy: MutableLiveData<Boolean> = MutableLiveData()
    val gaugeButtonState: DefaultMutableLiveData<GaugeButtonState> = DefaultMutableLiveData(GaugeButtonState.START)
    val flowButtonText: MutableLiveData<String> = DefaultMutableLiveData("")
    val description: MutableLiveData<String> = DefaultMutableLiveData("")

    val responseLiveData = SingleLiveEvent<RMONResponse<AccessoryResponse>>()
    /**
     * Forwards only failed responses to responseLiveData. It is shared by the stream requests,
     * enterTestDrive and enterStandby.
     */
    private val responseCallback: ResponseCallback<AccessoryResponse> = ResponseCallback { response -> onRequestError(response) }

    /**
     * Starts at FLOW_START; advanceFlow acts only in FLOW, LEAK, LEAK_FIXED and TROUBLE_SHOOTING.
     */
    private var currentState: State = State.FLOW_START
    /**
     * Cleared for a 6 second window by delayLeakChecks; while false, onLeakValue drops every
     * sample.
     */
    private var leakCheckEnabled: Boolean = true
    /**
     * Moves IDLE to CHECK_IN_PROGRESS in scheduleLeakCheck, then to CHECKING in runLeakCheck. It
     * goes back to IDLE on reset or when the flow steps back.
     */
    private var leakCheckStatus: LeakCheck = LeakCheck.IDLE
    private var leakDetector: LeakDetector = LeakDetector()
    private var leakCheckTimer: TimeoutLooper? = null
    private var testDrive: TestDrive? = null
    private var troubleshootingSteps: List<Step>? = null
    private var device: DorvedorDevice<*>? = null
    private var leakThreshold: Float = 0.0f
    /**
     * Index into flowSteps. Index 0 is the step shown before flow starts, and startFlow
     * pre-increments it to 1.
     */
    private var stepIndex: Int = 0
    /**
     * Index into troubleshootingSteps; a value equal to the list size makes advanceFlow show the
     * final troubleshooting step.
     */
    private var troubleshootingIndex: Int = 0

    enum class State {
        UNKNOWN,
        FLOW_START,
        FLOW,
        LEAK,
        LEAK_FIXED,
        TROUBLE_SHOOTING,
        TROUBLE_SHOOTING_FINAL,
        COMPLETE
    }

    /**
     * Loads the plan in the language of the language_code resource; the result arrives in
     * onTestDriveFetched.
     */
    init {
        fetchTestDrive(RMONApplication.getString(R.string.language_code))
    }

    override fun resetAdditionalFields() {
        // no-op
    }

    fun isEquipmentReady(): Boolean = equipmentRepo.hasMaskSetupSteps()

    /**
     * The double-bang relies on connectionLiveData holding a value; it is created with an empty
     * TestDriveStatePair and resetState sets a fresh one.
     */
    fun isDeviceRunning(): Boolean {
        val deviceState = connectionLiveData.value!!.deviceState
        return deviceState == TestDriveState.RUNNING
    }

    /**
     * Indexes with get, so an index past the list end throws rather than returning null.
     */
    fun getCurrentStep(): Step? {
        return testDrive?.flowSteps?.get(stepIndex)
    }

    /**
     * True only on the first leak-checking step of the flow: the current step checks leak and the
     * previous one does not. For example, with steps [intro, low, mask, mask] checking leak only
     * on the two mask steps, index 2 gives true and index 3 gives false. Callers use it to step
     * back one when flow stops there.
     */
    fun shouldCheckLeak(): Boolean {
        if (stepIndex == 0) return false
        val currentStep = testDrive?.flowSteps?.get(stepIndex)
        val previousStep = testDrive?.flowSteps?.get(stepIndex - 1)
        return currentState == State.FLOW && currentStep != null && currentStep.shouldCheckLeak() &&
            previousStep != null && !previousStep.shouldCheckLeak()
    }

    /**
     * Re-entry while already troubleshooting is logged and ignored. Without a last mask the code
     * falls back to "generic". The steps arrive asynchronously, and onTroubleshootingFetched calls
     * advanceFlow to show the first one; if another fetch is loading, fetchTroubleshooting returns
     * without fetching.
     */
    fun beginTroubleshooting() {
        if (currentState == State.TROUBLE_SHOOTING) {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_17)
            return
        }
        currentState = State.TROUBLE_SHOOTING
        troubleshootingIndex = 0
        val maskCode = equipmentRepo.myEquipment?.lastMask?.code ?: "generic"
        fetchTroubleshooting(maskCode, RMONApplication.getString(R.string.language_code))
    }

    fun getTroubleshootingStep(): Step? {
        // Requires troubleshootingSteps to be set, or the double-bang throws; an index at or past
        // the end is logged and yields null.
        if (troubleshootingIndex >= troubleshootingSteps!!.size) {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_14)
            return null
        }
        return troubleshootingSteps!![troubleshootingIndex]
    }

    /**
     * Allowed only in TROUBLE_SHOOTING. It moves the index back one and re-renders through
     * advanceFlow.
     */
    fun previousTroubleshootingStep() {
        if (currentState != State.TROUBLE_SHOOTING) {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_16)
            return
        }
        troubleshootingIndex--
        advanceFlow()
    }

    /**
     * Allowed only in TROUBLE_SHOOTING. Stepping the index to the list size makes advanceFlow
     * switch to TROUBLE_SHOOTING_FINAL.
     */
    fun nextTroubleshootingStep() {
        if (currentState != State.TROUBLE_SHOOTING) {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_15)
            return
        }
        troubleshootingIndex++
        advanceFlow()
    }

    /**
     * Central dispatcher for Next-style actions, keyed on currentState. It returns silently until
     * the plan has loaded. In FLOW with 4 steps, index 2 advances to 3, while index 3 fails 3 < 3
     * and completes the drive.
     */
    fun advanceFlow() {
        val plan = testDrive ?: return
        AppLog.debug(TEST_DRIVE_LOG_TAG, "onClickFlowButton currentState: $currentState")
        when (currentState) {
            State.FLOW -> when {
                // Pre-increments and shows the new step, schedules the leak check that may
                // auto-advance again, then runs the device at the step's pressure if it has one.
                stepIndex < plan.flowSteps!!.size - 1 -> {
                    val step = plan.flowSteps!![++stepIndex]
                    showStep(step)
                    AppLog.debug(TEST_DRIVE_LOG_TAG, "onClickFlowButton updating screen. Pressure: $pressure")
                    scheduleLeakCheck()
                    step.pressureLevel?.let { applyPressure(it.toFloat()) }
                }
                else -> {
                    AppLog.debug(TEST_DRIVE_LOG_TAG, "onClickFlowButton moving to Complete")
                    currentState = State.COMPLETE
                    // Completion posts the plan's final flow step and stops streaming; it does not
                    // send idle.
                    stateLiveData.postValue(Pair(currentState, plan.finalFlowStep))
                    requestStopStream()
                }
            }
            // Re-posts the leak step without moving any index.
            State.LEAK -> stateLiveData.postValue(Pair(currentState, plan.leakStep))
            State.LEAK_FIXED -> {
                // FLOW is set before shouldCheckLeak because that check returns false in any other
                // state. On the first leak-checking step the flow skips ahead one; otherwise the
                // current step is shown again.
                currentState = State.FLOW
                if (shouldCheckLeak()) {
                    stepIndex++
                }
                showStep(plan.flowSteps!![stepIndex])
            }
            State.TROUBLE_SHOOTING -> {
                val steps = troubleshootingSteps!!
                // Past the last step, the final screen depends on whether the equipment has mask
                // setup steps; the device is then set idle and streaming stops. An empty step list
                // reaches this branch at once.
                if (troubleshootingIndex >= steps.size) {
                    currentState = State.TROUBLE_SHOOTING_FINAL
                    val finalStep = if (isEquipmentReady()) plan.finalTroubleshootingStep
                    else plan.finalTroubleshootingUnsupportedMaskStep
                    stateLiveData.postValue(Pair(currentState, finalStep))
                    stopRunning()
                    requestStopStream()
                } else {
                    val troubleshootingStep = steps[troubleshootingIndex]
                    AppLog.debug(TEST_DRIVE_LOG_TAG, "onClickNextButton updating screen: ${troubleshootingStep.name}")
                    stateLiveData.postValue(Pair(currentState, troubleshootingStep))
                }
            }
            else -> { /* no-op */ }
        }
    }

    /**
     * Unlike beginTroubleshooting, this fetches nothing and uses steps already loaded; if none
     * were ever loaded, advanceFlow throws on the double-bang.
     */
    fun startTroubleshooting() {
        currentState = State.TROUBLE_SHOOTING
        troubleshootingIndex = 0
        advanceFlow()
    }

    /**
     * In FLOW_START it starts the flow. Otherwise a running device is set idle, and on the first
     * leak-checking step the flow steps back one with the status cleared, so the next advance
     * schedules a new check. A stopped device is rerun at the current step's pressure.
     */
    fun onClickGaugeButton() {
        when (currentState) {
            State.FLOW_START -> {
                AppLog.debug(TEST_DRIVE_LOG_TAG, "onClickGaugeButton updating screen status to flow")
                startFlow()
            }
            else -> {
                if (isDeviceRunning()) {
                    stopRunning()
                    if (shouldCheckLeak()) {
                        leakCheckStatus = LeakCheck.IDLE
                        val step = testDrive?.flowSteps?.get(--stepIndex)
                        AppLog.debug(TEST_DRIVE_LOG_TAG, "onClickGaugeButton updating to previous screen. Pressure: ${step?.pressureLevel}")
                        step?.let { showStep(it) }
                    }
                } else {
                    testDrive?.flowSteps?.get(stepIndex)?.pressureLevel?.let { applyPressure(it.toFloat()) }
                }
            }
        }
    }

    fun onLeakValue(leakValue: Float) {
        AppLog.info(TEST_DRIVE_LOG_TAG, "Received leak value: $leakValue, currentState: $currentState")
        // Samples are ignored while the device is not running or during the delay window. They are
        // also ignored on steps that do not check leak, though a missing step still passes.
        if (!isDeviceRunning() || !leakCheckEnabled) return
        val flowStep = testDrive?.flowSteps?.get(stepIndex)
        if (flowStep != null && !flowStep.shouldCheckLeak()) return
        // Samples are recorded only when a positive threshold has been set; the threshold value
        // itself is never compared, since LeakDetector uses its own fixed limit.
        if (leakThreshold > 0) {
            leakDetector.recordLeakSample(leakValue)
        }
        var step: Step? = null
        // In leak or troubleshooting states the code looks only for recovery; in every other state
        // it looks only for a leak.
        val inLeakBranch = currentState == State.LEAK ||
            currentState == State.TROUBLE_SHOOTING ||
            currentState == State.TROUBLE_SHOOTING_FINAL
        // For example, 0.5 L/s converts to 30 L/min, above 24, so two such samples in a row give
        // LEAK. Two samples of 0.3 L/s (18 L/min) then give LEAK_FIXED.
        if (inLeakBranch && leakDetector.hasNonLeakStreak()) {
            AppLog.info(TEST_DRIVE_LOG_TAG, "Leak fixed")
            logEvent(AnalyticsEvent.TEST_DRIVE_LEAK_FIXED)
            currentState = State.LEAK_FIXED
            step = testDrive?.leakFixedStep
            // Writes the current pressure into the shared step object so the posted step carries
            // it.
            step?.pressureLevel = pressure
            stateLiveData.postValue(Pair(currentState, step))
        } else if (!inLeakBranch && leakDetector.hasLeakStreak()) {
            AppLog.info(TEST_DRIVE_LOG_TAG, "Leak detected")
            logEvent(AnalyticsEvent.TEST_DRIVE_LEAK_DETECTED)
            currentState = State.LEAK
            step = testDrive?.leakStep
            step?.pressureLevel = pressure
            stateLiveData.postValue(Pair(currentState, step))
        }
    }

    /**
     * Restarts on the device attached last; without one, it only logs.
     */
    fun restartOnReconnect() {
        device?.let {
            restartTestDrive(it, responseCallback)
        } ?: run {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_10)
            AppLog.debug(TEST_DRIVE_LOG_TAG, "No device to restart test drive on reconnection!")
        }
    }

    fun fetchTestDrive(languageCode: String) {
        // isLoading is shared by both fetches, so only one runs at a time; each callback clears
        // it, on failure too.
        if (isLoading) return
        isLoading = true
        val callback = ResponseCallback<TestDriveResponse> { response -> onTestDriveFetched(response) }
        appExecutors.networkIO.execute(TestDriveTask(languageCode, callback))
    }

    fun fetchTroubleshooting(maskCode: String, languageCode: String) {
        if (isLoading) return
        isLoading = true
        val callback = ResponseCallback<TestDriveTroubleshootingResponse> { response ->
            onTroubleshootingFetched(maskCode, response)
        }
        appExecutors.networkIO.execute(TestDriveTroubleshootingTask(maskCode, languageCode, callback))
    }

    /**
     * Uses setValue, which LiveData allows only on the main thread, so callers such as
     * attachDevice must run there. A missing plan triggers a new fetch. Otherwise the first step's
     * texts are shown without posting a state event.
     */
    fun resetState(state: State) {
        stepIndex = 0
        pressure = 0
        troubleshootingIndex = 0
        currentState = state
        leakCheckStatus = LeakCheck.IDLE
        gaugeButtonState.setValue(GaugeButtonState.START)
        if (testDrive == null) {
            testDriveLoaded.setValue(false)
            fetchTestDrive(RMONApplication.getString(R.string.language_code))
        } else {
            testDriveLoaded.setValue(true)
            val firstStep = testDrive?.flowSteps?.get(0)
            firstStep?.let {
                description.setValue(it.getDescription())
                flowButtonText.setValue(it.getFlowButtonText())
            }
        }
        // A fresh pair drops the earlier device states, so the next notification starts from
        // defaults.
        connectionLiveData.setValue(TestDriveStatePair())
        busy.setValue(false)
        // A new detector clears both streak counters, and cancelLeakDelay re-enables checks at
        // once.
        leakDetector = LeakDetector()
        cancelLeakDelay()
    }

    fun startTestDrive() {
        resetState(State.FLOW_START)
    }

    /**
     * Each of the three calls only logs and returns when no device is attached.
     */
    fun exitTestDrive() {
        requestStopStream()
        setPressure(0.0f)
        stopRunning()
    }

    /**
     * In UNKNOWN, advanceFlow does nothing, and the gauge button takes its non-start path.
     */
    fun resetToUnknown() {
        requestStopStream()
        stopRunning()
        resetState(State.UNKNOWN)
    }

    fun setPressure(pressureCmH2O: Float) {
        // Only the fourth field, the pressure in cmH2O, is set; the null fields are passed to
        // SetRpcHandler as they are.
        val setRpcParams = SetRpcParams(null, null, null, pressureCmH2O, null)
        val serial = device?.deviceId
        if (serial.isNullOrEmpty()) {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_9)
            AppLog.debug(BLE_LOG_TAG, "No device exists to set pressure!")
            return
        }
        bluetoothRepo.sendIpcRequest(
            PacificIpcRequest(IpcCommand.SET, serial, SetRpcHandler.createSetBundle(RadDeviceType.AIRSENSE_11, setRpcParams))
        )
    }

    fun enterRunningMode() {
        // Same SET request as setPressure, but it carries the RUNNING value type; stopRunning
        // sends IDLE the same way.
        val setRpcParams = SetRpcParams(null, null, null, null, SubscriptionNotification.ValueType.RUNNING)
        val serial = device?.deviceId
        if (serial.isNullOrEmpty()) {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_13)
            AppLog.debug(BLE_LOG_TAG, "No device exists to enter running mode!")
            return
        }
        bluetoothRepo.sendIpcRequest(
            PacificIpcRequest(IpcCommand.SET, serial, SetRpcHandler.createSetBundle(RadDeviceType.AIRSENSE_11, setRpcParams))
        )
    }

    /**
     * Only its sign matters here: a positive value lets onLeakValue record samples.
     */
    fun setLeakThreshold(threshold: Float) {
        leakThreshold = threshold
    }

    /**
     * Posts with currentState as it is, so callers set the state first. A step without a pressure
     * level keeps the previous pressure.
     */
    fun showStep(currentStep: Step) {
        currentStep.pressureLevel?.let { pressure = it }
        stateLiveData.postValue(Pair(currentState, currentStep))
        description.postValue(currentStep.getDescription())
        flowButtonText.postValue(currentStep.getFlowButtonText())
    }

    fun startFlow() {
        // Moves from the intro step at 0 to 1 and sets FLOW so the posted pair carries it. The
        // pressure applied is the one showStep just took from the step.
        val step = testDrive?.flowSteps?.get(++stepIndex)
        currentState = State.FLOW
        AppLog.debug(TEST_DRIVE_LOG_TAG, "Start Flow with pressure: ${step?.pressureLevel}")
        step?.let { showStep(it) }
        applyPressure(pressure.toFloat())
    }

    fun delayLeakChecks() {
        // Cancels any pending timer first so only one runs. In leak or troubleshooting states,
        // samples arriving within the next 6000 ms are dropped by onLeakValue.
        cancelLeakDelay()
        if (currentState == State.TROUBLE_SHOOTING ||
            currentState == State.TROUBLE_SHOOTING_FINAL ||
            currentState == State.LEAK
        ) {
            leakCheckEnabled = false
            AppLog.debug(TEST_DRIVE_LOG_TAG, "Delaying leak checks")
            leakCheckTimer = TimeoutLooper(6000L) {
                AppLog.debug(TEST_DRIVE_LOG_TAG, "Leak checking enabled")
                leakCheckEnabled = true
            }
            leakCheckTimer?.start()
        }
    }

    fun hasDevicePaired(): Boolean {
        val user = loginManager.getCurrentUser()
        return loginManager.isAs11WithBluetooth(user)
    }

    /**
     * Order: subscribe to streams, set the pressure, then switch to RUNNING.
     */
    fun applyPressure(pressureLevel: Float) {
        subscribeToStreams()
        setPressure(pressureLevel)
        enterRunningMode()
    }

    /**
     * attachDevice already resets state and calls enterTestDrive with the shared callback. The
     * device is then set idle, and enterTestDrive is called again with the given callback.
     */
    fun restartTestDrive(dorvedorDevice: DorvedorDevice<*>, responseCallback: ResponseCallback<AccessoryResponse>) {
        attachDevice(dorvedorDevice)
        stopRunning()
        bluetoothRepo.enterTestDrive(responseCallback)
    }

    fun stopRunning() {
        val setRpcParams = SetRpcParams(null, null, null, null, SubscriptionNotification.ValueType.IDLE)
        val serial = device?.deviceId
        if (serial.isNullOrEmpty()) {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_8)
            AppLog.debug(BLE_LOG_TAG, "No device exists to stop running!")
            return
        }
        bluetoothRepo.sendIpcRequest(
            PacificIpcRequest(IpcCommand.SET, serial, SetRpcHandler.createSetBundle(RadDeviceType.AIRSENSE_11, setRpcParams))
        )
    }

    fun requestStopStream() {
        val serial = device?.deviceId
        if (serial.isNullOrEmpty()) {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_6)
            AppLog.debug(BLE_LOG_TAG, "No device exists to request stop stream!")
            return
        }
        // The stop request goes out under the START_STREAM command with a stop-stream bundle,
        // using the same 500, 500 arguments as the start request.
        val streamRpcRequest = StreamRpcRequest.createStopStreamRpcRequest(RadDeviceType.AIRSENSE_11, 500, 500)
        bluetoothRepo.sendIpcRequest(
            PacificIpcRequest(IpcCommand.START_STREAM, serial, StreamHandler.createStreamBundle(streamRpcRequest, RadDeviceType.AIRSENSE_11), responseCallback)
        )
    }

    fun cancelLeakDelay() {
        // Cancels the pending re-enable and turns checks back on at once.
        leakCheckTimer?.cancel()
        leakCheckTimer = null
        leakCheckEnabled = true
    }

    /**
     * The mask code is used only when its manufacturer name appears in the mask_wizard_dorvedor
     * string; otherwise "generic" is returned.
     */
    val lastMaskCode: String
        get() {
            val myEquipment = equipmentRepo.myEquipment
            val lastMask = myEquipment?.lastMask
            // A substring match of the manufacturer name against the whole resource string.
            if (lastMask != null && RMONApplication.getString(R.string.mask_wizard_dorvedor).contains(lastMask.manufacturerName)) {
                return lastMask.code
            }
            return "generic"
        }

    fun markLeak() {
        // Changes only the state; nothing is posted, so the screen updates on the next advanceFlow
        // or leak sample.
        currentState = State.LEAK
    }

    fun scheduleLeakCheck() {
        val flowStep = testDrive?.flowSteps?.get(stepIndex)
        // A missing step also schedules a check. If a check has already run (CHECKING), scheduling
        // is skipped until the status returns to IDLE.
        if (flowStep == null || flowStep.shouldCheckLeak()) {
            if (leakCheckStatus != LeakCheck.CHECKING) {
                nextEnabled.setValue(false)
                leakCheckStatus = LeakCheck.CHECK_IN_PROGRESS
                // After 2.5 s on the main looper, runLeakCheck runs. The posting is never
                // cancelled, so runLeakCheck re-checks the status and does nothing if a reset or
                // step back set it to IDLE.
                Handler(Looper.getMainLooper()).postDelayed({ runLeakCheck() }, 2500L)
            }
        }
    }

    fun subscribeToStreams() {
        val serial = device?.deviceId
        if (serial.isNullOrEmpty()) {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_11)
            AppLog.debug(BLE_LOG_TAG, "No device exists to subscribe to streams!")
            return
        }
        // Requests set-pressure and 50 Hz leak streams; leak samples reach onLeakValue from
        // outside this class.
        val streamTypes = arrayOf(StreamType.SET_PRESSURE_WITHOUT_CAD, StreamType.LEAK_50HZ)
        val streamRpcRequest = StreamRpcRequest.createStartStreamRpcRequest(RadDeviceType.AIRSENSE_11, streamTypes, 500, 500)
        bluetoothRepo.sendIpcRequest(
            PacificIpcRequest(IpcCommand.START_STREAM, serial, StreamHandler.createStreamBundle(streamRpcRequest, RadDeviceType.AIRSENSE_11), responseCallback)
        )
    }

    /**
     * The device must be stored before resetState and the later request methods, since each reads
     * its deviceId.
     */
    fun attachDevice(device: DorvedorDevice<*>) {
        this.device = device
        refreshResponseCallback()
        resetState(State.FLOW_START)
    }

    fun refreshResponseCallback() {
        bluetoothRepo.enterTestDrive(responseCallback)
    }

    fun saveAppPreference(preferenceKey: Int, value: Boolean) {
        appPreferencesData.setVirtualStep(preferenceKey, value)
    }

    /**
     * On failure the plan stays null and testDriveLoaded is unchanged, so the next resetState
     * fetches again. On success the step at the current index, normally 0, is shown.
     */
    private fun onTestDriveFetched(response: RMONResponse<*>) {
        isLoading = false
        val testDriveResponse = response.content as? TestDriveResponse
        val fetchedTestDrive = testDriveResponse?.entity?.testDrive
        if (!response.isSuccessful || fetchedTestDrive == null) {
            FileUtils.logMessage(false, AppFileLog.LogType.Bluetooth, "Error reading TestDrive file")
        } else {
            testDrive = fetchedTestDrive
            pressure = 0
            fetchedTestDrive.flowSteps?.get(stepIndex)?.let { showStep(it) }
            testDriveLoaded.postValue(true)
        }
    }

    private fun onTroubleshootingFetched(maskCode: String, response: RMONResponse<*>) {
        isLoading = false
        val troubleshootingResponse = response.content as? TestDriveTroubleshootingResponse
        val troubleshooting = troubleshootingResponse?.entity?.troubleshooting
        if (!response.isSuccessful || troubleshooting == null) {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_18)
            FileUtils.logMessage(true, AppFileLog.LogType.Bluetooth, "Error reading TestDrive file for id $maskCode")
            // An empty list makes getTroubleshootingStep return null instead of throwing.
            // advanceFlow is not called, so nothing is posted.
            troubleshootingSteps = emptyList()
        } else {
            troubleshootingSteps = troubleshooting.troubleShootingSteps
            advanceFlow()
        }
    }

    private fun onRequestError(response: RMONResponse<AccessoryResponse>) {
        if (!response.isSuccessful) {
            responseLiveData.postValue(response)
        }
    }

    private fun onDeviceStatus(deviceStatus: DorvedorDeviceStatus<*>?) {
        if (deviceStatus == null) return
        // The cast assumes every status carries a RadConnectionStatus; any other type throws.
        handleRadStatus(deviceStatus.deviceConnectionStatus as RadConnectionStatus)
    }

    private fun onDeviceNotification(data: DefaultLiveData<TestDriveStatePair>, radStatus: DorvedorDeviceNotification<*>?) {
        if (radStatus == null) return
        val notification = radStatus.accessoryNotification
        if (notification is RMONSubscriptionNotification) {
            val testDriveState = notification.getTestDriveState()
            if (testDriveState != null) {
                // Changes the held pair in place and sets it again so observers fire.
                // handleConnectionStatus then reads both deviceState and previousDeviceState from
                // it.
                val testDriveConnectionStatus = data.value!!
                testDriveConnectionStatus.updateState(testDriveState)
                data.setValue(testDriveConnectionStatus)
                handleConnectionStatus(testDriveConnectionStatus)
            }
        }
    }

    fun setTestDriveState(enterTestDrive: Boolean) {
        bluetoothRepo.enterStandby(enterTestDrive, responseCallback)
    }

    /**
     * When the device reports a running device state (the log names therapy or mask fit), the test
     * drive is torn down, state goes to UNKNOWN, and standby is requested with whether that state
     * counts as test drive.
     */
    fun handleRadStatus(radConnectionStatus: RadConnectionStatus?) {
        if (radConnectionStatus == null) {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_7)
            return
        }
        val deviceState = radConnectionStatus.deviceState
        if (deviceState.isRunning()) {
            AppLog.debug(TEST_DRIVE_LOG_TAG, "Received Therapy or Maskfit state!! Exiting TestDrive mode")
            exitTestDrive()
            resetToUnknown()
            setTestDriveState(deviceState.isTestDriveState())
        }
    }

    fun handleConnectionStatus(testDriveConnectionStatus: TestDriveStatePair) {
        val isRunning = testDriveConnectionStatus.deviceState == TestDriveState.RUNNING
        // On IDLE to RUNNING, the stored pressure is resent, and in leak or troubleshooting states
        // leak checks pause for 6 s. On RUNNING to IDLE in those states, the pause is cancelled.
        if (testDriveConnectionStatus.previousDeviceState == TestDriveState.IDLE && isRunning) {
            setPressure(pressure.toFloat())
            if (currentState == State.LEAK || currentState == State.TROUBLE_SHOOTING || currentState == State.TROUBLE_SHOOTING_FINAL) {
                delayLeakChecks()
            }
        } else if (testDriveConnectionStatus.previousDeviceState == TestDriveState.RUNNING &&
            testDriveConnectionStatus.deviceState == TestDriveState.IDLE
        ) {
            if (currentState == State.LEAK || currentState == State.TROUBLE_SHOOTING || currentState == State.TROUBLE_SHOOTING_FINAL) {
                cancelLeakDelay()
            }
        }
        when {
            // The device is already running while the intro is shown, so the flow starts and the
            // button shows STOP.
            currentState == State.FLOW_START && isRunning -> {
                AppLog.debug(TEST_DRIVE_LOG_TAG, "Received event of FG already running. Updating button to stop flow")
                startFlow()
                gaugeButtonState.postValue(GaugeButtonState.STOP)
            }
            // If flow stops on the first leak-checking step, the flow steps back one like the
            // gauge button does. Next is disabled unless the last step is reached, and the button
            // offers RESTART.
            !isRunning && currentState == State.FLOW -> {
                if (shouldCheckLeak()) {
                    leakCheckStatus = LeakCheck.IDLE
                    val step = testDrive?.flowSteps?.get(--stepIndex)
                    AppLog.debug(TEST_DRIVE_LOG_TAG, "handleConnectionStatus updating to previous screen. Pressure: ${step?.pressureLevel}")
                    // Requires the previous step and its pressure level to exist, or the
                    // double-bang throws.
                    pressure = step!!.pressureLevel!!
                    stateLiveData.postValue(Pair(currentState, step))
                    description.postValue(step.getDescription())
                    flowButtonText.postValue(step.getFlowButtonText())
                }
                val plan = testDrive
                if (plan != null && stepIndex != plan.flowSteps!!.size - 1) {
                    nextEnabled.postValue(false)
                }
                gaugeButtonState.postValue(GaugeButtonState.RESTART)
            }
            // Next stays disabled while a scheduled check is pending; the else branch covers that
            // case.
            isRunning && leakCheckStatus != LeakCheck.CHECK_IN_PROGRESS -> {
                nextEnabled.postValue(true)
                gaugeButtonState.postValue(GaugeButtonState.STOP)
            }
            else -> {
                gaugeButtonState.postValue(if (isRunning) GaugeButtonState.STOP else GaugeButtonState.RESTART)
            }
        }
    }

    /**
     * Runs once per scheduled check. In FLOW it advances one step, and the scheduleLeakCheck
     * inside advanceFlow is skipped because the status is now CHECKING. In other states only the
     * index moves.
     */
    private fun runLeakCheck() {
        if (leakCheckStatus != LeakCheck.CHECK_IN_PROGRESS) {
            return
        }
        leakCheckStatus = LeakCheck.CHECKING
        nextEnabled.setValue(true)
        if (currentState == State.FLOW) {
            advanceFlow()
        } else {
            stepIndex++
        }
    }

    enum class LeakCheck {
        IDLE,
        CHECK_IN_PROGRESS,
        CHECKING
    }

    /**
     * Counts consecutive samples on each side of 24 L/min, converted from L/s; each sample resets
     * the other counter, so a streak needs two samples in a row.
     */
    class LeakDetector {
        var leakCount: Int = 0
        var nonLeakCount: Int = 0

        fun hasLeakStreak(): Boolean = leakCount >= 2

        fun hasNonLeakStreak(): Boolean = nonLeakCount >= 2

        fun recordLeakSample(leakValue: Float) {
            if (FlowRate.fromLitersPerSecond(leakValue).litersPerMinute > 24.0f) {
                leakCount++
                nonLeakCount = 0
            } else {
                nonLeakCount++
                leakCount = 0
            }
            AppLog.info(TEST_DRIVE_LOG_TAG, String.format(Locale.US, "Leak count: %d | NonLeakCount: %d", leakCount, nonLeakCount))
        }
    }

    companion object {
        private const val TEST_DRIVE_LOG_TAG = "com.dorvedor.mon.testdrive"
        private const val BLE_LOG_TAG = "com.dorvedor.mon.ble"
    }
}
