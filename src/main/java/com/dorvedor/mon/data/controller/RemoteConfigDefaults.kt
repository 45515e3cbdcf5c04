/*
 * Defaults for remote config keys, covering in-app review timing and score thresholds plus
 * regulatory display flags, merged into one map.
 */
package com.dorvedor.mon.data.controller

object RemoteConfigDefaults {
    private val inAppReviewDefaults: Map<String, Any> = mapOf(
        "in_app_review_is_user_part_of_experiment" to false,
        "in_app_review_min_app_usage_period_in_min" to 40320,
        "in_app_review_launch_interval_in_min" to 20160,
        "in_app_review_high_score_baseline" to 90
    )

    val regulatoryFlags: Map<String, Any> = mapOf(
        "show_ada_label" to false,
        "show_eu_regulatory" to false,
        "show_udi_regulatory" to false,
        "require_user_consent_for_analytics" to false,
        "should_use_cookie_consent_provider" to false,
        "show_impressum" to false
    )

    val allDefaults: Map<String, Any> = inAppReviewDefaults + regulatoryFlags
}
