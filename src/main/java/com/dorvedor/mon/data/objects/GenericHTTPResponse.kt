package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.response.RMONResponse
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

/**
 * Represents a generic HTTP request response
 * @param result a value identifying the general outcome of the requested operation
 */
data class GenericHTTPResponse (
        @SerializedName("Result") var result: Result
) : JsonSerializable {

    /**
     * Convert response as [RMONResponse]
     */
    fun getResponse(): RMONResponse<GenericHTTPResponse> =
            RMONResponse(
                    result.success,
                    result.errorCode,
                    "",
                    result.errorMessage,
                    this
            )

    /**
     * {@inheritDoc}
     */
    override fun toJson(): String = GsonUtil.getGson().toJson(this)

    /**
     * getResponse() reads result directly, so JSON passed here needs a "Result" object for the
     * response to be usable.
     */
    companion object {
        /**
         * Converts a json string into GenericHTTPResponse
         *
         * @param json the json string to be mapped
         * @return a GenericHTTPResponse
         */
        @JvmStatic
        fun fromJson(json: String): GenericHTTPResponse = GsonUtil.getGson().fromJson(json, GenericHTTPResponse::class.java)
    }

    /**
     * Builder object for constructing a [GenericHTTPResponse].
     */
    class Builder {
        /**
         * The app store URL
         */
        var appStoreUrl: String? = null

        /**
         * Any error code
         */
        var errorCode: Int = 0

        /**
         * Policy Acceptance Available
         */
        var policyAcceptance: PolicyAcceptance? = null

        /**
         * Server Outage Response
         */
        var serverOutages: Array<ServerOutage>? = null

        /**
         * Was successful?
         */
        var success: Boolean = false

        /**
         * Any error message
         */
        var errorMessage: String = ""

        /**
         * Build a Generic HTTP response from multiple parameters
         *
         * @return a GenericHTTPResponse object
         */
        fun build(): GenericHTTPResponse =
                GenericHTTPResponse(
                        Result(
                                success = success,
                                errorCode = errorCode,
                                errorMessage = errorMessage,
                                // The current AdditionalInfo has no fields for the policy
                                // acceptance and the outage list, so only the store URL is kept.
                                additionalInfo = AdditionalInfo(
                                        appStoreUrl = appStoreUrl,
                                        equipmentMissing = null,
                                        serverOutage = null,
                                        notificationId = null,
                                        surveyEnrollUrl = null
                                )
                        )
                )

        /**
         * Register the error code
         *
         * @param errorCode the error code, 0 when null
         * @return this builder
         */
        fun withErrorCode(errorCode: Int?): Builder =
                apply { this.errorCode = errorCode ?: 0 }

        /**
         * Register the error message
         *
         * @param errorMessage the error message, empty when null
         * @return this builder
         */
        fun withErrorMessage(errorMessage: String?): Builder =
                apply { this.errorMessage = errorMessage ?: "" }

        /**
         * Register the policies accepted
         *
         * @param policyAcceptance
         * @return this builder
         */
        fun withPolicyAcceptance(policyAcceptance: PolicyAcceptance?): Builder =
                apply { this.policyAcceptance = policyAcceptance }

        /**
         * Register the server outage response
         *
         * @param serverOutages
         * @return this builder
         */
        fun withServerOutages(serverOutages: Array<ServerOutage>?): Builder =
                apply { this.serverOutages = serverOutages }

        /**
         * Determine if the operation is a success
         *
         * @param success
         * @return this builder
         */
        fun withSuccess(success: Boolean): Builder =
                apply { this.success = success }
    }

    /**
     * Result
     *
     * @property success A boolean value indicating if the requested operation was successful
     * @property errorCode An integer value identifying the actual outcome of the requested operation
     * @property errorMessage A literal English message describing the error occurred
     * @property additionalInfo Additional information
     */
    open class Result(
            @SerializedName("Success") val success: Boolean = false,
            @SerializedName("ErrorCode") val errorCode: Int,
            @SerializedName("ErrorMessage") val errorMessage: String,
            @SerializedName("AdditionalInfo") val additionalInfo: AdditionalInfo?
    ) : JsonSerializable {

        /**
         * For callers with no additional info; it stores null. A Builder always sets a non-null
         * AdditionalInfo, so this Result never equals a built one with the same other fields.
         */
        constructor(success: Boolean, errorCode: Int, errorMessage: String) :
                this(success, errorCode, errorMessage, null)

        /**
         * Determine if the received object is the same content
         *
         * @param other the object to be compared
         * @return a boolean, true if the objects have the same content
         */
        override fun equals(other: Any?): Boolean {
            // Same instance needs no field checks.
            if (this === other) return true
            // Exact class match rather than an instance check: Result is open, so a subclass
            // instance never equals a plain Result, which keeps equals symmetric.
            if (javaClass != other?.javaClass) return false

            // Cannot fail after the class check above; it only smart-casts other.
            other as Result

            // equals and hashCode must cover the same fields; add any new property to both.
            if (success != other.success) return false
            if (errorCode != other.errorCode) return false
            if (errorMessage != other.errorMessage) return false
            // Null and non-null additionalInfo differ; two non-null values defer to
            // AdditionalInfo's own equals.
            if (additionalInfo != other.additionalInfo) return false

            return true
        }

        /**
         * Return the value of the hash
         *
         * @return an int
         */
        override fun hashCode(): Int {
            // Boolean hashCode gives 1231 for true and 1237 for false.
            var result = success.hashCode()
            // Multiplying by 31 mixes in each field in turn. For success=true and errorCode=5:
            // 31*1231+5 = 38166. Overflow wraps silently, which is harmless for a hash.
            result = 31 * result + errorCode
            result = 31 * result + errorMessage.hashCode()
            // A null additionalInfo adds 0, matching the null handling in equals.
            result = 31 * result + (additionalInfo?.hashCode() ?: 0)
            return result
        }

        /**
         * {@inheritDoc}
         */
        override fun toJson(): String = GsonUtil.getGson().toJson(this)

        /**
         * Maps a bare result object, without the outer "Result" wrapper that
         * GenericHTTPResponse.fromJson expects.
         */
        companion object {
            /**
             * Converts a json string into GenericHTTPResponse.Result
             *
             * @param json the json string to be mapped
             * @return a GenericHTTPResponse.Result object
             */
            @JvmStatic
            fun fromJson(json: String): Result = GsonUtil.getGson().fromJson(json, Result::class.java)
        }
    }
}
