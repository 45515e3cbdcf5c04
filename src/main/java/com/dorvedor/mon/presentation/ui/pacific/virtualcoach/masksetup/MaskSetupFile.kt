/*
 * Holds a nullable mask code and path and converts them to and from JSON with the Gson built by
 * GsonFactory, using the keys maskCode and path.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.masksetup

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class MaskSetupFile(@SerializedName("maskCode") val maskCode: String? = null,
                         @SerializedName("path") val path: String? = null) : JsonSerializable {

    companion object MaskSetupFileParser {
        /**
         * Parses JSON array text into an array, and a key missing from an element leaves that
         * field null.
         */
        fun fromJsonArray(jsonArray: String): Array<MaskSetupFile> {
            return GsonFactory.createGson().fromJson(jsonArray, Array<MaskSetupFile>::class.java)
        }
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
