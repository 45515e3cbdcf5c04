/*
 * Catalogues patient-portal requests as enum entries, each pairing an authentication flag and HTTP
 * verb with two provider objects: one returns headers, the other a base URL. The providers are
 * functions rather than stored values, so headers and URLs are computed each time they are
 * invoked, not when the enum is initialised. Header providers such as MetadataHeaders call back
 * into the companion's buildHeaders, which wraps the connector's header builder.
 */
package com.dorvedor.mon.data.net.patient.api

import com.dorvedor.mon.common.network.Verb

/**
 * Silences the static-analysis rule with this id for the enum; it has no runtime effect.
 */
@Suppress("kotlin:S1192")
enum class PatientPortalCommand(
    var requiresAuthentication: Boolean,
    var verb: Verb,
    var headers: () -> Map<String, String>,
    var baseUrl: () -> String,
) {
    /**
     * Properties are var on singleton entries, so reassigning one changes that command for every
     * caller in the process.
     */
    PATIENT_REGISTRATION(
        false,
        Verb.POST,
        PatientRegistrationHeaders,
        PatientRegistrationBaseUrl,
    ),
    FORGOT_PASSWORD(
        false,
        Verb.POST,
        ForgotPasswordHeaders,
        ForgotPasswordBaseUrl,
    ),
    /**
     * Unauthenticated GET, unlike the authenticated POST used by CHANGE_EMAIL.
     */
    RESEND_CHANGE_EMAIL(
        false,
        Verb.GET,
        ResendChangeEmailHeaders,
        ResendChangeEmailBaseUrl,
    ),
    /**
     * Its URL provider asks the static resolver with includeVersion = false.
     */
    GET_POLICY(
        false,
        Verb.GET,
        GetPolicyHeaders,
        GetPolicyBaseUrl,
    ),
    /**
     * Headers here are built with includeApiKey = false, and the static URL is requested with
     * version "v2".
     */
    METADATA(
        false,
        Verb.GET,
        MetadataHeaders,
        MetadataBaseUrl,
    ),
    /**
     * From here down to SMS_NUMBER, every entry requires authentication.
     */
    REGISTER_APPLICATION(
        true,
        Verb.POST,
        RegisterApplicationHeaders,
        RegisterApplicationBaseUrl,
    ),
    CHANGE_PASSWORD(
        true,
        Verb.POST,
        ChangePasswordHeaders,
        ChangePasswordBaseUrl,
    ),
    CHANGE_EMAIL(
        true,
        Verb.POST,
        ChangeEmailHeaders,
        ChangeEmailBaseUrl,
    ),
    /**
     * DELETE_ACCOUNT, VALIDATE_DEVICE and DATA_EXPORT pass "V2" to the REST resolver, while the
     * other REST entries use its default.
     */
    DELETE_ACCOUNT(
        true,
        Verb.POST,
        DeleteAccountHeaders,
        DeleteAccountBaseUrl,
    ),
    ACCEPT_POLICIES(
        true,
        Verb.POST,
        AcceptPoliciesHeaders,
        AcceptPoliciesBaseUrl,
    ),
    VALIDATE_DEVICE(
        true,
        Verb.POST,
        ValidateDeviceHeaders,
        ValidateDeviceBaseUrl,
    ),
    CONTACT_MYAIR_SUPPORT(
        true,
        Verb.POST,
        ContactSupportHeaders,
        ContactSupportBaseUrl,
    ),
    SLEEP_REPORT(
        true,
        Verb.GET,
        SleepReportHeaders,
        SleepReportBaseUrl,
    ),
    DATA_EXPORT(
        true,
        Verb.POST,
        DataExportHeaders,
        DataExportBaseUrl,
    ),
    GET_BRIGHTCOVE_CREDENTIALS(
        true,
        Verb.GET,
        BrightcoveCredentialsHeaders,
        BrightcoveCredentialsBaseUrl,
    ),
    /**
     * The three engagement entries share one header provider and one URL provider. Only the verb
     * separates the survey GET from the two POSTs, which are identical in every field here.
     */
    GET_ENGAGEMENT_SURVEY(
        true,
        Verb.GET,
        EngagementHeaders,
        EngagementBaseUrl,
    ),
    POST_ENGAGEMENT_ANSWERS(
        true,
        Verb.POST,
        EngagementHeaders,
        EngagementBaseUrl,
    ),
    POST_ENGAGEMENT_ANALYTICS(
        true,
        Verb.POST,
        EngagementHeaders,
        EngagementBaseUrl,
    ),
    SMS_NUMBER(
        true,
        Verb.POST,
        SmsNumberHeaders,
        SmsNumberBaseUrl,
    ),
    /**
     * The last four entries are unauthenticated GETs against the static base URL, resolved with
     * default arguments.
     */
    GET_MASK_DATA(
        false,
        Verb.GET,
        MaskDataHeaders,
        MaskDataBaseUrl,
    ),
    GET_MACHINE_SETUP(
        false,
        Verb.GET,
        MachineSetupHeaders,
        MachineSetupBaseUrl,
    ),
    GET_TEST_DRIVE(
        false,
        Verb.GET,
        TestDriveHeaders,
        TestDriveBaseUrl,
    ),
    GET_TROUBLESHOOTING(
        false,
        Verb.GET,
        TroubleshootingHeaders,
        TroubleshootingBaseUrl,
    ),
    /**
     * This semicolon ends the constant list and is required before the companion object.
     */
    ;

    companion object {
        /**
         * Defaults to including the API key; toMap turns the connector's result into the Map that
         * the header providers must return.
         */
        fun buildHeaders(includeApiKey: Boolean = true) = RMONPatientOkHttpConnector.buildHeaders(includeApiKey).toMap()
    }
}
