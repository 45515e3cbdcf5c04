package com.dorvedor.mon.data.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.coaching.CoachingTabActivity
import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push delivered to the app's messaging service (action com.google.firebase.MESSAGING_EVENT). */
@RunWith(RobolectricTestRunner::class)
class RMONFirebaseMessagingServiceTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    private fun deliver(accountIdentifier: String?) {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT")
            .putExtra("from", "test-sender")
            .putExtra("notification", """{"title":"Tip of the day","body":"Keep your mask clean"}""")
            .putExtra("data", """{"accountIdentifier":"$accountIdentifier","pushType":"coachingTip"}""")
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

        val notification = shown().single()
        assertEquals("Tip of the day", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Keep your mask clean", notification.extras.getString(Notification.EXTRA_TEXT))
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(CoachingTabActivity::class.java.name, opens.component!!.className)
    }

    @Test
    fun pushForAnotherAccountIsIgnored() {
        deliver("someone-else")

        assertTrue(shown().isEmpty())
    }
}
