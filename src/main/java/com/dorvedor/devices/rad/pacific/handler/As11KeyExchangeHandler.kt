/*
 * Turns key-exchange IPC commands into RPC requests: GET_PAIR_KEY sends the passkey, and
 * GET_SESSION_KEY sends the stored client id together with a master pair key. From the RPC result
 * it stores the client id, master pair key and session key, then issues POST_AUTHENTICATION. While
 * a request is outstanding, a self-rescheduling looper keeps calling pullTxData on the request
 * manager. The looper stops when a key result or FgState response arrives, and each new request
 * replaces it. sendRequest passes follow-up requests to their own handler, first giving it the
 * notification channel if one was set.
 */
package com.dorvedor.devices.rad.pacific.handler

import android.os.Bundle
import com.dorvedor.bluetooth.arch.api.AccessoryNotificationObserver
import com.dorvedor.bluetooth.arch.api.AccessoryRequestHandler
import com.dorvedor.bluetooth.arch.api.AccessoryRequestSender
import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener
import com.dorvedor.bluetooth.arch.ble.BleRequest
import com.dorvedor.bluetooth.arch.connection.AppState
import com.dorvedor.bluetooth.arch.request.AccessoryNotification
import com.dorvedor.bluetooth.arch.request.AccessoryRequest
import com.dorvedor.bluetooth.util.TimeoutLooper
import com.dorvedor.devices.rad.model.AnalyticsErrors
import com.dorvedor.devices.rad.pacific.connection.As11DeviceController
import com.dorvedor.devices.rad.pacific.ipc.PacificIpcRequest
import com.dorvedor.devices.rad.pacific.rpc.request.As11GetPairKeyRpcRequest
import com.dorvedor.devices.rad.pacific.rpc.request.As11GetSessionKeyRpcRequest
import com.dorvedor.devices.rad.pacific.rpc.response.As11KeyExchangeResult
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.devices.rad.shared.connection.RadDeviceController
import com.dorvedor.devices.rad.shared.handler.IpcRpcHandler
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.ipc.IpcCommand
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.observable.ObservableNotifier
import com.dorvedor.mon.common.response.RMONResponse

class As11KeyExchangeHandler : IpcRpcHandler(), AccessoryRequestSender, AccessoryNotificationObserver {
	/**
	 * The looper that is currently active, read and written only under synchronized(this); a null
	 * value ends the rescheduling chain.
	 */
	private var forwardTimer: TimeoutLooper? = null
	/**
	 * Set by observeNotifications and handed on in sendRequest to any target handler that also
	 * observes notifications.
	 */
	private var notificationChannel: ObservableNotifier<AccessoryNotification>? = null

	/**
	 * The request goes to its own handler along with this handler's device controller; nothing is
	 * sent while requestManager is null.
	 */
	override fun sendRequest(request: AccessoryRequest) {
		val handler: AccessoryRequestHandler<JsonSerializable>? = request.handler
		if (handler is AccessoryNotificationObserver) {
			notificationChannel?.let {
				handler.observeNotifications(it)
			}
		}
		this.requestManager?.let { connectionManager ->
			handler?.sendAccessoryRequest(request, this.deviceController, connectionManager)
		}
	}

	override fun observeNotifications(notificationChannel: ObservableNotifier<AccessoryNotification>) {
		this.notificationChannel = notificationChannel
	}

	/**
	 * The context is set before the base send so that the request, controller and manager are in
	 * place for createBleRequest and for later responses.
	 */
	override fun sendAccessoryRequest(request: AccessoryRequest, connectionListener: ConnectionEventListener?, bluetoothManager: BleConnectionApi<JsonSerializable>) {
		super.setRequestContext(request as DeviceIpcRequest, connectionListener as RadDeviceController?, bluetoothManager)
		super.sendAccessoryRequest(request, connectionListener, bluetoothManager)
		// Stopping first discards any looper left by an earlier request, so only one pulling chain
		// runs at a time.
		stopForwardTimer()
		startForwardTimer()
	}

	/**
	 * A null command returns null without reporting an error; missing data reports RPC_ERROR_14.
	 */
	override fun createBleRequest(request: DeviceIpcRequest): BleRequest? {
		if (request.command == null) {
			return null
		}
		AppLog.debug(TAG, "Creating request for command: ${request.command}")
		return if (request.data == null) {
			reportNumberError(AnalyticsErrors.RPC_ERROR_14)
			null
		} else when (request.command) {
			IpcCommand.GET_PAIR_KEY -> {
				val passkey = request.data?.getString("PASSKEY")
				if (null == passkey) {
					reportNumberError(AnalyticsErrors.RPC_ERROR_19)
					null
				} else {
					As11GetPairKeyRpcRequest(passkey).apply {
						callback = RpcCallback(this, request)
					}
				}
			}

			IpcCommand.GET_SESSION_KEY -> {
				// A MASTER_PAIR_KEY in the bundle takes priority over the key stored for this
				// device.
				val masterPairKey = request.data?.getString("MASTER_PAIR_KEY") ?: deviceController?.getMasterPairKey(request.deviceId)
				// The client id always comes from the stored value, and the controller must be an
				// As11DeviceController.
				val clientId = (deviceController as As11DeviceController).getClientId(request.deviceId)
				if (clientId == null || masterPairKey == null) {
					reportNumberError(AnalyticsErrors.RPC_ERROR_20)
					null
				} else {
					As11GetSessionKeyRpcRequest(clientId, masterPairKey).apply {
						callback = RpcCallback(this, request)
					}
				}
			}

			else -> {
				reportNumberError(AnalyticsErrors.RPC_ERROR_12)
				AppLog.warn(TAG, "Ignoring unexpected IpcRequest: ${request.command}")
				null
			}
		}
	}

