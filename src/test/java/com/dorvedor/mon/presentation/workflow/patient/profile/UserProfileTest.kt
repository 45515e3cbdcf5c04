package com.dorvedor.mon.presentation.workflow.patient.profile

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Profile home (AppSync profile query) and sign out (Okta token revoke + local cleanup), as the profile screen calls them. */
@RunWith(RobolectricTestRunner::class)
class UserProfileTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun profileHomeShowsPatientName() {
        val viewModel = UserProfileViewModel()
        viewModel.loadProfileData(AppSyncResponseFetchers.NETWORK_ONLY)

        val state = AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        assertEquals(true, state.response?.isSuccessful)
        assertEquals("Pat Sample", state.content?.fullName)
    }

    @Test
    fun signOutClearsTheSession() {
        val accounts = RMONApplication.requireFactory().syncController
        assertNotNull(accounts.getCredentials())

        UserProfileViewModel().logout()

        AppTest.await { if (accounts.getCredentials() == null) true else null }
        assertEquals(AppTest.EMAIL, accounts.getCurrentUser()?.email)
    }
}
