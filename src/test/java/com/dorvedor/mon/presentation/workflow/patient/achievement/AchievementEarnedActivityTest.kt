/*
 * Covers the achievement-earned screen from synced dashboard data through to clearing. The test
 * forces a dashboard sync, waits for a therapy summary, and takes the achievement notification
 * from it. It then builds the screen with that achievement, checks the name and badge colour, and
 * waits for the view model's cleared event. Finally it syncs again and waits until that
 * notification is gone. Both syncs go through the same shared dashboard repository, so the second
 * one reflects the server's state after the clear.
 */
package com.dorvedor.mon.presentation.workflow.patient.achievement

import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import java.time.Duration
import type.NotificationAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** J21: the achievement-earned screen shows the achievement and clears its server notification. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AchievementEarnedActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun achievementShownAndNotificationCleared() {
        // The achievement as the dashboard takes it from the synced notifications.
        val sync = RMONApplication.requireFactory().sharedRepositories.getRepository(SharedId.DATA_SYNC) as SharedDashboardRepository
        // A zero delay starts the sync at once. The wait then advances the main looper in 100 ms
        // steps so that posted results are delivered.
        sync.syncWithDelay(0)
        val synced = AppTest.await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Dashboard data counts as synced only once it carries a therapy summary; values
            // without one are skipped.
            sync.dashboardData?.takeIf { it.therapySummary != null }
        }
        val notification = synced.notifications!!.first { it.action == NotificationAction.achievementEarned }
        // fromNotification can return null; the !! makes such a notification fail the test here
        // rather than later.
        val achievement = AchievementData.fromNotification(notification)!!
        // The intent carries the parsed achievement plus a flag marking it as coming from a server
        // notification, the case this test expects to end in NOTIFICATION_CLEARED.
        val intent = Intent(RuntimeEnvironment.getApplication(), AchievementEarnedActivity::class.java)
            .putExtra("EXTRA_ACHIEVEMENT_DATA", achievement)
            .putExtra("EXTRA_ACHIEVEMENT_FROM_SERVER_NOTIFICATION", true)
        val activity = Robolectric.buildActivity(AchievementEarnedActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Seven nights", activity.findViewById<TextView>(R.id.text_view_achievement_name).text.toString())
        // Its badge is the server's SVG (the seed's orange circle), decoded by the app's Coil SVG decoder.
        assertEquals(0xFFFF9900.toInt(), AppTest.await { AppTest.pictureColour(activity.findViewById<ImageView>(R.id.image_achievement)) })
        AppTest.draw(activity, "achievement_earned")

        val viewModel = ViewModels.getViewModel(activity, AchievementViewModel::class.java)
        // takeIf turns any other event into null, so the wait continues until the cleared event
        // arrives.
        AppTest.await { viewModel.clearedEvents.value?.takeIf { it == AchievementViewModel.Event.NOTIFICATION_CLEARED } }

        // The next dashboard sync no longer brings the notification (the other one stays).
        sync.syncWithDelay(0)
        val notifications = AppTest.await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Notifications are matched by id, so the check does not depend on the rest of the
            // notification object being equal between syncs.
            sync.dashboardData?.notifications?.takeIf { list -> list.none { it.id() == notification.id() } }
        }
        // The list must still hold something, so only the cleared notification went away and not
        // the whole list.
        assertFalse(notifications.isEmpty())
    }
}
