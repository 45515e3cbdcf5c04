/*
 * Extends RMONResponse with the GraphQL status the answer was produced under, so callers can tell
 * a final answer from one delivered earlier in the call. The factory methods build the common
 * shapes: an error with an explicit code, an error taken from a ResponseError, invalid data, and
 * success.
 */
package com.dorvedor.mon.data.net.appsync.api

import com.apollographql.apollo.GraphQLCall
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.response.RMONResponse

class AppSyncResponse<T : JsonSerializable>(
    var status: GraphQLCall.StatusEvent,
    successful: Boolean,
    errorCode: Int,
    stringErrorCode: String,
    errorMessage: String,
    content: T?
) : RMONResponse<T>(successful, errorCode, stringErrorCode, errorMessage, content) {

    /**
     * True only for COMPLETED. Answers created under an earlier status, such as SCHEDULED, report
     * false.
     */
    fun isCompleted(): Boolean = status == GraphQLCall.StatusEvent.COMPLETED

    companion object {

        fun <T : JsonSerializable> error(
            status: GraphQLCall.StatusEvent,
            errorCode: Int,
            stringErrorCode: String,
            message: String,
            content: T?
        ): AppSyncResponse<T> {
            return AppSyncResponse(status, false, errorCode, stringErrorCode, message, content)
        }

        /**
         * The numeric code comes from the error's ErrorType httpCode and the string code from the
         * ResponseError itself. The response is always marked as unsuccessful.
         */
        fun <T : JsonSerializable> fromResponseError(
            status: GraphQLCall.StatusEvent,
            responseError: ResponseError,
            message: String,
            content: T?
        ): AppSyncResponse<T> {
            return AppSyncResponse(
                status,
                false,
                responseError.errorType.httpCode,
                responseError.stringErrorCode,
                message,
                content
            )
        }

        fun <T : JsonSerializable> invalidData(status: GraphQLCall.StatusEvent): AppSyncResponse<T> {
            // Carries only the INVALID_DATA HTTP code, with empty string code, message and
            // content.
            return AppSyncResponse(status, false, ErrorType.INVALID_DATA.httpCode, "", "", null)
        }

        fun <T : JsonSerializable> success(status: GraphQLCall.StatusEvent, content: T): AppSyncResponse<T> {
            // Uses code 0, the same code AppSyncErrorMapper gives unclassified errors, so only the
            // successful flag tells the two apart.
            return AppSyncResponse(status, true, 0, "", "", content)
        }
    }
}
