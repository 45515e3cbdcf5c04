/*
 * Models a Firebase push message as a notification part (title and body) and a data part (routing
 * fields), converted to and from JSON through GsonFactory. Incoming messages enter through
 * fromRemoteMessage, which parses the two JSON strings carried in the message's data map, or
 * through fromJson for a whole serialized object. Both report JSON syntax errors via
 * RMONApplication.reportError and return null instead of throwing.
 */
package com.dorvedor.mon.data.objects

import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.presentation.ui.base.RMONApplication

data class PushNotification(
        @SerializedName("notification")
        val notification: Notification? = null,
        @SerializedName("data")
        val data: Data? = null,
        var id: Int? = null) : JsonSerializable {

    /**
     * fromRemoteMessage uses this constructor, so messages built from Firebase get id 0 rather
     * than the primary constructor's default of null.
     */
    constructor(notification: Notification?, data: Data?) : this(notification, data, 0)

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    data class Notification(@SerializedName("title") val title: String? = null,
                            @SerializedName("body") val body: String? = null) : JsonSerializable {

        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }

        companion object {
            /**
             * Nothing is caught here, so a JsonSyntaxException reaches the caller;
             * fromRemoteMessage catches and reports it.
             */
            @JvmStatic
            fun fromJson(json: String): Notification {
                return GsonFactory.createGson().fromJson(json, Notification::class.java)
            }
        }
    }

    /**
     * The wire key names come from SerializedName, so pushTypeName is read from and written to the
     * "pushType" key.
     */
    data class Data(
            @SerializedName("accountIdentifier") val accountIdentifier: String? = null,
            @SerializedName("sleepLibraryId") val sleepLibraryId: String? = null,
            @SerializedName("section") val section: String? = null,
            @SerializedName("date") val date: String? = null,
            @SerializedName("surveyId") val surveyId: String? = null,
            @SerializedName("pushType") val pushTypeName: String? = null) : JsonSerializable {

        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }

        companion object {
            @JvmStatic
            fun fromJson(json: String): Data {
                return GsonFactory.createGson().fromJson(json, Data::class.java)
            }
        }
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): PushNotification? {
            return try {
                GsonFactory.createGson().fromJson(json, PushNotification::class.java)
            } catch (e: JsonSyntaxException) {
                RMONApplication.reportError(e)
                null
            }

        }

        @JvmStatic
        fun fromRemoteMessage(remoteMessage: RemoteMessage): PushNotification? {
            return try {
                val notificationJson = remoteMessage.data["notification"]
                val dataJson = remoteMessage.data["data"]

                // Both parts must be present. A message missing either key yields null without any
                // error being reported.
                if (dataJson != null && notificationJson != null) {
                    PushNotification(Notification.fromJson(notificationJson), Data.fromJson(dataJson))
                } else {
                    null
                }
            } catch (e: JsonSyntaxException) {
                RMONApplication.reportError(e)
                null
            }
        }
    }

}
