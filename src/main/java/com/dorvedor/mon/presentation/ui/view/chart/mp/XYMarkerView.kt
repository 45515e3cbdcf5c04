/*
 * MPAndroidChart marker that shows the selected bar's date and text value. The constructor picks
 * the bubble background once, from position. On each highlight, refreshContent fills the two text
 * views from the entry before the base class measures the view. getOffset then shifts the measured
 * view from the highlight point, using the bar width taken from barBounds.
 */
package com.dorvedor.mon.presentation.ui.view.chart.mp

import android.content.Context
import android.graphics.RectF
import android.view.View
import android.widget.TextView
import com.dorvedor.myair.canada.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import java.text.DateFormat
import kotlin.math.roundToInt

/**
 * The quick view shown above the selected bar: the column's date and its text value. It is drawn
 * at the bar's top centre; position says how it lines up with the bar (barBounds, in pixels): its
 * left edge on the bar's left (LEFT), centred (CENTER), or its right edge on the bar's right (RIGHT),
 * with the matching bubble background.
 */
class XYMarkerView(
    context: Context?,
    private val values: List<ChartPoint>?,
    private val position: Position,
    private val barBounds: RectF
) : MarkerView(context, R.layout.item_quick_view_chart) {

    enum class Position {
        LEFT,
        CENTER,
        RIGHT
    }

    private val title: TextView = findViewById(R.id.quick_view_title)
    private val description: TextView = findViewById(R.id.quick_view_description)

    init {
        findViewById<View>(R.id.quick_view_background).setBackgroundResource(
            when (position) {
                Position.LEFT -> R.drawable.quick_action_background_left
                Position.CENTER -> R.drawable.quick_action_background_center
                Position.RIGHT -> R.drawable.quick_action_background_right
            }
        )
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // The entry's x is the column index, so it is rounded to look up values. A null entry, a
        // null list or an index out of range leaves both texts empty.
        val point = e?.let { values?.getOrNull(it.x.roundToInt()) }
        title.text = point?.date?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(it) } ?: ""
        description.text = point?.textValue ?: ""
        // Called after the texts are set, because the base refreshContent measures and lays out
        // the view with its current content.
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // A bar 40 px wide and a marker 120 px wide give x offsets from the bar centre of -20
        // (LEFT), -60 (CENTER) and -100 (RIGHT). A y of -height puts the marker's bottom edge at
        // the point.
        val halfBar = (barBounds.right - barBounds.left) / 2f
        val x = when (position) {
            Position.LEFT -> -halfBar
            Position.CENTER -> -width / 2f
            Position.RIGHT -> halfBar - width
        }
        return MPPointF(x, -height.toFloat())
    }
}
