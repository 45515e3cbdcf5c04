/*
 * Holds the JSON reply that describes a file download: its stream id, file name, size and digest.
 * The reply is read with fromJson and written with toJson, each through a Gson instance from
 * GsonFactory, and the JSON keys are fixed by the SerializedName annotations.
 */
package com.dorvedor.devices.rad.shared.model

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.Objects

data class DownloadFileResponse(
    @SerializedName("streamId") val streamId: Int,
    @SerializedName("fileName") val fileName: String,
    @SerializedName("size") val size: Int,
    @SerializedName("digest") val digest: String,
) : JsonSerializable {
    companion object {
        @JvmStatic
        fun fromJson(string: String?): DownloadFileResponse {
            // JSON keys must match the SerializedName values, such as streamId, for the fields to
            // be filled.
            return GsonFactory.createGson().fromJson(string, DownloadFileResponse::class.java)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DownloadFileResponse

        if (streamId != other.streamId) return false
        if (size != other.size) return false
        if (fileName != other.fileName) return false
        if (digest != other.digest) return false
        return true
    }

    override fun hashCode(): Int {
        // Hashes the same four fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(streamId, fileName, size, digest)
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
