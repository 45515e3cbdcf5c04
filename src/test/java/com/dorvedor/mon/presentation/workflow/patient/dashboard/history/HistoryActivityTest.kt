package com.dorvedor.mon.presentation.workflow.patient.dashboard.history

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.workflow.patient.jsonadapter.JsonAdapterActivity
import com.dorvedor.mon.presentation.ui.view.chart.trends.SleepTrend
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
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

/** J18: the sleep trends screen opens on the tab it is asked for and draws the month's chart from the server's history. */
@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun historyOpensOnRequestedTabWithChart() {
        val intent = Intent(RuntimeEnvironment.getApplication(), HistoryActivity::class.java)
            .putExtra(HistoryActivity.HISTORY_TAB_EXTRA_KEY, SleepTrend.SEAL.ordinal)
        val activity = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()

        val viewModel = ViewModels.getViewModel(activity, HistoryViewModel::class.java)
        AppTest.await(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            viewModel.graphData.value?.takeIf { it.isRequestedFromServer }
        }
        assertTrue(activity.findViewById<ViewGroup>(R.id.chartContent).childCount > 0)
        assertEquals(activity.getString(SleepTrend.SEAL.stringChartTitleId),
            activity.findViewById<TextView>(R.id.sleep_trend_title).text.toString())
    }

    /** J26: the trend's help opens the bundled JSON content page of that trend. */
    @Test
    fun helpOpensTrendContentPage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), HistoryActivity::class.java)
            .putExtra(HistoryActivity.HISTORY_TAB_EXTRA_KEY, SleepTrend.SEAL.ordinal)
        val history = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()
        history.onHelpClicked()
        val help = shadowOf(history).nextStartedActivity
        assertEquals(JsonAdapterActivity::class.java.name, help.component?.className)

        val page = Robolectric.buildActivity(JsonAdapterActivity::class.java, help).setup().get()
        val text = page.getString(R.string.sleep_trend_mask_seal_help_text)
        AppTest.await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            texts(page.window.decorView).takeIf { text in it }
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
