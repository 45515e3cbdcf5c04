package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base

import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceNotification
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceStatus
import com.dorvedor.bluetooth.arch.request.AccessoryResponse
import com.dorvedor.devices.rad.shared.notification.StreamNotification
import com.dorvedor.devices.rad.shared.rpc.enums.StreamType
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.livedata.DefaultLiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.objects.TestDrive
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.pacific.testdrive.data.model.TestDriveStatePair
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.start.VirtualCoachViewModel
import com.dorvedor.myair.canada.R
import java.io.Serializable

class TestDriveViewModel constructor(
	appComponent: AppServices
) : BaseViewModel<TestDriveRepository>(TestDriveRepository::class.java, appComponent, BaseViewModel.defaultLoggedIn(
	SharedId.BLUETOOTH
)) {
	val accessoryResponse: SingleLiveEvent<RMONResponse<AccessoryResponse>>
	val stateLiveData: SingleLiveEvent<Pair<TestDriveRepository.State, Serializable>>

	/**
	 * The cast throws if the BLUETOOTH entry is missing or of another type.
	 */
	private val bluetoothRepository: BluetoothDeviceRepository = repositoryMap[SharedId.BLUETOOTH] as BluetoothDeviceRepository
	/**
	 * Built on the first call to getGaugeLiveData, starting at 0f. Notifications without an
	 * accessory notification leave it unchanged.
	 */
	private val gaugeValueLazy = lazy {
		DefaultLiveData(0f).apply {
			addSource((repositoryMap[SharedId.BLUETOOTH] as BluetoothDeviceRepository).notificationLiveData) { notification ->
				val accessoryNotification = notification?.accessoryNotification ?: return@addSource

				// Only stream notifications update the gauge
				if (accessoryNotification is StreamNotification) {
					handleRmonNotification(accessoryNotification)
				}
			}
		}
	}

	/**
	 * The no-arg constructor uses the application-wide component.
	 */
	constructor() : this(RMONApplication.requireFactory())

	/**
	 * Runs after the property initializers above, so bluetoothRepository is already set here.
	 */
	init {
		accessoryResponse = repository.responseLiveData
		stateLiveData = repository.stateLiveData
	}

	/**
	 * Get the testDriveData, containing the TestDriveStatePair, in order to update the ui
	 *
	 * @return testDriveData
	 */
	val testDriveData: LiveData<TestDriveStatePair> get() {
		return repository.connectionStatus
	}

	fun isDeviceConnected(): Boolean {
		// Returns true only when both the status and its connection status are present and report
		// connected.
		val connectionStatus = deviceStatus.value

		if (connectionStatus != null) {
			val deviceConnectionStatus = connectionStatus.deviceConnectionStatus

			if (deviceConnectionStatus != null && deviceConnectionStatus.isConnected) {
				return true
			}
		}

		return false
	}

	/**
	 * @return whether the equipment is ready for a test drive
	 */
	fun isTestDriveActive(): Boolean {
		return repository.isEquipmentReady()
	}

	/**
	 * Steps back and stops the test drive
	 */
	fun finishTestDrive() {
		// Steps back in the troubleshooting flow before stopping, so the flow is not advanced from
		// the later step.
		repository.previousTroubleshootingStep()
		stopTestDrive()
	}

	/**
	 * Begin streaming again
	 */
	fun startTestDrive() {
		// The gauge is zeroed before restarting so an old reading is not shown.
		resetGaugeValue()
		repository.restartOnReconnect()
	}

	/**
	 * Marks test drive as true and logs event.
	 */
	fun completeTestDrive() {
		// The completion flag is saved and the event logged before exiting the test drive.
		repository.saveAppPreference(VirtualCoachViewModel.Event.TEST_DRIVE.activityCode, true)
		logEvent(AnalyticsEvent.TEST_DRIVE_COMPLETE)

		finishRecording()
	}

	/**
	 * Stops streaming
	 */
	fun stopTestDrive() {
		repository.advanceFlow()
	}

	//region Workflow
	fun updateStreamValue(type: StreamType, value: Float) {
		AppLog.debug(TAG, "TestDriveViewModel updateStreamValue $type $value")

		when (type) {
			StreamType.SET_PRESSURE_WITHOUT_CAD -> {
				// The leak threshold is set before the pressure check, so it still receives values
				// above 20.
				repository.setLeakThreshold(value)

				// ignore abnormally high pressure values
				if (value > 20.0f) {
					AppLog.debug(TAG, "TestDriveViewModel ignoring abnormal mask pressure: $value")
					return
				}

				// The gauge shows the value only while the device state is running. Otherwise it
				// is set to 0.
				val isTestDriveNotDone = (repository.connectionStatus.value as TestDriveStatePair?)?.deviceState?.isRunning == true
				gaugeLiveData.postValue(if (isTestDriveNotDone) value else 0f)
			}
			StreamType.LEAK_50HZ -> repository.onLeakValue(value)
			else ->
				// other stream types are ignored
				Unit
		}
	}

	fun handleRmonNotification(streamNotification: StreamNotification) {
		AppLog.debug(TAG, "TestDriveViewModel handleRmonNotification STREAM_DATA")

		// When there are no stream values, nothing is updated.
		val streamValues = StreamNotification.getStreamValues(streamNotification) ?: return

		for (streamValue in streamValues) {
			// Update the chart/gauge for every value received
			val values = streamValue.values
			// Empty batches are skipped, which also keeps the last-index read from going to -1.
			if (values.isEmpty()) {
				continue
			}

			// Only the last sample of each batch is used. For example, values [4.0, 4.5, 5.1] give
			// 5.1.
			val value = values[values.size - 1]

			updateStreamValue(streamValue.type, value)
		}
	}

	/*
	 * reset the gauge value to zero
	 */
	fun resetGaugeValue() {
		gaugeLiveData.postValue(0f)
	}

	/*
	 * start the pressure stream
	 */
	fun startPressureStream() {
		repository.startTestDrive()
	}

	fun stopDeviceStream() {
		repository.startTroubleshooting()
	}

	fun finishRecording() {
		repository.exitTestDrive()
	}

	fun skipTestDrive() {
		// Zeroes the gauge before the repository is reset.
		resetGaugeValue()
		repository.resetToUnknown()
	}

	/*
	 * fetch workflow text for the I button
	 *
	 * @return workflow text for I button
	 */
	val instructionText: LiveData<String> get() = repository.flowButtonText

	// region refactor
	val gaugeButtonState: LiveData<GaugeButtonState> get() = repository.gaugeButtonState

	fun isStartButtonVisible(): LiveData<Boolean> {
		return repository.testDriveLoaded
	}

	fun getTestDriveFlag(): LiveData<Boolean> {
		return repository.nextEnabled
	}

	fun getMutableTestDriveFlag(): MutableLiveData<Boolean> {
		return repository.nextEnabled
	}

	val statusMessage: LiveData<String> get() = repository.description

	/*
	 * Sends the gauge button click event to the repository
	 */
	fun clearTestDrive() {
		repository.onClickGaugeButton()
	}

	/*
	 * Returns the TestDrive.Step currently shown in the workflow
	 *
	 * @return the TestDrive.Step currently shown in the workflow
	 */
	val currentStep: TestDrive.Step? get() = repository.getCurrentStep()

	val nextStep: TestDrive.Step? get() = repository.getTroubleshootingStep()

	val deviceName: String get() = repository.lastMaskCode

	fun requestPressureStart() {
		repository.refreshResponseCallback()
	}

	fun cancelTestDrive() {
		repository.nextTroubleshootingStep()
	}

	fun stopMonitoring() {
		repository.beginTroubleshooting()
	}

	fun setAutoStart(should: Boolean) {
		// The gauge is zeroed before the test drive state changes.
		resetGaugeValue()
		repository.setTestDriveState(should)
	}

	fun resetDevice() {
		repository.markLeak()
	}

	/**
	 * The mask fit timeout flag the test drive screens watch.
	 */
	fun isLoading(): LiveData<Boolean> = repository.busy

	/**
	 * A recoverable error (hose disconnected) stops the air, so the gauge falls back to zero.
	 */
	fun onRecoverableError() {
		resetGaugeValue()
	}

	//endregion refactor


	// region Device status
	val deviceStatus: LiveData<DorvedorDeviceStatus<*>>
		get() = bluetoothRepository.statusLiveData

	// endregion

	val deviceNotification: LiveData<DorvedorDeviceNotification<*>>
		get() = bluetoothRepository.notificationLiveData

	/**
	 * Gauge value fed from the device stream notifications.
	 */
	val gaugeValue: LiveData<Float>
		get() = gaugeLiveData

	val gaugeLiveData get() = gaugeValueLazy.value

	//endregion

	enum class GaugeButtonState(val drawableId: Int, val stringId: Int) {
		/**
		 * START and RESTART share a drawable and differ only in text.
		 */
		START(R.drawable.start_blue, R.string.test_drive_start_air),
		RESTART(R.drawable.start_blue, R.string.test_drive_restart_air),
		STOP(R.drawable.stop_blue, R.string.test_drive_stop_air);
	}

	companion object {
		private const val TAG = "com.dorvedor.mon.testdrive"
	}
}
