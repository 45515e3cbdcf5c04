/*
 * Abstract controller for these devices. Subclasses store and look up a client id per MCID, report
 * analytics events, say whether the internet is reachable and send network requests, while the RPC
 * spec file name is fixed here.
 */
package com.dorvedor.devices.rad.pacific.connection

import com.dorvedor.devices.rad.shared.connection.RadDeviceController
import com.dorvedor.mon.common.model.controller.AnalyticsEvent2
import com.dorvedor.mon.common.model.json.JsonString
import com.dorvedor.mon.common.network.Verb
import com.dorvedor.mon.common.response.ResponseCallback

abstract class As11DeviceController : RadDeviceController() {

	abstract fun getClientId(mcid: String): String?

	abstract fun storeClientId(clientId: String, mcid: String): Boolean

	abstract override fun reportEvent(event: AnalyticsEvent2, params: Map<String, String>)

	override fun getSupportedRpcsFile(): String = "PacificRpcSpec.json"

	abstract fun isConnectedToInternet(): Boolean

	abstract fun sendNetworkRequest(
			verb: Verb, url: String, data: String, headers: Map<String, String>,
			responseCallback: ResponseCallback<JsonString>)
}
