package com.dorvedor.devices.rad.shared.rpc.response

import com.google.gson.annotations.SerializedName
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.Objects

/**
 * The mask mode data structure.
 *
 * @property maskFitPressure the pressure given by the blower during mask fit.
 */
class EnterMaskFitResponse(
    maskFit: String?,
    @SerializedName("maskFitPressure")
    val maskFitPressure: Float
) : FgStateResponse(
    // Falls back to UNKNOWN when the state is missing or cannot be parsed
    if (maskFit.isNullOrEmpty()) FgState.UNKNOWN else FgState.fromString(maskFit) ?: FgState.UNKNOWN
) {
    /**
     * To Json.
     *
     * @return the json representation of the object
     */
    override fun toJson(): String {
        // Gson writes the inherited FGState field alongside maskFitPressure.
        return GsonFactory.createGson().toJson(this)
    }

    /**
     * @see java.lang.Object.equals
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // The class check above guarantees the same type, so super compares only fgState.
        if (!super.equals(other)) return false
        // Float.compareTo treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // boxed Float hash below.
        return (other as EnterMaskFitResponse).maskFitPressure.compareTo(maskFitPressure) == 0
    }

    /**
     * @see java.lang.Object.hashCode
     */
    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), maskFitPressure)
    }

    override fun toString(): String {
        return "EnterMaskFitResponse(maskFitPressure=$maskFitPressure)"
    }

    companion object {
        /**
         * Builds a EnterMaskFitResponse from a json string.
         *
         * @param json the json representation to convert
         * @return the built object
         */
        fun fromJson(json: String?): EnterMaskFitResponse {
            // Gson fills fields from the JSON keys, so this path does not apply the constructor's
            // UNKNOWN fallback.
            return GsonFactory.createGson().fromJson(json, EnterMaskFitResponse::class.java)
        }
    }
}
