/*
 * Tests the in-app review gate against remote-config values supplied as defaults on a new
 * FirebaseRemoteConfig, so no fetch is involved. One open configuration is varied one setting at a
 * time: a score equal to the baseline, a long minimum usage period, and a freshly stored attempt
 * time must each close the gate. The consent check is separate and stays false while the consent
 * SDK has no answer.
 */
package com.dorvedor.mon.presentation.workflow.inappreview

import com.dorvedor.mon.data.controller.RemoteConfigDefaults
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.testsupport.AppTest
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J28: the in-app review is asked for only when the remote-config gate opens (the user in the experiment, app used long
 * enough, last attempt long enough ago, a score above the baseline) and the user consented to performance cookies.
 */
@RunWith(RobolectricTestRunner::class)
class RMONInAppReviewTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    /**
     * A config with nothing fetched serves its defaults, so each map passed in is exactly what the
     * gate reads.
     */
    private fun config(values: Map<String, Any>) = FirebaseRemoteConfig().apply { setDefaultsAsync(values) }

    @Test
    fun reviewGate() {
        val services = RMONApplication.requireFactory()
        // The app's own defaults keep the user out of the experiment.
        assertFalse(RMONInAppReview(services, config(RemoteConfigDefaults.allDefaults)).canShowInAppReview(100))

        val open = mapOf(
            "in_app_review_is_user_part_of_experiment" to true,
            "in_app_review_min_app_usage_period_in_min" to 0,
            "in_app_review_launch_interval_in_min" to 60,
            "in_app_review_high_score_baseline" to 90
        )
        // This same review object is checked again after the attempt time is written, and it then
        // refuses. That shows the gate reads the stored attempt when it is called, not when it is
        // built.
        val review = RMONInAppReview(services, config(open))
        assertTrue(review.canShowInAppReview(91))
        // The score must exceed the baseline.
        assertFalse(review.canShowInAppReview(90))
        // The app was first launched (by the sign-in's launch) less than 28 days ago.
        assertFalse(RMONInAppReview(services, config(open + ("in_app_review_min_app_usage_period_in_min" to 40320))).canShowInAppReview(91))
        // An attempt made now holds the next one back for the launch interval.
        services.deviceSettings.putLong("com.dorvedor.mon.app.preferences.last_in_app_review_attempt", System.currentTimeMillis())
        // With the attempt stamped now and a 60-minute interval, the next allowed attempt is an
        // hour away, so a score of 91 that passed before is now refused.
        assertFalse(review.canShowInAppReview(91))
        // The consent SDK has no answer for the performance group yet, so nothing is requested.
        assertFalse(review.isPerformanceConsentGranted())
    }
}
