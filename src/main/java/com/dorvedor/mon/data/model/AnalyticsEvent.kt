/*
 * Holds the fixed names the app hands to analytics: event names, parameter keys and parameter
 * values. Each is an enum that implements AnalyticsEvent2, so any of them can be passed where that
 * interface is expected. All three override toString to return the constant's name in lower case,
 * so renaming a constant changes its string form. A separate nested enum holds format patterns for
 * event names that embed survey ids.
 */
package com.dorvedor.mon.data.model

import com.dorvedor.mon.common.model.controller.AnalyticsEvent2

/**
 * Event constants; the toString below gives each one's lower-case name, so LOGGED_IN becomes
 * logged_in.
 */
enum class AnalyticsEvent : AnalyticsEvent2 {
    APP_ERROR,
    DEBUG_EVENT,
    DROP_DATABASE,
    DATABASE_MIGRATION,
    APP_OPENED_FROM_PUSH_NOTIFICATION,
    APP_ENTER_FOREGROUND,
    APP_ENTER_BACKGROUND,
    FORGET_PASSWORD,
    LOGGED_IN,
    LOGIN_STARTED,
    LOGIN_CANCELLED,
    LOGIN_FAILED,
    BIOMETRICS_ENABLED,
    LOGGED_OUT,
    PUSH_NOTIFICATION_ENABLED,
    SMS_NOTIFICATION_ENABLED,
    EMAIL_NOTIFICATION_ENABLED,
    ABOUT_APP_PRIVACY_POLICY,
    ABOUT_APP_TERMS_OF_USE,
    APP_DEPRECATED_SCREEN,
    APP_OPENED_FROM_EMAIL_NOTIFICATION,
    ACTIVATE_ACCOUNT_FROM_EMAIL_NOTIFICATION,
    RESET_PASSWORD_FROM_EMAIL_NOTIFICATION,
    CHANGE_EMAIL_FROM_EMAIL_NOTIFICATION,

    // Registration
    START_REGISTRATION,
    CANCEL_REGISTRATION,
    END_REGISTRATION,
    ONBOARDING_SURVEY_START,
    ONBOARDING_SURVEY_SKIP,
    CCI_SURVEY_NATIVE_EXIT,
    CCI_SURVEY_COMPLETE,
    CCI_SURVEY_DECLINE,
    ADD_DEVICE_SUCCESSFUL,
    ADD_DEVICE_CANCEL,
    ADD_DEVICE_FAILED,
    ADD_MASK_SUCCESSFUL,
    UPDATE_MY_HEALTH_START_SLEEP_THERAPY,
    UPDATE_MY_HEALTH_EVENTS_PER_HOUR,
    UPDATE_MY_HEALTH_SLEEP_TEST_LOCATION,
    SMS_FEATURE_ENABLED_NO_COUNTRIES,
    SCREEN_VIEW,
    SELECT_DEVICE_CONNECT_BT_STARTED,
    EQUIPMENT_CONNECT_BT_STARTED,
    TEST_DRIVE_CONNECT_BT_STARTED,
    MANUAL_CONNECT_BT_COMPLETE,
    BT_CONNECTED,

    DEVICE_SETUP_STARTED,
    DEVICE_SETUP_COMPLETE,
    MASK_SETUP_STARTED,
    MASK_SETUP_COMPLETE,
    TEST_DRIVE_STARTED,
    TEST_DRIVE_COMPLETE,
    TEST_DRIVE_LEAK_DETECTED,
    TEST_DRIVE_LEAK_FIXED,
    FCM_TOKEN_SYNC,
    DEVICE_ROOTED,
    IN_APP_REVIEW,
    ACTIVATION_EMAIL_SUCCESSFUL,
    ACTIVATION_EMAIL_FAILED,

    // Education
    CARD_SHOWN, CARD_FINISHED, CARD_DISMISSED,

    //MFA Events
    MFA_PASSCODE_REQUIRED,
    MFA_PASSCODE_VERIFICATION_SUCCESSFUL,
    MFA_PASSCODE_VERIFICATION_FAILED,
    MFA_PASSCODE_RESEND_SUCCESSFUL,
    MFA_PASSCODE_RESEND_FAILED,
    INCORRECT_PASSCODE,
    TOO_MANY_ATTEMPTS_TO_RESEND_PASSCODE,
    SESSION_EXPIRED,

