/*
 * Holds the single optional AutoSetComfort setting, with equality and hashing on that one field.
 */
package com.dorvedor.devices.rad.shared.rpc.model

import com.google.gson.annotations.SerializedName
import com.dorvedor.devices.rad.shared.rpc.enums.AutoSetComfort
import java.util.Objects

data class ComfortFeature(@SerializedName("AutoSetComfort") val autoSetComfort: AutoSetComfort? = null) {
    /**
     * Copying from null gives an instance whose setting is null.
     */
    constructor(other: ComfortFeature?) : this(other?.autoSetComfort)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ComfortFeature
        return autoSetComfort == other.autoSetComfort
    }

    override fun hashCode(): Int = Objects.hash(autoSetComfort)
}
