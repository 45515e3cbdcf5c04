/*
 * Changes notification settings through the view model and reads them back from the local server.
 * The first test turns one email setting on. A second view model then checks that it was stored
 * and that the other email setting is still on. The second test turns system notifications off, so
 * switching a push setting back on gives an event instead of a save. Opening the system settings
 * and returning from them with notifications enabled then brings the setting back on.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.notifications

import android.app.Activity
import android.app.NotificationManager
import com.dorvedor.mon.data.model.SharedViewModel
import com.dorvedor.mon.data.push.notifications.RMONPushNotificationManager
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Notification settings changed through the screen's view model (AppSync notifications mutation), then read back. */
@RunWith(RobolectricTestRunner::class)
class MyNotificationsTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun cleaningEmailTurnedOnIsStored() {
        val viewModel = MyNotificationsViewModel()
        // An observer keeps the live data active; with no lifecycle owner in this test,
        // observeForever attaches one.
        viewModel.myNotificationsData.observeForever { }
        viewModel.mutateNotifications(cleaningEmail = true)
        val state = AppTest.await { viewModel.myNotificationsData.value?.takeIf { !it.isLoading && it.response != null } }
        assertEquals(true, state.response?.isSuccessful)

        val reread = MyNotificationsViewModel()
        reread.myNotificationsData.observeForever { }
        reread.queryNotifications()
        // Both email settings must be on, because the change touched only the cleaning one.
        AppTest.await { reread.myNotificationsData.value?.content?.takeIf { it.cleaningEmailEnabled && it.coachingEmailEnabled } }
    }

    @Test
    fun coachingPushOnAgainAfterSystemSettings() {
        val system = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        // With system notifications off, turning a push setting on is answered with an event
        // rather than stored.
        system.setNotificationsEnabled(false)
        val activity = Robolectric.buildActivity(MyNotificationsActivity::class.java).create().start().resume().get()
        val viewModel = ViewModels.getViewModel(activity, MyNotificationsViewModel::class.java)
        // The screen's own query runs first; the repository takes no mutation while it loads.
        AppTest.await { viewModel.myNotificationsData.value?.takeIf { !it.isLoading && it.content != null } }
        // The push setting is turned off first, so the later switch back on is a real change.
        viewModel.mutateNotifications(coachingPush = false)
        AppTest.await { viewModel.myNotificationsData.value?.content?.takeIf { !it.coachingPushEnabled } }

        viewModel.mutateNotifications(coachingPush = true)
        val event = AppTest.await { viewModel.event.value }
        assertEquals(SharedViewModel.Event.SYSTEM_NOTIFICATIONS_DISABLED_COACHING, event)
        // The system settings screen is started for a result from the activity, and the shadow
        // records the request code.
        RMONPushNotificationManager.openNotificationSettings(activity, event)
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(11, settings.requestCode)

        system.setNotificationsEnabled(true)
        // Returning from settings, even with a cancelled result, makes the screen check the system
        // state again; notifications are now enabled, so the setting can be saved.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        // The wait is for the setting to be on with no load still running.
        AppTest.await { viewModel.myNotificationsData.value?.content?.takeIf { it.coachingPushEnabled && !viewModel.myNotificationsData.value!!.isLoading } }
    }
}
