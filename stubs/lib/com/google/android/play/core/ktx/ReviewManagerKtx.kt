// Stand-in for the suspend extensions of com.google.android.play:review-ktx (no registry here serves
// that artifact). They run the served com.google.android.play:review ReviewManager flows and wait for
// their Tasks through kotlinx-coroutines-play-services.
package com.google.android.play.core.ktx

import android.app.Activity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import kotlinx.coroutines.tasks.await

/** Requests the review flow and suspends until its ReviewInfo arrives; a failed request throws. */
suspend fun ReviewManager.requestReview(): ReviewInfo = requestReviewFlow().await()

/** Launches the review flow for reviewInfo and suspends until the flow has finished. */
suspend fun ReviewManager.launchReview(activity: Activity, reviewInfo: ReviewInfo) {
    launchReviewFlow(activity, reviewInfo).await()
}
