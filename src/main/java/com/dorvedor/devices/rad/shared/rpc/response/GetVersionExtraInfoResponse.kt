package com.dorvedor.devices.rad.shared.rpc.response

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

/**
 * The product serial number data structure.
 *
 * @property serialNumber the serial number of the product
 */
data class GetVersionExtraInfoResponse(
    @field:SerializedName("SerialNumber")
    val serialNumber: String
) : JsonSerializable {
    /**
     * Converts instance of this class into its JSON representations.
     *
     * @see com.dorvedor.mon.common.interfaces.JsonSerializable
     */
    override fun toJson(): String {
        // The @field target puts the annotation on the backing field, so the output key is
        // "SerialNumber".
        return GsonFactory.createGson().toJson(this)
    }

    override fun toString(): String {
        return "GetSerialNumberResponse(serialNumber=$serialNumber)"
    }

    companion object {
        /**
         * Returns a GetVersionExtraInfoResponse instance based on the [ResponseRpc] parameter.
         *
         * @param responseRpc the resultJson field of this object is required, it will be used to create the GetVersionExtraInfoResponse instance
         * @return a GetVersionExtraInfoResponse object contained in the input param
         */
        fun fromResponseRpc(responseRpc: ResponseRpc): GetVersionExtraInfoResponse {
            // resultJson is turned back into text and parsed again; its "SerialNumber" key fills
            // serialNumber.
            return GsonFactory.createGson().fromJson(
                responseRpc.resultJson.toString(),
                GetVersionExtraInfoResponse::class.java
            )
        }
    }
}
