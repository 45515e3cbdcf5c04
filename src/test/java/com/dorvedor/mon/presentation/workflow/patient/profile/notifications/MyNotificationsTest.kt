package com.dorvedor.mon.presentation.workflow.patient.profile.notifications

import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Notification settings changed through the screen's view model (AppSync notifications mutation), then read back. */
@RunWith(RobolectricTestRunner::class)
class MyNotificationsTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun cleaningEmailTurnedOnIsStored() {
        val viewModel = MyNotificationsViewModel()
        viewModel.myNotificationsData.observeForever { }
        viewModel.mutateNotifications(cleaningEmail = true)
        val state = AppTest.await { viewModel.myNotificationsData.value?.takeIf { !it.isLoading && it.response != null } }
        assertEquals(true, state.response?.isSuccessful)

        val reread = MyNotificationsViewModel()
        reread.myNotificationsData.observeForever { }
        reread.queryNotifications()
        AppTest.await { reread.myNotificationsData.value?.content?.takeIf { it.cleaningEmailEnabled && it.coachingEmailEnabled } }
    }
}
