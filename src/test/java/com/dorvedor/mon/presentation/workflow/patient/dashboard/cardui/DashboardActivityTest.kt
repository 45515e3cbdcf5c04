/*
 * Drives the signed-in dashboard against a local server under Robolectric and checks what it shows
 * and which screens it starts. Each test builds DashboardActivity and then polls inside
 * AppTest.await, advancing the main looper 200 ms at a time, until the fragment's adapter, the
 * drawn text or a started intent appears, because the cards arrive only after the server sync.
 * Started activities are read from the application's shadow queue and drained with
 * generateSequence, so screens started earlier, such as the first notification's survey, are
 * passed over. The rule signs in before each test, so every test starts with a session and the
 * seeded data.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.myair.canada.R
import com.dorvedor.mon.presentation.workflow.patient.dashboard.compliance.goal.ComplianceGoalActivity
import com.dorvedor.mon.presentation.workflow.patient.jsonadapter.JsonAdapterActivity
import com.dorvedor.mon.presentation.workflow.patient.survey.SleepConciergeSurveyActivity
import com.dorvedor.mon.testsupport.AppTest
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** J16: the signed-in dashboard shows the server's cards and opens the first notification. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DashboardActivityTest {
    /**
     * Gives each test a local server and a signed-in session; the no-new-data test changes this
     * server's store before it builds the activity.
     */
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun dashboardShowsCards() {
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Polls for up to 20 000 ms; the block yields null until the dashboard fragment's adapter
        // holds more than one card, and that count becomes the result.
        val cards = AppTest.await(20_000) {
            // Runs queued main-looper work and moves the paused clock on by 200 ms on each poll,
            // so delayed posts and replies handed to the main thread get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            (activity.supportFragmentManager.findFragmentById(R.id.default_activity_container) as? DashboardFragment)
                ?.adapter?.itemCount?.takeIf { it > 1 }
        }
        assertTrue(cards > 1)
    }

    /** J19: a tap on the drawn goal card opens the compliance-goal page (the card's local goalDetails action). */
    @Test
    fun goalCardOpensGoalPage() {
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // The goal card is found by this title text, both in the drawn screen and in the view
        // lookup below.
        val goalTitle = activity.getString(R.string.compliance_card_goal_title)
        AppTest.await(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // AppTest.draw renders the screen under the given name and returns its texts; the wait
            // ends once the goal card's title is among them.
            AppTest.draw(activity, "dashboard").takeIf { goalTitle in it }
        }
        // The score card's ring is drawn as a circle: its left middle, where a line draws nothing, is painted.
        val ring = activity.findViewById<RecyclerView>(R.id.dashboard_recycler_view).findViewById<View>(R.id.sleepScoreProgressBar)
        // Draws only the ring into a new ARGB_8888 bitmap, whose unpainted pixels stay 0, so a
        // non-zero pixel at the inner left edge halfway down means a stroke passes there.
        val pixels = Bitmap.createBitmap(ring.width, ring.height, Bitmap.Config.ARGB_8888).also { ring.draw(Canvas(it)) }
        assertNotEquals(0, pixels.getPixel(ring.paddingLeft, ring.height / 2))
        // The first match is usually the title TextView itself rather than the clickable card.
        var card: View = activity.window.decorView.findViewWithText(goalTitle)
        // Climbs the parents until it reaches a view with a click listener, which is the card's
        // root; if no view has one, the cast of the decor view's parent fails.
        while (!card.hasOnClickListeners()) card = card.parent as View
        card.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The wait succeeding is the check here, and its result is not used; other starts in the
        // queue are skipped.
        AppTest.await {
            generateSequence { app.nextStartedActivity }
                .firstOrNull { it.component?.className == ComplianceGoalActivity::class.java.name }
        }
    }

    /** With no new nights the score card says so, and its link opens the data-missing page. */
    @Test
    fun noNewDataLinkOpensDataMissingPage() {
        // Changes the server's nights before the activity is built, so the first sync already sees
        // them and the score card shows its no-new-data text.
        localServer.server.store().dropRecentNights(AppTest.EMAIL, 2)
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // The string marks its link in square brackets, and the regex keeps the part inside them,
        // so "Tap [here] for help" gives "here"; the !! fails the test if there are no brackets.
        val link = Regex("\\[(.+)]").find(activity.getString(R.string.score_text_no_new_data_extend_time_sub))!!.groupValues[1]
        AppTest.await(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // Ends once any drawn text contains the link text, which means the score card rendered
            // its no-new-data message.
            AppTest.draw(activity, "dashboard-no-new-data").takeIf { texts -> texts.any { link in it } }
        }
        // The view that holds the link must carry Spanned text, and it must have exactly one
        // ClickableSpan, or single() throws.
        val text = activity.window.decorView.findViewWithText(link) as TextView
        (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java).single().onClick(text)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The data-missing page opens through the generic JSON content activity, so the assertion
        // below checks which bundled file it was asked to show.
        val page = AppTest.await { generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == JsonAdapterActivity::class.java.name } }
        assertEquals("Support/Data/support_data_missing.json",
            page.getStringExtra("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.content_filename"))
    }

    /**
     * Collects the views in this subtree whose text matches [text] under FIND_VIEWS_WITH_TEXT and
     * returns the first; first() throws when none match.
     */
    private fun View.findViewWithText(text: String): View =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first()

    @Test
    fun dashboardOpensFirstNotification() {
        // The activity is never read afterwards, because the dashboard starts the first
        // notification's screen by itself.
        Robolectric.buildActivity(DashboardActivity::class.java).setup()
        // The seed's first notification is a survey: the dashboard opens the survey screen with its url.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains the application's start queue on every poll, for up to 20 000 ms, until the
        // survey screen's intent appears.
        val survey = AppTest.await(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            generateSequence { app.nextStartedActivity }
                .firstOrNull { it.component?.className == SleepConciergeSurveyActivity::class.java.name }
        }
        // Only the beginning of the url extra is compared with the seeded survey's url; anything
        // after it may differ.
        assertTrue(survey.getStringExtra("INTENT_SURVEY_URL")!!.startsWith("https://survey.example/s/1"))
        // The survey screen gets the seeded notification's id as an extra.
        assertEquals("n-survey-1", survey.getStringExtra("NOTIFICATION_SURVEY_ID"))
    }
}
