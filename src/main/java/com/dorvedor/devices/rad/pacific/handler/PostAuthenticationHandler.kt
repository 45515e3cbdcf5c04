/*
 * After a device is authenticated, this handler runs a fixed chain of IPC commands: subscribe to
 * notifications, get settings, register a heartbeat, then read the device date. Each step is
 * started from the previous step's callback, so the steps run strictly in order. A failed step
 * only reports an analytics error, and the chain still moves on. sendAccessoryRequest is the entry
 * point: it stores the bluetooth manager, the triggering DeviceIpcRequest and the controller, and
 * sendRequest then reuses these fields for every follow-up command.
 */
package com.dorvedor.devices.rad.pacific.handler

import android.os.Bundle
import com.dorvedor.bluetooth.arch.api.AccessoryNotificationObserver
import com.dorvedor.bluetooth.arch.api.AccessoryRequestHandler
import com.dorvedor.bluetooth.arch.api.AccessoryRequestSender
import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener
import com.dorvedor.bluetooth.arch.connection.AppState
import com.dorvedor.bluetooth.arch.connection.DeviceConnectionManager
import com.dorvedor.bluetooth.arch.request.AccessoryNotification
import com.dorvedor.bluetooth.arch.request.AccessoryRequest
import com.dorvedor.bluetooth.arch.request.AccessoryResponse
import com.dorvedor.devices.rad.model.AnalyticsErrors
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.devices.rad.shared.connection.RadDeviceController
import com.dorvedor.devices.rad.shared.connection.RadDeviceType
import com.dorvedor.devices.rad.shared.handler.GetSettingsHandler
import com.dorvedor.devices.rad.shared.handler.SubscriptionHandler
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.ipc.IpcCommand
import com.dorvedor.devices.rad.shared.ipc.IpcResponseFactory
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification
import com.dorvedor.devices.rad.shared.rpc.response.GetDateTimeResponse
import com.dorvedor.mon.common.enums.GeneralEvent
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.controller.AnalyticsEvent2
import com.dorvedor.mon.common.model.observable.ObservableNotifier
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.tools.ControllerMaps
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Seconds
import java.util.Date

/**
 * Runs the set-up requests (notification subscription, settings, heartbeats and time sync)
 * after the device has been authenticated.
 */
