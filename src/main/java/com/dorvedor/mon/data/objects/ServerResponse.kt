package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.data.net.appsync.api.ErrorType

interface ServerResponse : JsonSerializable {
    val result: GenericServerResponse.Result?

    fun errorMessage(): String? {
        return result?.getLocalizedErrorMessage()
    }

    fun httpErrorCode(): Int? {
        // The error type carries the ErrorType name (the error code is the finer string code).
        // Returns 0 when there is no error type or ErrorType does not recognise it.
        return if (result?.errorType  == null) 0 else ErrorType.fromTypeName(result!!.errorType!!)?.httpCode ?: 0
    }

    /**
     * Null, not false, when no result was parsed.
     */
    fun isSuccessful(): Boolean? {
        return result?.success
    }

    fun stringErrorCode(): String? {
        return result?.errorCode
    }


    override fun toJson(): String
}
