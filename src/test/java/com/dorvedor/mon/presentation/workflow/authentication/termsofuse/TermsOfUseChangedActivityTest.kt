package com.dorvedor.mon.presentation.workflow.authentication.termsofuse

import android.view.View
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J13: changed terms must be accepted: the acceptance reaches the server and the screen closes. */
@RunWith(RobolectricTestRunner::class)
class TermsOfUseChangedActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    private fun click(id: Int) = Robolectric.buildActivity(TermsOfUseChangedActivity::class.java).setup().get()
        .also { it.findViewById<View>(id).performClick() }

    @Test
    fun acceptClosesScreen() {
        val screen = click(R.id.terms_continue_button)
        val state = ViewModels.getViewModel(screen, AcceptTermsViewModel::class.java).progressViewState
        assertTrue(AppTest.await { state.value?.response }.isSuccessful)
        AppTest.await { screen.isFinishing.takeIf { it } }
    }
}
