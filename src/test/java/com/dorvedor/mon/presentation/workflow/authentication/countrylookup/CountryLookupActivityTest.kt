package com.dorvedor.mon.presentation.workflow.authentication.countrylookup

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment

/**
 * J5: the country picker lists the server's countries; picking one while signing in goes on to sign-in, whose country row
 * opens the picker again.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CountryLookupActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Test
    fun pickingCountryWhileSigningInOpensSignIn() {
        AppTest.launch() // loads metadata.json as the app does before this screen
        val intent = Intent(RuntimeEnvironment.getApplication(), CountryLookupActivity::class.java)
            .putExtra("com.dorvedor.mon.ui.is_signing_in", true)
            .putExtra("com.dorvedor.mon.ui.signin.email", AppTest.EMAIL)
        val activity = Robolectric.buildActivity(CountryLookupActivity::class.java, intent).setup().get()

        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_fragment)
        // Every country of the server shows, one row each.
        val shown = listOf(activity.getString(R.string.label_country_lookup_header), "Canada", "United States")
        AppTest.await { AppTest.draw(activity, "country_picker").containsAll(shown).takeIf { it } }
        AppTest.tap(activity.window.decorView, list.getChildAt(0))

        val next = AppTest.nextStartedActivity()
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        assertEquals(AppTest.EMAIL, next.getStringExtra("com.dorvedor.mon.ui.signin.email"))

        // The sign-in screen shows the country row; touched where it is drawn, it opens the picker again.
        val signIn = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        assertTrue(AppTest.draw(signIn, "sign_in").containsAll(listOf(signIn.getString(R.string.label_country_title),
            signIn.getString(R.string.login_forgot_password_text), signIn.getString(R.string.label_login_button_sign_in))))
        AppTest.tap(signIn.window.decorView, signIn.findViewById(R.id.country_selection))
        assertEquals(CountryLookupActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
    }
}
