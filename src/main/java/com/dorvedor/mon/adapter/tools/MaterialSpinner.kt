/*
 * Spinner that draws its own floating hint and underline. The init block makes room for the label
 * by growing the top padding, and onDraw paints the hint into that band and a line along the
 * bottom edge. The colour setters only swap paint colours and redraw.
 */
package com.dorvedor.mon.adapter.tools

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.view.ViewCompat

/**
 * Spinner in the material style of the item list (item_list_material_spinner): a small floating
 * label (the hint) above the selection, an underline in the base colour and a tinted arrow.
 */
class MaterialSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.spinnerStyle
) : AppCompatSpinner(context, attrs, defStyleAttr) {

    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
        color = Color.GRAY
    }
    private val basePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)
        color = Color.GRAY
    }
    /**
     * Label line height rounded to the nearest pixel, e.g. 16.4 gives 16 and 16.6 gives 17.
     */
    private val labelHeight = (labelPaint.fontSpacing + 0.5f).toInt()

    /**
     * Drawn as the floating label above the selected item.
     */
    var hint: CharSequence? = null
        set(value) {
            field = value
            invalidate()
        }

    init {
        // A ViewGroup skips onDraw by default; without this the hint and underline would never be
        // painted.
        setWillNotDraw(false)
        // Room above the selection for the floating label.
        setPadding(paddingLeft, paddingTop + labelHeight, paddingRight, paddingBottom)
    }

    fun setFloatingLabelColor(color: Int) {
        labelPaint.color = color
        invalidate()
    }

    fun setBaseColor(color: Int) {
        basePaint.color = color
        invalidate()
    }

    /**
     * The arrow is part of the spinner's background, so the background is tinted.
     */
    fun setArrowColor(color: Int) {
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        hint?.let {
            // A baseline at -ascent puts the top of the text at the view's top edge, e.g. an
            // ascent of -11 draws the baseline at y 11.
            canvas.drawText(it, 0, it.length, paddingLeft.toFloat(), -labelPaint.ascent(), labelPaint)
        }
        // Half the stroke above the bottom keeps the whole line inside the view: height 100 and a
        // 2 px stroke give y 99.
        val y = height - basePaint.strokeWidth / 2
        canvas.drawLine(paddingLeft.toFloat(), y, (width - paddingRight).toFloat(), y, basePaint)
    }
}
