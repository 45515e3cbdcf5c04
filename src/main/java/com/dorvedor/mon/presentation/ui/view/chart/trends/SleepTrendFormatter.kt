package com.dorvedor.mon.presentation.ui.view.chart.trends

import android.content.Context
import com.dorvedor.mon.presentation.workflow.patient.dashboard.score.ScoreDetailsRow
import com.dorvedor.myair.canada.R
import kotlin.math.roundToInt

/**
 * Formats the raw trend values into the labels displayed on the trend charts.
 */
object SleepTrendFormatter {
    /**
     * The number of trend rows that every per-row loop in SleepTrendData walks.
     */
    @JvmStatic
    val trendCount: Int = SleepTrend.values().size

    /**
     * When reading data from a json, we only get the numerical values - but if we want to display and label the graph, we need something that is more string based - this method takes care of that
     *
     * @param context: to resolve the resources
     * @param scoreType: to define which format scheme we need to use (number, time, percentage, etc.)
     * @param value: our raw data
     *
     * @return the string representation of the value based on the required formatting style
     */
    @JvmStatic
    fun formatValue(context: Context, scoreType: ScoreDetailsRow.ScoreType?, value: Double): String =
            when (value) {
                // Markers are matched exactly, before the score type is checked, so they never
                // reach a numeric format.
                Double.MAX_VALUE -> context.getString(R.string.sleep_trend_no_data)
                Double.MIN_VALUE -> context.getString(R.string.sleep_trend_not_used)
                else -> when (scoreType) {
                    ScoreDetailsRow.ScoreType.USAGE -> {
                        // The value is in hours and is rounded to whole minutes. For example, 7.5
                        // gives 450, shown as 7 and 30. 7.999 rounds to 480, shown as 8 and 0.
                        val time = (value * 60).roundToInt()
                        String.format(context.getString(R.string.sleep_trend_chart_displayed_usage_1), time / 60) +
                                ", " +
                                String.format(context.getString(R.string.sleep_trend_chart_displayed_usage_2), time % 60)
                    }
                    ScoreDetailsRow.ScoreType.MASK_LEAK -> {
                        // Below 24 counts as good. The shown number is truncated, so 23.9 reads
                        // "good" with 23.
                        val isGood = value < 24
                        val qualificator = if (isGood) context.getString(R.string.leak_value_good) else context.getString(R.string.leak_value_adjust)
                        String.format(
                                qualificator +
                                        " - " +
                                        context.getString(R.string.sleep_trend_chart_displayed_seal), value.toInt()
                        )
                    }
                    ScoreDetailsRow.ScoreType.EVENTS_PER_HOUR -> {
                        // This is the only branch that passes a Double, so its format string must
                        // take a decimal specifier. The others pass an Int.
                        String.format(context.getString(R.string.sleep_trend_chart_displayed_events), value)
                    }
                    ScoreDetailsRow.ScoreType.MASK_EVENTS -> {
                        String.format(context.getString(R.string.sleep_trend_chart_displayed_mask), value.toInt())
                    }
                    ScoreDetailsRow.ScoreType.TOTAL -> {
                        String.format(context.getString(R.string.sleep_trend_chart_displayed_score), value.toInt())
                    }
                    null -> context.getString(R.string.empty_string)
                }
            }
}
