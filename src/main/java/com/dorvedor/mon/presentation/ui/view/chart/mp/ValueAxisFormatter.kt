/*
 * Formats left-axis labels by mapping percentage positions back to real values, snapped to the
 * nearest multiple of yStep.
 */
package com.dorvedor.mon.presentation.ui.view.chart.mp

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The y axis runs in percent of maxValue (the bar heights); its labels show the values themselves,
 * on multiples of yStep. For example, with maxValue 8 and yStep 2, 50 reads "4".
 */
class ValueAxisFormatter(private val maxValue: Float, private val yStep: Float) : ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        val realValue = value * maxValue / 100f
        // Snapping hides float drift: with maxValue 8 and yStep 2, a position of 49.9 maps to
        // 3.992 and still reads "4". A yStep of 0 or less skips the snapping.
        val stepped = if (yStep > 0f) (realValue / yStep).roundToInt() * yStep else realValue
        return if (stepped % 1f == 0f) stepped.toInt().toString() else String.format(Locale.getDefault(), "%.1f", stepped)
    }
}
