package com.dorvedor.mon.presentation.workflow.patient.profile.myhealth

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import type.SleepTestType

/** My health questionnaire: answers loaded and changed through the screen's view model (AppSync health query/mutation). */
@RunWith(RobolectricTestRunner::class)
class MyHealthTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    private fun load(viewModel: MyHealthViewModel): HealthViewData {
        viewModel.requestData(AppSyncResponseFetchers.NETWORK_ONLY)
        return AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading }?.content }
    }

    @Test
    fun changedAnswersAreStored() {
        val viewModel = MyHealthViewModel()
        val loaded = load(viewModel)
        assertEquals(22.5f, loaded.userEnteredAhi)

        viewModel.updateHealthProfile(HealthViewData(loaded.startTherapyGroup, 12.0f, SleepTestType.home))
        val saved = AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        assertEquals(true, saved.response?.isSuccessful)

        val reread = load(MyHealthViewModel())
        assertEquals(12.0f, reread.userEnteredAhi)
        assertEquals(SleepTestType.home, reread.sleepTestType)
    }
}
