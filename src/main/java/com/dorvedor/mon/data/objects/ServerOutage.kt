/*
 * Models a server outage notice that is read from JSON through the shared Gson instance and shown
 * to users. The companion methods parse one outage or an array of outages. compareTo puts outages
 * with a nonzero priority first, orders those by ascending priority, and breaks ties by start
 * time. displayMessage fills the date placeholders in the localized text with start and end times,
 * which it parses with Joda and formats with DateTimeHelper. Template maps the server's PascalCase
 * names to enum constants.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.text.DateTimeHelper
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil
import org.joda.time.DateTime

@Suppress("UNUSED")
data class ServerOutage(@SerializedName("Id") val id: Int = 0,
                        @SerializedName("Priority") val priority: Int = 0,
                        @SerializedName("Template") val template: Template? = null,
                        @SerializedName("LocalizedMessage") val localizedMessage: String? = null,
                        @SerializedName("StartDateTime") val startDateTime: String? = null,
                        @SerializedName("EndDateTime") val endDateTime: String? = null)
    : JsonSerializable, Comparable<ServerOutage> {

    companion object {
        @JvmStatic
        fun fromJson(json: String): ServerOutage {
            return GsonUtil.getGson().fromJson(json, ServerOutage::class.java)
        }

        @JvmStatic
        fun fromJsonArray(jsonArray: String): Array<ServerOutage> {
            return GsonUtil.getGson().fromJson(jsonArray, Array<ServerOutage>::class.java)
        }

        /**
         * Joda's DateTime.parse throws on a malformed string, so a bad start or end value makes
         * displayMessage throw rather than return null.
         */
        private fun getLocalizedTimeString(dateTimeString: String): String {
            val time = DateTime.parse(dateTimeString)
            val format = DateTimeHelper.getDateTimeFormat()
            return format.format(time.millis)
        }
    }

    // a priority of 0 means the outage is not prioritized
    override fun compareTo(other: ServerOutage) = when {
        priority != 0 && other.priority == 0 -> -1 // priority before non-priority
        priority == 0 && other.priority != 0 -> 1 // non-priority after priority
        // Both priorities are nonzero here. For example, priorities 2 and 5 give -3, so the outage
        // with priority 2 sorts first.
        priority != other.priority -> priority - other.priority // different priorities, sort ascending as per priority value
        // Only reached for equal priorities. Each string is parsed on every comparison, and a
        // malformed value throws during sorting.
        startDateTime != null && other.startDateTime != null -> DateTime.parse(startDateTime).compareTo(
                DateTime.parse(other.startDateTime)) // same priority, sort ascending by start date
        else -> 0 // all conditions above are the same, so are equals (here we also handle the case when dates are null)
    }

    /**
     * Compares all six constructor fields, so a result of 0 from compareTo does not mean equal.
     * For example, two outages with priority 3 and null start times but ids 1 and 2 compare as 0,
     * yet equals returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ServerOutage

        if (id != other.id) return false
        if (priority != other.priority) return false
        if (template != other.template) return false
        if (localizedMessage != other.localizedMessage) return false
        if (startDateTime != other.startDateTime) return false
        if (endDateTime != other.endDateTime) return false

        return true
    }

    /**
     * Null only when localizedMessage is null. Otherwise every "#outageStartAt#" and
     * "#outageEndAt#" is replaced, with case-sensitive matching, by the formatted time. A
     * placeholder whose time is null or empty stays in the text unchanged.
     */
    val displayMessage: String?
        get() {
            return localizedMessage?.let {
                val st = startDateTime
                var m = it
                if (!st.isNullOrEmpty()) {
                    m = m.replace("#outageStartAt#", getLocalizedTimeString(st!!), false)
                }
                val et = endDateTime
                if (!et.isNullOrEmpty()) {
                    m = m.replace("#outageEndAt#", getLocalizedTimeString(et!!), false)
                }
                m
            }
        }

    enum class Template : JsonSerializable {
        @SerializedName("ScheduledFullOutage")
        SCHEDULED_FULL_OUTAGE,

        @SerializedName("ScheduledPartialOutage")
        SCHEDULED_PARTIAL_OUTAGE,

        @SerializedName("ActivePartialOutage")
        ACTIVE_PARTIAL_OUTAGE;

        companion object {
            @JvmStatic
            fun fromJson(json: String): Template = GsonUtil.getGson().fromJson(json, Template::class.java)
        }

        override fun toJson(): String = GsonUtil.getGson().toJson(this)
    }

    override fun toJson(): String = GsonUtil.getGson().toJson(this)
}
