/*
 * Holds one bar's x position, raw y value, date and optional text, and prints them readably.
 */
package com.dorvedor.mon.presentation.ui.view.chart.mp

import java.util.Date

data class ChartPoint(
    val x: Float,
    val y: Float,
    val date: Date,
    val textValue: String?
) {
    override fun toString(): String = "Point(x=$x, y=$y, date=$date, textValue=$textValue)"
}
