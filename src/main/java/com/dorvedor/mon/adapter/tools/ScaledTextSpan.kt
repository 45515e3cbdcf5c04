package com.dorvedor.mon.adapter.tools

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Scales the text size by [ratio] and raises the baseline by half of the ascent.
 */
class ScaledTextSpan(private val ratio: Float) : MetricAffectingSpan() {

    private fun applyScale(paint: TextPaint) {
        // Scaling comes first, so the ascent below is read at the new size. Ascent is negative, so
        // the shift moves the text up by half of it.
        paint.textSize *= ratio
        paint.baselineShift += (paint.ascent() / 2).toInt()
    }

    override fun updateDrawState(tp: TextPaint?) {
        // Applied both when drawing and when measuring, so the line height matches the smaller,
        // raised text.
        tp?.let { applyScale(it) }
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        applyScale(textPaint)
    }
}
