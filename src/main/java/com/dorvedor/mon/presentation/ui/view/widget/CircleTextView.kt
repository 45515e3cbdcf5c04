/*
 * Text view that draws a circle behind its text, using the same geometry and properties as
 * CircleImageView.
 */
package com.dorvedor.mon.presentation.ui.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dorvedor.myair.canada.R

class CircleTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

	var fillCircle = false
		set(value) {
			field = value
			paint.style = if (fillCircle) Paint.Style.FILL else Paint.Style.STROKE
			invalidate()
		}

	var width = 3f
		set(value) {
			field = value
			paint.strokeWidth = value
			invalidate()
		}

	@ColorInt
	var color: Int? = null
		set(value) {
			field = value
			value?.run {
				paint.color = this
			}
			invalidate()
		}

	private val paint = Paint()

	/**
	 * Runs after paint exists, so the color setter can update it. Color defaults to grey_26 from
	 * the view's context.
	 */
	init {
		applyDefaultColor()
		paint.style = if (fillCircle) Paint.Style.FILL else Paint.Style.STROKE
		paint.strokeWidth = width
	}

	private fun applyDefaultColor() {
		if (color == null) {
			color = ContextCompat.getColor(context, R.color.grey_26)
		}

		paint.color = color!!
	}

	override fun draw(canvas: Canvas?) {
		// Integer halving: for height 45, the center is 22 and the radius is about 20.45, and the
		// text is drawn on top.
		canvas?.drawCircle((height / 2).toFloat(), (height / 2).toFloat(), (height / 2.2).toFloat(), paint)
		super.draw(canvas)
	}
}