class PostAuthenticationHandler: AccessoryRequestHandler<JsonSerializable>,
        AccessoryRequestSender, AccessoryNotificationObserver {

    /**
     * Set through observeNotifications; while it is null, follow-up handlers are never attached to
     * the notification stream.
     */
    private var notificationChannel: ObservableNotifier<AccessoryNotification>? = null
    /**
     * This is the request that started the chain; every follow-up command copies its deviceId and
     * deviceType.
     */
    private var ipcRequest: DeviceIpcRequest? = null
    private var bluetoothManager: BleConnectionApi<JsonSerializable>? = null
    private var deviceController : RadDeviceController? = null

    override fun sendRequest(accessoryRequest: AccessoryRequest) {
        val accessoryRequestHandler: AccessoryRequestHandler<JsonSerializable>? = accessoryRequest.handler
        // The follow-up handler is given the notification channel before its request is sent, so
        // it can already observe any replies that come back as notifications.
        if (accessoryRequestHandler is AccessoryNotificationObserver && notificationChannel != null) {
            (accessoryRequestHandler as AccessoryNotificationObserver).observeNotifications(notificationChannel as ObservableNotifier<AccessoryNotification>)
        }
        // If sendAccessoryRequest has not run yet, or the request has no handler, nothing is sent
        // and the command's callback never fires, which silently stops the chain.
        if (bluetoothManager != null && accessoryRequestHandler != null) {
            accessoryRequestHandler.sendAccessoryRequest(accessoryRequest, deviceController, bluetoothManager as BleConnectionApi<JsonSerializable>)
        }
    }

    override fun observeNotifications(notificationChannel: ObservableNotifier<AccessoryNotification>) {
        this.notificationChannel = notificationChannel
    }

    override fun sendAccessoryRequest(request: AccessoryRequest, connectionEventListener: ConnectionEventListener?, bluetoothManager: BleConnectionApi<JsonSerializable>) {
        // Is this right way? keeps passing Bluetooth Manager objects around?
        this.bluetoothManager = bluetoothManager
        // A request that is not a DeviceIpcRequest throws ClassCastException here. The listener
        // cast lets null through but throws for any non-null listener of another type.
        ipcRequest = request as DeviceIpcRequest
        deviceController = connectionEventListener as RadDeviceController?
        onStart()
    }

    fun sendIpcCommand(command: IpcCommand?, bundle: Bundle?, callback: ResponseCallback<*>?) {
        // The timeout callback is always null here. If ipcRequest is still unset, the command
        // carries a null device id and null type.
        sendRequest(DeviceIpcRequest(command, ipcRequest?.deviceId, ipcRequest?.deviceType, bundle, callback, null))
    }

    fun sendCommand(command: IpcCommand, callback: ResponseCallback<*>?) {
        // Bundle.EMPTY is used for commands that take no arguments, such as heartbeat registration
        // and the date query.
        sendIpcCommand(command, Bundle.EMPTY, callback)
    }

    /** Called when the device has been authenticated. */
    fun onStart() {
        AppLog.debug("com.dorvedor.mon.ipc", "PostAuthenticationHandler onStart: connected device: ${bluetoothManager?.getDeviceConnectionStatus()?.value}")
        // The app state and the device state are set before any command is queued, so the
        // connection is already in NORMAL and STANDBY when the chain starts.
        bluetoothManager?.updateAppState(AppState.NORMAL)
        (bluetoothManager as DeviceConnectionManager<FgState>?)?.updateDeviceState(FgState.STANDBY)
        // success is null when there is no device id or no controller, so only an explicit false
        // from the controller reports RPC_ERROR_15.
        var success = ipcRequest?.deviceId?.let {
            deviceController?.updateLastAuthenticatedConnectionTime(it, Date())
        }
        if (success == false) {
            AppFileLog.log(AppFileLog.LogType.DBS, "Error!! failed to update LastAuthenticationConnectionTime")
            reportError(AnalyticsErrors.RPC_ERROR_15)


        }
        // fetchSettings runs whatever the subscription outcome is; a failed response only adds an
        // RPC_ERROR_16 report.
        val callback: ResponseCallback<AccessoryResponse> = ResponseCallback { response ->
            if (!response.isSuccessful) {
                reportError(AnalyticsErrors.RPC_ERROR_16)
            }
            fetchSettings()
        }
        // The subscription covers four notification data types for the AIRSENSE_11 type, and it is
        // the first command of the chain.
        sendIpcCommand(
            IpcCommand.SUBSCRIBE_NOTIFICATIONS,
            SubscriptionHandler.createSubscribeBundle(
                RadDeviceType.AIRSENSE_11,
                SubscriptionNotification.DataType.TEST_DRIVE_STATE,
                SubscriptionNotification.DataType.STATE,
                SubscriptionNotification.DataType.RECOVERABLE_ERROR,
                SubscriptionNotification.DataType.SYSTEM_ERROR
            ),
            callback
        )

    }

    /** Called after the *notification* has been subscribed to; it is now time to request the settings.  */
    fun fetchSettings() {
        AppLog.debug("com.dorvedor.mon.ipc", "PostAuthenticationHandler onSubscribedToNotifications")
        val callback: ResponseCallback<AccessoryResponse> = ResponseCallback { response ->
            if (!response.isSuccessful) {
                reportError(AnalyticsErrors.RPC_ERROR_17)
            }
            subscribeToHeartbeats()
        }
        // On any response, including a failed one, the callback moves on to heartbeat
        // registration.
        sendIpcCommand(IpcCommand.GET_SETTINGS, GetSettingsHandler.bundleFor(RadDeviceType.AIRSENSE_11), callback)
    }

    /** Called after the *settings* have been requested; it is now time to start heartbeats.  */
    private fun subscribeToHeartbeats() {
        AppLog.debug("com.dorvedor.mon.ipc", "PostAuthenticationHandler subscribeToHeartbeats")

        sendCommand(IpcCommand.REGISTER_HEARTBEAT, ResponseCallback<AccessoryResponse> { response ->
            if (!response.isSuccessful) {
                reportError(AnalyticsErrors.RPC_ERROR_18)
            }
            // The date sync runs even when heartbeat registration failed.
            syncTimeWithPhone()
        })
    }

    /**
     * Calculates the difference between the device reported datetime and the phones
     * system time.
     */
    private fun syncTimeWithPhone() {
        AppLog.debug("com.dorvedor.mon.ipc", "PostAuthenticationHandler onSubscribedToHeartbeats")
        sendCommand(IpcCommand.GET_CURRENT_DATE, object : ResponseCallback<AccessoryResponse> {
            override fun onResponse(response: RMONResponse<AccessoryResponse>) {
                val result: GetDateTimeResponse? = IpcResponseFactory.getRpcResultAs(response, GetDateTimeResponse::class.java)
                // secondsBetween(phone now in UTC, device time) is positive when the device clock
                // is ahead. For example, a device at 12:00:30 against a phone at 12:00:00 gives
                // 30, and a device 15 seconds behind gives -15.
                val secondDuration: Int? = if (response.isSuccessful && result != null) Seconds.secondsBetween(
                    DateTime(DateTimeZone.UTC),
                    DateTime(result.dateTime)
                ).seconds else null
                // This is false when the response failed, when no date could be parsed, when there
                // is no ipcRequest or controller, or when the controller rejects the update. This
                // is the last step, so nothing is sent afterwards.
                val success: Boolean = secondDuration != null && ipcRequest != null && deviceController?.updateTimeDifferenceWithPhone(ipcRequest!!.deviceId, secondDuration) ?: false
                if (!success) {
                    // The response's error message is logged even when the response itself
                    // succeeded and only the stored update failed.
                    AppFileLog.logWithSubType(AppFileLog.LogType.DBS,"Error!! failed to update UpdateTimeDifferenceWithPhone",response.errorMessage)
                } else {
                    AppLog.debug("com.dorvedor.mon.perform", "Updated UpdateTimeDifferenceWithPhone")
                }
            }

        })
    }

    /**
     * A null error is ignored. Otherwise an APP_ERROR event carrying the error under the NUMBER
     * parameter is reported, and it is dropped when no controller is set.
     */
    private fun reportError(error: AnalyticsEvent2?) {
        if (error != null) {
            deviceController?.reportEvent(GeneralEvent.APP_ERROR, ControllerMaps.controllerPair(GeneralEvent.Param.NUMBER, error))
        }
    }
}
