/*
 * Runs the demo device against the scripted SimState, whose formatRpcRequest records every command
 * and answers from two inline JSON templates. Tests connect through RmonAccessory, send requests
 * with callbacks that store the answer, and use waitFor to pump the main looper until the answer
 * arrives or five seconds pass. They cover the state after connect, the version check sent on
 * connect, a queued request without a reply, an error reply, and a stream reaching the accessory's
 * observers.
 */
package com.dorvedor.devices.rad

import android.os.Looper
import com.dorvedor.bluetooth.arch.ble.BleRequest
import com.dorvedor.bluetooth.arch.connection.AppState
import com.dorvedor.bluetooth.arch.request.AccessoryResponse
import com.dorvedor.bluetooth.arch.rmon.RmonAccessory
import com.dorvedor.bluetooth.util.BluetoothDeviceParser
import com.dorvedor.devices.rad.pacific.mock.PacificMockController
import com.dorvedor.devices.rad.pacific.mock.PacificMockDevice
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.devices.rad.shared.connection.RadDeviceType
import com.dorvedor.devices.rad.shared.handler.StreamHandler
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.ipc.IpcCommand
import com.dorvedor.devices.rad.shared.notification.StreamNotification
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand
import com.dorvedor.devices.rad.shared.rpc.enums.StreamType
import com.dorvedor.devices.rad.shared.rpc.notification.StreamDataNotification
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification.DataType
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification.ValueType
import com.dorvedor.devices.rad.shared.rpc.request.CloudCommNotificationRequest
import com.dorvedor.devices.rad.shared.rpc.request.GetVersionRpcRequest
import com.dorvedor.devices.rad.shared.rpc.request.StreamRpcRequest
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc
import com.dorvedor.devices.rad.shared.rpc.response.VersionRpc
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.model.controller.ContextProvider
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.testsupport.AppTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.InputStream

/**
 * The code's demo device (PacificMockDevice: mock connection, PacificMockChannel, PacificSim)
 * driven through the real request stack (RmonAccessory, RmonBluetoothManager, BleRequestManager,
 * RmonBleDispatcher).
 */
@RunWith(RobolectricTestRunner::class)
class DemoDeviceTest {

    /** Answers GetVersion from an in-memory template, as the app's demo controller does from assets. */
    private class SimState : PacificMockController {
        override fun getFileHash(testFileName: String) = ""
        override fun getTargetPressure() = 0f
        override val rampTime = 0.1f
        override val leakRate = 0f
        override val pressure = 10f
        override val maskPressure = 0f
        /**
         * Changed only by setSecondaryValueType; the primary and tertiary setters are ignored.
         */
        override var valueType: ValueType? = ValueType.STANDBY
        /**
         * Maps request names to template names: getversion to the version reply and get to the
         * error reply. formatRpcRequest turns a template name into JSON.
         */
        override val settings = hashMapOf("getversion" to "GetVersion.json", "get" to "GetError.json")
        override fun setPrimaryValueType(primaryType: ValueType) = Unit
        override fun setSecondaryValueType(secondaryType: ValueType) { valueType = secondaryType }
        override fun setTertiaryValueType(tertiaryType: ValueType) = Unit
        override fun setTargetPressure(targetPressure: Float) = Unit
        override fun setDataType(dataType: DataType) = Unit
        /**
         * Synchronized because waitFor polls it while the simulator may add to it from another
         * thread.
         */
        val answered = java.util.Collections.synchronizedList(mutableListOf<RpcCommand?>())
        /**
         * Every call is recorded, even when no template matches.
         */
        override fun formatRpcRequest(id: Int, command: RpcCommand?, filename: String?): String? {
            answered.add(command)
            // Any filename other than the two templates gives null. Example: id 7 with
            // GetError.json gives an error reply with code -11005 and id 7.
            return when (filename) {
                "GetVersion.json" -> ResponseRpc(id, """{"AppVersion":"sim"}""").toJson()
                "GetError.json" -> """{"error":{"code":-11005,"message":"VerificationFailure"},"id":$id,"jsonrpc":"2.0","result":null}"""
                else -> null
            }
        }
        override fun openTestFile(testFileName: String): InputStream? = null
        override val deviceName = "NoError"
        /**
         * Kept so a test can push a data change into the simulator, as the stream test does to
         * stop streaming.
         */
        var listener: PacificMockController.DataChangeListener? = null
        override fun setChangeListener(dataChangeListener: PacificMockController.DataChangeListener) { listener = dataChangeListener }
    }

    /**
     * Collects a request's success content. Errors and timeouts are ignored, so a failed request
     * leaves content null and waitFor fails at its deadline.
     */
    private class Result : BleRequest.BleCallback {
        /**
         * Volatile because the callback may write it on a thread other than the one polling it in
         * waitFor.
         */
        @Volatile var content: JsonSerializable? = null
        override fun onSuccess(response: RMONResponse<JsonSerializable>?) { content = response?.content }
        override fun onError(response: RMONResponse<*>?) = Unit
        override fun onTimeout() = Unit
    }

    private val context = object : ContextProvider {
        override fun getContext() = RuntimeEnvironment.getApplication()
    }
    /**
     * A new SimState per test, because JUnit creates a test instance for each method.
     */
    private val sim = SimState()
    private lateinit var device: PacificMockDevice

