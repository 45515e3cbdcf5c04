package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

/**
 * Response to a download summary report request
 * @param result a value identifying the general outcome of the requested operation
 */
data class DownloadSummaryReportResponse (
        @SerializedName("Entity") val entity: Entity?,
        @SerializedName("Result") val result: GenericHTTPResponse.Result?
) : JsonSerializable {

    /**
     * {@inheritDoc}
     */
    override fun toJson(): String = GsonUtil.getGson().toJson(this)

    /**
     * Keys here are capitalised ("Entity", "Result") and both fields are nullable, so callers must
     * handle a missing entity or result. An empty string makes Gson return null, which the
     * non-null return type turns into a NullPointerException.
     */
    companion object {
        /**
         * Converts a json string into DownloadSummaryReportResponse object
         *
         * @param json the json string to be mapped
         * @return a DownloadSummaryReportResponse object
         */
        @JvmStatic
        fun fromJson(json: String): DownloadSummaryReportResponse =
                GsonUtil.getGson().fromJson(json, DownloadSummaryReportResponse::class.java)
    }

    /**
     * Entity holding the report content
     */
    data class Entity(
            @SerializedName("Content") val content: String?
    ) : JsonSerializable {
        /**
         * {@inheritDoc}
         */
        override fun toJson(): String = GsonUtil.getGson().toJson(this)
    }
}
