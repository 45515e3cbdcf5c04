/*
 * Models a profile update body, nested as Profile and PersonName, and converts each level to and
 * from JSON with GsonUtil's Gson under the capitalized @SerializedName keys.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil
import java.util.Date

/**
 * All properties default to null, so a partial update can leave out any part.
 */
data class UpdateProfileRequest(
    @SerializedName("Profile")
    val profile: Profile? = null
) : JsonSerializable {
    /**
     * Gender holds a raw Byte, not a PersonGender, so store an enum's id instead; for example,
     * FEMALE is sent as 2.
     */
    data class Profile(
        @SerializedName("PersonName")
        val personName: PersonName? = null,
        @SerializedName("Birthdate")
        val birthdate: Date? = null,
        @SerializedName("Gender")
        val gender: Byte? = null
    ) : JsonSerializable {
        data class PersonName(
            @SerializedName("GivenName")
            val givenName: String? = null,
            @SerializedName("FamilyName")
            val familyName: String? = null
        ) : JsonSerializable {
            companion object {
                fun fromJson(json: String): PersonName = GsonUtil.getGson().fromJson(json, PersonName::class.java)
            }
            override fun toJson(): String = GsonUtil.getGson().toJson(this)
        }

        /**
         * Every constant passes its own id, so the default of 0 is never used.
         */
        enum class PersonGender(val id: Byte = 0) {
            MALE(1),
            FEMALE(2),
            PREFER_NOT_TO_SAY(99)
        }

        companion object {
            fun fromJson(json: String): Profile = GsonUtil.getGson().fromJson(json, Profile::class.java)
        }
        override fun toJson(): String = GsonUtil.getGson().toJson(this)
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): UpdateProfileRequest {
            return GsonUtil.getGson().fromJson(json, UpdateProfileRequest::class.java)
        }
    }
    override fun toJson(): String = GsonUtil.getGson().toJson(this)

}
