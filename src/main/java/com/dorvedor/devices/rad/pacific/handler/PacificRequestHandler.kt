/*
 * Answers an AirSense 11 connection request, then checks the device's RPC version and starts the
 * session key exchange. sendAccessoryRequest passes the request to VersionHandler, requests a
 * session key with the stored master pair key and replies OK at once. A version reply reaches
 * onVersionReceived, which resets the failure counter and may set APP_UPGRADE_REQUIRED and report
 * a deprecated app. A failed version reply goes to handleFgStateResponse, which retries once and
 * then disconnects. Follow-up requests go through sendRequest to each request's own handler, using
 * requestManager.
 */
package com.dorvedor.devices.rad.pacific.handler

import com.dorvedor.bluetooth.arch.api.AccessoryNotificationObserver
import com.dorvedor.bluetooth.arch.api.AccessoryRequestSender
import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener
import com.dorvedor.bluetooth.arch.connection.AppState
import com.dorvedor.bluetooth.arch.request.AccessoryNotification
import com.dorvedor.bluetooth.arch.request.AccessoryRequest
import com.dorvedor.bluetooth.model.AccessoryEvent
import com.dorvedor.devices.rad.model.AnalyticsErrors
import com.dorvedor.devices.rad.pacific.ipc.PacificIpcRequest
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.devices.rad.shared.connection.RadDeviceController
import com.dorvedor.devices.rad.shared.connection.RadDeviceType
import com.dorvedor.devices.rad.shared.handler.VersionHandler
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.ipc.IpcCommand
import com.dorvedor.devices.rad.shared.ipc.IpcResponseFactory
import com.dorvedor.devices.rad.shared.rpc.response.VersionRpc
import com.dorvedor.mon.common.enums.GeneralEvent
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppFileLog.LogType
import com.dorvedor.mon.common.model.observable.ObservableNotifier
import com.dorvedor.mon.common.response.RMONResponse
import java.io.IOException
import java.util.HashMap
import java.util.Locale

/**
 * Handles requests for Pacific AirSense 11 devices.
 */
internal class PacificRequestHandler : VersionHandler(), AccessoryRequestSender, AccessoryNotificationObserver {

    /**
     * Set by observeNotifications; while it is null, the session key handler is not given a
     * channel to observe.
     */
    private var notificationChannel: ObservableNotifier<AccessoryNotification>? = null

	override fun sendRequest(request: AccessoryRequest) {
		// Nothing is sent while requestManager is null. Otherwise the request's own handler sends
		// it, and a request without a handler is dropped.
		requestManager?.let { bluetoothManager ->
			request.handler?.sendAccessoryRequest(request, deviceController, bluetoothManager)
		}
	}

	/**
	 * [AccessoryNotificationObserver]
	 */
	override fun observeNotifications(notificationChannel: ObservableNotifier<AccessoryNotification>) {
		this.notificationChannel = notificationChannel
	}

    override fun sendAccessoryRequest(
        request: AccessoryRequest,
        connectionListener: ConnectionEventListener?,
        bluetoothManager: BleConnectionApi<JsonSerializable>
    ) {
        // A request that is not a DeviceIpcRequest makes this cast throw ClassCastException.
        val ipcRequest = request as DeviceIpcRequest

        /*
         * The request is always answered with an OK response, regardless of
         * whether or not the transport failed. The GET_VERSION RPC goes out first; its reply runs
         * the RPC compatibility check (onVersionReceived), a failure retries (handleFgStateResponse).
         */
        super.sendAccessoryRequest(ipcRequest, connectionListener, bluetoothManager)
        requestSessionKey()

        val response = IpcResponseFactory.okResponse(ipcRequest)
        request.onResponse(response)
    }

