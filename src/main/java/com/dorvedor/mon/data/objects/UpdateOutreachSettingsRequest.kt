/*
 * Builds the nested JSON body for outreach preferences: one Preference object holding coaching,
 * cleaning-reminder and push-endpoint sections. Each level is a data class whose @SerializedName
 * keys set the JSON names. Every level serializes itself with the shared Gson from GsonUtil, so
 * any section can be turned into JSON on its own.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class UpdateOutreachSettingsRequest(
    @SerializedName("Preference")
    val preference: Preference? = null
): JsonSerializable {

    /**
     * Fills every section at once. For example, (1, 2, "tok") serializes to
     * {"Preference":{"Coaching":{"NotificationTypes":1},"CleaningReminders":{"NotificationTypes":2},"MobileEndpoint":{"PushToken":"tok"}}}.
     */
    constructor(
        coachingNotificationTypes: Int,
        cleaningNotificationTypes: Int,
        pushToken: String,
    ) : this(
        Preference(
            coaching = Coaching(
                notificationTypes = coachingNotificationTypes
            ),
            cleaningReminders = CleaningReminders(
                notificationTypes = cleaningNotificationTypes
            ),
            mobileEndpoint = MobileEndpoint(
                pushToken = pushToken
            )
        )
    )

    override fun toJson(): String {
        return GsonUtil.getGson().toJson(this)
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): UpdateOutreachSettingsRequest {
            // Reads the whole nested tree back; Gson builds each inner section from the keys found
            // under "Preference".
            return GsonUtil.getGson().fromJson(json, UpdateOutreachSettingsRequest::class.java)
        }
    }

    data class Preference(
        @SerializedName("Coaching")
        val coaching: Coaching? = null,
        @SerializedName("CleaningReminders")
        val cleaningReminders: CleaningReminders? = null,
        @SerializedName("MobileEndpoint")
        val mobileEndpoint: MobileEndpoint? = null
    ): JsonSerializable {
        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }
    }

    /**
     * Coaching and CleaningReminders have the same shape and the same inner key. They differ only
     * by the parent key under which Preference places them.
     */
    data class Coaching(
        @SerializedName("NotificationTypes")
        val notificationTypes: Int? = null
    ): JsonSerializable {
        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }
    }

    data class CleaningReminders(
        @SerializedName("NotificationTypes")
        val notificationTypes: Int? = null
    ): JsonSerializable {
        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }
    }

    data class MobileEndpoint(
        @SerializedName("PushToken")
        val pushToken: String? = null
    ): JsonSerializable {
        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }

        companion object {
            @JvmStatic
            fun fromJson(json: String): MobileEndpoint {
                return GsonUtil.getGson().fromJson(json, MobileEndpoint::class.java)
            }
        }
    }
}
