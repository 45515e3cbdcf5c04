/*
 * Walks the virtual-coach engagement flow from start to end: a notification is added on the local
 * server, the dashboard's sync opens the engagement card, and one of its buttons is pressed. Each
 * test must call openCard first, because it seeds the notification and builds the card from the
 * intent the dashboard started. After the press, the tests follow the card's own started intents,
 * and assertGoneFromServer then syncs the shared dashboard repository again until the
 * notification's id is absent, showing that the button also cleared it on the server.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.card.VCEngagementCardActivity
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.card.VCEngagementCardDismissedActivity
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.start.VirtualCoachActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J20: a virtual-coach notification opens the engagement card over the dashboard; "yes" opens the coach, "no" the no-thanks card; both clear it. */
@RunWith(RobolectricTestRunner::class)
class EngagementCardTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    /** The server's new virtual-coach notification, opened by the dashboard as its first notification. */
    private fun openCard(): VCEngagementCardActivity {
        // Added before the dashboard is built, so its first sync returns the notification; the
        // JSON gives the action virtualCoach and leaves url and achievement null.
        localServer.server.store().addNotification(AppTest.EMAIL,
            """{"id":"n-vc-1","action":"virtualCoach","title":"Meet your coach","description":"Set up your machine with the coach.",""" +
                """"positiveButtonTitle":"Yes","negativeButtonTitle":"No","url":null,"achievement":null}""")
        Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains the application's start queue for up to 20 000 ms until the engagement card's
        // intent appears.
        val cardIntent = AppTest.await(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            generateSequence { app.nextStartedActivity }
                .firstOrNull { it.component?.className == VCEngagementCardActivity::class.java.name }
        }

        // The card is built from the captured intent, so it gets the data the dashboard put on
        // that intent.
        val card = Robolectric.buildActivity(VCEngagementCardActivity::class.java, cardIntent).setup().get()
        val title = AppTest.await {
            shadowOf(Looper.getMainLooper()).idle()
            // Yields only when the title equals the seeded title exactly, so a blank or different
            // title keeps the wait going.
            card.findViewById<TextView>(R.id.engagementcard_title)?.text?.toString()?.takeIf { it == "Meet your coach" }
        }
        assertEquals("Meet your coach", title)
        return card
    }

    @Test
    fun cardYesOpensCoachAndClearsNotification() {
        val card = openCard()
        card.findViewById<Button>(R.id.positiveButton).performClick()
        val coach = AppTest.await {
            shadowOf(Looper.getMainLooper()).idle()
            // Reads the card's own starts and drains them until the coach screen appears.
            generateSequence { shadowOf(card).nextStartedActivity }
                .firstOrNull { it.component?.className == VirtualCoachActivity::class.java.name }
        }
        assertEquals(VirtualCoachActivity::class.java.name, coach.component?.className)

        assertGoneFromServer()
    }

    /** "No" waits for the server to clear the notification, then shows the no-thanks card. */
    @Test
    fun cardNoClearsNotificationThenShowsNoThanks() {
        val card = openCard()
        card.findViewById<Button>(R.id.negativeButton).performClick()
        // Polls in 100 ms looper steps for up to 20 000 ms, because the no-thanks card comes only
        // after a server round trip.
        AppTest.await(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            generateSequence { shadowOf(card).nextStartedActivity }
                .firstOrNull { it.component?.className == VCEngagementCardDismissedActivity::class.java.name }
        }
        assertGoneFromServer()
    }

    /** The next dashboard sync no longer brings the notification. */
    private fun assertGoneFromServer() {
        // The shared repository that keeps the last synced dashboard data; the cast fails if
        // DATA_SYNC maps to another type.
        val sync = RMONApplication.requireFactory().sharedRepositories.getRepository(SharedId.DATA_SYNC) as SharedDashboardRepository
        // A new sync drops the answer of the one before it, so each sync has a second to answer before the next.
        var nextSync = 0L
        AppTest.await(20_000) {
            // For example, a sync at t=0 sets nextSync to 1000, so the polls at about 300 and 600
            // ms only run the looper, and the first poll at or after 1000 starts the next sync.
            if (System.currentTimeMillis() >= nextSync) {
                sync.syncWithDelay(0)
                nextSync = System.currentTimeMillis() + 1_000
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            // Stays null while there is no data or no notification list; an empty list counts as
            // cleared.
            sync.dashboardData?.notifications?.takeIf { list -> list.none { it.id() == "n-vc-1" } }
        }
    }
}
