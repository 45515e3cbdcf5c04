package com.dorvedor.mon.data.repository.shared

import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.text.DateFormats
import com.dorvedor.mon.data.model.FgDeviceSetup
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.net.patient.task.ValidateDeviceTask
import com.dorvedor.mon.data.objects.ValidateDeviceResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.factory.AppComponent
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import type.FgDeviceType
import java.util.Date

/**
 * Validation is in flight while the loading flag is set; a second call during that time returns
 * without answering its callback.
 */
class DeviceSetupRepository(appComponent: AppComponent = RMONApplication.requireFactory()) : BaseRepository(appComponent, SharedId.GET_EQUIPMENT) {

    val setupId: SharedId = SharedId.DEVICE_SETUP

    var device: FgDeviceSetup? = null
        private set
    private var pendingToken: Any? = null

    fun getLastFgDevice(): MyEquipmentData.FgDevice? {
        val equipmentRepo = getRepositoryMap().getShared(SharedId.GET_EQUIPMENT) as EquipmentRepository
        return equipmentRepo.getMyEquipment()?.getLastDevice()
    }

    fun isSameDevice(): Boolean {
        val lastFgDevice = getLastFgDevice()
        // With no equipment loaded this is always false, so validation runs.
        return lastFgDevice != null && lastFgDevice.getSerial() == device?.getSerialNumber()
    }

    override fun resetAdditionalFields() {
        pendingToken = null
    }

    /**
     * The timestamp is the current time, formatted when the setup is created.
     */
    fun setDevice(serialNumber: String?, bluetoothId: String?, type: FgDeviceType, isAdding: Boolean) {
        device = FgDeviceSetup(serialNumber, bluetoothId, null,
                   DateFormats.getTimestampFormat().format(Date()), type, isAdding, null)
    }

    fun validateAs11Device(serialNumber: String?, responseCallback: ResponseCallback<FgDeviceSetup>?) {
        setDevice(serialNumber, null, FgDeviceType.AS11, true)
        validateDevice(responseCallback)
    }

    fun validateNewDevice(serialNumber: String?, deviceId: String?, airsenseType: FgDeviceType, responseCallback: ResponseCallback<FgDeviceSetup>?) {
        setDevice(serialNumber, deviceId, airsenseType, false)
        validateDevice(responseCallback)
    }

    fun validateDevice(responseCallback: ResponseCallback<FgDeviceSetup>?) {
        // Answers with an INVALID_DATA error and an empty message, without touching the loading
        // flag.
        if (device == null) {
            val error = ResponseError.INVALID_DATA
            responseCallback?.onResponse(RMONResponse.errorResponse(error.getErrorType().getHttpCode(), error.getStringErrorCode(), "", null))
            return
        }

        // If the serial matches the last device on record, the callback gets success at once and
        // no network task is queued.
        if (isSameDevice()) {
            // Skip validation
            AppLog.debug("com.dorvedor.mon.net", "Updating same device - skipping device validation check")
            responseCallback?.onResponse(RMONResponse.successResponse(device))
            return
        }

        // The callback is never called on this path.
        if (isLoading()) {
            return
        }

        setLoading(true)

        // A fresh token per request, compared by identity. A newer request or a reset replaces it,
        // and any response still in flight is then dropped.
        pendingToken = Any()
        val executionId = pendingToken

        val validateCallback = ResponseCallback<ValidateDeviceResponse> { response ->
            // there was a call after this was created, ignore response
            if (executionId !== pendingToken) {
                return@ResponseCallback
            }
            setLoading(false)
            if (response.isSuccessful()) {
                val validateResponse = response.getContent() as ValidateDeviceResponse?
                validateResponse?.getEntity()?.let { data ->
                    device?.setImagePath(data.getImageUrl())
                    device?.setDeviceModelName(data.getLocalizedName())
                }
            }
            // Failures also get the local device as content, without the server image or model
            // name.
            responseCallback?.onResponse(RMONResponse.fromResponseWithContent(response, device))
        }

        device?.let { device ->
            getAppExecutors().getTaskQueue().addTask(ValidateDeviceTask(
                device.getSerialNumber()!!,
                device.getBluetoothId(),
                device.getDeviceType(),
                device.isAdding(),
                validateCallback
                                          )
                                         )
        }
    }

    fun saveLastDevice(bluetoothId: String?, isAdded: Boolean) {
        getLastFgDevice()?.let { saveDevice(it.getSerial(), it.getDeviceType(), bluetoothId, isAdded) }
    }

    fun saveDevice(serialNumber: String?, type: FgDeviceType?, bluetoothId: String?, isAdded: Boolean) {

        // Any missing value leaves stored data unchanged.
        if (serialNumber == null || type == null || bluetoothId == null) {
            return
        }

        val user = (getLoginManager().getCurrentUser() ?: return)

        // The old device row is deleted first, so the user keeps at most one stored device.
        getDatabaseController().deleteFgDevice(user)

        val fgDevice = getDatabaseController()
            .createFgDevice(type.name, serialNumber, user)

        // The Bluetooth id is kept only when the device was added and the id is not empty.
        bluetoothId.takeIf { isAdded && it.isNotEmpty() }?.apply {
            fgDevice.setBluetoothDeviceId(this)
        }

        getDatabaseController().getDaoSession().update(fgDevice)
        getDatabaseController().getDaoSession().update(user)
    }
}
