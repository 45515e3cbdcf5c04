/*
 * Carries the result of a key exchange: a client id and master pair key, either of which may be
 * null, and a session key. It is converted to and from JSON with GsonFactory.createGson under the
 * same field names.
 */
package com.dorvedor.devices.rad.pacific.rpc.response

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.Objects

class As11KeyExchangeResult(@SerializedName("clientId") val clientId:String?, @SerializedName("masterPairKey") val masterPairKey:String?, @SerializedName("sessionKey") val sessionKey:String): JsonSerializable{
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || As11KeyExchangeResult::class.java != o.javaClass) return false
        val result = o as As11KeyExchangeResult
        // Kotlin == treats two null ids or keys as equal, so results missing the same optional
        // fields still compare equal when their session keys match.
        return clientId == result.clientId && masterPairKey == result.masterPairKey && sessionKey == result.sessionKey
    }

    override fun hashCode(): Int = Objects.hash(clientId, masterPairKey, sessionKey)

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    override fun toString(): String {
        return "As11KeyExchangeResult(clientId=$clientId, masterPairKey=$masterPairKey, sessionKey=$sessionKey)"
    }

    companion object {
        fun fromJson(json:String?): As11KeyExchangeResult {
            return GsonFactory.createGson().fromJson(json, As11KeyExchangeResult::class.java)
        }
    }
}
