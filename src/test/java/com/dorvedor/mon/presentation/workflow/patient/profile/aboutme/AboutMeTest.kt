/*
 * Loads the signed-in patient's about-me data through the view model, saves an edited first name,
 * and reads it back through a fresh view model. The helper load waits for the finished progress
 * state and only then reads aboutMeData.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.aboutme

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** About me: the patient's data loaded and edited through the screen's view model (AppSync about-me query/mutation). */
@RunWith(RobolectricTestRunner::class)
class AboutMeTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    private fun load(viewModel: AboutMeViewModel): AboutMeData {
        viewModel.loadProfileInformation(AppSyncResponseFetchers.NETWORK_ONLY)
        // aboutMeData is read only once loading has finished with a response, so a value from
        // before the load is not returned.
        return AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null }?.let { viewModel.aboutMeData.value } }
    }

    @Test
    fun editedFirstNameIsStored() {
        val viewModel = AboutMeViewModel()
        val loaded = load(viewModel)
        assertEquals("Pat", loaded.firstName)
        assertEquals(AppTest.EMAIL, loaded.email)

        // copy changes only the first name, so every other field is sent back as it was loaded.
        viewModel.updateAboutMeData(loaded.copy(firstName = "Patricia"))
        val saved = AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        assertEquals(true, saved.response?.isSuccessful)

        // A new view model has no cached state, so the name it loads shows that the server stored
        // the change.
        assertEquals("Patricia", load(AboutMeViewModel()).firstName)
    }
}
