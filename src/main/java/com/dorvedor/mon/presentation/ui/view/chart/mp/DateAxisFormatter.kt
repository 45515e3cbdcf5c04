/*
 * Maps x-axis positions to day-of-month labels, with each whole position used as an index into
 * dates.
 */
package com.dorvedor.mon.presentation.ui.view.chart.mp

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Labels the x axis with the day of month of each column; column i is dates[i]. Positions between
 * or outside the columns get no label.
 */
class DateAxisFormatter(private val dates: List<Date>) : ValueFormatter() {
    /**
     * The pattern "d" gives the day without padding, so the fifth prints as 5, not 05.
     */
    private val dayFormat = SimpleDateFormat("d", Locale.getDefault())

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        val index = value.roundToInt()
        // A position such as 1.5 returns an empty label. A whole position past the end of the list
        // also gives an empty string, through getOrNull.
        if (value != index.toFloat()) return ""
        return dates.getOrNull(index)?.let { dayFormat.format(it) } ?: ""
    }
}
