/*
 * Builds the GET_SESSION_KEY request for AIRSENSE_11 devices from a client id and a master pair
 * key, nested in the JSON as params.clientId and params.masterPairKey. Both values are private, so
 * they are reached only through serialization and equality. Equality compares the base request and
 * both params fields.
 */
package com.dorvedor.devices.rad.pacific.rpc.request

import com.google.gson.annotations.SerializedName
import com.dorvedor.devices.rad.shared.connection.RadDeviceType
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand
import com.dorvedor.devices.rad.shared.rpc.request.RpcRequest
import com.dorvedor.mon.common.tools.GsonFactory
import java.io.Serializable
import java.util.Objects

class As11GetSessionKeyRpcRequest(clientId: String, masterPairKey: String) : RpcRequest(RpcCommand.GET_SESSION_KEY, RadDeviceType.AIRSENSE_11) {
    override fun getVersion(): String = "1.1"

    @SerializedName("params")
    private val params: GetSessionKeyRpcParams = GetSessionKeyRpcParams(clientId, masterPairKey)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || As11GetSessionKeyRpcRequest::class.java != other.javaClass) return false
        if (!super.equals(other)) return false
        val that = other as As11GetSessionKeyRpcRequest
        return params == that.params
    }

    override fun hashCode(): Int = Objects.hash(super.hashCode(), params)

    /**
     * An inner class, so each params instance also holds a reference to its enclosing request;
     * equality and hashing ignore that reference and use only the two strings.
     */
    inner class GetSessionKeyRpcParams(@SerializedName("clientId") private val clientId: String, @SerializedName("masterPairKey") private val masterPairKey: String) : Serializable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || GetSessionKeyRpcParams::class.java != other.javaClass) return false
            val that = other as GetSessionKeyRpcParams
            return clientId == that.clientId && masterPairKey == that.masterPairKey
        }

        override fun hashCode(): Int = Objects.hash(clientId, masterPairKey)
    }

    companion object {
        fun fromJson(json: String?): As11GetSessionKeyRpcRequest {
            // As with the pair-key request, initTransientFields runs right after parsing to apply
            // the AIRSENSE_11 device type that Gson does not set through the constructor.
            val request = GsonFactory.buildGson().fromJson(json, As11GetSessionKeyRpcRequest::class.java)
            request.initTransientFields(RadDeviceType.AIRSENSE_11)
            return request
        }
    }
}
