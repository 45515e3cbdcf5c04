package com.dorvedor.mon.presentation.workflow.authentication.appupdate

import android.content.Intent
import android.view.View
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

/** J15: the forced-update screen opens the store address it was started with. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppUpdateActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Test
    fun updateOpensStoreUrl() {
        val url = "https://play.google.com/store/apps/details?id=com.dorvedor.myair.canada"
        // As AppDeprecationRepository.showDeprecationScreen starts it.
        val intent = Intent(RuntimeEnvironment.getApplication(), AppUpdateActivity::class.java)
            .putExtra(AppUpdateActivity.getStoreUrlKey(), url)
        val screen = Robolectric.buildActivity(AppUpdateActivity::class.java, intent).setup().get()

        assertTrue(AppTest.draw(screen, "app_update").contains("Update"))
        screen.findViewById<View>(R.id.update_app_button).performClick()
        val store = AppTest.nextStartedActivity()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(url, store.dataString)
    }
}
