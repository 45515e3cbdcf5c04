/*
 * Delivers a push to the app's messaging service the way the platform does, as an intent carrying
 * notification and data JSON. It then inspects the notifications recorded by the shadow
 * NotificationManager. A push whose accountIdentifier matches the signed-in user must produce
 * exactly one notification that opens the coaching screen, plus a badge on the dashboard's
 * coaching tab; a push for any other account must produce none. Native graphics mode is used so
 * the badge's pixels are actually rendered.
 */
package com.dorvedor.mon.data.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.coaching.CoachingTabActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardActivity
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

/** A push delivered to the app's messaging service (action com.google.firebase.MESSAGING_EVENT). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RMONFirebaseMessagingServiceTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    /**
     * A null accountIdentifier goes into the JSON as the text null through the string template.
     */
    private fun deliver(accountIdentifier: String?) {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT")
            .putExtra("from", "test-sender")
            .putExtra("notification", """{"title":"Tip of the day","body":"Keep your mask clean"}""")
            .putExtra("data", """{"accountIdentifier":"$accountIdentifier","pushType":"coachingTip"}""")
        // Calling create() and then startCommand(0, 1) drives the service's normal start path with
        // this intent.
        Robolectric.buildService(RMONFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
    }

    private fun shown(): List<Notification> {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).allNotifications
    }

    @Test
    fun pushForTheSignedInUserShowsItsNotificationOpeningCoaching() {
        val user = RMONApplication.requireFactory().syncController.getCurrentUser()!!

        deliver(user.accountIdentifier)

        // single() fails on zero notifications and on several, so duplicates are caught too.
        val notification = shown().single()
        assertEquals("Tip of the day", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Keep your mask clean", notification.extras.getString(Notification.EXTRA_TEXT))
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(CoachingTabActivity::class.java.name, opens.component!!.className)

        // The dashboard's bar then shows a small dot by the Coaching tab's icon, clear of the tab's label.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        AppTest.draw(dashboard, "dashboard-push-badge")
        val tab = dashboard.findViewById<ViewGroup>(R.id.action_coaching)
        val badge = tab.findViewById<View>(R.id.badge)
        val label = tab.findViewById<View>(com.google.android.material.R.id.navigation_bar_item_labels_group)
        // The badge must have a nonzero width and height here, because createBitmap rejects a zero
        // size.
        val pixels = Bitmap.createBitmap(badge.width, badge.height, Bitmap.Config.ARGB_8888).also { badge.draw(Canvas(it)) }
        // The list holds one y value per non-transparent pixel, so its size is the painted pixel
        // count, not a row count.
        val paintedRows = (0 until pixels.height).flatMap { y -> (0 until pixels.width).filter { pixels.getPixel(it, y) != 0 }.map { y } }
        // Three conditions must hold. Something is painted. The painted area is under a twentieth
        // of the tab: a 100 by 80 tab allows fewer than 400 pixels. Every painted y lies above the
        // label's top.
        assertTrue(paintedRows.isNotEmpty() && paintedRows.size < tab.width * tab.height / 20 && paintedRows.all { it < label.top })
    }

    @Test
    fun pushForAnotherAccountIsIgnored() {
        deliver("someone-else")

        assertTrue(shown().isEmpty())
    }
}
