/*
 * Carries a person's given and family names plus optional furigana readings, which may be null. It
 * converts the whole set to and from JSON with the shared Gson setup under the listed key names.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class NameDetails (
    @SerializedName(value = "givenName")
    val givenName : String,
    @SerializedName(value = "familyName")
    val familyName: String,
    @SerializedName(value = "furiganaGivenName")
    val furiganaGivenName: String?,
    @SerializedName(value = "furiganaFamilyName")
    val furiganaFamilyName: String?
) : JsonSerializable {

    override fun toJson(): String = GsonFactory.createGson().toJson(this)

    companion object {
        @JvmStatic
        fun fromJson(json: String): NameDetails = GsonFactory.createGson().fromJson(json, NameDetails::class.java)
    }
}
