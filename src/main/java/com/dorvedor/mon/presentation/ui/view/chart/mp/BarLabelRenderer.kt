/*
 * Extends the MPAndroidChart x-axis renderer so that it draws two lines of labels. computeSize
 * makes room for a second label line. drawLabels first lets the library draw the date line. It
 * then turns each axis entry into a pixel x and draws the matching barLabels value one line lower.
 */
package com.dorvedor.mon.presentation.ui.view.chart.mp

import android.graphics.Canvas
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler
import java.util.Locale
import kotlin.math.roundToInt

/**
 * X axis whose labels carry, under each column's date, the real value of its bar (the bars
 * themselves are drawn as percentages). barLabels holds the values in column order; a column
 * without a finite value (no data) gets no value line. The axis takes the room of two lines.
 */
class BarLabelRenderer(
    viewPortHandler: ViewPortHandler,
    xAxis: XAxis,
    transformer: Transformer,
    private val barLabels: List<Float>
) : XAxisRenderer(viewPortHandler, xAxis, transformer) {

    override fun computeSize() {
        super.computeSize()
        // Doubles the one-line height and adds yOffset as the gap between the lines. drawLabels
        // gets one line back by computing (height - yOffset) / 2.
        mXAxis.mLabelHeight = mXAxis.mLabelHeight * 2 + mXAxis.yOffset.roundToInt()
    }

    override fun drawLabels(c: Canvas, pos: Float, anchor: MPPointF) {
        super.drawLabels(c, pos, anchor)

        val lineHeight = (mXAxis.mLabelHeight - mXAxis.yOffset) / 2f
        // The value line sits one line height plus the gap below pos, where the date line is
        // drawn.
        val valuePos = pos + lineHeight + mXAxis.yOffset
        // pointValuesToPixel works on x,y pairs, so only the even slots get entry x values and
        // only those are read back.
        val positions = FloatArray(mXAxis.mEntryCount * 2)
        for (i in 0 until mXAxis.mEntryCount) {
            positions[i * 2] = mXAxis.mEntries[i]
        }
        mTrans.pointValuesToPixel(positions)
        for (i in 0 until mXAxis.mEntryCount) {
            val column = mXAxis.mEntries[i].roundToInt()
            val value = barLabels.getOrNull(column) ?: continue
            // Only entries exactly on a column get a value, as in DateAxisFormatter. An entry at
            // 1.5 is skipped even though barLabels has a value at its rounded index.
            if (mXAxis.mEntries[i] != column.toFloat() || value.isNaN() || value.isInfinite()) continue
            if (mViewPortHandler.isInBoundsX(positions[i * 2])) {
                drawLabel(c, formatValue(value), positions[i * 2], valuePos, anchor)
            }
        }
    }

    /**
     * A whole number prints without decimals, so 3.0 gives "3". Others get one decimal in the
     * device locale, so 7.5 gives "7.5" or "7,5".
     */
    private fun formatValue(value: Float): String =
        if (value % 1f == 0f) value.toInt().toString() else String.format(Locale.getDefault(), "%.1f", value)
}
