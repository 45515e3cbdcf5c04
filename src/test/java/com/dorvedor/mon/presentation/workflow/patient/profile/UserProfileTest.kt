/*
 * Robolectric tests of the patient profile against a local server where a user is already signed
 * in. They load the profile query through UserProfileViewModel, draw the profile after a mask is
 * removed and compare its three progress circles, reload with the connection marked offline, and
 * sign out through the header action and its confirmation dialog. Every wait goes through
 * AppTest.await with a block that returns null until its condition holds. The result of
 * AppTest.draw is searched for expected strings, which confirms that they were rendered.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.tools.TickProgressBar
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.task.RemoveMaskTask
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import type.RemoveMaskInput
import java.time.Duration

/** Profile home (AppSync profile query) and sign out from the profile screen's question (Okta token revoke + local cleanup, then
 * welcome with sign-in on top). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserProfileTest {
    /**
     * signIn = true means stored credentials exist before each test, which signOutClearsTheSession
     * asserts before it acts.
     */
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun profileHomeShowsPatientName() {
        val viewModel = UserProfileViewModel()
        // NETWORK_ONLY sends the query to the local server instead of using cached data.
        viewModel.loadProfileData(AppSyncResponseFetchers.NETWORK_ONLY)

        // Skips intermediate states, both while loading and when loading stopped without a
        // response.
        val state = AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        assertEquals(true, state.response?.isSuccessful)
        assertEquals("Pat Sample", state.content?.fullName)
    }

    @Test
    @Config(qualifiers = "w1080dp-h2280dp-mdpi")
    fun profileOfAPatientWithAMachineButNoMaskDrawsItsHalfFullEquipmentCircle() {
        // Written by the task's callback on another thread and read back by the await below.
        var removed: RMONResponse<MyEquipmentData>? = null
        val input = RemoveMaskInput.builder().manufacturer("Dorvedor").code("air-fit-f20").build()
        // The task runs off the test thread, and its result only reaches the test through the
        // callback into removed.
        Thread { RemoveMaskTask(input, ResponseCallback { removed = it }).execute() }.start()
        assertEquals(true, AppTest.await { removed }.isSuccessful)

        // The activity is built only after the removal succeeded, so the profile it loads already
        // has a machine and no mask.
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        // This first draw only waits until the equipment label appears, which shows that the
        // profile data has arrived.
        AppTest.await { AppTest.draw(profile, "profile").takeIf { profile.getString(R.string.my_equipment) in it } }
        // The circles fill up (about me, my health, my equipment); drawn again once they have.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(profile.getString(R.string.my_equipment) in AppTest.draw(profile, "profile_without_mask"))
        // Circles are compared in depth-first view order, for example 80, 100 and then 50 for
        // equipment with a machine but no mask.
        assertEquals(listOf(80, 100, 50), circles(profile.window.decorView).map { it.progress })
    }

    @Test
    fun profileLoadedWhileOfflineShowsItsRowsDisabled() {
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        val fragment = profile.supportFragmentManager.fragments.filterIsInstance<UserProfileFragment>().first()
        // Keeps the adapter instance from the online load, so the offline reload can be recognised
        // by its new adapter.
        val online = AppTest.await { fragment.binding?.recyclerView?.adapter as? ItemListAdapter }
        val viewModel = ViewModels.getViewModel(profile, UserProfileViewModel::class.java)
        AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading } }

        // Marks the connection as lost first, so the reload below builds rows for the offline
        // state.
        viewModel.handleNetworkConnectivityState(false)
        viewModel.loadProfileData(AppSyncResponseFetchers.NETWORK_ONLY)

        // Reference inequality waits until the recycler has received a different adapter, meaning
        // the list was rebuilt after the reload.
        val offline = AppTest.await { (fragment.binding?.recyclerView?.adapter as? ItemListAdapter)?.takeIf { it !== online } }
        // Every row of the offline list must have appearance disabled; items is assumed non-null
        // here.
        assertFalse(offline.items!!.any { it.isAppearanceEnabled })
    }

    /**
     * Collects progress bars depth-first, taking children in index order; leaf views that are not
     * progress bars add nothing.
     */
    private fun circles(view: View): List<TickProgressBar> = when (view) {
        is TickProgressBar -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { circles(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun signOutClearsTheSession() {
        val accounts = RMONApplication.requireFactory().syncController
        assertNotNull(accounts.getCredentials())

        val profile = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        // Waits for both the patient name and the health label, so the screen is populated before
        // the header is tapped.
        AppTest.await { AppTest.draw(profile, "profile").takeIf { "Pat Sample" in it && profile.getString(R.string.my_health) in it } }
        profile.findViewById<View>(R.id.header_right_action_layout).performClick()
        val text = profile.getString(R.string.sign_out_confirmation_text)
        // The dialog is matched by its message text and not just its type, so another
        // ConfirmDialog cannot be picked up.
        val question = AppTest.await { profile.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().firstOrNull { it.message2 == text }?.dialog }
        assertTrue(AppTest.draw(question.window!!.decorView, "sign_out_question").contains(text))
        // button1 is tapped as the confirming choice, which starts the sign-out.
        question.findViewById<View>(R.id.button1)!!.performClick()

        // await needs a non-null result, so the cleared-credentials condition is mapped to true or
        // null.
        AppTest.await { if (accounts.getCredentials() == null) true else null }
        // Sign out drops the credentials but keeps the current user's e-mail.
        assertEquals(AppTest.EMAIL, accounts.getCurrentUser()?.email)
        // The app (in the foreground since its start) opens welcome with sign-in on top, handed back newest first.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains started intents until LoginActivity turns up; any intent passed on the way is
        // discarded.
        val signIn = AppTest.await { generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == LoginActivity::class.java.name } }
        assertEquals(true, signIn.getBooleanExtra("com.dorvedor.mon.ui.signin.manual_logout", false))
        // Welcome is read after sign-in because intents are handed back newest first.
        assertEquals(WelcomeActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
    }
}
