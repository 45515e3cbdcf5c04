/*
 * Models the JSON for an authentication factor and its embedded enrolled email and phone entries,
 * which Gson reads through the SerializedName keys. Each level has its own fromJson, so a caller
 * can parse a whole factor, an array of factors, or one nested piece.
 */
package com.dorvedor.mon.data.net.okta.response

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields by reflection, so a key missing from the JSON leaves the field null even
 * where its type is non-null.
 */
data class Factor(
    @SerializedName("id") val id: String?,
    @SerializedName("factorType") val factorType: String,
    @SerializedName("status") val status: String?,
    @SerializedName("enrollment") val enrollment: String?,
    @SerializedName("profile") val profile: EmbeddedData.EnrolledFactor.Profile?,
    @SerializedName("_embedded") val embedded: EmbeddedData?
) {

    companion object {
        fun fromJson(json: String): Factor {
            return Gson().fromJson(json, Factor::class.java)
        }

        /**
         * Expects a top-level JSON array; malformed text makes Gson throw JsonSyntaxException.
         */
        fun fromJsonArray(jsonArray: String): Array<Factor> {
            return Gson().fromJson(jsonArray, Array<Factor>::class.java)
        }
    }

    /**
     * Equality between two instances compares these arrays by reference, not by their contents.
     */
    data class EmbeddedData(
        @SerializedName("emails") val emails: Array<EnrolledFactor>,
        @SerializedName("phones") val phones: Array<EnrolledFactor>
    ) {
        companion object {
            fun fromJson(json: String): EmbeddedData {
                return Gson().fromJson(json, EmbeddedData::class.java)
            }
        }

        data class EnrolledFactor(
            @SerializedName("id") val id: String,
            @SerializedName("profile") val profile: Profile,
            @SerializedName("email") val email: String?,
            @SerializedName("phoneNumber") val phoneNumber: String?,
            @SerializedName("status") val status: String
        ) {
            companion object {
                fun fromJson(json: String): EnrolledFactor {
                    return Gson().fromJson(json, EnrolledFactor::class.java)
                }
            }

            /**
             * Also serves as the top-level profile of Factor; the JSON key email fills
             * emailAddress.
             */
            data class Profile(
                @SerializedName("email") val emailAddress: String?,
                @SerializedName("phoneNumber") val phoneNumber: String?
            ) {
                companion object {
                    fun fromJson(json: String): Profile {
                        return Gson().fromJson(json, Profile::class.java)
                    }
                }
            }
        }
    }
}
