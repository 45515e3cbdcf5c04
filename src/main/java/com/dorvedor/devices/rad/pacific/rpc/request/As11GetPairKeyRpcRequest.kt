/*
 * Builds the GET_PAIR_KEY request sent to AIRSENSE_11 devices and rebuilds it from JSON. The
 * constructor passes the command and device type to RpcRequest and wraps the pass key in a nested
 * params object, so the JSON carries it as params.passKey. Equality and hashing cover both the
 * base request and params, so two requests match only when both agree.
 */
package com.dorvedor.devices.rad.pacific.rpc.request

import com.google.gson.annotations.SerializedName
import com.dorvedor.devices.rad.shared.connection.RadDeviceType
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand
import com.dorvedor.devices.rad.shared.rpc.request.RpcRequest
import com.dorvedor.mon.common.tools.GsonFactory
import java.io.Serializable
import java.util.Objects

class As11GetPairKeyRpcRequest(passKey: String) : RpcRequest(RpcCommand.GET_PAIR_KEY, RadDeviceType.AIRSENSE_11) {
    override fun getVersion(): String = "1.1"

    @SerializedName("params")
    val params: GetPairKeyRpcParams = GetPairKeyRpcParams(passKey)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so a subclass instance never equals this one; the
        // base-class fields are then compared by super.equals.
        if (other == null || As11GetPairKeyRpcRequest::class.java != other.javaClass) return false
        if (!super.equals(other)) return false
        val that = other as As11GetPairKeyRpcRequest
        return params == that.params
    }

    override fun hashCode(): Int = Objects.hash(super.hashCode(), params)

    class GetPairKeyRpcParams(@SerializedName("passKey") val passKey: String) : Serializable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || GetPairKeyRpcParams::class.java != other.javaClass) return false
            val that = other as GetPairKeyRpcParams
            return passKey == that.passKey
        }

        override fun hashCode(): Int = Objects.hash(passKey)

        companion object {
            fun fromJson(json: String?): GetPairKeyRpcParams {
                return GsonFactory.buildGson().fromJson(json, GetPairKeyRpcParams::class.java)
            }
        }
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String?): As11GetPairKeyRpcRequest {
            // Gson creates the object without running this constructor, so initTransientFields
            // runs before the request is returned to apply the AIRSENSE_11 device type.
            val request = GsonFactory.buildGson().fromJson(json, As11GetPairKeyRpcRequest::class.java)
            request.initTransientFields(RadDeviceType.AIRSENSE_11)
            return request
        }
    }
}