    override fun handleFgStateResponse(response: RMONResponse<FgState>) {

        /* Retry CHECK_VERSION; after repeated failures give up and disconnect */
        val attempts = ++versionMismatchAttempts
        // The counter is incremented before the check. The first failure gives 1 and retries
        // CHECK_VERSION; the second gives 2 and disconnects, reporting RPC_ERROR_9.
        if (attempts < 2) {

            // The device id comes from currentRequest and is null if there is no current request.
            val req = DeviceIpcRequest(IpcCommand.CHECK_VERSION, currentRequest?.deviceId, RadDeviceType.AIRSENSE_11)
            sendRequest(req)

        } else {

            reportNumberError(AnalyticsErrors.RPC_ERROR_9)

            val req = DeviceIpcRequest(IpcCommand.DISCONNECT, currentRequest?.deviceId, RadDeviceType.AIRSENSE_11)
            sendRequest(req)

            AppFileLog.log(
                LogType.IPC,
                String.format(
                    Locale.US,
                    "Not able to get Version RPC in %d attempts. Error: %s",
                    versionMismatchAttempts,
                    response.errorMessage
                )
            )
        }
    }

    override fun onVersionReceived(versionRpc: VersionRpc) {
        // A successful reply resets the failure count, so a later failure gets a retry again.
        versionMismatchAttempts = 0
        checkRpcVersion(versionRpc)
    }

    private fun checkRpcVersion(rpc: VersionRpc) {
        try {
            // With no device controller the RPCs count as compatible, and no upgrade state is set.
            val isRpcCompatible = deviceController?.isRpcCompatible(rpc.flowGenerator.supportedRpcs) ?: true
            if (!isRpcCompatible) {
				requestManager?.updateAppState(AppState.APP_UPGRADE_REQUIRED)
                val deviceUuid = deviceController?.getMCID()
                // The upgrade state is set even when no MCID is available; only the deprecation
                // report is skipped.
                if (deviceUuid != null) {
					reportDeprecatedApp(deviceUuid)
                }
            }
        } catch (e: IOException) {
			// An IOException from the compatibility check leaves the app state unchanged and is
			// reported as RPC_ERROR_10.
			reportNumberError(AnalyticsErrors.RPC_ERROR_10)
            AppFileLog.log(
                LogType.RPC,
                "Error!! Can't verify deprecation check because the RPC file is corrupted"
            )
        }

    }


    private fun requestSessionKey() {
        // Without a current request no session key is requested.
        val request = currentRequest ?: return
        var key: String? = null
        if (deviceController != null) key = deviceController!!.getMasterPairKey(request.deviceId)

        // A missing or empty master pair key marks the app NOT_AUTHENTICATED, and no session key
        // request is sent.
        if (key == null || key.isEmpty()) {
			requestManager?.updateAppState(AppState.NOT_AUTHENTICATED)
            return
        }

        val ipc = PacificIpcRequest(IpcCommand.GET_SESSION_KEY, request.deviceId, As11KeyExchangeHandler.createMasterPairKeyBundle(key), null, null)
        val handler = ipc.handler
        // The key exchange handler gets the notification channel only if it observes notifications
        // and a channel has been set.
        if (handler is AccessoryNotificationObserver) {
            notificationChannel?.let {
				val observer = handler as AccessoryNotificationObserver
                observer.observeNotifications(it)
            }
        }
        // The request goes straight to its handler with requestManager, as in sendRequest, but
        // only after the channel is wired.
        requestManager?.apply {
			handler?.sendAccessoryRequest(ipc, deviceController, this)
        }
    }

	private fun reportDeprecatedApp(uuid: String) {
		AppFileLog.log(
			LogType.RPC,
			String.format(
				"App Upgrade screen is shown, reason: %s , App Guid : %s ",
				AccessoryEvent.RPC_MISMATCH.name,
				uuid
			)
		)

		// The event carries the RPC_MISMATCH reason and the app GUID, keyed by their enum names.
		val analyticsParams = HashMap<String, String>()
		analyticsParams[GeneralEvent.Param.REASON.name] = AccessoryEvent.RPC_MISMATCH.name
		analyticsParams[GeneralEvent.APP_GUID.name] = uuid
		deviceController?.reportEvent(GeneralEvent.APP_DEPRECATED, analyticsParams)
	}

    companion object {

        /**
         * Held in the companion object, so the failure count is shared by every handler instance
         * rather than kept per device.
         */
        private var versionMismatchAttempts = 0
    }

}
