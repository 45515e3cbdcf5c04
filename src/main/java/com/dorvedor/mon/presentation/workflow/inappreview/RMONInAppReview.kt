/*
 * Decides whether to show the Google Play in-app review, and shows it, in two suspend steps that
 * share one Mutex. requestReviewInfo checks Remote Config rules and performance consent, then
 * fetches a ReviewInfo, at most once per instance. showInAppReview later launches that ReviewInfo
 * once, using the shouldShowInAppReview value saved by the last condition check. Timestamps kept
 * in device settings for first launch and last attempt drive the time checks, and a launch writes
 * a new last-attempt time.
 */
package com.dorvedor.mon.presentation.workflow.inappreview

import android.app.Activity
import android.content.Context
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.net.consentprovider.ConsentCategory
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.CookieConsentRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Requests and launches the Google Play in-app review flow.
 *
 * The prompt is only requested when the Remote Config conditions (minimum app usage period, launch interval,
 * sleep score baseline and experiment membership) are met and the user has granted performance consent.
 */
class RMONInAppReview(
    val appComponent: AppServices = RMONApplication.requireFactory(),
    private val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
) {
    private var reviewManager: ReviewManager? = null
    private var reviewInfo: ReviewInfo? = null
    /**
     * Saved result of the last canShowInAppReview call. showInAppReview reads this value and does
     * not check the conditions again, so it stays false until requestReviewInfo has run.
     */
    private var shouldShowInAppReview = false
    /**
     * Set only after requestReview returns without throwing, so a failed request can be tried
     * again on a later call.
     */
    private var reviewRequested = false
    private var reviewLaunched = false

    // Mutex instance used to establish a locking mechanism to prevent concurrent behaviour on the coroutine loop
    private val mutex = Mutex()

    /**
     * The cast throws ClassCastException if the repository under COOKIE_CONSENT has another type.
     * Both suspend methods call this outside their try blocks, so that exception reaches the
     * caller.
     */
    fun isPerformanceConsentGranted(): Boolean {
        val cookieConsentRepository =
            appComponent.sharedRepositories.getRepository(SharedId.COOKIE_CONSENT) as CookieConsentRepository
        return cookieConsentRepository.isCategoryConsented(ConsentCategory.PERFORMANCE)
    }

    /**
     * Returns true once now is at least the interval past the last attempt. For example, with 1440
     * minutes (86,400,000 ms) and a last attempt at T, it is true from T + 86,400,000 on.
     */
    fun isLaunchIntervalElapsed(minAppLaunchIntervalInMinutes: Long): Boolean {
        val minAppLaunchIntervalInMillis = TimeUnit.MINUTES.toMillis(minAppLaunchIntervalInMinutes)
        val lastAppLaunchDateInMillis =
            appComponent.deviceSettings.getLong("com.dorvedor.mon.app.preferences.last_in_app_review_attempt")
        val currentDateInMillis = System.currentTimeMillis()
        val canProceedWithReview =
            currentDateInMillis >= (minAppLaunchIntervalInMillis + lastAppLaunchDateInMillis)
        return canProceedWithReview
    }

    /**
     * Same comparison, measured from the first-launch timestamp. For example, 60 minutes needs now
     * to be at least firstLaunch + 3,600,000 ms.
     */
    fun isMinAppUsagePeriodElapsed(minAppUsagePeriodInMinutes: Long): Boolean {
        val minAppUsagePeriodInMillis = TimeUnit.MINUTES.toMillis(minAppUsagePeriodInMinutes)
        val appFirstLaunchDateInMillis =
            appComponent.deviceSettings.getLong("com.dorvedor.mon.app.preferences.app_first_launch_timestamp")
        val currentTimeStamp = System.currentTimeMillis()
        val canProceedWithReview =
            currentTimeStamp >= (minAppUsagePeriodInMillis + appFirstLaunchDateInMillis)
        return canProceedWithReview
    }

    /**
     * Each status string goes out as the STATUS parameter of the same IN_APP_REVIEW event.
     */
    fun logAnalyticsStatus(state: String) {
        appComponent.modelController.logEventWithMap(
            AnalyticsEvent.IN_APP_REVIEW,
            mapOf(AnalyticsEvent.Param.STATUS.toString() to state)
        )
    }

    suspend fun requestReviewInfo(context: Context, sleepScore: Int) {
        mutex.withLock {
            // canShowInAppReview comes first, so it always runs and updates shouldShowInAppReview,
            // even when a review was already requested or consent is missing.
            if (canShowInAppReview(sleepScore = sleepScore) && !reviewRequested && isPerformanceConsentGranted()) {
                try {
                    AppLog.debug(TAG, "Requesting reviewInfo")
                    logAnalyticsStatus("requesting_review_info")

                    reviewManager = ReviewManagerFactory.create(context)
                    // If requestReview throws, the catch block logs the exception and
                    // reviewRequested stays false. reviewManager may already be set at that point.
                    reviewInfo = reviewManager?.requestReview()

                    reviewRequested = true
                    AppLog.debug(TAG, "Requesting reviewInfo SUCCESSFUL!")
                    logAnalyticsStatus("requesting_review_info_successful")
                } catch (ex: Exception) {
                    AppLog.error(TAG, "Requesting reviewInfo FAILED!")
                    appComponent.modelController.logException(ex)
                }
            }
        }
    }

    /**
     * All four conditions must hold, and && stops reading Remote Config at the first one that
     * fails. The score test is strict: with a baseline of 80, a score of 80 fails and 81 passes.
     */
    fun canShowInAppReview(sleepScore: Int): Boolean {
        shouldShowInAppReview =
            isMinAppUsagePeriodElapsed(firebaseRemoteConfig.getLong(REVIEW_MIN_APP_USAGE_PERIOD_IN_MINUTES)) &&
                    isLaunchIntervalElapsed(firebaseRemoteConfig.getLong(REVIEW_MIN_LAUNCH_INTERVAL_IN_MINUTES)) &&
                    sleepScore > firebaseRemoteConfig.getLong(SCORE_BASELINE_PARAM_KEY) &&
                    firebaseRemoteConfig.getBoolean(REVIEW_USER_PART_OF_EXPERIMENT_PARAM_KEY)

        AppLog.debug(TAG, "ShouldShowInAppReview: $shouldShowInAppReview")
        return shouldShowInAppReview
    }

    suspend fun showInAppReview(activity: Activity) {
        mutex.withLock {
            // Consent is checked again here at launch time, not only when the review was
            // requested.
            if (shouldShowInAppReview && !reviewLaunched && isPerformanceConsentGranted()) {
                try {
                    // reviewInfo stays null if no request ever succeeded. In that case an
                    // analytics error is logged and reviewLaunched stays false, so a later call
                    // can try again.
                    if (reviewInfo != null) {
                        AppLog.debug(TAG, "Trying to launch in-app-review!")
                        logAnalyticsStatus("attempt_launch_in_app_review")
                        val start = System.currentTimeMillis()

                        reviewManager?.launchReview(activity, reviewInfo!!)
                        // Set as soon as launchReview returns, so this instance never launches a
                        // second time.
                        reviewLaunched = true
                        val end = System.currentTimeMillis() - start

                        // The success status is logged only when launchReview took long enough for
                        // isElapsedOverOneSecond to return true.
                        if (isElapsedOverOneSecond(end)) {
                            logAnalyticsStatus("in_app_review_launch_success")
                        }

                        AppLog.debug(TAG, "Launching in-app-review attempt SUCCESSFUL! Elapsed time: $end")

                        // This write restarts the window that isLaunchIntervalElapsed checks under
                        // the same key.
                        appComponent.deviceSettings.putLong(
                            "com.dorvedor.mon.app.preferences.last_in_app_review_attempt",
                            System.currentTimeMillis()
                        )
                    } else {
                        RMONApplication.logAnalyticsError(DebugErrors.IN_APP_REVIEW_ERROR_1)
                    }
                } catch (ex: Exception) {
                    AppLog.debug(TAG, "Launching in-app-review attempt FAILED!")
                    appComponent.modelController.logException(ex)
                }
            }
        }
    }

    /**
     * Integer division cuts off the fraction, so the result is true only from 2000 ms on. For
     * example, 1999 ms gives 1 and false, while 2000 ms gives 2 and true.
     */
    fun isElapsedOverOneSecond(elapsedTimeInMillis: Long): Boolean {
        val elapsedTimeInSeconds = elapsedTimeInMillis / 1000
        return elapsedTimeInSeconds > 1L
    }

    /**
     * Holds the log tag and the Remote Config parameter keys that canShowInAppReview reads.
     */
    companion object {
        private const val TAG = "com.dorvedor.mon.in_app_review"

        // Minimum app usage time period in minutes, before the user can show a first in-app review prompt.
        private const val REVIEW_MIN_APP_USAGE_PERIOD_IN_MINUTES = "in_app_review_min_app_usage_period_in_min"

        // Interval in minutes since the last review attempt before the in-app review prompt is shown again.
        private const val REVIEW_MIN_LAUNCH_INTERVAL_IN_MINUTES = "in_app_review_launch_interval_in_min"

        // Sleep score that the night's score must exceed for the user to be prompted for a review.
        private const val SCORE_BASELINE_PARAM_KEY = "in_app_review_high_score_baseline"

        // Whether the user takes part in the in-app review experiment.
        private const val REVIEW_USER_PART_OF_EXPERIMENT_PARAM_KEY = "in_app_review_is_user_part_of_experiment"
    }
}
