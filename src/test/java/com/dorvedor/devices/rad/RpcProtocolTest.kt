/*
 * Drives the RAD device RPC classes directly under Robolectric, with no Bluetooth link. Most tests
 * build a GetVersion request for an AirSense 11 through versionRequest and feed it a reply parsed
 * by ResponseRpc.fromJson. They then read what handleResponse passed to the request's
 * RecordingCallback. Notification tests parse raw JSON-RPC text through NotificationRpc, or wrap
 * it in BleData for As11Serializer. The handler tests only build DeviceIpcRequest objects and
 * check the type of their handler. No state passes between tests apart from the app-wide state the
 * @After step drops.
 */
package com.dorvedor.devices.rad

import com.dorvedor.bluetooth.arch.ble.BleData
import com.dorvedor.bluetooth.arch.ble.BleDataType
import com.dorvedor.bluetooth.arch.ble.BleRequest
import com.dorvedor.devices.rad.airmini.handler.AirMiniRequestHandler
import com.dorvedor.devices.rad.pacific.connection.As11Serializer
import com.dorvedor.devices.rad.pacific.handler.As11KeyExchangeHandler
import com.dorvedor.devices.rad.pacific.handler.PacificRequestHandler
import com.dorvedor.devices.rad.shared.connection.RadDeviceType
import com.dorvedor.devices.rad.shared.handler.DisconnectResponseHandler
import com.dorvedor.devices.rad.shared.handler.FgStateHandler
import com.dorvedor.devices.rad.shared.handler.StreamHandler
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.ipc.IpcCommand
import com.dorvedor.devices.rad.shared.ipc.IpcResponseFactory
import com.dorvedor.devices.rad.shared.rpc.enums.StreamType
import com.dorvedor.devices.rad.shared.rpc.notification.NotificationRpc
import com.dorvedor.devices.rad.shared.rpc.notification.StreamDataNotification
import com.dorvedor.devices.rad.shared.rpc.request.DisconnectRpcRequest
import com.dorvedor.devices.rad.shared.rpc.request.GetVersionRpcRequest
import com.dorvedor.devices.rad.shared.rpc.response.GetResponse
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc
import com.dorvedor.devices.rad.shared.rpc.response.VersionRpc
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.model.json.JsonString
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.testsupport.AppTest
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** JSON-RPC rules the device jobs rest on: request framing, reply matching, notifications, handler choice. */
@RunWith(RobolectricTestRunner::class)
class RpcProtocolTest {

    /**
     * Keeps the last success or error response so a test can assert on it after handleResponse
     * returns; both stay null until a reply is handled.
     */
    private class RecordingCallback : BleRequest.BleCallback {
        var success: RMONResponse<JsonSerializable>? = null
        var error: RMONResponse<*>? = null
        override fun onSuccess(response: RMONResponse<JsonSerializable>?) { success = response }
        override fun onError(response: RMONResponse<*>?) { error = response }
        /**
         * Timeouts are ignored, as no test here waits on one.
         */
        override fun onTimeout() = Unit
    }

    /**
     * Builds a GetVersion request with the given id and a fresh RecordingCallback. The id is what
     * matchesBleResponse compares with a reply's id, and the callback is where handleResponse
     * delivers.
     */
    private fun versionRequest(id: Int) = GetVersionRpcRequest(RadDeviceType.AIRSENSE_11).apply {
        this.id = id
        callback = RecordingCallback()
    }

    @Test
    fun requestIsWrittenAsJsonRpcWithMethodAndId() {
        // toJson gives the wire text; parsing it back checks the fields themselves, not the text's
        // key order or spacing.
        val json = JsonParser.parseString(versionRequest(7).toJson()).asJsonObject
        assertEquals("2.0", json.get("jsonrpc").asString)
        assertEquals("GetVersion", json.get("method").asString)
        assertEquals(7, json.get("id").asInt)
    }

    @Test
    fun disconnectIsSentWithoutAwaitingAReply() {
        // A Disconnect request is flagged as a notification request, so nothing waits for its
        // reply, while GetVersion is not.
        assertTrue(DisconnectRpcRequest(RadDeviceType.AIRSENSE_11).isNotificationRequest)
        assertFalse(versionRequest(1).isNotificationRequest)
    }

    @Test
    fun replyWithTheRequestIdDeliversItsResult() {
        val request = versionRequest(3)
        // Reply id 3 equals the request's id 3, so the reply matches. Its result object is then
        // read into a VersionRpc, whose AppVersion key becomes appVersion.
        val reply = ResponseRpc.fromJson("""{"jsonrpc":"2.0","id":3,"result":{"AppVersion":"4.2"}}""")
        assertTrue(request.matchesBleResponse(reply))
        request.handleResponse(reply)
        val content = (request.callback as RecordingCallback).success!!.content as VersionRpc
        assertEquals("4.2", content.appVersion)
    }

    @Test
    fun replyWithAnotherIdDoesNotMatch() {
        // Id 4 against a request with id 3: the differing id alone makes the match fail, whatever
        // the result holds.
        val reply = ResponseRpc.fromJson("""{"jsonrpc":"2.0","id":4,"result":{}}""")
        assertFalse(versionRequest(3).matchesBleResponse(reply))
    }

