/*
 * Keeps a collection of push notification ids as a JSON-serializable array, with content-based
 * equals and hashCode. Changes go through Builder, which copies the current ids into a HashSet and
 * applies adds and removes. Its build returns a new instance and leaves the source array
 * untouched. Because a set is used, duplicates collapse, and the array order follows the hash set
 * rather than insertion.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class StoredPushNotifications(
    @SerializedName("PushIds")
    val pushIds: Array<Int?>? = null
) : JsonSerializable {

    companion object {
        @JvmStatic
        fun fromJson(json: String): StoredPushNotifications {
            return GsonFactory.createGson().fromJson(json, StoredPushNotifications::class.java)
        }
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    /**
     * Number of stored ids, or 0 when the array is null.
     */
    val mediaAssetCount: Int
        get() = pushIds?.size ?: 0

    // Arrays are compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StoredPushNotifications

        if (pushIds != null) {
            if (other.pushIds == null) return false
            if (!pushIds.contentEquals(other.pushIds)) return false
        } else if (other.pushIds != null) return false

        return true
    }

    override fun hashCode(): Int {
        return pushIds?.contentHashCode() ?: 0
    }

    class Builder(storedPushNotifications: StoredPushNotifications) {
        private val mediaAssetIdSet = storedPushNotifications.pushIds?.toHashSet() ?: HashSet()

        fun addPushId(id: Int?): Builder {
            // A null id is ignored, so addPushId(null) leaves the set unchanged.
            id?.let {
                mediaAssetIdSet.add(it)
            }
            return this
        }

        fun removePushId(id: Int?): Builder {
            // Removing an id that is not present does nothing.
            mediaAssetIdSet.remove(id)
            return this
        }

        fun build(): StoredPushNotifications {
            val pushIdsArray = mediaAssetIdSet.toTypedArray()
            return StoredPushNotifications(pushIdsArray)
        }
    }
}
