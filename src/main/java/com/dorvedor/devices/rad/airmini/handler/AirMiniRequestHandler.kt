/*
 * Runs the AirMini connection handshake over a BLE connection manager. sendRequest passes a
 * request to that request's own handler. When this class is the handler, sendAccessoryRequest has
 * the superclass send the version request, asks for a session key, and answers the caller OK at
 * once. A version reply resets the retry count and checks RPC compatibility. A failed state reply
 * retries CHECK_VERSION once and then sends DISCONNECT. The retry count lives in the companion
 * object, so all instances share it.
 */
package com.dorvedor.devices.rad.airmini.handler

import com.dorvedor.bluetooth.arch.api.AccessoryNotificationObserver
import com.dorvedor.bluetooth.arch.api.AccessoryRequestSender
import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener
import com.dorvedor.bluetooth.arch.connection.AppState
import com.dorvedor.bluetooth.arch.request.AccessoryNotification
import com.dorvedor.bluetooth.arch.request.AccessoryRequest
import com.dorvedor.bluetooth.arch.request.AccessoryResponse
import com.dorvedor.bluetooth.model.AccessoryEvent
import com.dorvedor.devices.rad.airmini.ipc.AirminiIpcRequest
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
import java.util.Locale

class AirMiniRequestHandler : VersionHandler(), AccessoryRequestSender, AccessoryNotificationObserver {
	companion object {
		/**
		 * Shared by every instance; only onVersionReceived sets it back to zero.
		 */
		private var attemptCount: Int = 0
	}

	/**
	 * Stays null until observeNotifications runs; while it is null, the session-key handler is
	 * given no channel.
	 */
	private var notificationChannel: ObservableNotifier<AccessoryNotification>? = null

	override fun observeNotifications(notificationChannel: ObservableNotifier<AccessoryNotification>) {
		this.notificationChannel = notificationChannel
	}

	override fun sendRequest(request: AccessoryRequest) {
		// With no connection manager, or no handler on the request, nothing is sent and no
		// response is given.
		val bleManager = requestManager ?: return
		request.handler?.sendAccessoryRequest(request, deviceController, bleManager)
	}

	override fun sendAccessoryRequest(request: AccessoryRequest,
									  listener: ConnectionEventListener?,
									  bluetoothManager: BleConnectionApi<JsonSerializable>
	) {
		// Throws ClassCastException for any request that is not a DeviceIpcRequest.
		val fgRequest = request as DeviceIpcRequest
		// The GET_VERSION RPC goes out first; its reply runs the RPC compatibility check
		// (onVersionReceived), a failure retries (handleFgStateResponse).
		super.sendAccessoryRequest(fgRequest, listener, bluetoothManager)
		// The OK response below goes out without waiting for the version or session-key replies.
		requestSessionKey()
		val okResponse: RMONResponse<AccessoryResponse> = IpcResponseFactory.okResponse(fgRequest)
		request.onResponse(okResponse)
	}

	override fun handleFgStateResponse(response: RMONResponse<FgState>) {
		// Retry the version check once, then give up and disconnect
		when {
			// Prefix increment: the first failure makes the count 1, so CHECK_VERSION is sent
			// again; the second makes it 2, so DISCONNECT is sent and the log reports 2 attempts.
			++attemptCount < 2 -> {
				sendRequest(AirminiIpcRequest(IpcCommand.CHECK_VERSION, currentRequest?.deviceId))
			}
			else -> {
				sendRequest(AirminiIpcRequest(IpcCommand.DISCONNECT, currentRequest?.deviceId))
				AppFileLog.log(LogType.IPC,
						String.format(Locale.US, "Not able to get Version RPC in %d attempts. Error: %s",
								attemptCount,
								response.errorMessage)
				)
			}
		}
	}

	override fun onVersionReceived(fgGetVersionResponse: VersionRpc) {
		attemptCount = 0
		checkRpcCompatibility(fgGetVersionResponse)
	}

	fun checkRpcCompatibility(rpc: VersionRpc) {
		try {
			// Acts only when a controller exists and reports the device's RPCs as incompatible:
			// the app state becomes APP_UPGRADE_REQUIRED, and the deprecation is reported if an
			// MCID is available. An IOException is only logged, and the app state stays as it was.
			this.deviceController?.takeIf {
				!it.isRpcCompatible(rpc.flowGenerator.supportedRpcs)
			}?.let {
				requestManager?.updateAppState(AppState.APP_UPGRADE_REQUIRED)
				this.deviceController?.getMCID()?.let {
					reportAppDeprecated(it)
				}
			}
		}
		catch (e: IOException) {
			AppFileLog.log(LogType.RPC, "Error!! Can't verify deprecation check because the RPC file is corrupted")
		}
	}

	fun requestSessionKey() {
		// A missing device id, controller or key, or an empty key, all end here as
		// NOT_AUTHENTICATED, and no session-key request is sent.
		val masterPairKey = currentRequest?.deviceId?.let { deviceController?.getMasterPairKey(it) }?.takeIf { !it.isEmpty() }
		if (masterPairKey == null) {
			requestManager?.updateAppState(AppState.NOT_AUTHENTICATED)
			return
		}
		val request = DeviceIpcRequest(IpcCommand.GET_SESSION_KEY, currentRequest?.deviceId, RadDeviceType.AIRMINI,
				AirminiAuthHandler.bundleWithMasterPairKey(masterPairKey)
		)
		// The new request's handler is subscribed to the notification channel before the request
		// goes out.
		request.handler.let {
			if (it is AccessoryNotificationObserver) {
				notificationChannel?.let { observer ->
					it.observeNotifications(observer)
				}
			}
			requestManager?.let { manager -> it?.sendAccessoryRequest(request, deviceController, manager) }
		}
	}

	fun reportAppDeprecated(appGuid: String) {
		AppFileLog.log(LogType.RPC, String.format("App Upgrade screen is shown, reason: %s , App Guid : %s ", AccessoryEvent.RPC_MISMATCH.name, appGuid))
		val params = HashMap<String, String>()
		params[GeneralEvent.Param.REASON.name] = AccessoryEvent.RPC_MISMATCH.name
		// Needs a non-null deviceController or the !! throws; checkRpcCompatibility only calls
		// this once a controller is known.
		params[GeneralEvent.APP_GUID.name] = appGuid
		(deviceController!!.reportEvent(GeneralEvent.APP_DEPRECATED, params))
	}
}
