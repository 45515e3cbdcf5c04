/*
 * Drives the home-screen widget under Robolectric against the local server. The signed-out test
 * creates a widget through the shadow AppWidgetManager and reads its text once the main looper has
 * run. The signed-in test signs in and opens the dashboard, so that the finished sync broadcasts a
 * widget update. It hands that broadcast to a fresh WidgetProvider, then checks the widget's text
 * and the bitmap it draws. The helpers read whatever view was last applied to a widget id, so they
 * return null until the provider has pushed one.
 */
package com.dorvedor.mon.presentation.workflow.appwidget

import android.appwidget.AppWidgetManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardActivity
import com.dorvedor.myair.canada.R
import com.dorvedor.mon.testsupport.AppTest
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import org.junit.Assert.assertEquals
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

/** J27, the home-screen widget: the sign-in text when signed out, the last night's score text once the dashboard has synced. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetProviderTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the widget manager: it creates widgets for a provider and layout, and returns the
     * view last applied to each widget id.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    private fun widgetText(id: Int): String? =
        widgets.getViewFor(id)?.findViewById<TextView>(R.id.widget_score_text)?.text?.toString()

    /**
     * Null when no view exists yet or the image holds no bitmap drawable; the second wait treats
     * that as not yet drawn.
     */
    private fun scoreImage(id: Int) = widgets.getViewFor(id)?.findViewById<ImageView>(R.id.widget_score_progress_bar)?.drawable as? BitmapDrawable

    @Test
    fun signedOutWidgetAsksToSignIn() {
        val id = widgets.createWidget(WidgetProvider::class.java, R.layout.my_air_widget)
        // Runs the provider's posted work so its first update has reached the view before the text
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.widget_login_text), widgetText(id))
    }

    @Test
    @Config(qualifiers = "xxxhdpi")
    fun signedInWidgetShowsScoreTextAfterDashboardSync() {
        assertTrue(AppTest.signIn().isSuccessful)
        val id = widgets.createWidget(WidgetProvider::class.java, R.layout.my_air_widget)
        Robolectric.buildActivity(DashboardActivity::class.java).setup()
        // The repository whose dashboard data and score texts the assertions below compare
        // against.
        val sync = RMONApplication.requireFactory().sharedRepositories.getRepository(SharedId.DATA_SYNC) as SharedDashboardRepository
        // The dashboard's finished sync asks the widgets to update (a broadcast to the provider).
        val update = AppTest.await(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Takes the newest broadcast addressed to the provider, and only once the therapy
            // summary has loaded, so an update sent before the data arrived is not accepted.
            shadowOf(app).broadcastIntents.lastOrNull { it.component?.className == WidgetProvider::class.java.name }
                ?.takeIf { sync.dashboardData?.therapySummary != null }
        }
        // The broadcast must list the widget created above among the ids it asks to update.
        assertTrue(update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!.contains(id))
        // Android hands each broadcast to a new instance of the manifest's receiver.
        WidgetProvider().onReceive(app, update)
        // The score comes back on another thread, whose update applies the text, then the image, to the widget's view.
        val text = AppTest.await {
            shadowOf(Looper.getMainLooper()).idle()
            widgetText(id)?.takeIf { it != app.getString(R.string.widget_login_text) && scoreImage(id) != null }
        }
        // The first score text for the record's start time is the text the widget must show.
        assertEquals(sync.getScoreTexts(sync.recordStartTime)[0], text)
        // The score drawn into the widget's 500x500 px image on a high-density (xxxhdpi) phone: its number shows in it.
        val score = scoreImage(id)!!.bitmap
        File("target/screens").mkdirs()
        // Saves the bitmap as a PNG under target/screens for viewing; PNG is lossless, so the
        // quality of 100 has no effect.
        FileOutputStream("target/screens/widget.png").use { score.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val textColor = app.getColor(R.color.grey_26)
        // Needs at least one pixel exactly equal to the text colour; blended edge pixels alone
        // would not match.
        assertTrue((0 until score.height).any { y -> (0 until score.width).any { x -> score.getPixel(x, y) == textColor } })
        // The score ring is a circle: it crosses the image's middle row left of the number (a line lies at the bottom).
        assertTrue((0 until score.width / 4).any { x -> score.getPixel(x, score.height / 2) != 0 })
    }
}
