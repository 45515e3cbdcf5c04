/*
 * Chooses the next step of the test-drive dialog from the pairing state, the current Bluetooth
 * device status and the fine location permission, and publishes it through dialogState. In
 * reconnecting mode, evaluateTestDriveState reports WAIT_FOR_RECONNECTION and schedules a
 * main-looper timeout that later reports NO_CONNECTION; otherwise it picks one state at once. The
 * Bluetooth repository supplies device status, availability and error details, while the
 * TestDriveRepository supplies pairing and sends the accessory request.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.dialog

import android.Manifest
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvedor.bluetooth.arch.api.BluetoothAvailability
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceStatus
import com.dorvedor.bluetooth.arch.request.AccessoryResponse
import com.dorvedor.devices.rad.shared.rpc.response.ErrorRpc
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveRepository

class TestDriveDialogViewModel(appComponent: AppServices) : BaseViewModel<TestDriveRepository>(TestDriveRepository::class.java, appComponent, BaseViewModel.defaultLoggedIn(SharedId.BLUETOOTH)), BluetoothAvailability {
    /**
     * Looked up under SharedId.BLUETOOTH, the same id passed to the base class constructor.
     */
    private val bluetoothRepository: BluetoothDeviceRepository = repositoryMap.get(SharedId.BLUETOOTH) as BluetoothDeviceRepository
    private val stateLiveData = MutableLiveData<TestDriveDialogState?>()
    /**
     * Holds the handler of the latest pending timeout so that it can be cancelled later.
     */
    private var mainHandler: Handler? = null

    val dialogState: LiveData<TestDriveDialogState?>
        get() = stateLiveData

    /**
     * Builds the view model from the application's factory when no services are passed in.
     */
    constructor() : this(RMONApplication.requireFactory())

    override val isAvailable: Boolean
        get() = bluetoothRepository.isAvailable

    enum class TestDriveDialogState {
        TEST_DRIVE_OK, WAIT_FOR_RECONNECTION, NO_CONNECTION, BLUETOOTH_REQUIRED, CHECK_DISCOVER_PERMISSION, GO_TO_CONNECT_DEVICE_FLOW
    }

    /**
     * Checks run in a fixed order: reconnecting, then pairing, then location permission. For
     * example, a paired device that is not authenticated and ready gives
     * CHECK_DISCOVER_PERMISSION. With no paired device, granted fine location gives
     * BLUETOOTH_REQUIRED and its absence gives GO_TO_CONNECT_DEVICE_FLOW.
     */
    fun evaluateTestDriveState(isReconnecting: Boolean) {
        val deviceStatus = getDeviceStatusLiveData()!!.value
        mainHandler?.removeCallbacksAndMessages(null)
        if (isReconnecting) {
            // setValue must be called on the main thread, so this method has to be called from
            // there.
            stateLiveData.setValue(TestDriveDialogState.WAIT_FOR_RECONNECTION)
            val handler = Handler(Looper.getMainLooper())
            mainHandler = handler
            // After 5000 ms this sets NO_CONNECTION. It is cancelled by the next evaluation or in onCleared.
            handler.postDelayed({ Companion.onConnectionTimeout(this@TestDriveDialogViewModel) }, CONNECTION_TIMEOUT_MILLISECONDS)
        } else if (repository.hasDevicePaired()) {
            if (deviceStatus != null && deviceStatus.deviceConnectionStatus.isAuthenticatedAndReady) {
                stateLiveData.setValue(TestDriveDialogState.TEST_DRIVE_OK)
            } else {
                stateLiveData.setValue(TestDriveDialogState.CHECK_DISCOVER_PERMISSION)
            }
        } else if(hasLocationPermission()) {
            stateLiveData.setValue(TestDriveDialogState.BLUETOOTH_REQUIRED)
        } else {
            stateLiveData.setValue(TestDriveDialogState.GO_TO_CONNECT_DEVICE_FLOW)
        }
    }

    override fun onCleared() {
        super.onCleared()
        mainHandler?.removeCallbacksAndMessages(null)
    }

    fun getErrorState(response: RMONResponse<AccessoryResponse>): ErrorRpc.State {
        return bluetoothRepository.getErrorData(response)
    }

    fun getDeviceStatusLiveData(): LiveData<DorvedorDeviceStatus<*>>? {
        return bluetoothRepository.statusLiveData
    }

    /**
     * Checks against the application context, so no activity is needed; only ACCESS_FINE_LOCATION
     * is considered.
     */
    fun hasLocationPermission() : Boolean {
        return (ContextCompat.checkSelfPermission(RMONApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
    }

    fun requestAccessory(dorvedorDevice: DorvedorDevice<*>, responseCallback: ResponseCallback<AccessoryResponse>) {
        repository.restartTestDrive(dorvedorDevice, responseCallback)
    }

    companion object {
        private const val CONNECTION_TIMEOUT_MILLISECONDS = 5000L
        /**
         * Runs from the runnable posted on the main looper, which satisfies the main-thread
         * requirement of setValue.
         */
        private fun onConnectionTimeout(viewModel: TestDriveDialogViewModel) {
            viewModel.stateLiveData.setValue(TestDriveDialogState.NO_CONNECTION)
        }
    }
}
