/*
 * Maps the string error codes the server returns to an ErrorType and a string resource for the
 * user-facing message. Several entries use 0 instead of a resource. Many entries share the
 * BAD_REQUEST type, so the string code, not the HTTP status, is what tells them apart, and resolve
 * falls back to the status only when the string is unknown.
 */
package com.dorvedor.mon.data.net.appsync.api

import com.dorvedor.myair.canada.R

enum class ResponseError(val errorType: ErrorType, val stringErrorCode: String, val stringId: Int) {
    BAD_REQUEST(ErrorType.BAD_REQUEST, "badRequest", R.string.error_general),
    INTERNAL_SERVER_ERROR(ErrorType.INTERNAL_SERVER_ERROR, "internalServerError", R.string.internal_server_error),
    /**
     * Shares ErrorType.BAD_REQUEST with many other entries, so lookup by HTTP code alone can never
     * reach this constant; only its string code can.
     */
    INVALID_HEADERS(ErrorType.BAD_REQUEST, "invalidHeaders", R.string.error_general),
    INCORRECT_PASSWORD(ErrorType.BAD_REQUEST, "invalidAccountPassword", R.string.change_password_invalid_current_password_error_message),
    INVALID_PASSWORD_REQS(ErrorType.BAD_REQUEST, "doesNotMeetPasswordRequirements", R.string.change_password_invalid_new_password_error_message),
    NEED_REGISTRATION(ErrorType.UNAUTHORIZED, "unauthorizedNeedPatientRegistration", 0),
    APP_DEPRECATED(ErrorType.BAD_REQUEST, "appDeprecated", 0),
    SERVICE_UNAVAILABLE(ErrorType.SERVICE_UNAVAILABLE, "serviceUnavailable", 0),
    UNAUTHORIZED(ErrorType.UNAUTHORIZED, "unauthorized", 0),
    OKTA_NOT_AVAILABLE(ErrorType.OKTA_NOT_AVAILABLE, "oktaNotAvailable", R.string.general_patient_portal_server_error),
    FORBIDDEN(ErrorType.FORBIDDEN, "forbidden", R.string.general_patient_portal_server_error),
    INVALID_ARGUMENTS(ErrorType.BAD_REQUEST, "invalidArguments", R.string.general_patient_portal_server_error),

    POLICY_NOT_ACCEPTED(ErrorType.BAD_REQUEST, "policyNotAccepted", 0),

    EQUIPMENT_NOT_ASSIGNED(ErrorType.BAD_REQUEST, "equipmentNotAssigned", 0),
    SURVEY_PENDING(ErrorType.BAD_REQUEST, "surveyOnboardingPending", 0),

    //Device Provisioning
    PATIENT_ALREADY_EXISTS(ErrorType.BAD_REQUEST, "patientAlreadyExists", R.string.registration_account_already_active_error_dialog),
    UNSUPPORTED_MASK(ErrorType.BAD_REQUEST, "unsupportedMask", 0),
    DEVICE_IN_USE(ErrorType.BAD_REQUEST, "deviceInUse", R.string.device_in_use_error),
    DEVICE_LIMIT(ErrorType.BAD_REQUEST, "maximumDeviceLimitReached", R.string.device_not_in_region_error),
    CAM_NOT_SUPPORTED(ErrorType.BAD_REQUEST, "camNotSupported", R.string.device_not_supported_error),
    DEVICE_NOT_SUPPORTED(ErrorType.BAD_REQUEST, "deviceNotSupported", R.string.device_not_supported_error),
    DEVICE_NOT_IN_REGION(ErrorType.BAD_REQUEST, "deviceNotInThisRegion", R.string.device_not_in_region_error),

    //Account Data
    SERIAL_IN_USE(ErrorType.BAD_REQUEST, "serialNumberInUse", R.string.device_in_use_error),
    INVALID_SERIAL_NUMBER(ErrorType.BAD_REQUEST, "invalidSerialNumber", R.string.update_machine_server_error),
    INVALID_DEVICE_NUMBER(ErrorType.BAD_REQUEST, "invalidDeviceNumber", R.string.update_machine_server_error),
    INVALID_SERIAL_OR_DEVICE_NUMBER(ErrorType.BAD_REQUEST, "invalidSerialNumberOrDeviceNumber", R.string.update_machine_server_error),
    EMAIL_IN_USE(ErrorType.BAD_REQUEST,"emailInUse",R.string.change_email_already_in_use_error_dialog),

    PATIENT_NOT_EXISTS_IN_HYPERDRIVE(ErrorType.BAD_REQUEST, "patientDoesNotExistInHyperdrive", 0),
    PATIENT_HME_DISALLOWED(ErrorType.BAD_REQUEST, "patientHMEDisallowed", 0),

    //Country code not match with region
    COUNTRY_NOT_SUPPORTED(ErrorType.BAD_REQUEST, "countryNotSupported", 0),
    REGION_NOT_SUPPORTED(ErrorType.BAD_REQUEST, "regionNotSupported", 0),


    // HTTP Error codes
    PERMANENT_REDIRECT(ErrorType.PERMANENT_REDIRECT, "permanentRedirect", 0),
    NOT_FOUND(ErrorType.NOT_FOUND, "notFound", R.string.general_patient_portal_server_error),
    PRECONDITION_REQUIRED(ErrorType.PRECONDITION_REQUIRED, "preconditionRequired", 0),

    // Network error codes & SSL pinning errors
    NO_INTERNET(ErrorType.NO_INTERNET, "noInternet", R.string.network_not_reachable_patient_portal_server_error),
    TIMEOUT(ErrorType.TIMEOUT, "timeout", R.string.general_patient_portal_server_error),
    SSL_PIN_VALIDATION(ErrorType.SSL_PIN_VALIDATION, "sslPinValidation", R.string.error_general),
    INVALID_DATA(ErrorType.INVALID_DATA, "invalidData", R.string.error_general),
    SSL_HANDSHAKE_ERROR(ErrorType.SSL_HANDSHAKE_ERROR, "sslHandshakeError", R.string.error_general),
    ERROR_GENERAL(ErrorType.ERROR_GENERAL, "errorGeneral", R.string.error_general),

    CACHE_MISS(ErrorType.CACHE_MISS, "cacheMiss", R.string.network_not_reachable_patient_portal_server_error),

    // Specific OKTA error codes
    OKTA_TOO_MANY_ATTEMPTS_ERROR_CODE(ErrorType.OKTA_TOO_MANY_ATTEMPTS_ERROR_CODE, "oktaTooManyAttempts", 0);

    companion object {
        /**
         * Every stringErrorCode is unique, so at most one constant matches. A null or unknown code
         * gives null.
         */
        fun fromStringErrorCode(error: String?): ResponseError? {
            return values().associateBy(ResponseError::stringErrorCode)[error]
        }

        /**
         * Tries the string code first, so resolve(400, "emailInUse") gives EMAIL_IN_USE. Otherwise
         * it maps the code to an ErrorType and looks up a ResponseError whose string code equals
         * that type's name. For example, resolve(401, "someUnknownCode") goes to
         * ErrorType.UNAUTHORIZED, then "unauthorized", then UNAUTHORIZED.
         * ErrorType.OKTA_WRONG_PASS_CODE has no ResponseError with a matching name, so
         * resolve(430, null) returns null.
         */
        fun resolve(code: Int, error: String?): ResponseError? {
            return fromStringErrorCode(error) ?: fromStringErrorCode(ErrorType.fromHttpCode(code)?.typeName)
        }
    }
}
