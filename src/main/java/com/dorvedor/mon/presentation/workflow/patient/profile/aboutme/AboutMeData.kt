/*
 * Holds the editable profile fields as a mutable value object, with a Gson round trip through
 * toJson and fromJson that uses the serialized names as JSON keys, and a hash built by hand over
 * the same fields that the generated equals compares.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.aboutme

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.Date

data class AboutMeData(
        @SerializedName("firstName") var firstName: String,
        @SerializedName("lastName") var lastName: String,
        @SerializedName("furiganaGivenName") var furiganaGivenName: String?,
        @SerializedName("furiganaFamilyName") var furiganaFamilyName: String?,
        @SerializedName("dateOfBirth") var dateOfBirth: Date,
        @SerializedName("gender") var gender: Int,
        @SerializedName("phoneNumber") var phoneNumber: String?,
        @SerializedName("email") var email: String
) : JsonSerializable {
    /**
     * Copies each field into a new instance, but the Date is the same object, so mutating it
     * through one copy shows in the other.
     */
    constructor(data: AboutMeData) : this(data.firstName, data.lastName, data.furiganaGivenName, data.furiganaFamilyName, data.dateOfBirth, data.gender, data.phoneNumber, data.email)

    // Email is mixed in both at the start and at the end of the hash
    override fun hashCode(): Int {
        // Equal objects still hash equal because every compared field feeds the sum, and null
        // optional fields add 0.
        var result = ((firstName.hashCode() * 31 + lastName.hashCode()) * 31 + email.hashCode()) * 31
        result = (result + (furiganaGivenName?.hashCode() ?: 0)) * 31
        result = (((result + (furiganaFamilyName?.hashCode() ?: 0)) * 31 + dateOfBirth.hashCode()) * 31 + gender.hashCode()) * 31
        return (result + (phoneNumber?.hashCode() ?: 0)) * 31 + email.hashCode()
    }

    override fun toJson(): String = GsonFactory.createGson().toJson(this)

    companion object {
        @JvmStatic
        fun fromJson(json: String): AboutMeData = GsonFactory.createGson().fromJson(json, AboutMeData::class.java)
    }
}
