/*
 * Classifies the outcome of a sign-in, passcode or resend call into a LoginResult, and keeps the
 * originating request and the raw response alongside it for JSON serialization. create checks
 * success first, then compares errorCode against a fixed order of known codes. The first match
 * wins, and any unknown code becomes OTHER_ERROR. Two results depend on context: an unauthorized
 * code becomes FINGERPRINT_NEEDS_PASSWORD for a biometric sign-in, and a too-many-attempts code
 * means ACCOUNT_FROZEN_ERROR only for SIGN_IN.
 */
package com.dorvedor.mon.presentation.workflow.authentication.login

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.data.net.appsync.api.ErrorType
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.LoginResponseKt

class LoginResponseView(var result: LoginResult? = null,
                        val request: LoginRequest, var response: RMONResponse<GenericServerResponse>? = null) : JsonSerializable {

    enum class LoginResult {
        SUCCESS,
        NO_CONNECTION,
        LOGIN_UNAUTHORIZED,
        FINGERPRINT_NEEDS_PASSWORD,
        NOT_ASSIGNED,
        ACCOUNT_FROZEN_ERROR,
        OTHER_ERROR,
        MFA_CHALLENGE,
        INVALID_PASSCODE,
        RESEND_PASSCODE_SUCCESS,
        RESEND_PASSCODE_TOO_MANY_ATTEMPT
    }

    enum class LoginRequest {
        SIGN_IN,
        MFA_CODE,
        RESEND_CODE
    }

    companion object {

        fun create(isFingerprintLogin: Boolean, request: LoginRequest, loginResponse: RMONResponse<GenericServerResponse>): LoginResponseView {
            val loginResponseView = LoginResponseView(request = request)
            loginResponseView.response = loginResponse

            // A successful response ends the chain whatever its errorCode is. The later branches
            // are reached only for unsuccessful responses: for example, errorCode -6666 yields
            // MFA_CHALLENGE and 777 yields RESEND_PASSCODE_SUCCESS.
            when {
                loginResponse.isSuccessful -> loginResponseView.result = LoginResult.SUCCESS
                loginResponse.errorCode == ErrorType.NO_INTERNET.httpCode -> loginResponseView.result = LoginResult.NO_CONNECTION
                loginResponse.errorCode == LoginResponseKt.NOT_ASSIGNED_TO_THE_CLIENT_APP -> loginResponseView.result =
                    LoginResult.NOT_ASSIGNED
                loginResponse.errorCode == -6666 -> loginResponseView.result =
                    LoginResult.MFA_CHALLENGE
                loginResponse.errorCode == 777 -> loginResponseView.result =
                    LoginResult.RESEND_PASSCODE_SUCCESS
                loginResponse.errorCode == ErrorType.OKTA_WRONG_PASS_CODE.httpCode -> loginResponseView.result =
                    LoginResult.INVALID_PASSCODE
                loginResponse.errorCode == ErrorType.UNAUTHORIZED.httpCode -> {
                    loginResponseView.result = if (isFingerprintLogin)
                        LoginResult.FINGERPRINT_NEEDS_PASSWORD
                    else LoginResult.LOGIN_UNAUTHORIZED
                }
                loginResponse.errorCode == ErrorType.OKTA_TOO_MANY_ATTEMPTS_ERROR_CODE.httpCode -> {
                    // Both MFA_CODE and RESEND_CODE requests get RESEND_PASSCODE_TOO_MANY_ATTEMPT
                    // here.
                    loginResponseView.result =
                            if (request == LoginRequest.SIGN_IN) LoginResult.ACCOUNT_FROZEN_ERROR
                            else LoginResult.RESEND_PASSCODE_TOO_MANY_ATTEMPT
                }
                loginResponse.errorCode == ErrorType.LOCKED_OUT.httpCode ->
                    loginResponseView.result = LoginResult.ACCOUNT_FROZEN_ERROR
                else -> loginResponseView.result = LoginResult.OTHER_ERROR
            }
            return loginResponseView
        }

    }

    /**
     * Serializes the whole view, including result, request and the wrapped response, through the
     * shared Gson setup.
     */
    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
