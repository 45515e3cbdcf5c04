/*
 * Holds one mask setup step as the raw strings read from JSON and exposes them in usable form. The
 * video and audio values go through UrlResolver.resolveAssetUrl, and the description is looked up
 * as a string resource of the running application. The derived values are recomputed on every read
 * and are null when the raw value is empty.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.presentation.ui.base.RMONApplication

data class MaskSetupStep (

        @SerializedName("videoPath")
        private val rawVideoPath: String,

        @SerializedName("audioPath")
        private val audio: String?,

        @SerializedName("description")
        private val rawDescription: String

) : JsonSerializable {

    /**
     * Has no backing field, so Gson writes and reads only the raw constructor fields under their
     * JSON keys.
     */
    val videoPath : String?
        get() {
            return if (rawVideoPath.isEmpty()) {
                null
            } else {
                UrlResolver.resolveAssetUrl(rawVideoPath)
            }
        }

    val audioPath : String?
        get() {
            return if (audio.isNullOrEmpty()) {
                null
            } else {
                UrlResolver.resolveAssetUrl(audio)
            }
        }

    val description : String?
        get() = getStringResourceByName(rawDescription)

    private fun getStringResourceByName(resName: String?) : String? {
        return if (resName.isNullOrEmpty()) {
            null
        } else {
            FileUtils.getStringResource(RMONApplication.getInstance(), resName)
        }
    }

    override fun toJson() : String = GsonFactory.createGson().toJson(this)

    /**
     * Prints the raw values, so logging never triggers URL resolution or a resource lookup.
     */
    override fun toString(): String = "MaskSetupStep(videoPath=$rawVideoPath, audio=$audio, description=$rawDescription)"

    companion object {
        @JvmStatic
        fun fromJson(json:String) : MaskSetupStep = GsonFactory.createGson().fromJson(json, MaskSetupStep::class.java)

        /**
         * Parses a top-level JSON array of steps rather than a single object.
         */
        @JvmStatic
        fun fromJsonArray(json: String): Array<MaskSetupStep> = GsonFactory.createGson().fromJson(json, Array<MaskSetupStep>::class.java)
    }
}