    // Cookie consent
    COOKIE_CONSENT_STARTING_DATA_FETCH,
    COOKIE_CONSENT_BANNER_SHOWN,
    COOKIE_CONSENT_PREFERENCES_SHOWN,
    COOKIE_CONSENT_DATA_FETCH_SUCCESSFUL,
    COOKIE_CONSENT_DATA_FETCH_FAILED,
    COOKIE_CONSENT_BANNER_ACCEPT_ALL,
    COOKIE_CONSENT_BANNER_REJECT_ALL,
    COOKIE_CONSENT_PREFERENCES_ACCEPT_ALL,
    COOKIE_CONSENT_PREFERENCES_REJECT_ALL,
    COOKIE_CONSENT_PREFERENCES_CONFIRM,
    ACCOUNT_FROZEN,

    // Achievements
    ACHIEVEMENT_EARNED, ACHIEVEMENT_SHOWN,

    // MyData
    DASHBOARD_SHARE_SCORE, DATE_NAVIGATOR_DATE_SELECTED, DASHBOARD_SELECT_SCORE_ROW, DASHBOARD_SELECT_GOAL_ROW,

    //Download my data Analytics
    DOWNLOAD_MY_DATA_REQUESTED, DOWNLOAD_MY_DATA_REQUEST_FAILURE, DOWNLOAD_MY_DATA_REQUEST_FAILURE_ACK, DOWNLOAD_DATA_SUCCESS_SCREEN_OK;

    /**
     * lowercase() ignores the device locale, so a name containing I, such as LOGGED_IN, comes out
     * the same on every device.
     */
    override fun toString(): String = super.toString().lowercase()

    /**
     * Parameter keys that go with events, lower-cased the same way, so SCREEN_NAME gives
     * screen_name.
     */
    enum class Param : AnalyticsEvent2 {
        APP_GUID,
        APP_STORE_URL,
        DROP_DATABASE_REASON,
        DATABASE_MIGRATION_ERROR,
        ANSWER,
        ON_OFF,
        TYPE,
        METHOD,
        NUMBER,
        LOGOUT_CAUSE,
        ERROR_REASON,
        PUSH_TYPE,
        MEDIA_ASSET_ID,
        SCREEN_NAME,
        CLASS_NAME,
        ELAPSED_TIME,
        STATUS,
        CARDACTION,
        PLACEMENT,
        SURVEY_ID,
        NUM_DAYS_BACK,
        SCORE_TYPE,
        GOAL_TYPE,
        ACHIEVEMENT;

        override fun toString(): String = super.toString().lowercase()
    }

    /**
     * Parameter values, lower-cased as well, so MASK_ON_OFF gives mask_on_off and AS10 gives as10.
     */
    enum class ParamValue : AnalyticsEvent2 {
        ON,
        OFF,
        COACHING,
        CLEANING,
        FINGERPRINT,
        PASSWORD,
        MFA,

        NETWORK_INITIATED,
        USER_INITIATED,
        UPDATE_EMAIL,

        /**
         * Last location where the user did the sleep test, maps to MyHealth Screen -> Sleep Study Location -> Last Installation
         * */
        AS10,

        /**
         * Last location where the user did the sleep test, maps to MyHealth Screen -> Sleep Study Location -> Last Installation
         * */
        AS11,

        /**
         * User's way to add to device
         * */
        MANUAL,
        BLUETOOTH,
        VIRTUALCOACH,
        SURVEY,
        USAGE_HOURS,
        MASK_SEAL,
        EVENTS,
        MASK_ON_OFF,

        // My Air Score Goals
        MYAIR_SCORE, GOAL_INFO, GOAL_TRACKER;

        override fun toString(): String = super.toString().lowercase()
    }

    /**
     * Event names that carry the survey, session and question ids, filled in with String.format
     * (EngagementSurveyViewModel).
     */
    enum class AnalyticsEventWithParams(val param: String) {
        /**
         * The three %d slots are filled in order, so ids 3, 7 and 12 give
         * patient_survey_question_shown_3_7_12. This enum has no toString override, so callers
         * must read param, not the constant's name.
         */
        PATIENT_SURVEY_QUESTION_SHOWN("patient_survey_question_shown_%d_%d_%d"),
        PATIENT_SURVEY_CANCELED("patient_survey_canceled_%d_%d_%d")
    }
}
