package com.dorvedor.devices.rad.pacific.connection

import com.dorvedor.bluetooth.arch.api.BleMessageParser
import com.dorvedor.bluetooth.arch.ble.BleData
import com.dorvedor.bluetooth.arch.ble.BleNotification
import com.dorvedor.bluetooth.arch.ble.BleRequest
import com.dorvedor.devices.rad.shared.rpc.notification.NotificationRpc
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc
import com.dorvedor.mon.common.model.json.JsonString

class As11Serializer : BleMessageParser {

	override fun deserializeNotification(data: BleData<JsonString>): BleNotification =
			NotificationRpc.fromJson(data.characteristic, data.data?.toJson())

	override fun deserializeResponse(data: BleData<JsonString>): ResponseRpc
			= ResponseRpc.fromJson(data.data.toJson())

	/**
	 * Ignores the request. Any message holding a quoted "result" or "error" key counts as a match,
	 * and null data never matches.
	 */
	override fun matchesResponse(request: BleRequest, bleDataReceived: BleData<JsonString>): Boolean
			= bleDataReceived?.let {
		isResponse(it.data.toJson()) || isErrorResponse(it.data.toJson())
	} ?: false

	/**
	 * A message counts as a notification only if it has "method" and no "result" or "error". Keys
	 * are matched by text anywhere in the message, in single or double quotes; "result" and "error" only when followed by a colon.
	 */
	override fun isNotification(bleDataReceived: BleData<JsonString>): Boolean
			= bleDataReceived.data.toJson().let {
		it.contains(Regex(".*['\"]method['\"].*")) &&
				!isResponse(it) && !isErrorResponse(it)
	}

	fun isResponse(data: String): Boolean = data.contains(Regex(".*['\"]result['\"]\\s*:.*"))

	fun isErrorResponse(data: String): Boolean = data.contains(Regex(".*['\"]error['\"]\\s*:.*"))

}
