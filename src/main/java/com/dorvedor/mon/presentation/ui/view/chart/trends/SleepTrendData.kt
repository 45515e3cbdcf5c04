/*
 * Stores one nightly series per sleep trend and turns it into bar-chart data with a scaled y axis.
 * createEmptyData must run first, filling every series with the no-data marker. updateDay,
 * markNoData and markNotUsed then set single nights across all series by array position.
 * buildChartData maps each value to a dated ChartPoint and gets the axis top and step from
 * computeAxisRange, while toJson writes only the @Expose fields.
 */
package com.dorvedor.mon.presentation.ui.view.chart.trends

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.extensions.roundUpToEven
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.view.chart.mp.BarChartData
import com.dorvedor.mon.presentation.ui.view.chart.mp.ChartPoint
import com.dorvedor.mon.presentation.workflow.patient.dashboard.score.ScoreDetailsRow
import com.dorvedor.myair.canada.R
import org.joda.time.DateTime
import kotlin.math.ceil
import kotlin.math.max

/**
 * values and textValues share one index per night, with the last index on dashboardDefaultDate;
 * maxValue is mutable because updateDay raises it.
 */
class SleepTrendData(
        val dashboardDefaultDate: DateTime,
        @SerializedName("sleepTrend") @Expose val sleepTrend: SleepTrend,
        @SerializedName("values") @Expose val values: DoubleArray,
        val textValues: Array<String?>,
        @SerializedName("maxValue") @Expose var maxValue: Float) : JsonSerializable {

    fun chartWithDefaults(height: Float) = buildChartData(true, height)

    fun chartWithoutDefaults(height: Float) = buildChartData(false, height)

    // Double.MAX_VALUE marks a night without data, Double.MIN_VALUE a night without use
    fun buildChartData(shouldUseDefaultValue: Boolean, height: Float): BarChartData {
        val numValues = this.values.size
        val chartPoints = (0 until numValues)
                .map {
                    // With defaults, every real value becomes 0.0 and only the two markers
                    // survive; without them, no-data nights drop to 0.0 while not-used markers and
                    // real values pass through.
                    val newValue =
                            when (shouldUseDefaultValue) {
                                true ->
                                    when (values[it]) {
                                        Double.MAX_VALUE -> Double.MAX_VALUE
                                        Double.MIN_VALUE -> Double.MIN_VALUE
                                        else -> 0.0
                                    }
                                false ->
                                    when (values[it]) {
                                        Double.MAX_VALUE -> 0.0
                                        else -> values[it]
                                    }
                            }
                    // Double.MIN_VALUE underflows to 0f when converted to Float, so it is swapped
                    // for Float.MIN_VALUE to keep not-used nights apart from zero.
                    val chartValue = if (newValue == Double.MIN_VALUE) Float.MIN_VALUE else newValue.toFloat()
                    // Point i is dated numValues - 1 - i days before dashboardDefaultDate; with 7
                    // values, index 0 is six days earlier and index 6 is that date.
                    ChartPoint(it.toFloat(), chartValue, dashboardDefaultDate.minusDays(numValues - 1 - it).toDate(), textValues[it])
                }

        // The axis is computed from the raw values, so both modes share one scale.
        val axis = computeAxisRange(maxValue, values)
        return BarChartData(sleepTrend.color, chartPoints, axis.first, axis.second, values.size, height)
    }

    override fun toJson() = buildGson().toJson(this)

    companion object {

        // Returns the axis top and the step between gridlines; a return inside the inline
        // forEachIndexed lambdas exits this function.
        fun computeAxisRange(maxY: Float, values: DoubleArray): Pair<Float, Float> {
            val maxValue = values.filter { it != Double.MAX_VALUE && it != Double.MIN_VALUE }.maxOrNull()
            // With no usable value the data counts as 1; maxY 7 and a best night of 8.3 give 9,
            // which yields (9, 1).
            val absoluteMax: Int = ceil(max(maxY, maxValue?.toFloat() ?: 1f)).toInt()
            if (10 >= absoluteMax) {
                return Pair(absoluteMax.toFloat(), 1f)
            } else if (20 >= absoluteMax) {
                return Pair(absoluteMax.toFloat().roundUpToEven(), 2f)
            } else {
                // For each defined scale set, get the max and max / scale[i]
                val hourScale = intArrayOf(2, 3, 5, 7, 10, 13, 15, 17)
                // The first step that divides the top into at most 10 rows, or covers it with 10
                // rows, wins: 35 gives (35, 5), 24 gives (24, 3), 100 gives (100, 10), so any top
                // up to 170 ends here.
                hourScale.forEachIndexed { _, i ->
                    run {
                        if (absoluteMax / i <= 10 && absoluteMax % i == 0) return Pair(absoluteMax.toFloat(), i.toFloat())
                        if (absoluteMax <= 10 * i.toFloat()) return Pair(10 * i.toFloat(), i.toFloat())
                        else Unit
                    }
                }

                // 10 rows
                val pointScale = floatArrayOf(5f, 10f, 20f, 50f, 100f, 1000f, 10000f, 100000f)

                // Larger tops take the first step whose ten rows exceed them, e.g. 180 gives (200,
                // 20).
                pointScale.forEachIndexed { _, i ->
                    run {
                        if (i * 10f > absoluteMax) return Pair(i * 10, i)
                        else Unit
                    }
                }

                // Reached only when the top is at least 1,000,000.
                return Pair(absoluteMax.toFloat().roundUpToEven(), absoluteMax.toFloat().roundUpToEven() / 2)
            }
        }

        /*
            Creates the blank template of data: one entry per type of score, each with columns to cover the number of nights required.
            All row based data structures will have 5 elements: Usage / Seal / Events / Mask / Score
         */
        fun createEmptyData(dashboardDefaultDate: DateTime, numColumns: Int): Array<SleepTrendData?> {
            // Every slot is filled, so no null remains; each night starts as no data with no
            // label.
            val trendCount = SleepTrendFormatter.trendCount
            return arrayOfNulls<SleepTrendData>(trendCount).apply {
                (0 until trendCount).forEach {
                    val trend = SleepTrend.values()[it]
                    set(it, SleepTrendData(dashboardDefaultDate,
                            trend,
                            DoubleArray(numColumns).apply { fill(Double.MAX_VALUE) },
                            arrayOfNulls(numColumns),
                            trend.defaultMax))
                }
            }
        }

        // Only sleepTrend, values and maxValue are written; the date and text labels are left out.
        private fun buildGson(): Gson = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()

        // Position it ties data[it], valuesForDay[it] and the it-th ScoreType together, so
        // valuesForDay needs at least trendCount entries.
        fun updateDay(data: Array<SleepTrendData?>, day: Int, valuesForDay: DoubleArray) {
            val trendCount = SleepTrendFormatter.trendCount
            (0 until trendCount).forEach {
                data[it]?.let { trendData ->
                    trendData.values[day] = valuesForDay[it]
                    trendData.textValues[day] = SleepTrendFormatter.formatValue(RMONApplication.getInstance(), ScoreDetailsRow.ScoreType.values()[it], valuesForDay[it])
                    // maxValue only grows, rounded up: 7 with a night of 8.2 becomes 9.
                    trendData.maxValue = ceil(trendData.maxValue.toDouble()).coerceAtLeast(ceil(valuesForDay[it])).toFloat()
                }
            }
        }

        // Sets the no-data marker and label on that night for every trend, leaving maxValue
        // unchanged.
        fun markNoData(data: Array<SleepTrendData?>, day: Int) {
            val trendCount = SleepTrendFormatter.trendCount
            (0 until trendCount).forEach {
                data[it]?.values?.set(day, Double.MAX_VALUE)
                data[it]?.textValues?.set(day, RMONApplication.getInstance().getString(R.string.sleep_trend_no_data))
            }
        }

        // Like markNoData but with the not-used marker, which buildChartData keeps in both modes.
        fun markNotUsed(data: Array<SleepTrendData?>, day: Int) {
            val trendCount = SleepTrendFormatter.trendCount
            (0 until trendCount).forEach {
                data[it]?.values?.set(day, Double.MIN_VALUE)
                data[it]?.textValues?.set(day, RMONApplication.getInstance().getString(R.string.sleep_trend_not_used))
            }
        }
    }
}
