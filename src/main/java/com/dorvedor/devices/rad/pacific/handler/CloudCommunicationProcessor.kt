/*
 * Routes valid cloud communication notifications to one CloudCommunicationStream per stream id and
 * publishes whether any stream is still open. handleNotification creates a stream for an id it has
 * not seen, and the stream's constructor processes that first notification. It forwards later
 * notifications for that id to the existing stream as chunks. Streams report back through
 * onStreamCompleted, which drops them from the shared map. After each of these two events a
 * CLOUD_SYNCING notification is sent: TRUE while the map holds any stream and FALSE once it is
 * empty.
 */
package com.dorvedor.devices.rad.pacific.handler

import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.request.AccessoryNotification
import com.dorvedor.devices.rad.pacific.connection.As11DeviceController
import com.dorvedor.devices.rad.pacific.handler.CloudCommunicationStream.ProcessorCompletedCallback
import com.dorvedor.devices.rad.shared.ipc.IpcNotification
import com.dorvedor.devices.rad.shared.notification.RmonNotification
import com.dorvedor.devices.rad.shared.rpc.notification.CloudCommunicationNotification
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.model.json.JsonBoolean
import com.dorvedor.mon.common.model.observable.ObservableNotifier
import com.dorvedor.mon.common.network.Verb
import java.util.concurrent.ConcurrentHashMap

/**
 * Processes CloudCommunication notifications coming from FG and complete them towards the network
 */
internal class CloudCommunicationProcessor(
    private val deviceController: As11DeviceController,
    private val bluetoothManager: BleConnectionApi<JsonSerializable>,
    private val notificationChannel: ObservableNotifier<AccessoryNotification>
) : ProcessorCompletedCallback {

    /**
     * Open streams keyed by cloudCommunicationStreamId; an entry stays until its stream calls
     * onStreamCompleted.
     */
    private val streams = ConcurrentHashMap<Int, CloudCommunicationStream>()

    /**
     * Check that all the params required exist in the notification
     */
    private fun isValid(notification: CloudCommunicationNotification?): Boolean {
        // A notification is rejected if it lacks a sequence, complete flag, URL or stream id, or
        // if its method does not parse to a Verb; a null notification also fails through the safe
        // call.
        return notification?.sequence != null &&
                notification.complete != null &&
                notification.url != null &&
                notification.cloudCommunicationStreamId != null &&
                Verb.fromString(notification.method) != null
    }

    /**
     * API method that depending on the stream lifecycle, passes on the message or
     * to a new or existing stream processor
     */
    fun handleNotification(notification: CloudCommunicationNotification) {

         // Invalid notifications are dropped silently, and no syncing notification is sent for
         // them.
         if (!isValid(notification)) {
            return
        }

        // An id seen before goes to its existing stream as another chunk; a new id starts a
        // stream, which handles this notification from its own init block.
        if (streams.containsKey(notification.cloudCommunicationStreamId)) {
            streams[notification.cloudCommunicationStreamId]?.handleChunk(notification)
        } else {
            streams[notification.cloudCommunicationStreamId] =
                CloudCommunicationStream(
                    deviceController,
                    bluetoothManager,
                    notification,
                this)
        }

        notificationChannel.notifyChange(
            RmonNotification(
                IpcNotification.CLOUD_SYNCING,
                if (streams.isEmpty()) JsonBoolean.FALSE else JsonBoolean.TRUE
            )
        )
    }

    /**
     * Gets called from the CloudCommunicationStream callback
     */
    override fun onStreamCompleted(streamId: Int) {
        streams.remove(streamId)
        notificationChannel.notifyChange(
            RmonNotification(
                IpcNotification.CLOUD_SYNCING,
                if (streams.isEmpty()) JsonBoolean.FALSE else JsonBoolean.TRUE
            )
        )
    }
}
