/*
 * Maps activity and fragment class names to analytics screen identifiers, which callers look up
 * through getScreenName; any name not in the table yields null. The table is filled once in an
 * initializer when the object is first used. HasAnalyticsScreenName lets a screen supply its
 * identifier directly, and nothing in this object links that interface to the table.
 */
package com.dorvedor.mon.data.controller

object ScreenNameMap {

    /**
     * An anonymous HashMap subclass whose init block fills the entries. It is exposed as a
     * read-only Map, so callers cannot add keys through this type. Keys are simple class names,
     * and lookups are exact and case-sensitive: "LoginActivity" gives "screen_login", but
     * "loginactivity" gives null.
     */
    val screenNames: Map<String, String> = object : HashMap<String, String>() {
        // A later put for an existing key would replace the earlier value. Each key here appears
        // once, although some values are shared.
        init {
            put("LaunchActivity", "screen_launch_app")
            put("AboutAppActivity", "screen_about_app")
            put("ActivationEmailWallActivity", "screen_activation_email_wall")
            put("AppUpdateActivity", "screen_app_update")
            put("LoginActivity", "screen_login")
            put("ContactMyAirSupportActivity", "screen_contact_support")
            put("SettingsActivity", "screen_settings")
            put("TermsOfUseChangedActivity", "screen_terms_of_use_changed")
            put("TermsOfUseWebViewActivity", "screen_terms_of_use_webview")
            put("WelcomeActivity", "screen_welcome")
            put("WhatsNewActivity", "screen_whats_new")
            put("CoachingTabActivity", "screen_coaching")
            put("CoachingBaseWebViewActivity", "screen_coaching_content")
            put("DashboardActivity", "screen_dashboard_timeline")
            put("ScoreDetailsActivity", "screen_dashboard")
            put("DateNavigatorActivity", "screen_date_navigator")
            put("HistoryActivity", "screen_history")
            put("MyAirRegistrationActivity", "screen_registration")
            put("SleepReportPdfActivity", "screen_sleep_report_pdf")
            put("AboutMeActivity", "screen_about_me")
            put("MyEquipmentActivity", "screen_my_equipment")
            put("MyHealthActivity", "screen_my_health")
            put("MyNotificationsActivity", "screen_my_notification")
            put("CloseAccountActivity", "screen_close_my_account")
            put("DownloadDataActivity", "screen_download_my_data")
            put("ForgotPasswordActivity", "screen_forgot_password")
            put("MaskSetupActivity", "screen_mask_setup")
            put("ChangePasswordActivity", "screen_change_password")
            put("CompleteForgotPasswordActivity", "screen_complete_forgot_password")
            put("CountryLookupActivity", "screen_country_selection")
            put("EngagementSurveyActivity", "screen_engagement_survey")
            put("MachineSetupActivity", "screen_machine_setup")
            put("MyHealthSurveyQuestionActivity", "screen_my_health_survey_question")
            put("RMONLoginSupportActivity", "screen_login_support")
            put("HowScoreIsCalculatedActivity", "screen_how_score_is_calculated")
            put("ActivationEmailSupportActivity", "screen_activation_email_support")
            put("UserProfileActivity", "screen_profile")
            put("VirtualCoachActivity", "screen_virtual_coach_start")
            // These four keys carry a -Add or -Update suffix, so the bare names
            // DeviceUpdateActivity and MaskUpdateActivity have no entries of their own. A caller
            // must append the suffix itself, for example "MaskUpdateActivity-Update", to get
            // screen_mask_update.
            put("DeviceUpdateActivity-Add", "screen_device_add")
            put("DeviceUpdateActivity-Update", "screen_device_update")
            put("MaskUpdateActivity-Add", "screen_mask_add")
            put("MaskUpdateActivity-Update", "screen_mask_update")
            put("OnboardingStartActivity", "screen_onboarding_start")
            put("SelectDeviceActivity", "screen_select_device")
            put("BluetoothSetupManualActivity", "screen_bluetooth_setup_manual")
            put("BluetoothSetupManualHelpActivity", "screen_bluetooth_setup_manual_help")
            put("ConnectCardActivity", "screen_device_connect_card")
            put("AuthenticationActivity", "screen_device_connect_authentication")
            put("ConnectConfirmationActivity", "screen_device_connect_confirmation")
            put("DeviceUpdateConfirmationActivity", "screen_device_update_confirmation")
            put("VCEngagementCardActivity", "screen_virtual_coach_engagement_card")
            put("TestDriveDialogActivity", "screen_test_drive_dialog")
            put("TestDriveIntroActivity", "screen_test_drive_intro")
            put("TestDriveFlowActivity", "screen_test_drive_flow")
            put("TestDriveCompletedActivity", "screen_test_drive_completed")
            put("TestDriveLeakActivity", "screen_test_drive_leak")
            put("TestDriveLeakTroubleshootActivity", "screen_test_drive_leak_troubleshoot")
            put("TestDriveLeakTroubleshootFinalActivity", "screen_test_drive_leak_troubleshoot_final")
            put("TestDriveLeakFixedActivity", "screen_test_drive_leak_fixed")
            // Unlike its neighbours, this key has no Activity suffix, so it matches only the exact
            // name ForgotPasswordLinkSent.
            put("ForgotPasswordLinkSent", "screen_forgot_password_confirmation")
            put("SCEngagementCardActivity", "screen_sleep_concierge_engagement_card")
            put("VCEngagementCardDismissedActivity", "screen_virtual_coach_engagement_card_dismissed")
            put("AppUserGuideActivity", "screen_app_user_guide")
            put("SleepConciergeSurveyActivity", "screen_sleep_concierge_survey")
            put("TimeZonePickerActivity", "screen_time_zone_picker")
            put("OktaRegistrationWebViewActivity","screen_okta_registration_webview")
            put("OktaDorvedorLinkWebViewActivity","screen_okta_dorvedor_link_webview")
            put("JsonAdapterActivity","screen_json_adapter_activity")
            put("PostLoginWebViewActivity", "screen_post_login_web_view_activity")
            put("MyAirBrightcovePlayerActivity", "screen_brightcove_player")

            // Fragment names share the same table and lookup as activity names.
            put("VerifyMfaPasscodeFragment","screen_one_time_passcode_verification")
            put("SelectTubingFragment","screen_select_tubing")
            // This key and CoachingTabLibraryFragment both map to screen_coaching_library, so the
            // value alone cannot show which of the two fragments was displayed.
            put("CoachingSleepLibraryFragment","screen_coaching_library")
            put("CoachingTabFragment","screen_coaching_tab")
            put("CoachingTabLibraryFragment","screen_coaching_library")
            put("CoachingTabTimelineFragment","screen_coaching_timeline")
            put("ContactSupportSuccessFragment","screen_contact_support_request_sent")
            put("DownloadDataConfirmationFragment","screen_download_my_data_success")
        }
    }

    /**
     * Returns the identifier for an exact key match. A null or unknown name yields null; for
     * example, getScreenName(null) returns null because no key is null.
     */
    fun getScreenName(activityName: String?) = screenNames[activityName]

    /**
     * Implementers return their own screen identifier as a non-null String. No code in this object
     * calls it.
     */
    interface HasAnalyticsScreenName {
        fun getAnalyticsScreenName(): String
    }

}
