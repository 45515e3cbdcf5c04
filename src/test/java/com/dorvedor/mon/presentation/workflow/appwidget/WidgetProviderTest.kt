package com.dorvedor.mon.presentation.workflow.appwidget

import android.appwidget.AppWidgetManager
import android.os.Looper
import android.widget.TextView
import com.dorvedor.myair.canada.R
import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J27, the home-screen widget: the sign-in text when signed out. */
@RunWith(RobolectricTestRunner::class)
class WidgetProviderTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()
    private val app = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    private fun widgetText(id: Int): String? =
        widgets.getViewFor(id)?.findViewById<TextView>(R.id.widget_score_text)?.text?.toString()

    @Test
    fun signedOutWidgetAsksToSignIn() {
        val id = widgets.createWidget(WidgetProvider::class.java, R.layout.my_air_widget)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.widget_login_text), widgetText(id))
    }
}
