/*
 * Exercises the sleep trends screen for a signed-in account. The screen is started with a tab
 * index in its intent, and the test waits until its view model's graph data has come from the
 * server before checking the chart, the title and the month label. Taps go through the window's
 * decor view at a view's drawn centre, so they land only where the view is actually laid out. The
 * events test also swipes the chart and reads the text of the bar's marker. The help test follows
 * the started intent into the JSON content page and searches its whole view tree for the trend's
 * help text.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.history

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.workflow.patient.jsonadapter.JsonAdapterActivity
import com.dorvedor.mon.presentation.ui.view.chart.mp.BarChartView
import com.dorvedor.mon.presentation.ui.view.chart.mp.XYMarkerView
import com.dorvedor.mon.presentation.ui.view.chart.trends.SleepTrend
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import java.time.Duration
import java.time.LocalDate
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

/** J18: the sleep trends screen opens on the tab it is asked for and draws the month's chart from the server's history; its tabs and month arrows take taps. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HistoryActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun historyOpensOnRequestedTabWithChart() {
        // The tab travels as the SleepTrend ordinal, a plain Int, so which tab opens depends on
        // the order of the enum's entries.
        val intent = Intent(RuntimeEnvironment.getApplication(), HistoryActivity::class.java)
            .putExtra(HistoryActivity.HISTORY_TAB_EXTRA_KEY, SleepTrend.SEAL.ordinal)
        val activity = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()

        // Looked up for this activity, so polling its graphData follows the screen's own load.
        val viewModel = ViewModels.getViewModel(activity, HistoryViewModel::class.java)
        AppTest.await(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // Only graph data flagged isRequestedFromServer ends the wait; any earlier value keeps
            // it going.
            viewModel.graphData.value?.takeIf { it.isRequestedFromServer }
        }
        // At least one chart view has been added to the chart container.
        assertTrue(activity.findViewById<ViewGroup>(R.id.chartContent).childCount > 0)
        val title = activity.findViewById<TextView>(R.id.sleep_trend_title)
        assertEquals(activity.getString(SleepTrend.SEAL.stringChartTitleId), title.text.toString())

        // On the drawn screen: the score tab (its label) shows the score chart, the month arrow goes a month back.
        val shown = AppTest.draw(activity, "history")
        assertTrue(activity.getString(R.string.label_sleep_trend_score_text) in shown)
        // A touch through the window, not performClick, so it reaches the tab only if the tab is
        // drawn at that spot.
        tap(activity, activity.findViewById(R.id.sleep_trend_score_text))
        // The title switching to the score chart's title confirms that the tap selected the score
        // tab.
        AppTest.await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            title.text.toString().takeIf { it == activity.getString(SleepTrend.SCORE.stringChartTitleId) }
        }
        // The month label is saved before going back, so the wait below can see it change.
        val month = activity.findViewById<TextView>(R.id.sleep_trend_date_text).text.toString()
        AppTest.draw(activity, "history-score")
        tap(activity, activity.findViewById(R.id.sleep_trend_chevron_back))
        AppTest.await(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // Any different text ends the wait; which month is shown is not checked.
            activity.findViewById<TextView>(R.id.sleep_trend_date_text).text.toString().takeIf { it != month }
        }
    }

    /** A finger's tap at the middle of [view] where the drawn window shows it. */
    private fun tap(activity: Activity, view: View) {
        // Window coordinates of the view's top-left corner; for example, a 200x100 view at (40,
        // 600) is tapped at (140, 650).
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // A view with no size cannot be hit, so the test fails here rather than sending a touch to
        // the wrong place.
        assertTrue(view.width > 0 && view.height > 0)
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        // DOWN and UP share one timestamp, which makes a tap with no duration; both go to the
        // decor view, which routes them to whatever is drawn at that point.
        val time = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        // Runs the click handling that the touch posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A touched bar of the events trend shows its night's events per hour with one decimal (last night's AHI 2.1). */
    @Test
    @Config(qualifiers = "w1080dp-h2280dp-mdpi")
    fun eventsTrendBarShowsOneDecimal() {
        val intent = Intent(RuntimeEnvironment.getApplication(), HistoryActivity::class.java)
            .putExtra(HistoryActivity.HISTORY_TAB_EXTRA_KEY, SleepTrend.EVENTS.ordinal)
        // visible() attaches the window, so the chart gets its real size on the 1080x2280 dp mdpi
        // screen from the qualifiers; the bar bounds and touches below depend on that size.
        val activity = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().visible().get()
        // On the 1st of a month last night lies in the month before: the month arrow goes back to it.
        if (LocalDate.now().dayOfMonth == 1) {
            val viewModel = ViewModels.getViewModel(activity, HistoryViewModel::class.java)
            AppTest.await(20_000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
                viewModel.graphData.value?.takeIf { it.isRequestedFromServer }
            }
            tap(activity, activity.findViewById(R.id.sleep_trend_chevron_back))
        }
        // Waits for the first child of the chart container to be a BarChartView with a bar of
        // exactly 2.1f; the float comparison is exact.
        val chart = AppTest.await(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            (activity.findViewById<ViewGroup>(R.id.chartContent).getChildAt(0) as? BarChartView)
                ?.takeIf { c -> c.barChartData?.values?.any { it.y == 2.1f } == true }
        }
        // The bars morph for 700 ms of real time (BarChartAnimator reads the wall clock): the clock goes on only as fast as
        // real time, so the tap and the pictures come after the morph.
        repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        // This picture is taken only after the morph has run.
        AppTest.draw(activity, "history-events")
        // The data-set entry at the x of the first 2.1 bar, used to ask the chart where that bar
        // is drawn.
        val night = chart.data.getDataSetByIndex(0).getEntryForXValue(chart.barChartData!!.values.first { it.y == 2.1f }.x)
        // Filled again by getBarBounds on every check below with the bar's drawn rectangle.
        val bar = RectF()
        // The chart shows about half the month: a finger swipes it left until that bar is in view, then taps the bar.
        val swipe = listOf(MotionEvent.ACTION_DOWN to 0.9f, MotionEvent.ACTION_MOVE to 0.1f, MotionEvent.ACTION_UP to 0.1f)
        // Up to four checks: each one refreshes bar, and while the bar's right edge lies past the
        // content area's right edge, a drag from 90% to 10% of the chart's width scrolls it left;
        // once the bar is in view, no more swipes are sent.
        repeat(4) {
            if (bar.also { chart.getBarBounds(night, it) }.right > chart.viewPortHandler.contentRight()) {
                // The events go straight to the chart with zero down and event times, at half the
                // chart's height.
                for ((action, x) in swipe) chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, chart.width * x, chart.height / 2f, 0))
            }
        }
        // A tap at the bar's centre highlights it, and the chart then shows its marker.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.centerX(), bar.centerY(), 0))
        }
        AppTest.draw(activity, "history-events-bar")
        // The chart's marker is the app's XYMarkerView, and its description view holds the night's
        // value, which must read with one decimal.
        val label = (chart.marker as XYMarkerView).findViewById<TextView>(R.id.quick_view_description)
        assertEquals("2.1 per hour", label.text.toString())
    }

    /** J26: the trend's help opens the bundled JSON content page of that trend. */
    @Test
    fun helpOpensTrendContentPage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), HistoryActivity::class.java)
            .putExtra(HistoryActivity.HISTORY_TAB_EXTRA_KEY, SleepTrend.SEAL.ordinal)
        val history = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()
        // The handler is called directly instead of through a menu tap, so only the start it makes
        // is tested.
        history.onHelpClicked()
        // The help page is the next screen the history activity itself starts.
        val help = shadowOf(history).nextStartedActivity
        assertEquals(JsonAdapterActivity::class.java.name, help.component?.className)

        // Built from that intent, so the page gets the content the history screen asked for.
        val page = Robolectric.buildActivity(JsonAdapterActivity::class.java, help).setup().get()
        val text = page.getString(R.string.sleep_trend_mask_seal_help_text)
        AppTest.await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Polls until one TextView's whole text equals the help string.
            texts(page.window.decorView).takeIf { text in it }
        }
    }

    /**
     * Returns every TextView's text under [view] depth-first, in child order; other leaf views add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
