/*
 * Works out which screens the launch activity opens, and in what order, after it prepares the app
 * on a disk worker thread. resolveLaunchAsync runs initializeApp and then resolveLaunchPlan on the
 * disk executor, and posts the resulting LaunchScreens to a one-shot live event. resolveLaunchPlan
 * tries an emailed-link plan first, then picks the welcome, login or dashboard plan from the login
 * state. createDeepLinkIntent turns an incoming link parameter into an intent back to
 * LaunchActivity, and its extras later drive that same plan resolution. The stored last-launch
 * version code and name are shared state: initializeApp and resolveLaunchPlan write them, and
 * shouldShowWhatsNew reads them.
 */
package com.dorvedor.mon.presentation.workflow.authentication.launch

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.model.Gender
import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.data.push.notifications.AppReplacedBroadcastReceiver
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.data.repository.shared.SessionRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.data.net.patient.task.MetaDataTask
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.intro.TestDriveIntroActivity
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.start.VirtualCoachActivity
import com.dorvedor.mon.presentation.ui.view.tools.PicassoCacheManager
import com.dorvedor.mon.presentation.workflow.authentication.launch.LaunchScreens.LaunchScreen
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity
import com.dorvedor.mon.presentation.workflow.authentication.registration.OktaDorvedorLinkWebViewActivity
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity
import com.dorvedor.mon.presentation.workflow.authentication.whatsnew.WhatsNewActivity
import com.dorvedor.mon.presentation.workflow.patient.coaching.CoachingTabActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.changeemail.HyperdriveLinkWebViewActivity
import com.dorvedor.myair.canada.R

/**
 * The Bluetooth and logged-out repositories are registered with the base class, so
 * buildLaunchPlan, initializeApp and buildOktaPlan can fetch them from repositoryMap and cast them
 * to BluetoothDeviceRepository and SessionRepository.
 */
