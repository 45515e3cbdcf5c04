/*
 * Describes a product by identifier, time zone offset, code and name, and checks another product
 * against these values field by field.
 */
package com.dorvedor.devices.rad.shared.rpc.model

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.text.DateTimeHelper
import java.io.Serializable
import java.util.Objects

/**
 * If timeZoneOffset is omitted, it takes DateTimeHelper.getOffsetString() at construction time.
 */
data class Product @JvmOverloads constructor(

    @field:SerializedName("UniversalIdentifier")
    val universalIdentifier: String?,

    @field:SerializedName("TimeZoneOffset")
    val timeZoneOffset: String? = DateTimeHelper.getOffsetString(),

    @field:SerializedName("ProductCode")
    val productCode: String? = null,

    @field:SerializedName("ProductName")
    val productName: String? = null

) : Serializable {

    /**
     * Each non-null field of this product must equal the same field of the other, and null fields
     * match anything. For example, a receiver with only productCode "X" set matches every product
     * whose code is "X", whatever its other fields hold.
     */
    fun compatibleWith(other: Product?): Boolean {
        return other != null &&
                (universalIdentifier == null || universalIdentifier == other.universalIdentifier) &&
                (productCode == null || productCode == other.productCode) &&
                (productName == null || productName == other.productName) &&
                (timeZoneOffset == null || timeZoneOffset == other.timeZoneOffset)

    }

    /**
     * Includes timeZoneOffset, so two products that differ only in offset are unequal even though
     * compatibleWith ignores a null offset on the receiver.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as Product
        return universalIdentifier == other.universalIdentifier &&
                timeZoneOffset == other.timeZoneOffset &&
                productCode == other.productCode &&
                productName == other.productName
    }

    override fun hashCode(): Int {
        return Objects.hash(universalIdentifier, timeZoneOffset, productCode, productName)
    }
}
