/*
 * Validates the device being set up and makes it the user's registered device, then reports one
 * outcome to `callback`. The validated serial is checked against the last known device. If it
 * matches, the device is kept. If there is no device, the new one is added. Otherwise the old
 * device is removed first and the new one added after. `isLoading` and `requestToken` are shared
 * by every request: each remove or add stores a fresh token, and its callback ignores the response
 * once that token has been replaced or cleared. Requests run on the disk IO executor.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.confirmation

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.database.local.FGDevice
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.SetupDeviceModel
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.net.appsync.task.AddFgDeviceTask
import com.dorvedor.mon.data.net.appsync.task.RemoveDeviceTask
import com.dorvedor.mon.data.net.okta.task.LogoutTask
import com.dorvedor.mon.data.objects.AdditionalInfo
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId.BLUETOOTH
import com.dorvedor.mon.data.repository.base.SharedId.DEVICE_SETUP
import com.dorvedor.mon.data.repository.base.SharedId.GET_EQUIPMENT
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.data.repository.shared.DeviceSetupRepository
import com.dorvedor.mon.data.repository.shared.EquipmentRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import type.AddDeviceInput
import type.FgDeviceType
import type.RemoveFgDeviceInput

class DeviceUpdateConfirmationRepository(
    appComponent: AppServices = RMONApplication.requireFactory(),
) : BaseRepository(appComponent, GET_EQUIPMENT, BLUETOOTH, DEVICE_SETUP) {

    /**
     * Receives the final result of `updateDeviceData`; while null, results are silently dropped.
     */
    var callback: ResponseCallback<MyEquipmentData>? = null

    // Identifies the latest request; responses of older requests are ignored
    private var requestToken: Any? = null

    /**
     * Clearing the token makes the identity check fail in any pending remove or add callback, so
     * their late responses are discarded.
     */
    override fun resetAdditionalFields() {
        isLoading = false
        callback = null
        requestToken = null
    }

    fun disconnect() {
        val repository = repositoryMap[BLUETOOTH] as BluetoothDeviceRepository
        repository.disconnectCurrentDevice(true)
    }

    val storedFgDevice: FGDevice?
        get() = loginManager.getCurrentUser()?.getRMON_FGDevice()

    /**
     * Reads only the equipment already cached by `EquipmentRepository`, so this is false until
     * that equipment has been loaded.
     */
    fun hasDevice(): Boolean {
        val repository = repositoryMap[GET_EQUIPMENT] as EquipmentRepository
        return repository.myEquipment?.lastDevice != null
    }

    /**
     * True only when the stored device is an AS11 and has a Bluetooth id; a null device fails the
     * type comparison.
     */
    fun hasDevicePaired(): Boolean {
        val device = loginManager.getCurrentUser()?.getRMON_FGDevice()
        return device?.airSenseVersion == FgDeviceType.AS11.name && device.bluetoothDeviceId != null
    }

    fun hasMask(): Boolean {
        val repository = repositoryMap[GET_EQUIPMENT] as EquipmentRepository
        return repository.myEquipment?.lastMask != null
    }

    /**
     * Strips the content and normalises the error fields. Success also needs non-null content. A
     * successful response with null content is therefore reported as a failure carrying the
     * original error code and messages. On success the code is 0 and the strings are empty.
     */
    private fun handleResponse(response: RMONResponse<MyEquipmentData>) {
        isLoading = false
        val success = response.isSuccessful && response.content != null
        callback?.onResponse(
            RMONResponse(
                success,
                if (!success) response.errorCode else 0,
                if (success) "" else response.stringErrorCode,
                if (success) "" else response.errorMessage,
                null,
            )
        )
    }

    /**
     * Chooses between keeping, adding or replacing the device, based on the validated serial and
     * the last device in the equipment cache.
     */
    private fun onValidatedResponse(response: RMONResponse<SetupDeviceModel>) {
        if (!response.isSuccessful) {
            callback?.onResponse(RMONResponse.fromResponseWithContent(response, null))
            return
        }

        val data = response.content
        if (data == null) {
            val error = ResponseError.INVALID_DATA
            // Validation succeeded but returned no model, so it is reported as invalid data with
            // an empty message.
            callback?.onResponse(RMONResponse.errorResponse(error.errorType.httpCode, error.stringErrorCode, "", null))
            return
        }

        val repository = repositoryMap[GET_EQUIPMENT] as EquipmentRepository
        val lastDevice = repository.myEquipment?.lastDevice

        // The `!!` throws if validation returned no serial. A match here means `lastDevice` is
        // non-null, so `myEquipment` is non-null at the `!!` below.
        if (lastDevice?.serial == data.serialNumber!!) { // Actually keeping existing device
            // The `!!` below assumes a device with this serial is in the local database; otherwise
            // it throws when the Bluetooth id differs.
            val databaseDevice = databaseController.getFgDeviceBySerial(data.serialNumber!!)
            if (data.isBtConnected) {
                val bluetoothDeviceId = (repositoryMap[BLUETOOTH] as BluetoothDeviceRepository).getCurrentDeviceId()
                // Writes to the database only when the Bluetooth id has actually changed.
                if (bluetoothDeviceId != databaseDevice?.bluetoothDeviceId) {
                    databaseDevice!!.bluetoothDeviceId = bluetoothDeviceId
                    databaseController.getDaoSession().getRMON_FGDeviceDao().update(databaseDevice)
                }
            }
            // No network call is needed; `handleResponse` still resets `isLoading`.
            handleResponse(RMONResponse.successResponse(repository.myEquipment!!))
        } else if (lastDevice == null) { // The current user does not have a device yet
            // Passing true makes the add callback log the add-device analytics event.
            requestAddDevice(data.serialNumber!!, data.deviceNumber, data.isBtConnected, data.airsenseVersion, true)
        } else { // There is a device registered but not matching, remove the device and add the new
            // Set before the remove starts, so `updateDeviceData` rejects repeat calls during the
            // whole remove-then-add chain.
            isLoading = true
            val token = Any()
            requestToken = token
            // A failed remove ends the flow with its error. A successful one chains the add, which
            // replaces `requestToken` with its own token.
            val removeDeviceCallback = ResponseCallback<MyEquipmentData> { response ->
                if (token === requestToken) {
                    isLoading = false
                    if (!response.isSuccessful) {
                        handleResponse(response)
                    } else {
                        requestAddDevice(data.serialNumber!!, data.deviceNumber, data.isBtConnected, data.airsenseVersion, false)
                    }
                }
            }
            appExecutors.diskIO.execute {
                RemoveDeviceTask(
                    RemoveFgDeviceInput.builder()
                        .serialNumber(lastDevice.serial)
                        .build(),
                    removeDeviceCallback,
                ).execute()
            }
        }
    }

    private fun requestAddDevice(
        serialNumber: String,
        deviceNumber: String?,
        btConnected: Boolean,
        deviceType: FgDeviceType,
        viaBluetooth: Boolean = false,
    ) {
        // Marks loading and stores a new token before starting the task, so only this request's
        // response is acted on.
        isLoading = true
        val token = Any()
        requestToken = token
        val addDeviceCallback = ResponseCallback<MyEquipmentData> { response ->
            if (token === requestToken) {
                isLoading = false
                // The cast assumes the task delivers an `AppSyncResponse`. The event is logged
                // only for the no-previous-device path and only once the response is completed.
                if (viaBluetooth && (response as AppSyncResponse<*>).isCompleted()) {
                    logEvent(if (response.isSuccessful) AnalyticsEvent.ADD_DEVICE_SUCCESSFUL else AnalyticsEvent.ADD_DEVICE_FAILED, mapOf(
                AnalyticsEvent.Param.TYPE.toString() to (if (deviceType == FgDeviceType.AS10) AnalyticsEvent.ParamValue.AS10 else AnalyticsEvent.ParamValue.AS11).toString(),
                AnalyticsEvent.Param.METHOD.toString() to (if (btConnected) AnalyticsEvent.ParamValue.BLUETOOTH else AnalyticsEvent.ParamValue.MANUAL).toString(),
            ))
                }
                val repository = repositoryMap[GET_EQUIPMENT] as EquipmentRepository
                // Refreshes the equipment cache first. Its completion saves the device locally,
                // clears the missing-FG flag and reports the result, whether or not the add
                // succeeded.
                repository.fetchEquipment(AppSyncResponseFetchers.CACHE_FIRST) {
                    // An empty string stands for no Bluetooth id when the device was not connected
                    // over Bluetooth.
                    val bluetoothDeviceId = if (btConnected) (repositoryMap[BLUETOOTH] as BluetoothDeviceRepository).getCurrentDeviceId() else ""
                    (repositoryMap[DEVICE_SETUP] as DeviceSetupRepository).saveDevice(serialNumber, deviceType, bluetoothDeviceId, btConnected)
                    (repositoryMap[GET_EQUIPMENT] as EquipmentRepository).removeMissingEquipment(AdditionalInfo.MissingEquipmentType.FG)
                    handleResponse(response)
                }
            }
        }
        appExecutors.diskIO.execute {
            AddFgDeviceTask(
                AddDeviceInput.builder()
                    .serialNumber(serialNumber)
                    .deviceNumber(deviceNumber)
                    .btConnected(btConnected)
                    .deviceType(deviceType)
                    .build(),
                addDeviceCallback,
            ).execute()
        }
    }

    fun logout() {
        // Does nothing when no account identifier is available.
        val accountIdentifier = loginManager.getCurrentAccountIdentifier() ?: return
        appExecutors.networkIO.execute(
            LogoutTask(
                accountIdentifier, AnalyticsEvent.ParamValue.USER_INITIATED,
            ),
        )
    }

    fun updateDeviceData() {
        // Ignores calls while a remove or add is in flight, so only one chain runs at a time.
        if (isLoading)
            return
        val repository = repositoryMap[DEVICE_SETUP] as DeviceSetupRepository
        repository.validateDevice { onValidatedResponse(it) }
    }
}
