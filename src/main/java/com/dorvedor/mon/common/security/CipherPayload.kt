/*
 * Holds encrypted bytes and the initialization vector needed to decrypt them, and serializes both
 * to JSON as Data and InitVec through the shared Gson factory. Equality and hashing compare the
 * arrays by content, so two payloads with equal bytes match even when they hold distinct array
 * objects.
 */
package com.dorvedor.mon.common.security

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.Arrays

/**
 * Wrapper to a JSONized cipher
 */
class CipherPayload(
    // The initialization vector (iv) identifies the encryption
    // information that was used to store the data
    @SerializedName("Data") var data: ByteArray? = null,
    @SerializedName("InitVec") var iv: ByteArray? = null
) : JsonSerializable {

    /**
     * A null array equals only another null array; otherwise the two arrays must match byte for
     * byte.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CipherPayload

        if (data != null) {
            if (other.data == null) {
                return false
            } else if (!data.contentEquals(other.data!!)) {
                return false
            }
        } else if (other.data != null) {
            return false
        }

        if (iv != null) {
            if (other.iv == null) {
                return false
            } else if (!iv.contentEquals(other.iv!!)) {
                return false
            }
        } else if (other.iv != null) {
            return false
        }

        return true
    }

    /**
     * For example, a data hash of 5 and a null iv give 31 * 5 + 0 = 155.
     */
    override fun hashCode(): Int {
        var result = data?.contentHashCode() ?: 0
        result = 31 * result + (iv?.contentHashCode() ?: 0)
        return result
    }

    // Factory implementation: toJson()
    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    override fun toString(): String {
        return "CredentialKeyData(dataValue=${Arrays.toString(data)}, iv=${Arrays.toString(iv)})"
    }

    companion object
}
