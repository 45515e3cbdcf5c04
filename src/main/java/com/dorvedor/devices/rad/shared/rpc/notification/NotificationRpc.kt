/*
 * Decodes device notifications in two passes. fromJson first reads only the method name, then
 * looks up the matching TypeToken and lets Gson decode the whole message into a NotificationRpc
 * with typed params. The source characteristic is attached afterwards.
 */
package com.dorvedor.devices.rad.shared.rpc.notification

import com.dorvedor.bluetooth.arch.ble.BleNotification
import com.dorvedor.mon.common.tools.GsonFactory
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.util.UUID

/**
 * JSON-RPC notification from the device: a method and its params, with no id. The params class is
 * chosen by the method.
 */
class NotificationRpc<T>(
    @SerializedName("method") val method: String,
    @SerializedName("params") val params: T?
) : BleNotification() {
    /**
     * Fixed protocol version, written out whenever the object is serialized.
     */
    @SerializedName("jsonrpc")
    val jsonrpc: String = "2.0"

    enum class NotificationRpcParamType(val method: String, val paramType: TypeToken<out NotificationRpc<*>>) {
        HEART_BEAT("HeartBeat", HeartBeatParamType()),
        SUBSCRIBED_EVENT("SubscribedEvent", SubscribedEventParamType()),
        STREAM_DATA("StreamData", StreamDataParamType()),
        FILE_DATA("FileData", FileDataParamType()),
        CLOUD_COMMUNICATION("CloudCommunication", CloudCommunicationParamType());

        companion object {
            fun fromMethod(method: String?): NotificationRpcParamType? = values().firstOrNull { it.method == method }
        }
    }

    companion object {
        /** Unknown methods keep their method with no params. */
        @JvmStatic
        fun fromJson(characteristic: UUID?, json: String?): NotificationRpc<*> {
            // A missing method field becomes "", which matches no entry and so produces a
            // notification with an empty method and null params; text that is not a JSON object
            // throws here.
            val method = JsonParser.parseString(json).asJsonObject.get("method")?.asString ?: ""
            val type = NotificationRpcParamType.fromMethod(method)
            val notification: NotificationRpc<*> = if (type != null) {
                GsonFactory.createGson().fromJson(json, type.paramType.type)
            } else {
                NotificationRpc(method, null)
            }
            // Set after either branch, so known and unknown methods both carry the characteristic.
            notification.characteristic = characteristic
            return notification
        }
    }
}