    @Before
    fun setUp() {
        StreamDataNotification.StreamValues.init()
        device = PacificMockDevice(sim, BluetoothDeviceParser.fromAddress("11:22:44:44:22:11"), "11:22:44:44:22:11", "DorveDor AS11 123456")
    }

    /**
     * Polls for up to 5000 ms. Each round runs pending main-looper work under Robolectric and then
     * sleeps 20 ms, so there are about 250 rounds at most. The final assertTrue fails the test if
     * the condition never became true.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** Connects as the app does: the accessory's connect, which then sends the post-connection version check. */
    private fun connectedManager() = device.createBluetoothManager(context).also { RmonAccessory(device, null, it).connect() }

    @Test
    fun connectingTheDemoDeviceReachesTheConnectedState() {
        val manager = device.createBluetoothManager(context)
        val accessory = RmonAccessory(device, null, manager)
        accessory.connect()
        // Checked right after connect without waiting, so the test expects the connected status to
        // be set by the time connect returns.
        assertTrue(accessory.connectionStatusObservable.value!!.isConnected)
        // Connected, and with no stored pair key the check-version handler asks for pairing.
        assertEquals(AppState.NOT_AUTHENTICATED, manager.getDeviceConnectionStatus().value!!.appState)
    }

    @Test
    fun connectingSendsTheVersionCheckToTheDevice() {
        connectedManager()
        // Passes once the simulator has recorded a GET_VERSION command, which no code in this test
        // sends itself.
        waitFor { sim.answered.contains(RpcCommand.GET_VERSION) }
    }

    @Test
    fun disconnectingEndsInTheDisconnectedState() {
        val manager = connectedManager()
        // The assertion follows directly, so turning auto-reconnect off is expected to leave the
        // app state DISCONNECTED at once.
        manager.setAutoReconnect(false)
        assertEquals(AppState.DISCONNECTED, manager.getDeviceConnectionStatus().value!!.appState)
    }

    @Test
    fun versionRequestIsAnsweredByTheSimulator() {
        val manager = connectedManager()
        val result = Result()
        manager.sendBleRequest(GetVersionRpcRequest(RadDeviceType.AIRSENSE_11).apply { callback = result })
        waitFor { result.content != null }
        // The GetVersion template's AppVersion value, sim, must come back as
        // VersionRpc.appVersion.
        assertEquals("sim", (result.content as VersionRpc).appVersion)
    }

    @Test
    fun requestQueuedBehindARequestWithoutReplyIsStillSent() {
        val manager = connectedManager()
        val first = Result()
        val second = Result()
        // The version check of the connect is awaited, so all three wait in the queue.
        manager.sendBleRequest(GetVersionRpcRequest(RadDeviceType.AIRSENSE_11).apply { callback = first })
        // Sent with a null callback, between the two version requests.
        manager.sendBleRequest(CloudCommNotificationRequest(RadDeviceType.AIRSENSE_11, null))
        manager.sendBleRequest(GetVersionRpcRequest(RadDeviceType.AIRSENSE_11).apply { callback = second })
        // An answer to the last request shows the queue moved past the middle one, so first must
        // have been answered as well.
        waitFor { second.content != null }
        assertEquals("sim", (first.content as VersionRpc).appVersion)
    }

    @Test
    fun errorReplyWithoutADeviceStateAnswersTheRequest() {
        val manager = device.createBluetoothManager(context)
        val accessory = RmonAccessory(device, null, manager)
        accessory.connect()
        val responses = java.util.Collections.synchronizedList(mutableListOf<RMONResponse<AccessoryResponse>>())
        // The only source of -11005 here is the GetError.json template, so the GET request is
        // expected to be answered from it with that code as errorCode.
        accessory.sendRequest(DeviceIpcRequest(IpcCommand.GET, device, null, ResponseCallback<AccessoryResponse> { responses.add(it) }))
        waitFor { responses.isNotEmpty() }
        assertEquals(-11005, responses[0].errorCode)
    }

    @Test
    fun streamStartedThroughItsHandlerReachesTheAccessoryObservers() {
        val manager = device.createBluetoothManager(context)
        val accessory = RmonAccessory(device, null, manager)
        accessory.connect()
        val streams = java.util.Collections.synchronizedList(mutableListOf<StreamNotification>())
        // Keeps only stream notifications out of everything the accessory announces.
        accessory.notificationEvent.addObserver { _, o -> if (o is StreamNotification) streams.add(o) }
        val stream = StreamRpcRequest(RadDeviceType.AIRSENSE_11, arrayOf(StreamType.CURRENT_PRESSURE), 40, 40)
        // The stream is started through an IPC request whose bundle StreamHandler builds from the
        // RPC request.
        accessory.sendRequest(DeviceIpcRequest(IpcCommand.START_STREAM, device, StreamHandler.createStreamBundle(stream, RadDeviceType.AIRSENSE_11)))
        waitFor { streams.isNotEmpty() }
        // Standby ends the simulator's stream thread.
        sim.listener?.onDataChanged(DataType.STATE, ValueType.STANDBY)
        // The first value of the first notification must belong to the requested CURRENT_PRESSURE
        // stream.
        assertEquals(StreamType.CURRENT_PRESSURE, StreamNotification.getStreamValues(streams.first())[0].type)
    }

    /**
     * The app's start in this test set its process-wide services and database controller: dropped as LocalServerRule
     * drops them, or the next test's app would start with them (and open no database of its own).
     */
    @After
    fun forgetApp() = AppTest.forgetApp()
}
