/*
 * Lists the events that LoginActivity.handleEvent receives from the view model. Each one maps to
 * navigation, a dialog, progress or a biometric step.
 */
package com.dorvedor.mon.presentation.workflow.authentication.login

enum class LoginEvent {
    CLICK_SUPPORT,
    CLICK_FORGOT_PASSWORD,
    CLICK_COUNTRY_SELECTION,
    LOGIN_SESSION_EXPIRED,
    LOGIN_NEED_REGISTRATION,
    SEND_LOGIN_REQUEST,
    SEND_MFA_CHALLENGE,
    RESEND_MFA_PASSCODE,
    LOGIN_OK,
    ASK_FINGERPRINT,
    FINGERPRINT_NOT_SETUP,
    FINGERPRINT_INVALIDATED,
    LOGIN_WITH_FINGERPRINT,
    STORE_FINGERPRINT
}
