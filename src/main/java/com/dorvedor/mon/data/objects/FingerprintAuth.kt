package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

/**
 * Gson reads and writes these JSON keys, not the property names, so renaming a property is safe
 * but changing a key stops older JSON from loading.
 */
data class FingerprintAuth @JvmOverloads constructor(@SerializedName("EmailHash") var emailHash: Int,
                           @SerializedName("Enabled") var isEnabled: Boolean = false,
                           @SerializedName("Data") var dataValue: ByteArray? = null,
                           @SerializedName("InitVec") var iv: ByteArray? = null,
                           @SerializedName("KeyInvalidated") var showKeyInvalidatedError: Boolean = false): JsonSerializable {
    companion object {
        fun fromJson(json: String): FingerprintAuth {
            return GsonFactory.createGson().fromJson(json, FingerprintAuth::class.java)
        }
    }

    // Two entries are the same when they belong to the same e-mail hash
    override fun equals(other: Any?): Boolean {
        return other is FingerprintAuth && emailHash == other.emailHash
    }

    override fun hashCode(): Int {
        var result = emailHash
        result = 31 * result + isEnabled.hashCode()
        // Arrays are hashed by content, so equal bytes give equal hashes; a null array counts as
        // 0.
        result = 31 * result + (dataValue?.contentHashCode() ?: 0)
        result = 31 * result + (iv?.contentHashCode() ?: 0)
        result = 31 * result + showKeyInvalidatedError.hashCode()
        return result
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
