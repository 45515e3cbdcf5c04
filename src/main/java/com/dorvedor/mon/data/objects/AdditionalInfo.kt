/*
 * Gson model of the extra information attached to server responses, read and written as JSON
 * through the shared Gson factory. Its outage part builds a user message by replacing "$name"
 * placeholders in a server-supplied template with the values of its own serialized fields. Before
 * replacement, time fields change from epoch seconds to local date strings. Equality and hashing
 * are written by hand so that the equipment array compares by content.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Container of responses additional information
 */
data class AdditionalInfo (
        @SerializedName(value = "appStoreURL") val appStoreUrl: String?,
        @SerializedName(value = "equipmentMissing") val equipmentMissing: Array<String>?,
        @SerializedName(value = "serverOutage") val serverOutage: ServerOutage?,
        @SerializedName(value = "notificationId") val notificationId: String?,
        @SerializedName(value = "surveyEnrollUrl") val surveyEnrollUrl: String?
): JsonSerializable {
    companion object {
        @JvmStatic
        fun fromJson(json: String): AdditionalInfo {
            return GsonFactory.createGson().fromJson(json, AdditionalInfo::class.java)
        }
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    /**
     * Returns null when the response carries no outage, and otherwise the filled template in the
     * given zone, which defaults to the helper's zone.
     */
    fun getErrorMessage(localTimeZone:DateTimeZone = DateTimeHelper.getDateTimeZone()): String? {
        return serverOutage?.getLocalizedErrorMessage(localTimeZone)
    }

    /**
     * The generated data-class equals would compare the array by reference, so equipmentMissing is
     * compared element by element here, and two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdditionalInfo) return false

        if (appStoreUrl != other.appStoreUrl) return false
        if (equipmentMissing != null) {
            if (other.equipmentMissing == null) return false
            if (!equipmentMissing.contentEquals(other.equipmentMissing)) return false
        } else if (other.equipmentMissing != null) return false
        if (serverOutage != other.serverOutage) return false
        if (notificationId != other.notificationId) return false
        if (surveyEnrollUrl != other.surveyEnrollUrl) return false

        return true
    }

    /**
     * Uses contentHashCode for the array to match the content-based equals, so equal objects give
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = appStoreUrl?.hashCode() ?: 0
        result = 31 * result + (equipmentMissing?.contentHashCode() ?: 0)
        result = 31 * result + (serverOutage?.hashCode() ?: 0)
        result = 31 * result + (notificationId?.hashCode() ?: 0)
        result = 31 * result + (surveyEnrollUrl?.hashCode() ?: 0)
        return result
    }

    enum class MissingEquipmentType(val typeName: String) {
        FG("fgDevice"),
        MASK("mask");

        companion object {
            @JvmStatic
            fun fromTypeName(typeName: String): MissingEquipmentType? {
                // Rebuilds the name map on every call, and any unknown name gives null: "mask"
                // gives MASK, and "Mask" gives null because matching is case-sensitive.
                return MissingEquipmentType.values().associateBy { it.typeName }[typeName]
            }
        }
    }

    /**
     * Json pojo of the additional info response from server
     */
    data class ServerOutage(
            @SerializedName(value = "localizedErrorTemplate") val localizedErrorTemplate: String,
            @SerializedName(value = "startTime") val startTime: Long,
            @SerializedName(value = "endTime") val endTime: Long
    ): JsonSerializable {
        companion object {
            const val SERVER_OUTAGE_DATE_FORMAT = "MMM d, YYYY, h:mm:ss aa"

            fun fromJson(json: String): ServerOutage {
                return GsonFactory.createGson().fromJson(json, ServerOutage::class.java)
            }
        }

        fun getLocalizedErrorMessage(localTimeZone: DateTimeZone): String {
            var localizedError = localizedErrorTemplate

            // use reflection to get templates variables
            val outageInformation = this::class.java.declaredFields.mapNotNull { field ->
                if (field.getAnnotation(SerializedName::class.java) != null) {
                    val fieldName = field.getAnnotation(SerializedName::class.java).value
                    val value = field.get(this)
                    Pair(fieldName, value)
                } else {
                    null
                }
            }

            // apply the replacement to the template message
            outageInformation.forEach {
                val field = it.first

                val replacement =
                        if (field.contains("time", ignoreCase = true) && it.second is Long) {
                            DateTime(TimeUnit.SECONDS.toMillis(it.second as Long), DateTimeZone.UTC)
                                    .withZone(localTimeZone)
                                    .toString(SERVER_OUTAGE_DATE_FORMAT)
                        } else {
                            // Other values use their toString, and a null becomes an empty string.
                            it.second?.toString() ?: ""
                        }

                // "$$field" is a dollar sign followed by the key, so "$startTime" in the template
                // is replaced by the formatted start time. Every occurrence is replaced.
                localizedError = localizedError.replace("$$field", replacement)
            }

            return localizedError
        }

        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }
    }
}
