/*
 * Collects the chunks of one cloud communication stream, sends the joined body as a network
 * request and returns the reply to the device in chunks. handleChunk stores each chunk by sequence
 * number, starting with the first one from init. A chunk flagged complete triggers sendToNetwork,
 * and any other chunk restarts a 30 second timeout. The network reply comes back in onResponse,
 * which splits it into 150 character pieces sent over BLE. A timeout, a missing first chunk, an
 * unknown method or a reply all end in completeStream, which notifies the owner and clears the
 * stored chunks.
 */
package com.dorvedor.devices.rad.pacific.handler

import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.util.TimeoutLooper
import com.dorvedor.devices.rad.pacific.connection.As11DeviceController
import com.dorvedor.devices.rad.shared.connection.RadDeviceType
import com.dorvedor.devices.rad.shared.rpc.notification.CloudCommunicationNotification
import com.dorvedor.devices.rad.shared.rpc.request.CloudCommNotificationRequest
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppFileLog.LogType
import com.dorvedor.mon.common.model.json.JsonString
import com.dorvedor.mon.common.network.Verb
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * Processes a single CloudCommunication stream notification, receiving chunks from FG until no more
 * notifications arrive
 */
internal class CloudCommunicationStream(
    private val deviceController: As11DeviceController,
    private val bluetoothManager: BleConnectionApi<JsonSerializable>,
    notification: CloudCommunicationNotification,
    private val completedCallback: ProcessorCompletedCallback?
) : ResponseCallback<JsonString> {

    /**
     * The pending wait for the next chunk; null while no wait is running.
     */
    private var timeout: TimeoutLooper? = null
    private val streamId: Int = notification.cloudCommunicationStreamId
    /**
     * Received chunks keyed by sequence number; the key check in handleChunk turns a repeated
     * sequence into a no-op.
     */
    private val notificationsBySequence = ConcurrentHashMap<Int, CloudCommunicationNotification>()

    /**
     * Notified when a stream has finished
     */
    interface ProcessorCompletedCallback {
        fun onStreamCompleted(streamId: Int)
    }

    fun cleanup() {
        cancelTimeout()
        notificationsBySequence.clear()
    }

    private fun cancelTimeout() {
        timeout?.apply {
            cancel()
        }
        timeout = null
    }

    /**
     * Notifies the completion of the stream and releases its data
     */
    private fun completeStream() {
        completedCallback?.onStreamCompleted(streamId)
        cleanup()
    }

    private fun startTimeout() {
        // Any running timer is cancelled first, so the new one replaces it and each new chunk
        // pushes the deadline 30 seconds out.
        cancelTimeout()
        timeout = TimeoutLooper(TIMEOUT_MILLIS) {
            AppFileLog.log(
                LogType.Net,
                String.format(
                    Locale.getDefault(),
                    "TIMEOUT waiting for next notification from FG. Last notification: cloudCommunicationStreamId: %d, sequence: %d",
                    streamId,
                    notificationsBySequence[notificationsBySequence.size - 1]?.sequence
                )
            )
            // If no chunk arrives within the window, the stream ends without any network request
            // and without any reply to the device.
            completeStream()
        }
        timeout?.start()
    }

    private fun sendChunksToFg(errorCode: Int, content: String) {
        // A reply of 320 characters gives pieces of 150, 150 and 20 with indexes 0 to 2, and only
        // the last one is flagged as final.
        val chunks = splitIntoChunks(content, 150)

        for (i in chunks.indices) {
            bluetoothManager.sendBleRequest(
                    CloudCommNotificationRequest(
                        RadDeviceType.AIRSENSE_11,
                        CloudCommNotificationRequest.CloudCommunicationNotificationToFgParams(
                            errorCode,
                            chunks[i],
                            streamId,
                            i,
                            i == chunks.size - 1
                        )
                    )
            )
        }
    }

    private fun sendToNetwork() {
        val content = StringBuilder()
        // Chunk contents are joined in the map's iteration order.
        for ((_, value) in notificationsBySequence) {
            content.append(value.content)
        }

        //Assuming that all notifications belonging to the same stream have the same values
        val headResponse = notificationsBySequence[0] ?: return completeStream()

        // The method, URL and headers come from the chunk with sequence 0; without that chunk the
        // stream has already been completed above with nothing sent.
        val method = Verb.fromString(headResponse.method)
        AppFileLog.log(LogType.Net, "CloudComm notification completed. Sending data")
        if (method != null) {
            // This stream is the response callback, so the reply arrives in onResponse.
            deviceController.sendNetworkRequest(
                method,
                headResponse.url,
                content.toString(),
                headResponse.headers,
                this
            )
        } else {
            completeStream()
        }
    }

    /**
     * API method that adds the notification to the map and calls sendToNetwork once the
     * last notification has arrived, otherwise restarts the timeout
     */
    fun handleChunk(notification: CloudCommunicationNotification) {
        // Without internet the device gets a single final chunk with code 501 and empty content;
        // the notification is not stored and no timeout is started.
        if (!deviceController.isConnectedToInternet()) {
            AppFileLog.log(LogType.Net, "Received CloudComm but not connected to internet!")
            bluetoothManager.sendBleRequest(
                CloudCommNotificationRequest(
                    RadDeviceType.AIRSENSE_11,
                    CloudCommNotificationRequest.CloudCommunicationNotificationToFgParams(
                        501,
                        "",
                        streamId,
                        0,
                        true
                    )
                )
            )
            return
        }
        // A repeated sequence is ignored and leaves the current timeout running.
        if (notificationsBySequence.containsKey(notification.sequence)) {
            AppFileLog.log(LogType.Net, "Received CloudComm notification already processed!!")
            return
        }

        cancelTimeout()
        notificationsBySequence[notification.sequence] = notification
        // Only the chunk flagged complete triggers sending; chunks that arrive before it just
        // restart the wait.
        if (notification.complete) {
            sendToNetwork()
        } else {
            startTimeout()
        }
    }

    /** Gets called with the response of the network request sent by sendToNetwork
     */
    override fun onResponse(response: RMONResponse<JsonString>) {

        // A successful reply with content is sent as its JSON text; otherwise the error message is
        // sent. Both go out with the response's error code.
        sendChunksToFg(
            response.errorCode,
            if (response.isSuccessful && response.content != null) {
                response.content!!.toJson()
            } else {
                response.errorMessage
            })

        completeStream()
    }

    companion object {
        private val TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(30)

        /**
         * Splits a string into an array of strings with the specified max length
         */
        fun splitIntoChunks(payload: String, maxChunkLength: Int): Array<String> {

            // A payload shorter than the limit, including an empty one, comes back as a single
            // chunk. A payload exactly at the limit goes through the loop and also yields one
            // chunk.
            if (payload.length < maxChunkLength) {
                return arrayOf(payload)
            }

            val chunks = ArrayList<String>()
            for (i in 0 until payload.length step maxChunkLength) {
                val chunk = payload.substring(i, min(i + maxChunkLength, payload.length))
                chunks.add(chunk)
            }
            return chunks.toTypedArray()
        }
    }

    /**
     * Declared after the properties, so streamId and the chunk map are already initialised when
     * the first notification is handled.
     */
    init {
        handleChunk(notification)
    }
}
