/*
 * Forwards a cloud communication response to the device as CloudCommNotificationRequest RPCs.
 * sendAccessoryRequest sets the request context and calls splitIntoRequests. It then records the
 * pending RPC command and sends each resulting BLE request in order. Content of three or more
 * characters is split into three requests with rising sequence numbers, and only the last is
 * marked final. Shorter content goes out as one request built by createBleRequest.
 */
package com.dorvedor.devices.rad.pacific.handler

import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener
import com.dorvedor.bluetooth.arch.ble.BleRequest
import com.dorvedor.bluetooth.arch.request.AccessoryRequest
import com.dorvedor.devices.rad.shared.connection.RadDeviceController
import com.dorvedor.devices.rad.shared.handler.SimpleHandler
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.rpc.request.CloudCommNotificationRequest
import com.dorvedor.devices.rad.shared.rpc.request.CloudCommNotificationRequest.CloudCommunicationNotificationToFgParams
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppFileLog
import java.io.Serializable

class CloudCommResponseHandler : SimpleHandler() {
	override fun sendAccessoryRequest(request: AccessoryRequest, connectionListener: ConnectionEventListener?, bluetoothManager: BleConnectionApi<JsonSerializable>) {
		// The cast requires a DeviceIpcRequest.
		val deviceIpcRequest: DeviceIpcRequest = request as DeviceIpcRequest
		setRequestContext(deviceIpcRequest, connectionListener as RadDeviceController?, bluetoothManager)
		val splitIntoRequests: Array<BleRequest?>? = splitIntoRequests(request)
		// A null or empty result sends nothing and leaves pendingRpcCommand unchanged.
		if (splitIntoRequests != null && splitIntoRequests.isNotEmpty()) {
			// The pending command is recorded before any part is sent.
			pendingRpcCommand = deviceIpcRequest.command.rpcCommand
			for (bleRequest in splitIntoRequests) {
				if (bleRequest == null) {
					AppFileLog.log(AppFileLog.LogType.IPC, "Error!! Attempting to send null request when expected non-null")
				} else {
					bluetoothManager.sendBleRequest(bleRequest)
				}
			}
		}
	}

	override fun createBleRequest(request: DeviceIpcRequest): BleRequest? {
		val serializable: Serializable? = request.data?.getSerializable("KEY_CLOUD_RESPONSE")
		// The type check rejects both a missing bundle or key and a value of the wrong type.
		if (serializable !is CloudCommunicationNotificationToFgParams) {
			AppFileLog.log(AppFileLog.LogType.IPC, "Error!! Received CloudCommunicationResponse Ipc Request with No Data")
			return null
		}
		return CloudCommNotificationRequest(request.deviceType, serializable)
	}

	fun splitIntoRequests(request: DeviceIpcRequest): Array<BleRequest?>? {
		val serializable: Serializable? = request.data?.getSerializable("KEY_CLOUD_RESPONSE")
		if (serializable !is CloudCommunicationNotificationToFgParams) {
			AppFileLog.log(AppFileLog.LogType.IPC, "Error!! Received CloudCommunicationResponse Ipc Request with No Data")
			return null
		}
		val cloudCommunicationNotificationToFgParams = serializable
		val content = cloudCommunicationNotificationToFgParams.content
		val length = content.length
		// Under three characters partLength would be 0, so the original params are sent unchanged
		// as one request, keeping their sequence and final flag.
		if (length < 3) {
			return arrayOf<BleRequest?>(createBleRequest(request))
		}
		// Content is sent in three parts; the last part takes the remainder and is flagged as final
		val array: Array<BleRequest?> = arrayOfNulls(3)
		// For a length of 10, partLength is 3, so the parts are [0,3), [3,6) and [6,10).
		val partLength = length / 3
		for (part in 0..2) {
			val deviceType = request.deviceType
			val responseCode = cloudCommunicationNotificationToFgParams.responseCode
			var end = content.length
			val start = part * partLength
			if (part != 2) {
				end = (part + 1) * partLength
			}
			// With an incoming sequence of 5 the parts carry 5, 6 and 7, and only part 2 is marked
			// final. The response code and stream id are copied into every part.
			array.set(part, CloudCommNotificationRequest(deviceType, CloudCommunicationNotificationToFgParams(responseCode, content.substring(start, end), cloudCommunicationNotificationToFgParams.cloudCommunicationStreamId, cloudCommunicationNotificationToFgParams.sequence + part, part == 2)))
		}
		return array
	}

	companion object
}
