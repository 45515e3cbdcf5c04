/*
 * Models outreach preferences as a Gson-mapped tree: a wrapper holds one Preference, which groups
 * coaching and cleaning-reminder notification settings with a mobile push endpoint. Every class
 * writes itself to JSON through the shared Gson from GsonUtil, using the SerializedName keys
 * instead of the property names. Of these classes, only MobileEndpoint can be parsed back from
 * JSON.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

/**
 * Every property is nullable and defaults to null, so the primary constructor can build an empty
 * instance.
 */
data class OutreachPreference(
    @SerializedName("Preference")
    val preference: Preference? = null
) : JsonSerializable {
    data class Preference(
        @SerializedName("Coaching")
        val coaching: Coaching? = null,
        @SerializedName("CleaningReminders")
        val cleaningReminders: CleaningReminders? = null,
        @SerializedName("MobileEndpoint")
        val mobileEndpoint: MobileEndpoint? = null
    ):JsonSerializable {
        override fun toJson(): String  = GsonUtil.getGson().toJson(this)
    }

    data class Coaching(
        @SerializedName("NotificationTypes")
        val notificationTypes: Int? = null
    ):JsonSerializable {
        override fun toJson(): String  = GsonUtil.getGson().toJson(this)
    }

    data class CleaningReminders(
        @SerializedName("NotificationTypes")
        val notificationTypes: Int? = null
    ):JsonSerializable {
        override fun toJson(): String  = GsonUtil.getGson().toJson(this)
    }

    data class MobileEndpoint(
        @SerializedName("PushToken")
        val pushToken: String? = null
    ):JsonSerializable {
        companion object  {
            @JvmStatic
            fun fromJson(json: String): MobileEndpoint = GsonUtil.getGson().fromJson(json, MobileEndpoint::class.java)
        }

        override fun toJson(): String  = GsonUtil.getGson().toJson(this)
    }

    /**
     * Builds the whole nested tree in one call by wrapping pushToken in a MobileEndpoint and
     * nesting all three parts in a Preference, so callers need not assemble the intermediate
     * objects.
     */
    constructor(coaching: Coaching,cleaningReminders: CleaningReminders,pushToken: String):
            this(preference = Preference(coaching,cleaningReminders, MobileEndpoint(pushToken = pushToken)))

    override fun toJson(): String  = GsonUtil.getGson().toJson(this)

}
