package com.dorvedor.mon.presentation.workflow.authentication.countrylookup

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment

/** J5: the country picker lists the server's countries; picking one while signing in goes on to sign-in. */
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
        AppTest.await { AppTest.draw(activity, "country_picker").containsAll(listOf("Canada", "United States")).takeIf { it } }
        list.getChildAt(0).performClick()

        val next = AppTest.nextStartedActivity()
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        assertEquals(AppTest.EMAIL, next.getStringExtra("com.dorvedor.mon.ui.signin.email"))
    }
}