	/**
	 * For GET_SESSION_KEY, code -11005 or a VerificationFailure message sets
	 * INVALID_AUTHENTICATION, and anything else reports RPC_ERROR_13 and requests DISCONNECT;
	 * every other command sets NOT_AUTHENTICATED.
	 */
	override fun handleFgStateResponse(response: RMONResponse<FgState>) {
		super.handleFgStateResponse(response)
		stopForwardTimer()
		if (currentRequest?.command == IpcCommand.GET_SESSION_KEY) {
			if (response.errorCode == -11005 || response.errorMessage.contains("VerificationFailure")) {
				this.requestManager?.updateAppState(AppState.INVALID_AUTHENTICATION)
			} else {
				reportNumberError(AnalyticsErrors.RPC_ERROR_13)
				this.currentRequest?.deviceId?.let {
					sendRequest(PacificIpcRequest(IpcCommand.DISCONNECT, it, null, null, null))
				}
			}
		} else {
			this.requestManager?.updateAppState(AppState.NOT_AUTHENTICATED)
		}
	}

	/**
	 * The result is read as As11KeyExchangeResult whatever resultClass says, and the keys it
	 * carries are stored.
	 */
	override fun onRpcResponse(rpc: ResponseRpc?, resultClass: Class<out JsonSerializable>) {
		val result = rpc?.getResult(As11KeyExchangeResult::class.java) as As11KeyExchangeResult
		storeAuthKeys(result.clientId, result.masterPairKey, result.sessionKey)
	}

	private fun startForwardTimer() {
		// Each run sleeps, pulls TX data and starts a new looper. This repeats until the loop is
		// stopped.
		var looper: TimeoutLooper? = null
		looper = TimeoutLooper(500L) {
			try {
				Thread.sleep(100L)
			} catch (e: InterruptedException) {
				AppLog.error(this@As11KeyExchangeHandler::class.java.simpleName, "error", e)
			}
			AppLog.debug(TAG, "forwardAvailableBytesFromFigToFg")
			requestManager?.pullTxData()
			synchronized(this@As11KeyExchangeHandler) {
				// The identity check stops a looper that was cancelled or replaced from starting a
				// new chain after it finishes.
				if (forwardTimer === looper) startForwardTimer()
			}
		}
		synchronized(this) {
			// The looper is published under the same lock that its callback uses for the identity
			// check.
			forwardTimer = looper.apply { start() }
		}
	}

	private fun stopForwardTimer() {
		synchronized(this) {
			forwardTimer?.cancel()
			forwardTimer = null
		}
	}

	/**
	 * Each key is stored only when it is non-null, and the client id and master pair key also need
	 * a current request for the device id. A null session key resets the stored one.
	 * POST_AUTHENTICATION then goes through sendRequest.
	 */
	private fun storeAuthKeys(clientId: String?, masterPairKey: String?, sessionKey: String?) {
		stopForwardTimer()
		if (clientId != null && this.currentRequest != null) {
			(this.deviceController as As11DeviceController).storeClientId(clientId, this.currentRequest!!.deviceId)
		}
		if (masterPairKey != null && this.currentRequest != null) {
			deviceController?.storeMasterPairKey(masterPairKey, this.currentRequest!!.deviceId)
		}
		if (sessionKey != null) this.requestManager?.setSessionKey(sessionKey) else this.requestManager?.resetSessionKey()
		AppFileLog.log(AppFileLog.LogType.IPC, "mpk stored")
		this.currentRequest?.deviceId?.let {
			val postAuthRequest = PacificIpcRequest(IpcCommand.POST_AUTHENTICATION, it, null, null, null)
			this.sendRequest(postAuthRequest)
		}
	}

	companion object {
		private val TAG = As11KeyExchangeHandler::class.java.simpleName

		/**
		 * The "PASSKEY" key matches what createBleRequest reads for GET_PAIR_KEY.
		 */
		fun createPasskeyBundle(passkey: String?): Bundle {
			val bundle = Bundle()
			bundle.putString("PASSKEY", passkey)
			return bundle
		}

		/**
		 * The "MASTER_PAIR_KEY" key overrides the stored master pair key for GET_SESSION_KEY.
		 */
		fun createMasterPairKeyBundle(masterPairKey: String?): Bundle {
			val bundle = Bundle()
			bundle.putString("MASTER_PAIR_KEY", masterPairKey)
			return bundle
		}
	}
}
