/*
 * Loads achievements through the view model alone and waits on its progress state for a finished
 * answer. The fetch is network-only, so no cached AppSync result is used. The test then checks the
 * names in the order the server returns them. It also checks that selecting the second row
 * publishes that achievement on the selection live data.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.myachievements

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Achievements list (AppSync achievements query) and the detail chosen from it, through the screen's view model. */
@RunWith(RobolectricTestRunner::class)
class MyAchievementsTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun listLoadsAndOpensDetail() {
        val viewModel = MyAchievementsViewModel()
        viewModel.loadMyAchievements(AppSyncResponseFetchers.NETWORK_ONLY)
        val state = AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        assertEquals(true, state.response?.isSuccessful)
        val achievements = AppTest.await { viewModel.myAchievementsData.value?.achievements?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("First night", "Seven nights"), achievements.map { it.name })

        // Position 1 is the second achievement, and no view is passed.
        viewModel.onItemSelected(1, null)
        assertEquals("Seven nights", AppTest.await { viewModel.onAchievementSelected.value }.myAchievementsData.name)
    }
}
