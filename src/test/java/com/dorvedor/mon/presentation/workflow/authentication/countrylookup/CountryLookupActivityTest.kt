package com.dorvedor.mon.presentation.workflow.authentication.countrylookup

import android.content.Intent
import android.view.View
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
import org.robolectric.RuntimeEnvironment

/** J5: the country picker lists the server's countries; picking one while signing in goes on to sign-in. */
@RunWith(RobolectricTestRunner::class)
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
        val first = AppTest.await {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2000)
            list.getChildAt(0)
        }
        first.performClick()

        val next = AppTest.nextStartedActivity()
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        assertEquals(AppTest.EMAIL, next.getStringExtra("com.dorvedor.mon.ui.signin.email"))
    }
}
