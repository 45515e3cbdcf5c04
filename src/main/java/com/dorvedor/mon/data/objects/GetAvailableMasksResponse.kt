package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

/**
 * Represents the GetAvailableMaskResponse sent by the server
 *
 * @param availableMaskIds the available masks ids
 */
data class GetAvailableMasksResponse(
        @SerializedName("AvailableMaskIds") val availableMaskIds: Array<Int?>
) : JsonSerializable {

    /**
     * {@inheritDoc}
     */
    override fun toJson(): String = GsonUtil.getGson().toJson(this)

    /**
     * Determine if the mask ids are the same
     *
     * @param other the object to be compared
     * @return true if the mask ids are equal, false otherwise
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetAvailableMasksResponse

        // The generated data-class equals would compare arrays by reference, so contentEquals
        // compares element by element, null entries included. The same ids in another order are
        // not equal; hashCode uses contentHashCode to stay consistent.
        if (!availableMaskIds.contentEquals(other.availableMaskIds)) return false

        return true
    }

    /**
     * Gson maps "AvailableMaskIds" into the array; the nullable Int element type lets JSON nulls
     * inside the list through unchanged.
     */
    companion object {
        /**
         * Converts a json string into GetAvailableMasksResponse
         *
         * @param json the json string to be mapped
         * @return a GetAvailableMasksResponse object
         */
        @JvmStatic
        fun fromJson(json: String): GetAvailableMasksResponse = GsonUtil.getGson().fromJson(json, GetAvailableMasksResponse::class.java)
    }

    /**
     * Return the value of the hash
     *
     * @return an int
     */
    override fun hashCode(): Int = availableMaskIds.contentHashCode()

    /**
     * String representation of this object
     *
     * @return a string
     */
    override fun toString(): String = "GetAvailableMasksResponse(availableMaskIds=${availableMaskIds.contentToString()})"
}
