package com.dorvedor.devices.rad.shared.rpc.response

import com.google.gson.annotations.SerializedName
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.Objects

/**
 * The mask mode structure.
 *
 * @property fgState the current fg state
 */
open class FgStateResponse constructor(
    @JvmField
    @SerializedName("FGState")
    var fgState: FgState? = null
) : JsonSerializable {

    /**
     * Constructor.
     *
     * @param mode the string representation of the fg state
     */
    constructor(mode: String?) : this(
        if (mode.isNullOrEmpty()) null else FgState.fromString(mode)
    )

    /**
     * To Json.
     *
     * @return the json representation of the object
     */
    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    /**
     * @see java.lang.Object.equals
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match keeps a base instance from equalling a subclass that adds fields,
        // which keeps equals symmetric.
        if (other == null || javaClass != other.javaClass) return false
        val that = other as FgStateResponse
        // Two responses with a null fgState are equal.
        return fgState == that.fgState
    }

    /**
     * @see java.lang.Object.hashCode
     */
    override fun hashCode(): Int {
        // A null fgState hashes to 31, the result for a one-element array holding null.
        return Objects.hash(fgState)
    }

    override fun toString(): String {
        return "FgStateResponse(fgState=$fgState)"
    }

    companion object {
        /**
         * Builds a FgStateResponse from a json string.
         *
         * @param json the json representation to convert
         * @return the built object
         */
        fun fromJson(json: String?): FgStateResponse {
            // The fgState value is read from the "FGState" key.
            return GsonFactory.createGson().fromJson(json, FgStateResponse::class.java)
        }
    }
}