    @Test
    fun getReplyResultKeepsTheReplysJson() {
        val reply = ResponseRpc.fromJson("""{"jsonrpc":"2.0","id":6,"result":{"MachineMetrics":{"UsageHours":12}}}""")
        // Read as GetResponse, the result keeps the reply's JSON. Nested keys stay reachable, and
        // its toJson parses back to a tree equal to the reply's resultJson.
        val result = reply.getResult(GetResponse::class.java) as GetResponse
        assertEquals(12, result.getJSONObject("MachineMetrics").getInt("UsageHours"))
        assertEquals(reply.resultJson, JsonParser.parseString(result.toJson()))
    }

    @Test
    fun errorReplyReachesOnErrorWithItsCode() {
        val request = versionRequest(5)
        // An error member in place of result sends the reply down the error path.
        request.handleResponse(ResponseRpc.fromJson("""{"jsonrpc":"2.0","id":5,"error":{"code":-11005,"message":"VerificationFailure"}}"""))
        val callback = request.callback as RecordingCallback
        // Only onError is called, and the numeric code from the error member reaches the response
        // unchanged.
        assertNull(callback.success)
        assertEquals(-11005, callback.error!!.errorCode)
    }

    @Test
    fun streamDataNotificationCarriesStreamIdAndValues() {
        // Prepares the stream value table before parsing, so a data key such as
        // InspiratoryPressure-50hz can be turned into a StreamType.
        StreamDataNotification.StreamValues.init()
        val json = """{"jsonrpc":"2.0","method": "StreamData","params":{"data": [{"InspiratoryPressure-50hz":[4.5]}],"intervalMs":40,"startTime":"2024-01-01T00:00:00.000Z","streamId":9}}"""
        val notification = NotificationRpc.fromJson(null, json)
        val params = notification.params as StreamDataNotification
        assertEquals(9, params.streamId)
        // The data entry's key selects CURRENT_PRESSURE and its array gives the values; a delta of
        // 0 asks for exactly 4.5.
        assertEquals(StreamType.CURRENT_PRESSURE, params.data[0].type)
        assertEquals(4.5f, params.data[0].values[0], 0f)
    }

    @Test
    fun notificationWithTheValueErrorIsStillANotification() {
        val type = RadDeviceType.AIRSENSE_11
        // A SubscribedEvent message with a method and no id, whose event value happens to be the
        // word error.
        val json = """{"jsonrpc":"2.0","method":"SubscribedEvent","params":{"Events":[{"Value":"error"}]}}"""
        val data = BleData(type.serviceUUID, type.characteristic, BleDataType.CHANGED, JsonString(json))
        // The serializer classes it as a notification rather than an error reply, and it matches
        // no pending request, here one with id 1.
        assertTrue(As11Serializer().isNotification(data))
        assertFalse(As11Serializer().matchesResponse(versionRequest(1), data))
    }

    @Test
    fun notificationWithUnknownMethodKeepsTheMethodOnly() {
        // An unrecognised method leaves params null while the method name is still kept.
        val notification = NotificationRpc.fromJson(null, """{"jsonrpc":"2.0","method":"Unknown","params":{"a":1}}""")
        assertEquals("Unknown", notification.method)
        assertNull(notification.params)
    }

    @Test
    fun eachCommandGetsItsHandler() {
        fun handler(command: IpcCommand, type: RadDeviceType) = DeviceIpcRequest(command, "id", type).handler
        // CHECK_VERSION goes to a different handler per device type, so the choice depends on both
        // the command and the device.
        assertTrue(handler(IpcCommand.CHECK_VERSION, RadDeviceType.AIRSENSE_11) is PacificRequestHandler)
        assertTrue(handler(IpcCommand.CHECK_VERSION, RadDeviceType.AIRMINI) is AirMiniRequestHandler)
        assertTrue(handler(IpcCommand.GET_PAIR_KEY, RadDeviceType.AIRSENSE_11) is As11KeyExchangeHandler)
        assertTrue(handler(IpcCommand.ENTER_TEST_DRIVE, RadDeviceType.AIRSENSE_11) is FgStateHandler)
        assertTrue(handler(IpcCommand.START_STREAM, RadDeviceType.AIRSENSE_11) is StreamHandler)
        assertTrue(handler(IpcCommand.DISCARD_PAIR_KEY, RadDeviceType.AIRSENSE_11) is DisconnectResponseHandler)
    }

    @Test
    fun timeoutResponseCountsAsTimeout() {
        val request = DeviceIpcRequest(IpcCommand.ENTER_STANDBY, "id", RadDeviceType.AIRSENSE_11)
        // A timeout response built for a request is recognised by isTimeout from the same factory,
        // so code asking isTimeout sees the timeouts this factory produces.
        assertTrue(IpcResponseFactory.isTimeout(IpcResponseFactory.timeoutResponse(request)))
    }

    /**
     * The app's start in this test set its process-wide services and database controller: dropped as LocalServerRule
     * drops them, or the next test's app would start with them (and open no database of its own).
     */
    @After
    fun forgetApp() = AppTest.forgetApp()
}
