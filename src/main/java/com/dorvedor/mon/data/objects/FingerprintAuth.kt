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

    // Hashes only what equals compares, so equal entries share a hash
    override fun hashCode(): Int {
        return emailHash
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
