/*
 * Changes the password through the view model against the local server, once with the right
 * current password and once with a wrong one. The helper change waits for any response, successful
 * or not, and returns the view model so each test can read its final state.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.changepassword

import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Change password through the screen's view model against the portal's Patient/ChangePassword. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    private fun change(current: String, new: String): ChangePasswordViewModel {
        val viewModel = ChangePasswordViewModel()
        viewModel.currentPassword = current
        viewModel.newPassword = new
        viewModel.updatePassword()
        // Waits for any response, so a failed change also ends the wait.
        AppTest.await { viewModel.progressViewState.value?.response }
        return viewModel
    }

    @Test
    fun newPasswordSignsIn() {
        val viewModel = change(AppTest.PASSWORD, "Rest-Easy-2027")
        assertEquals(true, viewModel.progressViewState.value?.response?.isSuccessful)

        // Signing in with the new password proves the server stored it.
        assertTrue(AppTest.signIn(password = "Rest-Easy-2027").isSuccessful)
    }

    @Test
    fun wrongCurrentPasswordMarksIt() {
        val viewModel = change("Not-My-Password-1", "Rest-Easy-2027")
        assertEquals(false, viewModel.progressViewState.value?.response?.isSuccessful)
        assertEquals(false, AppTest.valueOf(viewModel.isCurrentPasswordValid))
        // Only the current-password field is flagged; the new password is still valid.
        assertEquals(true, viewModel.isNewPasswordValid.value)
    }
}
