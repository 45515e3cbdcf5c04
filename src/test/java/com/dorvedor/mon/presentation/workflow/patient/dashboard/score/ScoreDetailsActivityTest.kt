/*
 * Checks the score details screen, its date navigator and its links into history, all after the
 * dashboard has loaded for a freshly signed-in account. The @Before step signs in and waits for
 * the dashboard's cards, so the screens that open() builds find synced data. open() builds the
 * screen with an intent like the score card's and can flag it to show the date navigator. The
 * tests render under native graphics and read pixels, bitmaps and row positions, so they check
 * layout and not only text. Started screens are read from the activity's shadow, and the queue is
 * drained past screens started earlier.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.score

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardFragment
import com.dorvedor.mon.presentation.workflow.patient.dashboard.date.DateNavRecord
import com.dorvedor.mon.presentation.workflow.patient.dashboard.date.DateNavigatorFragment
import com.dorvedor.mon.presentation.workflow.patient.dashboard.history.HistoryActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** J17: score details of the last night once the dashboard has synced, shared as an image; the date navigator; a score row opens its history tab (J18). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScoreDetailsActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Before
    fun signInAndOpenDashboard() {
        assertTrue(AppTest.signIn().isSuccessful)
        // The dashboard is built only so its sync runs first; no test uses it again.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Any card at all, so a count above zero, is enough here.
        AppTest.await(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            (dashboard.supportFragmentManager.findFragmentById(R.id.default_activity_container) as? DashboardFragment)
                ?.adapter?.itemCount?.takeIf { it > 0 }
        }
    }

    /** Opened as the dashboard's score card opens it (a tap on its date asks for the date navigator). */
    private fun open(dateNavigator: Boolean = false): ScoreDetailsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ScoreDetailsActivity::class.java)
        // The extra key is a string literal, so it has to match the key the screen reads character
        // for character.
        if (dateNavigator) intent.putExtra("com.dorvedor.mon.presentation.workflow.patient.dashboard.open_date_navigator", true)
        return Robolectric.buildActivity(ScoreDetailsActivity::class.java, intent).setup().get()
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun scoreDetailsShowsLastNightScore() {
        val activity = open()
        // Yields the score once its text parses as a positive integer; blank or non-numeric text
        // keeps the wait going.
        val score = AppTest.await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            activity.findViewById<TextView>(R.id.score_details_score_value)?.text?.toString()?.toIntOrNull()?.takeIf { it > 0 }
        }
        assertTrue(score in 1..100)
        AppTest.draw(activity, "score-details")
        assertRing(activity.findViewById(R.id.sleepScoreProgressBar))
        // Every row is laid out (so scrolling shows each), and several show on the phone's screen.
        val rows = activity.findViewById<RecyclerView>(R.id.score_details_recycler_view)
        // Every adapter item has its own child view, so all rows are laid out and not only the
        // visible ones.
        assertEquals(rows.adapter!!.itemCount, rows.childCount)
        val at = IntArray(2)
        // Counts the rows whose bottom edge in window coordinates is at most 2280 px; at least
        // four must qualify.
        assertTrue((0 until rows.childCount).count { rows.getChildAt(it).run { getLocationInWindow(at); at[1] + height <= 2280 } } >= 4)

        // Share, touched where it is drawn, hands the score image to a photo app on the phone; the 500x500 px image shows
        // the ring on a light background, with the number and /100 under it, not cut off at its bottom.
        val photos = ComponentName("org.example.photos", "org.example.photos.Share")
        // Registers an app that accepts image sends, so the share has a target.
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(photos)
            addIntentFilterForActivity(photos, IntentFilter(Intent.ACTION_SEND, "image/*").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        // AppTest.tap touches the share action where it is drawn inside the decor view.
        AppTest.tap(activity.window.decorView, activity.findViewById(R.id.action_share))
        // The started intent is a chooser, and the actual send intent sits in its EXTRA_INTENT.
        val share = AppTest.await { shadowOf(activity).nextStartedActivity }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // (left open: closing a provider stream here trips a JDK module check in Robolectric)
        val image = BitmapFactory.decodeStream(activity.contentResolver.openInputStream(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!))
        // Returns the hue, saturation and value of one pixel.
        val hsv = { x: Int, y: Int -> FloatArray(3).also { Color.colorToHSV(image.getPixel(x, y), it) } }
        // Maps each image row, top to bottom, to whether any pixel in it passes the colour test.
        val pixelRows = { colour: (FloatArray) -> Boolean -> (0 until image.height).map { y -> (0 until image.width).any { x -> colour(hsv(x, y)) } } }
        // A ring spans many rows of coloured pixels; a flat line only a few.
        val colouredRows = pixelRows { it[1] > 0.3f }
        assertTrue(colouredRows.count { it } > 60)
        assertEquals(500, image.height)
        // All four corners have a value above 0.9, which means a light background.
        for ((x, y) in listOf(0 to 0, 499 to 0, 0 to 499, 499 to 499)) assertTrue(hsv(x, y)[2] > 0.9f)
        // Under the ring, rows of dark grey text form two lines (the number, /100) that end above the bottom edge.
        val textRows = pixelRows { it[1] < 0.3f && it[2] < 0.4f }.drop(colouredRows.lastIndexOf(true) + 1)
        // Counts runs of text rows by where they start; for example, rows [F,T,T,F,T,F] start runs
        // at 1 and 4, which gives 2 lines.
        assertEquals(2, textRows.indices.count { textRows[it] && (it == 0 || !textRows[it - 1]) })
        // The last row has no text, so the second line ends above the bottom edge.
        assertTrue(!textRows.last())
    }

    /** [ring] is drawn as a circle: its left middle, where a line draws nothing, is painted. */
    private fun assertRing(ring: View) {
        // Draws only the ring into a fresh transparent bitmap, so any non-zero pixel comes from
        // the ring itself.
        val pixels = Bitmap.createBitmap(ring.width, ring.height, Bitmap.Config.ARGB_8888).also { ring.draw(Canvas(it)) }
        assertNotEquals(0, pixels.getPixel(ring.paddingLeft, ring.height / 2))
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun dateTapOpensDateNavigator() {
        val activity = open(dateNavigator = true)
        AppTest.await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // The wait ends when the date navigator fragment is in the default container.
            activity.supportFragmentManager.findFragmentById(R.id.default_activity_container) as? DateNavigatorFragment
        }
        // The drawn list shows several nights at once, not one row the screen's height.
        AppTest.await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // More than one item means the navigator's list has been filled.
            activity.findViewById<RecyclerView>(R.id.date_navigator_recycler_view).adapter?.itemCount?.takeIf { it > 1 }
        }
        AppTest.draw(activity, "date-navigator")
        val rows = activity.findViewById<RecyclerView>(R.id.date_navigator_recycler_view)
        // At least five rows are laid out together.
        assertTrue(rows.childCount >= 5)
        assertRing(rows.findViewById(R.id.date_navigator_score_progress_bar))
        // The month divider is a row's height too, not the list's.
        rows.scrollToPosition((0 until rows.adapter!!.itemCount).first { rows.adapter!!.getItemViewType(it) == DateNavRecord.ViewType.DIVIDER.ordinal })
        // Scrolled to the first item whose view type is DIVIDER before the screen is drawn.
        AppTest.draw(activity, "date-navigator-month")
        // The divider row, the parent of the divider text, must be shorter than a fifth of 2280
        // px.
        assertTrue(rows.findViewById<View>(R.id.date_navigator_divider_text).let { (it.parent as View).height } < 2280 / 5)
    }

    @Test
    fun scoreRowOpensHistoryTab() {
        val activity = open()
        val rows = AppTest.await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // Waits until at least one row has been laid out.
            activity.findViewById<RecyclerView>(R.id.score_details_recycler_view)?.takeIf { it.childCount > 0 }
        }
        // Clicks the rows in order and stops at the first one that starts the history screen; the
        // !! fails the test if no row does.
        val history = (0 until rows.childCount).firstNotNullOfOrNull { i ->
            rows.getChildAt(i).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Screens the dashboard opened before (its first notification) are passed over.
            generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == HistoryActivity::class.java.name }
        }!!
        // Only checks that the tab extra is present, not which tab it names.
        assertTrue(history.hasExtra(HistoryActivity.HISTORY_TAB_EXTRA_KEY))
    }
}
