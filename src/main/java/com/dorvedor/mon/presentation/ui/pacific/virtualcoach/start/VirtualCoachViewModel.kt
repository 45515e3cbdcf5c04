/*
 * View model used by the virtual coach activity and its start fragment. It turns button actions
 * into posted Event values and tracks equipment loading as a ProgressViewState. It also sends
 * device commands through the Bluetooth repository. Both repositories come from the base class's
 * repositoryMap, looked up by SharedId. Device commands act on the latest device status and are
 * skipped when none is known yet.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.start

import androidx.lifecycle.LiveData
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceStatus
import com.dorvedor.devices.rad.pacific.connection.TestDriveState
import com.dorvedor.devices.rad.pacific.ipc.PacificIpcRequest
import com.dorvedor.devices.rad.shared.handler.SetRpcHandler
import com.dorvedor.devices.rad.shared.handler.StreamHandler
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.ipc.IpcCommand
import com.dorvedor.devices.rad.shared.connection.RadDeviceType
import com.dorvedor.devices.rad.shared.rpc.model.SetRpcParams
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification
import com.dorvedor.devices.rad.shared.rpc.request.StreamRpcRequest
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.data.repository.shared.EquipmentRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.AppRepository
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData

class VirtualCoachViewModel(appComponent: AppServices = RMONApplication.requireFactory()) : BaseViewModel<AppRepository>(
        AppRepository::class.java,
        appComponent,
        defaultLoggedIn(SharedId.BLUETOOTH)) {

    private val bluetoothRepo : BluetoothDeviceRepository = repositoryMap[SharedId.BLUETOOTH] as BluetoothDeviceRepository
    private val equipmentRepo : EquipmentRepository = repositoryMap[SharedId.GET_EQUIPMENT] as EquipmentRepository

    private val eventLiveData = SingleLiveEvent<Event>()

    /**
     * Starts from the repository's current loading flag, with no response yet.
     */
    private val progressState = DefaultMutableLiveData(ProgressViewState<MyEquipmentData>((repositoryMap[SharedId.GET_EQUIPMENT] as EquipmentRepository).isLoading, null))

    fun getProgressViewState(): DefaultMutableLiveData<ProgressViewState<MyEquipmentData>> {
        return this.progressState
    }

    val events: SingleLiveEvent<Event>
        get() = this.eventLiveData

    val equipment: MyEquipmentData?
        get() = this.equipmentRepo.myEquipment

    val deviceStatus: LiveData<DorvedorDeviceStatus<*>>
        get() = this.bluetoothRepo.statusLiveData

    /**
     * Loading is always published first. If a fetch is already in flight, no second one starts,
     * and the running fetch's callback delivers the result.
     */
    fun fetchEquipment(fetcherType: ResponseFetcher) {
        this.progressState.value = ProgressViewState.loading()
        if (this.equipmentRepo.isLoading) return

        this.equipmentRepo.fetchEquipment(fetcherType, this::onEquipmentResponse)
    }

    val hasEquipment: Boolean
        get() = this.equipmentRepo.hasMaskSetupSteps()

    private fun onEquipmentResponse(response: RMONResponse<MyEquipmentData>) {
        // An AppSync response that is not yet completed is published with loading still true; any
        // other response ends loading. postValue lets this callback run off the main thread.
        val loading = ((response is AppSyncResponse<*>) && !response.isCompleted())
        this.progressState.postValue(ProgressViewState(loading, response))
    }

    /**
     * Events are posted rather than set, so observers receive them on the main thread after the
     * current work.
     */
    fun emitDone() {
        eventLiveData.postValue(Event.DONE)
    }

    fun emitFinishSetup() {
        eventLiveData.postValue(Event.FINISH_SETUP)
    }

    fun emitMachineSetup() {
        eventLiveData.postValue(Event.MACHINE_SETUP)
    }

    fun emitMaskSetup() {
        eventLiveData.postValue(Event.MASK_SETUP)
    }

    fun emitTestDrive() {
        eventLiveData.postValue(Event.TEST_DRIVE)
    }

    /**
     * Does nothing until a device status exists. Idle is sent only while a test drive is RUNNING,
     * but standby is requested whenever a status is present.
     */
    fun stopTestDriveIfRunning() {
        bluetoothRepo.statusLiveData.value?.let { status ->
            if (status.deviceConnectionStatus.deviceState == TestDriveState.RUNNING) {
                this.sendIdleState(status.dorvedorDevice.deviceId)
            }
            this.bluetoothRepo.enterStandby(true, null)
        }
    }

    /**
     * Sends two IPC requests in order for the current device, with AIRSENSE_11 as the device type:
     * first a START_STREAM request whose bundle is built from createStopStreamRpcRequest, then
     * ENTER_STANDBY. With no known status, nothing is sent.
     */
    fun startStreamAndStandby() {
        this.bluetoothRepo.statusLiveData.value?.let { status ->
            val deviceType = RadDeviceType.AIRSENSE_11
            bluetoothRepo.sendIpcRequest(PacificIpcRequest(IpcCommand.START_STREAM, status.dorvedorDevice.deviceId, StreamHandler.createStreamBundle(StreamRpcRequest.createStopStreamRpcRequest(deviceType, 500, 500), deviceType), null))
            bluetoothRepo.sendIpcRequest(DeviceIpcRequest(IpcCommand.ENTER_STANDBY,status.dorvedorDevice))
        }
    }

    /**
     * Only resumes the repository session; the activity calls this once the device reports
     * authentication.
     */
    fun stopStream() {
        this.bluetoothRepo.resumeSession()
    }

    /**
     * Only the value type is set, to IDLE; the other SetRpcParams fields stay null.
     */
    private fun sendIdleState(deviceId: String) {
        val params = SetRpcParams(null, null, null, null, SubscriptionNotification.ValueType.IDLE)
        bluetoothRepo.sendIpcRequest(PacificIpcRequest(IpcCommand.SET, deviceId, SetRpcHandler.createSetBundle(RadDeviceType.AIRSENSE_11, params)))
    }

    /**
     * Each event carries a fixed code from 0 to 4, in declaration order.
     */
    enum class Event constructor(val activityCode: Int) {
        MACHINE_SETUP(0), MASK_SETUP(1), TEST_DRIVE(2), FINISH_SETUP(3), DONE(4)
    }
}
