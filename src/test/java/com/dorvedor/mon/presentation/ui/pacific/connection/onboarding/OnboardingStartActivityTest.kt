/*
 * Runs the whole onboarding-survey path against the local server, from sign-in to the survey page
 * and back to a plain dashboard. The pending notification must be stored before the first sign-in,
 * and the answers must be posted before the second sign-in. Each screen is built by hand from the
 * intent that the one before it started. The intent is found with started(), which reads the
 * application's queue of started activities. Every wait goes through AppTest.await, which calls
 * its block again until the block gives a non-null value. Because of that, the checks below turn
 * "not yet" into null with takeIf.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.onboarding

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginFragment
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardFragment
import com.dorvedor.mon.presentation.workflow.patient.survey.SleepConciergeSurveyActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.LocalServer
import java.time.Duration

/**
 * Onboarding survey: while the patient has a pending onboarding survey the server refuses the patient's data
 * calls (surveyOnboardingPending, with the survey's notification and page); after sign-in from the launcher the
 * dashboard opens Onboarding start over itself, Continue opens the survey page at the server's address, and once the
 * page has posted the answers (clearing the notification) the next sign-in stays on the dashboard.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnboardingStartActivityTest {
    /**
     * Each test gets its own local server; its store() holds the notification that the sign-ins
     * below see.
     */
    @get:Rule val localServer = AppTest.LocalServerRule()

    /**
     * This is a getter, so every use shadows whichever application Robolectric holds at that
     * moment.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * Each try drains the queue until it reaches an intent for the named class, or until the queue
     * is empty and the sequence stops at null. Intents for other classes are taken off the queue
     * and lost, so a later call only sees what was started after the match.
     */
    private fun started(name: String): Intent =
        AppTest.await { generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == name } }

    /**
     * Searches the view tree depth-first in child order and gives the first WebView. It gives null
     * while the survey has not yet added one, which keeps the await below retrying.
     */
    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun pendingSurveyOpensOnboardingThenSurveyUntilPosted() {
        localServer.server.store().addNotification(AppTest.EMAIL,
            """{"id": "n-onboarding-1", "action": "survey", "surveyEnrollPath": "surveys/onboarding.html"}""")
        // signInOnScreen returns the intent that the sign-in started; the dashboard must be that
        // first intent.
        val next = AppTest.signInOnScreen()
        assertEquals(DashboardActivity::class.java.name, next.component?.className)
        // The dashboard has to be fully set up, because only a running dashboard starts Onboarding
        // start over itself.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, next).setup()
        val onboarding = Robolectric.buildActivity(OnboardingStartActivity::class.java,
            started(OnboardingStartActivity::class.java.name)).setup().get()
        // Onboarding start now covers the dashboard, so the dashboard is paused and stopped as a
        // phone would do.
        dashboard.pause().stop()
        assertTrue(AppTest.draw(onboarding, "onboarding_start").contains("Continue"))
        // AppTest.tap touches the decor view where Continue is drawn, rather than calling
        // performClick.
        AppTest.tap(onboarding.window.decorView, onboarding.findViewById(R.id.setup_start_continue))

        val page = started(SleepConciergeSurveyActivity::class.java.name)
        assertEquals("n-onboarding-1", page.getStringExtra(SleepConciergeSurveyActivity.INTENT_NOTIFICATION_SURVEY_ID))
        val survey = Robolectric.buildActivity(SleepConciergeSurveyActivity::class.java, page).setup().get()
        // Each try idles the main looper for 100 ms so the page load can run. The try gives null
        // until a WebView exists and has loaded a URL.
        val url = AppTest.await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            webView(survey.window.decorView)?.let { shadowOf(it).lastLoadedUrl }
        }
        // The url is passed as the failure message. The page must come from the local server's
        // default port, at the notification's surveyEnrollPath, with a patientId query.
        assertTrue(url, url.startsWith("http://127.0.0.1:${LocalServer.DEFAULT_PORT}/surveys/onboarding.html?patientId="))
        AppTest.draw(survey, "onboarding_survey")
        // The page posts the patient's answers through its JS bridge; the close button comes back once the server answered.
        survey.postSurvey("{\"start\":\"recent\"}", "onboarding")
        // takeIf turns a disabled close button into null, so the wait lasts until the server has
        // answered the post.
        AppTest.await { shadowOf(Looper.getMainLooper()).idle(); survey.modalLeftIcon!!.isEnabled.takeIf { it } }

        // The next sign-in (the fingerprint offer was answered the first time) opens the dashboard, which gets its data
        // and nothing opens over it.
        val signIn = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // single() fails the test unless the login screen holds exactly one LoginFragment.
        val form = signIn.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single().binding!!
        form.emailEditText.setText(AppTest.EMAIL)
        form.passwordEditText.setText(AppTest.PASSWORD)
        form.signInButton.performClick()
        // started() waits for the dashboard intent that this second sign-in starts.
        val home = Robolectric.buildActivity(DashboardActivity::class.java, started(DashboardActivity::class.java.name)).setup().get()
        // The timeout is longer here, and each try idles 200 ms. The wait ends when the
        // dashboard's adapter holds more than one item.
        AppTest.await(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            (home.supportFragmentManager.findFragmentById(R.id.default_activity_container) as? DashboardFragment)
                ?.adapter?.itemCount?.takeIf { it > 1 }
        }
        AppTest.draw(home, "onboarding_dashboard_after")
        // Drains everything started since the dashboard into class names; the list doubles as the
        // failure message.
        val opened = generateSequence { app.nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(opened.toString(), OnboardingStartActivity::class.java.name !in opened)
    }
}
