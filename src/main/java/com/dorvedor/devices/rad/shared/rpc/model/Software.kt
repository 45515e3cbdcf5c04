/*
 * Holds a device's eight software identifiers as read by Gson and compares two such sets in two
 * ways. equals needs all eight fields to match exactly. compatibleWith treats this instance as a
 * pattern in which null fields match anything. The Any? overload casts its argument and passes it
 * to the typed check.
 */
package com.dorvedor.devices.rad.shared.rpc.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Objects

data class Software(
    @SerializedName("ApplicationIdentifier")
    val applicationIdentifier: String?,
    @SerializedName("BootloaderIdentifier")
    val bootloaderIdentifier: String?,
    @SerializedName("ConfigurationIdentifier")
    val configurationIdentifier: String?,
    @SerializedName("DataModelVersionIdentifier")
    val dataModelVersionIdentifier: String?,
    @SerializedName("DataVersionIdentifier")
    val dataVersionIdentifier: String?,
    @SerializedName("PlatformIdentifier")
    val platformIdentifier: String?,
    @SerializedName("VariantIdentifier")
    val variantIdentifier: String?,

    @SerializedName("ProfileVariationIdentifier")
    val profileVariationIdentifier: String?
) : Serializable {

    /**
     * The cast throws ClassCastException when o is a non-null object of another type; null passes
     * the cast, and the typed overload then returns false.
     */
    fun compatibleWith(o: Any?): Boolean = compatibleWith(o as Software?)

    /**
     * Every identifier set on this instance must match the one of [o]; null identifiers are ignored.
     */
    fun compatibleWith(o: Software?): Boolean {

        // A null counterpart is never compatible, even when every identifier here is null.
        if (o == null) {
            return false
        }

        // The check runs one way only. This applicationIdentifier "A" against o's null fails,
        // while this null against o's "A" passes, so a.compatibleWith(b) can differ from
        // b.compatibleWith(a).
        if (this.applicationIdentifier != null && this.applicationIdentifier != o.applicationIdentifier) {
            return false
        }
        if (this.bootloaderIdentifier != null && this.bootloaderIdentifier != o.bootloaderIdentifier) {
            return false
        }
        if (this.configurationIdentifier != null && this.configurationIdentifier != o.configurationIdentifier) {
            return false
        }
        if (this.dataModelVersionIdentifier != null && this.dataModelVersionIdentifier != o.dataModelVersionIdentifier) {
            return false
        }
        if (this.dataVersionIdentifier != null && this.dataVersionIdentifier != o.dataVersionIdentifier) {
            return false
        }
        if (this.platformIdentifier != null && this.platformIdentifier != o.platformIdentifier) {
            return false
        }
        if (this.profileVariationIdentifier != null && this.profileVariationIdentifier != o.profileVariationIdentifier) {
            return false
        }
        if (this.variantIdentifier != null && this.variantIdentifier != o.variantIdentifier) {
            return false
        }

        // Reached only when each non-null identifier here equals o's, so an instance with all
        // identifiers null matches any non-null o.
        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Software
        return applicationIdentifier == other.applicationIdentifier &&
            bootloaderIdentifier == other.bootloaderIdentifier &&
            configurationIdentifier == other.configurationIdentifier &&
            dataModelVersionIdentifier == other.dataModelVersionIdentifier &&
            dataVersionIdentifier == other.dataVersionIdentifier &&
            platformIdentifier == other.platformIdentifier &&
            variantIdentifier == other.variantIdentifier &&
            profileVariationIdentifier == other.profileVariationIdentifier
    }

    override fun hashCode(): Int = Objects.hash(
        applicationIdentifier, bootloaderIdentifier, configurationIdentifier,
        dataModelVersionIdentifier, dataVersionIdentifier, platformIdentifier, variantIdentifier,
        profileVariationIdentifier
    )
}
