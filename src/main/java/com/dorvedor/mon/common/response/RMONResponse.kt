/*
 * Result envelope that pairs a success flag, numeric and string error codes and a message with
 * optional typed content. The companion factories build success responses, error responses and
 * re-typed copies. Equality and hashing use the success flag, numeric code, message and content,
 * but not the string code.
 */
package com.dorvedor.mon.common.response

import com.dorvedor.mon.common.interfaces.JsonSerializable
import java.util.Objects

open class RMONResponse<T : JsonSerializable>(
    var isSuccessful: Boolean,
    var errorCode: Int,
    var stringErrorCode: String,
    var errorMessage: String,
    var content: T?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RMONResponse<*>) {
            return false
        }
        // Two responses that differ only in stringErrorCode are equal, which matches hashCode,
        // since it also leaves that field out.
        return isSuccessful == other.isSuccessful && errorCode == other.errorCode &&
            errorMessage == other.errorMessage && content == other.content
    }

    override fun hashCode(): Int {
        return Objects.hash(isSuccessful, errorCode, errorMessage, content)
    }

    override fun toString(): String {
        return "RMONResponse(successful=$isSuccessful, errorCode=$errorCode, stringErrorCode=$stringErrorCode, " +
            "errorMessage=$errorMessage, content=$content)"
    }

    companion object {
        @JvmStatic
        fun <T : JsonSerializable> successResponse(data: T?): RMONResponse<T> {
            // A success response always carries code 0 and empty code and message strings.
            return RMONResponse(true, 0, "", "", data)
        }

        @JvmStatic
        fun <T : JsonSerializable> errorResponse(
            errorCode: Int,
            stringErrorCode: String,
            message: String,
            data: T?
        ): RMONResponse<T> {
            return RMONResponse(false, errorCode, stringErrorCode, message, data)
        }

        @JvmStatic
        fun <T : JsonSerializable> fromResponseWithContent(
            response: RMONResponse<*>?,
            data: T?
        ): RMONResponse<T> {
            // Copies the status of a response of any content type onto new content. A null
            // response yields an unsuccessful result with code 0 and empty strings.
            return RMONResponse(
                response != null && response.isSuccessful,
                response?.errorCode ?: 0,
                response?.stringErrorCode ?: "",
                response?.errorMessage ?: "",
                data
            )
        }
    }
}