class LaunchRepository(
    appComponent: AppServices = RMONApplication.requireFactory(),
) : BaseRepository(appComponent, SharedId.BLUETOOTH, SharedId.LOGGED_OUT) {

    companion object {

        /**
         * Buckets an age by exclusive upper bounds: 17 gives age_group_1, 18 gives age_group_2, 64
         * gives age_group_5, and 65 or above gives age_group_6. Any age below 18, negative ones
         * included, lands in the first bucket.
         */
        private fun getAgeGroup(age: Int): String {
            return when {
                age < 18 -> "age_group_1"
                age < 25 -> "age_group_2"
                age < 35 -> "age_group_3"
                age < 45 -> "age_group_4"
                age < 65 -> "age_group_5"
                else -> "age_group_6"
            }
        }

        /**
         * Single-entry bundles that travel with a LaunchScreen as the extras for the screen it
         * opens.
         */
        private fun buildStringBundle(name: String, value: String): Bundle = Bundle().also {
            it.putString(name, value)
        }

        private fun buildBooleanBundle(name: String, value: Boolean): Bundle = Bundle().also {
            it.putBoolean(name, value)
        }

        /**
         * These link tests are plain substring checks on the whole URL, so the word may sit in the
         * path or the query. A null URL never matches.
         */
        private fun isActivateLink(url: String?): Boolean {
            return url?.contains("activate") == true
        }

        private fun isSetPasswordLink(url: String?): Boolean {
            return url?.contains("set-password") == true
        }

        private fun isChangeEmailLink(url: String?): Boolean {
            return url?.contains("change_email") == true
        }

    }

    /**
     * Used here only by initializeApp, to signal the first launch.
     */
    private val pushNotificationManager = appComponent.pushNotificationManager

    fun trackUserDemographics() {
        // Nothing is sent when there is no current user or no profile. An age below one year is
        // also skipped.
        val user = loginManager.getCurrentUser() ?: return
        val profile = user.profile ?: return
        val age = DateTimeHelper.getYearsBetween(profile.dateOfBirth, DateTimeHelper.getNow())
        if (age >= 1) {
            val gender = Gender.fromValue(profile.gender)
            sendDemographics(gender.toString(), age)
        }
    }

    /**
     * The age is only sent as its bucket, so age 30 is stored as age_group_3.
     */
    fun sendDemographics(gender: String, age: Int) {
        analyticsManager.setUserProperty("gender_info", gender)
        analyticsManager.setUserProperty("age_group", getAgeGroup(age))
    }

    fun postLaunchEvent(
        liveDataEvent: SingleLiveEvent<LaunchScreens>,
        application: RMONApplication,
        intent: Intent
    ) {
        // postValue is used because this runs on the disk executor thread started by
        // resolveLaunchAsync, not on the main thread.
        liveDataEvent.postValue(
                resolveLaunchPlan(
                    application,
                    intent,
                ),
                )
    }

    /**
     * Welcome is always the first entry, and What's New is appended after it when it is due.
     */
    fun buildWelcomePlan(isShowWhatsNew: Boolean): LaunchScreens {
        return if (isShowWhatsNew) {
            LaunchScreens(
                LaunchScreen(
                    WelcomeActivity::class.java,
                ),
                LaunchScreen(WhatsNewActivity::class.java),
            )
        } else {
            LaunchScreens(
                LaunchScreen(
                    WelcomeActivity::class.java,
                ),
            )
        }
    }

    fun clearSharedCache() {
        // Runs first in initializeApp, so the shared/ folder is deleted on every launch.
        FileUtils.deleteFolder(RMONApplication.getInstance(), "shared/")
    }

    /**
     * Builds the plan for a logged-in user. A coaching_email extra that names a known
     * ExternalUrlParam puts the matching screen at index 0, ahead of any What's New entry, and the
     * method returns at once. Otherwise, test-drive mode returns a fixed three-screen plan, and in
     * every other case the Dashboard goes at index 0. Each Dashboard or coaching screen carries
     * the clean_launch flag read from the intent, which is true when the extra is absent.
     */
    fun buildLaunchPlan(intent: Intent, showWhatsNew: Boolean): LaunchScreens {
        // Demographics are refreshed only on this logged-in path.
        trackUserDemographics()
        val launchScreens = mutableListOf<LaunchScreen>()
        val isClean = intent.getBooleanExtra("com.dorvedor.mon.ui.base.clean_launch", true)
        if (showWhatsNew) {
            launchScreens += LaunchScreen(
                WhatsNewActivity::class.java,
            )
        }
        if (intent.hasExtra("com.dorvedor.mon.ui.coaching_email")) {
            val intentExtra = intent.getStringExtra("com.dorvedor.mon.ui.coaching_email")
            // A missing or unknown value gives null, and the method falls through to the
            // test-drive and dashboard checks.
            val notificationUrlParam = ExternalUrlParam.fromValue(intentExtra)
            if (notificationUrlParam != null) {
                launchScreens.add(
                    0,
                    when (notificationUrlParam) {
                        // DASHBOARD and ROOT both open the Dashboard with the same bundle.
                        // TIMELINE opens the coaching tab instead.
                        ExternalUrlParam.DASHBOARD -> {
                            LaunchScreen(
                                DashboardActivity::class.java,
                                buildBooleanBundle(
                                    "com.dorvedor.mon.ui.base.clean_launch",
                                    isClean,
                                ),
                            )
                        }
                        ExternalUrlParam.ROOT -> LaunchScreen(
                            DashboardActivity::class.java,
                            buildBooleanBundle(
                                "com.dorvedor.mon.ui.base.clean_launch",
                                isClean,
                            ),
                        )
                        ExternalUrlParam.TIMELINE -> LaunchScreen(
                            CoachingTabActivity::class.java,
                            buildBooleanBundle(
                                "com.dorvedor.mon.ui.base.clean_launch",
                                isClean,
                            ),
                        )
                    },
                )
                return LaunchScreens(*launchScreens.toTypedArray())
            }
        }
        // In test drive, any What's New entry already added is dropped. The plan is then
        // Dashboard, VirtualCoach and TestDriveIntro, in that order.
        if ((repositoryMap.get(SharedId.BLUETOOTH) as BluetoothDeviceRepository).isInTestDrive()) {
            return LaunchScreens(
                LaunchScreen(
                    DashboardActivity::class.java,
                    buildBooleanBundle(
                        "com.dorvedor.mon.ui.base.clean_launch",
                        isClean,
                    ),
                ),
                LaunchScreen(VirtualCoachActivity::class.java),
                LaunchScreen(TestDriveIntroActivity::class.java),
            )
        }
        // Inserting at index 0 keeps the Dashboard ahead of What's New. For example, with
        // showWhatsNew true the plan is Dashboard followed by WhatsNew.
        launchScreens.add(
            0,
            LaunchScreen(
                DashboardActivity::class.java,
                buildBooleanBundle(
                    "com.dorvedor.mon.ui.base.clean_launch",
                    isClean,
                ),
            ),
        )
        return LaunchScreens(*launchScreens.toTypedArray())
    }

    /**
     * Prefills LoginActivity with the last logged-in e-mail through the signin.email extra. When
     * What's New is due, it comes last.
     */
    fun buildLoginPlan(email: String, isShowWhatsNew: Boolean): LaunchScreens =
        if (isShowWhatsNew) {
            LaunchScreens(
                LaunchScreen(WelcomeActivity::class.java),
                LaunchScreen(LoginActivity::class.java, buildStringBundle("com.dorvedor.mon.ui.signin.email", email)),
                LaunchScreen(WhatsNewActivity::class.java),
            )
        } else {
            LaunchScreens(
                LaunchScreen(WelcomeActivity::class.java),
                LaunchScreen(LoginActivity::class.java, buildStringBundle("com.dorvedor.mon.ui.signin.email", email)),
            )
        }

    /**
     * Returns the event straight away. Its value is posted later from the disk executor, after
     * initializeApp has finished, so callers have to observe it.
     */
    fun resolveDeepLinkAsync(
        application: RMONApplication,
        userEmailToken: String,
        externalUrlIntent: Intent
    ): SingleLiveEvent<Intent> {
        val externalIntentEvent = SingleLiveEvent<Intent>()
        appExecutors.diskIO.execute {
            initializeApp(application)
            externalIntentEvent.postValue(createDeepLinkIntent(application, userEmailToken, externalUrlIntent))
        }
        return externalIntentEvent
    }

    /**
     * Builds an intent that reopens LaunchActivity in a new task. A param that matches an
     * ExternalUrlParam is passed on as the coaching_email extra, which buildLaunchPlan reads. An
     * activate, reset-password or change_email link is passed on as the emailtoken extra, which
     * resolveLaunchPlan reads. The exception is an activate link for the user who is already
     * signed in, which becomes a plain launcher start. Any other param gives a bare intent.
     */
    fun createDeepLinkIntent(
        application: RMONApplication,
        param: String,
        externalUrlIntent: Intent
    ): Intent {
        AppFileLog.log(AppFileLog.LogType.UserAction, "Received deep link action!")
        analyticsManager.logEvent(AnalyticsEvent.APP_OPENED_FROM_EMAIL_NOTIFICATION)

        val intent = Intent(application, LaunchActivity::class.java).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK,
            )
        val notificationUrlParam = ExternalUrlParam.fromValue(param)
        if (notificationUrlParam != null) {
            // CLEAR_TASK together with NEW_TASK drops the existing activities, so the launch flow
            // starts from an empty task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("com.dorvedor.mon.ui.coaching_email", param)
        } else {
            // The query holds the account e-mail and one-time token, so it is left out of the log
            val loggedParam = Uri.parse(param).buildUpon().clearQuery().build().toString()
            AppLog.debug("com.dorvedor.mon.model", "Received external link param:$loggedParam")
            // A link that contains more than one of these words is counted by the precedence used
            // for the analytics event below.
            val isActivateLink = param.contains("activate")
            val isResetPasswordLink = param.contains("reset-password")
            val isChangeEmailLink = param.contains("change_email")
            if (isActivateLink || isResetPasswordLink || isChangeEmailLink) {
                val linkEmail = Uri.parse(param).getQueryParameter("email")
                val user = loginManager.getCurrentUser()

                // The e-mail match ignores case and trims the link's value but not the stored one.
                // A link with no email parameter never matches.
                val sameUserIsLoggedIn = loginManager.hasValidCredentials() && user != null && linkEmail?.let { linkEmail ->
                    linkEmail.trim().equals(user.email, ignoreCase = true)
                } == true
                // When the same signed-in user opens an activation link again, they get a normal
                // launcher start and no extra analytics event.
                if (sameUserIsLoggedIn && isActivateLink) {
                    intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                } else {
                    intent
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("com.dorvedor.mon.ui.activation.emailtoken", param)
                    // activate takes precedence over reset-password, which takes precedence over
                    // change_email.
                    val event = when {
                        isActivateLink -> AnalyticsEvent.ACTIVATE_ACCOUNT_FROM_EMAIL_NOTIFICATION
                        isResetPasswordLink -> AnalyticsEvent.RESET_PASSWORD_FROM_EMAIL_NOTIFICATION
                        else -> AnalyticsEvent.CHANGE_EMAIL_FROM_EMAIL_NOTIFICATION
                    }
                    analyticsManager.logEvent(event)
                }
            }
        }
        return intent
    }

    /**
     * Works like resolveDeepLinkAsync: initializeApp always finishes on the disk executor before
     * the plan is resolved and posted.
     */
    fun resolveLaunchAsync(application: RMONApplication, intent: Intent): SingleLiveEvent<LaunchScreens> {
        val liveDataEvent = SingleLiveEvent<LaunchScreens>()
        appExecutors.diskIO.execute {
            initializeApp(application)
            postLaunchEvent(
                liveDataEvent,
                application,
                intent,
            )
        }
        return liveDataEvent
    }

    /**
     * Both async resolvers call this on the disk executor, so it runs on every launch before any
     * plan or deep-link intent is built.
     */
    fun initializeApp(application: RMONApplication) {
        clearSharedCache()
        // A missing key reads as 0, so a fresh install also passes this comparison and calls
        // onAppReplaced.
        val previousVersionCode =
            appPreferencesData.getInt("com.dorvedor.mon.app.preferences.rmon_app_last_launch_version_key", 0)
        val currentVersionCode = 182
        if (currentVersionCode > previousVersionCode) {
            AppReplacedBroadcastReceiver().onAppReplaced()
        }

        val currentVersionName = "2.11.1.427.8-canada"
        // The version is written here only when none is stored yet. On a fresh install this stores
        // the same name that shouldShowWhatsNew compares against, so no What's New is shown.
        if (appPreferencesData.getInt("com.dorvedor.mon.app.preferences.rmon_app_last_launch_version_key", 0) == 0) {
            appPreferencesData.putInt("com.dorvedor.mon.app.preferences.rmon_app_last_launch_version_key", currentVersionCode)
            appPreferencesData.putString("com.dorvedor.mon.app.preferences.rmon_app_last_launch_version_name", currentVersionName)
        }

        // The timestamp is recorded first, so on later launches the key exists and onFirstLaunch
        // is not called again.
        if (!appPreferencesData.contains("com.dorvedor.mon.app.preferences.app_first_launch_timestamp")) {
            appPreferencesData.recordFirstLaunch()
            pushNotificationManager.onFirstLaunch()
        }

        AppFileLog.initFileLog(application)
        AppFileLog.log(AppFileLog.LogType.UserAction, "App ${application.versionName} launched with fixed timezone: ${DateTimeHelper.getEtcGmtId()}")

        PicassoCacheManager.initPicasso()

        analyticsManager.setTrackingEnabled(true)
        // A null or empty id is only reported, and the launch carries on.
        val client_id = appPreferencesData.getMcid()
        if (client_id.isNullOrEmpty()) {
            RMONApplication.logAnalyticsError(DebugErrors.APPLICATION_ERROR_7)
        }

        // Reconnection and the receiver start only for a signed-in user who passes
        // isAs11WithBluetooth.
        if (loginManager.hasValidCredentials() && loginManager.isAs11WithBluetooth(loginManager.getCurrentUser())) {
            val bluetoothDeviceRepository = repositoryMap.get(SharedId.BLUETOOTH) as BluetoothDeviceRepository
            bluetoothDeviceRepository.toggleReconnection(true)
            bluetoothDeviceRepository.registerReceiver(true)
        }
    }

    /**
     * Returns null unless the link contains activate or set-password and has both a token and an
     * email query parameter. Plus signs are escaped to %2B before parsing, because Android's query
     * decoding turns + into a space and would alter an e-mail that contains +.
     */
    fun buildOktaPlan(userEmailToken: String): LaunchScreens? {
        val isActivateLink = isActivateLink(userEmailToken)
        val isSetPasswordLink = isSetPasswordLink(userEmailToken)
        if (!(isActivateLink || isSetPasswordLink)) {
            return null
        }

        val uri = Uri.parse(userEmailToken.replace("+", "%2B"))
        if (uri.getQueryParameter("token") != null && uri.getQueryParameter("email") != null) {
            val email = uri.getQueryParameter("email") ?: return null
            val country = uri.getQueryParameter("country")

            // A non-empty country parameter sets the country lookup before the login screens open.
            if (!country.isNullOrEmpty()) {
                countryLookupController.setCountryCode(country)
            }
            if (isActivateLink) {
                val sessionRepository = repositoryMap.get(SharedId.LOGGED_OUT) as SessionRepository
                // on the main thread, where the session repositories set their live data (the plan is built on a worker thread)
                appExecutors.mainThread.execute { sessionRepository.loginWithEmail(email) }
            }

            // Set-password links also reach this plan but skip the e-mail login. The web view gets
            // the unescaped link.
            return LaunchScreens(
                LaunchScreen(WelcomeActivity::class.java),
                LaunchScreen(LoginActivity::class.java),
                LaunchScreen(OktaDorvedorLinkWebViewActivity::class.java, buildStringBundle("com.dorvedor.mon.okta_dorvedor_url", userEmailToken)),
            )
        }
        return null
    }

    fun buildHyperdrivePlan(userEmailToken: String): LaunchScreens? {
        // Returns null for any link without change_email.
        if (isChangeEmailLink(userEmailToken).not()) {
            return null
        }
        val launchScreens = mutableListOf<LaunchScreen>()
        // A signed-in user gets the Dashboard, with clean_launch set to true, under the web view.
        // Anyone else gets Welcome and Login first.
        if (loginManager.hasValidCredentials()) {
            launchScreens.add(
                LaunchScreen(
                    DashboardActivity::class.java,
                    buildBooleanBundle(
                        "com.dorvedor.mon.ui.base.clean_launch",
                        true,
                    ),
                ),
            )
        } else {
            launchScreens.add(LaunchScreen(WelcomeActivity::class.java))
            launchScreens.add(LaunchScreen(LoginActivity::class.java))
        }
        launchScreens.add(
            LaunchScreen(
                HyperdriveLinkWebViewActivity::class.java,
                buildStringBundle(
                    "com.dorvedor.mon.hyperdrive_url",
                    userEmailToken,
                ),
            ),
        )
        return LaunchScreens(*launchScreens.toTypedArray())
    }

    /**
     * Precedence is an activate or set-password link first, then a change_email link, then the
     * login state. Pending activation is checked before credentials, and a remembered last user
     * leads to the login plan. For example, a change_email link with no token parameter gets null
     * from buildOktaPlan and returns the Hyperdrive plan.
     */
    fun resolveLaunchPlan(application: RMONApplication, intent: Intent): LaunchScreens {
        val userEmailToken =
            intent.getStringExtra("com.dorvedor.mon.ui.activation.emailtoken")
        if (userEmailToken != null) {
            val oktaPlan = buildOktaPlan(userEmailToken)
            if (oktaPlan != null) {
                return oktaPlan
            }
            val hyperdrivePlan = buildHyperdrivePlan(userEmailToken)
            if (hyperdrivePlan != null) {
                return hyperdrivePlan
            }
        }
        // Worked out before the stored name is overwritten below, because the check compares
        // against that stored name.
        val isShowWhatsNew = shouldShowWhatsNew(application)
        // Remember the current version when no What's New screen is due
        if (!isShowWhatsNew) {
            appPreferencesData.putInt("com.dorvedor.mon.app.preferences.rmon_app_last_launch_version_key", 182)
            appPreferencesData.putString("com.dorvedor.mon.app.preferences.rmon_app_last_launch_version_name", "2.11.1.427.8-canada")
        }
        return if (loginManager.isPendingActivation()) {
            buildWelcomePlan(isShowWhatsNew)
        } else if (loginManager.hasValidCredentials()) {
            buildLaunchPlan(intent, isShowWhatsNew)
        } else if (loginManager.getLastLoggedInUser().isNotEmpty()) {
            buildLoginPlan(
                loginManager.getLastLoggedInUser(),
                isShowWhatsNew,
            )
        } else {
            buildWelcomePlan(isShowWhatsNew)
        }
    }

    /**
     * When no name is stored, it defaults to whatsNewVersion, and the comparison in
     * isWhatsNewNeeded then depends on whatsNewVersion against itself.
     */
    fun shouldShowWhatsNew(application: RMONApplication): Boolean {
        val whatsNewVersion = "1.10.4"
        val currentAppVersionName = "2.11.1.427.8-canada"
        val prevAppVersionName =
            appPreferencesData.getStringOrDefault("com.dorvedor.mon.app.preferences.rmon_app_last_launch_version_name", whatsNewVersion)
        val whatsNewBodyItems = application.resources.getStringArray(R.array.whats_new_body).size

        return isWhatsNewNeeded(whatsNewVersion, currentAppVersionName, prevAppVersionName, whatsNewBodyItems)
    }

    /**
     * True only when there is body text, a previous name exists, that name differs from the
     * current one, and isVersionLower(previous, whatsNewVersion) holds. A previous name equal to
     * the current one always gives false.
     */
    fun isWhatsNewNeeded(
        whatsNewVersion: String,
        currentVersion: String,
        previousAppVersion: String?,
        whatsNewBodyLength: Int
    ) = whatsNewBodyLength > 0 &&
            previousAppVersion != null &&
            currentVersion != previousAppVersion &&
            FileUtils.isVersionLower(previousAppVersion, whatsNewVersion)

    /**
     * Runs MetaDataTask on the network executor. Whatever RMONResponse its callback receives is
     * posted to the returned one-shot event.
     */
    fun fetchMetaData(): SingleLiveEvent<RMONResponse<MetaDataResponse>> {
        val singleLiveEvent = SingleLiveEvent<RMONResponse<MetaDataResponse>>()

        val task = MetaDataTask(ResponseCallback {
            singleLiveEvent.postValue(it)
        }, RMONApplication.requireFactory())
        appExecutors.networkIO.submitTask(task)
        return singleLiveEvent
    }

    /**
     * Re-reads countryLookupController from the factory's dataController, replacing the one that
     * buildOktaPlan may have given a country code.
     */
    override fun resetAdditionalFields() {
        countryLookupController = RMONApplication.requireFactory().dataController

    }
}
