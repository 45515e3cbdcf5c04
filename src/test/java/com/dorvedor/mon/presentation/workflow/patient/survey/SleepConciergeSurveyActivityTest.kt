/*
 * Opens the survey screen with a survey address and a notification id in its intent, finds the web
 * view it loads, and checks that the loaded address carries the patient and language parameters.
 * It then calls the screen's bridge method as the page would and waits until the close button is
 * enabled again. Next it requests a dashboard sync and waits until the synced notifications no
 * longer hold the survey's id. The rule signs the patient in before the test and resets the app
 * after it.
 */
package com.dorvedor.mon.presentation.workflow.patient.survey

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.testsupport.AppTest
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J22: the care check-in survey page opens with the patient's parameters; answers posted through its JS bridge clear the notification. */
@RunWith(RobolectricTestRunner::class)
class SleepConciergeSurveyActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    /**
     * Searches the view tree depth first and answers the first web view found, or null when there
     * is none, which keeps the wait below polling.
     */
    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun surveyLoadsAndPostedAnswersClearNotification() {
        // As the dashboard opens the seed's survey notification.
        val intent = Intent(RuntimeEnvironment.getApplication(), SleepConciergeSurveyActivity::class.java)
            .putExtra(SleepConciergeSurveyActivity.INTENT_SURVEY_URL, "https://survey.example/s/1")
            .putExtra(SleepConciergeSurveyActivity.INTENT_NOTIFICATION_SURVEY_ID, "n-survey-1")
        val activity = Robolectric.buildActivity(SleepConciergeSurveyActivity::class.java, intent).setup().get()
        // Each poll moves the looper clock on by 100 ms so delayed posts run, and lastLoadedUrl
        // stays null until the web view has been asked to load.
        val url = AppTest.await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            webView(activity.window.decorView)?.let { shadowOf(it).lastLoadedUrl }
        }
        assertTrue(url, url.startsWith("https://survey.example/s/1?patientId=") && "language=" in url)

        // The page calls the bridge with the patient's answers.
        activity.postSurvey("{\"sleep\":\"better\"}", "careCheckIn")
        // The close button is held back until the server has answered.
        AppTest.await { shadowOf(Looper.getMainLooper()).idle(); activity.modalLeftIcon!!.isEnabled.takeIf { it } }
        val sync = RMONApplication.requireFactory().sharedRepositories.getRepository(SharedId.DATA_SYNC) as SharedDashboardRepository
        sync.syncWithDelay(0)
        AppTest.await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // A missing dashboard or notification list keeps the wait going, while an empty list
            // passes.
            sync.dashboardData?.notifications?.takeIf { list -> list.none { it.id() == "n-survey-1" } }
        }
    }
}
