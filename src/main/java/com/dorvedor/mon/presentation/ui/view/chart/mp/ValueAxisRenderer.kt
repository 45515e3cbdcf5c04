/*
 * Overrides only how y-axis entries are computed. The label count set on the axis decides the
 * steps, and the library draws the entries it produces.
 */
package com.dorvedor.mon.presentation.ui.view.chart.mp

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Left axis of a chart whose bars are percentages of maxValue. The axis itself reaches above 100
 * (room for the tallest bar), so its labels are not spread over the axis range: the label count
 * (maxValue / yStep + 1) is placed on the steps from 0 to maxValue, each turned into its percentage.
 */
class ValueAxisRenderer(
    private val maxValue: Float,
    viewPortHandler: ViewPortHandler,
    yAxis: YAxis,
    transformer: Transformer
) : YAxisRenderer(viewPortHandler, yAxis, transformer) {

    override fun computeAxisValues(min: Float, max: Float) {
        val labelCount = mAxis.labelCount
        if (maxValue <= 0f || labelCount < 2) {
            super.computeAxisValues(min, max)
            return
        }
        // With maxValue 8 and five labels, step is 2 and the entries come out as 0, 25, 50, 75 and
        // 100. A non-positive maxValue or fewer than two labels keeps the library's own spacing.
        val step = maxValue / (labelCount - 1)
        mAxis.mEntryCount = labelCount
        mAxis.mEntries = FloatArray(labelCount) { (it * step) * 100f / maxValue }
    }
}
