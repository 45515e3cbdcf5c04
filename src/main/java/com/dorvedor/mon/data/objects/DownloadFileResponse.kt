package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

/**
 * Object representation of a download file response
 *
 * @property streamId The stream id
 * @property fileName The name of the file
 * @property size The size of the file
 * @property digest The digest of the file
 */
data class DownloadFileResponse (
        @SerializedName("streamId") val streamId: Int,
        @SerializedName("fileName") val fileName: String,
        @SerializedName("size") val size: Int,
        @SerializedName("digest") val digest: String
) : JsonSerializable {
    /**
     * {@inheritDoc}
     */
    override fun toJson(): String = GsonUtil.getGson().toJson(this)
    
    companion object {
        /**
         * Converts a json string into DownloadFileResponse object
         *
         * @param json the json string to be mapped
         * @return a DownloadFileResponse object
         */
        @JvmStatic
        fun fromJson(json: String): DownloadFileResponse = GsonUtil.getGson().fromJson(json, DownloadFileResponse::class.java)
    }
}
