/*
 * Describes a screen's loading state together with an optional RMONResponse, through factories for
 * the empty, loading, success, error and loading-with-old-data cases. isError and content are
 * derived from the response each time they are read, so they follow any later assignment to the
 * mutable response field. The whole state can be written to JSON with Gson or to a readable
 * string.
 */
package com.dorvedor.mon.presentation.ui.livedata

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.tools.GsonFactory

/**
 * Holds the state of a view: whether it is loading and the latest [response],
 * whose content of type [T] is the data shown by the view.
 */
class ProgressViewState<T : JsonSerializable>(
    val isLoading: Boolean,
    var response: RMONResponse<T>?
) : JsonSerializable {

    /**
     * True when a [response] is present and was not successful.
     */
    val isError get() = response?.isSuccessful == false

    /**
     * The content of [response]
     */
    val content
        get() = response?.content

    /**
     * isLoading and response are set only through the constructor; these factories fix the usual
     * pairs.
     */
    companion object {

        fun <T : JsonSerializable> empty() : ProgressViewState<T> =
            ProgressViewState(false, null)

        fun <T : JsonSerializable> loading() : ProgressViewState<T> =
            ProgressViewState(true, null)

        fun <T : JsonSerializable> success(data: T?) : ProgressViewState<T> =
            ProgressViewState(false, RMONResponse.successResponse(data))

        /**
         * Copies the error code, string code and message from a response of any content type and
         * attaches data of type T, so an error can still carry data to show.
         */
        fun <T : JsonSerializable> error(responseError: RMONResponse<*>, data: T?) : ProgressViewState<T> =
            ProgressViewState(
                false, RMONResponse.errorResponse(
                    responseError.errorCode, responseError.stringErrorCode, responseError.errorMessage, data))

        /**
         * Loading with a successful response, so the view can keep showing the last good data
         * while isError is false.
         */
        fun <T : JsonSerializable> loadingWithData(latestValidData: T) : ProgressViewState<T> =
            ProgressViewState(true, RMONResponse.successResponse(latestValidData))
    }

    /**
     * Serializes the whole state, including isLoading and the response, with the Gson instance
     * built by GsonFactory.
     */
    override fun toJson(): String {
        val gson = GsonFactory.createGson()
        return gson.toJson(this)
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("ProgressViewState ")
        stringBuilder.append("Loading: ").append(isLoading).append(". ")
        // With no response, the text ends with "Null Response"; a success adds the content, and a
        // failure adds the error code and message.
        if (response != null) {
            return if(response!!.isSuccessful) {
                stringBuilder.append("Successful response, ")
                    .append("content: ").append(content).toString()
            } else {
                stringBuilder.append("Error response ")
                    .append(response!!.errorCode)
                    .append(" with message: ")
                    .append(response!!.errorMessage).toString()
            }
        } else {
            stringBuilder.append("Null Response")
        }
        return stringBuilder.toString()
    }
}
