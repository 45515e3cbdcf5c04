package com.dorvedor.devices.rad.pacific.mock

import android.text.TextUtils
import com.dorvedor.bluetooth.arch.api.BleDataReceiver
import com.dorvedor.bluetooth.arch.ble.BleData
import com.dorvedor.bluetooth.arch.ble.BleDataType
import com.dorvedor.bluetooth.arch.mock.MockConnectionHost
import com.dorvedor.devices.rad.shared.rpc.notification.NotificationRpc
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.json.JsonString
import com.dorvedor.mon.common.tools.BleUuids
import com.dorvedor.mon.common.tools.FileUtils
import java.util.UUID

/** Implements the MockConnectionHost interface and will be used for communication between the mock controller and mock devices */
class PacificMockChannel(
    private val pacificMockController: PacificMockController,
    private val readCharacteristic: UUID,
    private val writeCharacteristic: UUID
) :
    MockConnectionHost,
    PacificSim.NotificationChannel {

    /**
     * This is set by attachListener(). While it is null, notifications and responses are dropped
     * without an error.
     */
    private var responder: BleDataReceiver? = null
    /**
     * The simulator is given this channel as its NotificationChannel, so it pushes notifications
     * back through sendNotification().
     */
    private var rpcProcessor: PacificSim = PacificSim(pacificMockController, this)

    override fun sendNotification(notification: NotificationRpc<*>, immediate: Boolean) {
        val json = notification.toJson()
        FileUtils.logMessage(!TextUtils.isEmpty(json))
        // Notifications use the same service, characteristic and WRITE type as RPC responses. The
        // receiver sees them on one channel.
        val data = BleData<JsonString>(BleUuids.serviceUuid, writeCharacteristic, BleDataType.WRITE, JsonString(json))
        sendData(data, immediate)
    }

    override fun sendResponse(bleNotification: BleData<JsonString>) {
        responder?.receiveData(bleNotification)
    }

    override fun attachListener(dataReceiver: BleDataReceiver) {
        responder = dataReceiver
    }

    /**
     * Sends data to the attached receiver.
     *
     * @param remoteRpc the data to send - should be an RpcRequest to the phone
     */
    private fun sendData(remoteRpc: BleData<JsonString>, immediate: Boolean) {
        FileUtils.logMessage(responder != null)
        responder?.receiveData(remoteRpc)
    }

    /**
     * Sends a response to the device
     *
     * @param remoteRpc the data to send - should be an RpcResponse.
     */
    private fun sendRpcResponse(remoteRpc: BleData<JsonString>) {
        FileUtils.logMessage(responder != null)
        responder?.receiveData(remoteRpc)
    }

    /** Receives and processes an RPC request then sends the response back to the instigator  */
    override fun receiveData(json: BleData<JsonString>) {
        // Only data written on the write characteristic is handled. Anything else is logged and
        // gets no response.
        if (writeCharacteristic != json.characteristic) {
            AppLog.debug(
                "com.dorvedor.mon.sim",
                "Error!! Receiving data in PacificMock in a wrong channel. Expected: $writeCharacteristic received: ${json.characteristic}"
            )
            return
        }
        AppLog.debug("com.dorvedor.mon.sim", "PacificMock sending data to PacificSim: ${json.data?.toJson()}")
        val response: JsonString?
        try {
            // An interrupt while the simulator is answering drops the request, and no response is
            // sent. Other exceptions are not caught here.
            response = rpcProcessor.respond(json)
        } catch (e: InterruptedException) {
            AppLog.error("com.dorvedor.mon.support", "Error!! Interrupt occurred while handling RPC request.")
            return
        }

        // A null response from the simulator means no reply is sent.
        val remoteRpc = BleData<JsonString>(BleUuids.serviceUuid, writeCharacteristic, BleDataType.WRITE, response ?: return)
        sendRpcResponse(remoteRpc)
    }

}
