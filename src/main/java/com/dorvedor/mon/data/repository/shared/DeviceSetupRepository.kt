/*
 * Builds a SetupDeviceModel for the device being set up, checks it with the server through
 * ValidateDeviceTask, and stores a chosen device for the current user in the local database. The
 * validate wrappers call setDevice and then validateDevice, because validateDevice reads the
 * device field. The server check is skipped when the serial matches the last device held by the
 * equipment repository. Each network call is tagged with a fresh token object, so a reply to an
 * older call is dropped, and isLoading stops a second call from starting while one is in flight.
 */
package com.dorvedor.mon.data.repository.shared

import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.data.model.SetupDeviceModel
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.net.patient.task.ValidateDeviceTask
import com.dorvedor.mon.data.objects.ValidateDeviceResponse
import com.dorvedor.mon.data.repository.base.SharedRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import type.FgDeviceType
import java.util.Date

class DeviceSetupRepository(appComponent: AppServices = RMONApplication.requireFactory()) : SharedRepository(appComponent, SharedId.GET_EQUIPMENT) {

    val setupId: SharedId = SharedId.DEVICE_SETUP

    var device: SetupDeviceModel? = null
        private set
    /**
     * Compared by identity in the reply callback. Resetting it to null means any reply still
     * pending no longer matches, so that reply is ignored.
     */
    private var pendingToken: Any? = null

    fun getLastFgDevice(): MyEquipmentData.FgDevice? {
        // The cast fails if the map has no entry under GET_EQUIPMENT or holds another type there.
        val equipmentRepo = repositoryMap.get(SharedId.GET_EQUIPMENT) as EquipmentRepository
        return equipmentRepo.myEquipment?.lastDevice
    }

    fun isSameDevice(): Boolean {
        val lastFgDevice = getLastFgDevice()
        // This is false when no last device is known. For example, last serial "A1" and current
        // serial "A1" gives true.
        return lastFgDevice != null && lastFgDevice.serial == device?.serialNumber
    }

    override fun resetAdditionalFields() {
        pendingToken = null
    }

    fun setDevice(serialNumber: String?, bluetoothId: String?, type: FgDeviceType, isAdding: Boolean) {
        // This replaces any earlier device. The timestamp is the current time, formatted by
        // DateTimeHelper.
        device = SetupDeviceModel(serialNumber, bluetoothId, null,
                   DateTimeHelper.getDateTimeFormat().format(Date()), type, isAdding, null)
    }

    fun validateAs11Device(serialNumber: String?, responseCallback: ResponseCallback<SetupDeviceModel>?) {
        setDevice(serialNumber, null, FgDeviceType.AS11, true)
        validateDevice(responseCallback)
    }

    fun validateNewDevice(serialNumber: String?, deviceId: String?, airsenseType: FgDeviceType, responseCallback: ResponseCallback<SetupDeviceModel>?) {
        setDevice(serialNumber, deviceId, airsenseType, false)
        validateDevice(responseCallback)
    }

    fun validateDevice(responseCallback: ResponseCallback<SetupDeviceModel>?) {
        if (device == null) {
            val error = ResponseError.INVALID_DATA
            // The error response has an empty message and null content.
            responseCallback?.onResponse(RMONResponse.errorResponse(error.errorType.httpCode, error.stringErrorCode, "", null))
            return
        }

        if (isSameDevice()) {
            // Skip validation
            AppLog.debug("com.dorvedor.mon.net", "Updating same device - skipping device validation check")
            // The device is returned as it is, so imagePath and deviceModelName are not filled
            // from the server.
            responseCallback?.onResponse(RMONResponse.successResponse(device))
            return
        }

        if (isLoading) {
            // While a check is in flight, a further call returns at once without invoking its
            // callback.
            return
        }

        isLoading = true

        pendingToken = Any()
        val executionId = pendingToken

        val validateCallback = ResponseCallback<ValidateDeviceResponse> { response ->
            // there was a call after this was created, ignore response
            if (executionId !== pendingToken) {
                return@ResponseCallback
            }
            // Only the reply to the latest call clears isLoading.
            isLoading = false
            if (response.isSuccessful) {
                val validateResponse = response.content
                validateResponse?.entity?.let { data ->
                    device?.imagePath = data.imageUrl
                    device?.deviceModelName = data.localizedName
                }
            }
            // The response status is passed on with the device as content, on failure as well.
            responseCallback?.onResponse(RMONResponse.fromResponseWithContent(response, device))
        }

        // The task runs on the networkIO executor. The serial must be non-null here, or the !!
        // throws.
        device?.let { device ->
            appExecutors.networkIO.submitTask(ValidateDeviceTask(
                device.serialNumber!!,
                device.deviceNumber,
                device.airsenseVersion,
                device.isBtConnected,
                validateCallback
                                          )
                                         )
        }
    }

    fun saveLastDevice(bluetoothId: String?, isAdded: Boolean) {
        // Re-saves the last known device with its own serial and type.
        getLastFgDevice()?.let { saveDevice(it.serial, it.deviceType, bluetoothId, isAdded) }
    }

    fun saveDevice(serialNumber: String?, type: FgDeviceType?, bluetoothId: String?, isAdded: Boolean) {

        // All three values are required; otherwise nothing is written.
        if (serialNumber == null || type == null || bluetoothId == null) {
            return
        }

        val user = (loginManager.getCurrentUser() ?: return)

        // The user's existing FG device is deleted before one is fetched or created for this
        // serial.
        databaseController.deleteFgDevice(user)

        val fgDevice = databaseController
            .getOrCreateFgDevice(type.name, serialNumber, user)

        // The Bluetooth id is stored only when adding and when it is non-empty.
        bluetoothId.takeIf { isAdded && it.isNotEmpty() }?.apply {
            fgDevice.setBluetoothDeviceId(this)
        }

        // Both entities are written back so the new device link is persisted.
        databaseController.getDaoSession().update(fgDevice)
        databaseController.getDaoSession().update(user)
    }
}
