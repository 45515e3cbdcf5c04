/*
 * Image view that paints a circle, outlined by default or filled, behind its image. Setting
 * fillCircle, width or color updates the shared paint and triggers a redraw.
 */
package com.dorvedor.mon.presentation.ui.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.myair.canada.R

class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var fillCircle = false
        set(value) {
            field = value
            paint.style = if (fillCircle) {
                Paint.Style.FILL
            } else {
                Paint.Style.STROKE
            }
            this.invalidate()
        }

    var width = 3f
        set(value) {
            field = value
            paint.strokeWidth = value
            this.invalidate()
        }

    /**
     * Default grey comes from the application context, not the view's context.
     */
    var color = ContextCompat.getColor(RMONApplication.getInstance(), R.color.grey_26)
        set(value) {
            field = value
            paint.color = value
            this.invalidate()
        }

    /**
     * Initial property values above do not run their setters, so paint copies them when it
     * is created.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = if (fillCircle) Paint.Style.FILL else Paint.Style.STROKE
        strokeWidth = this@CircleImageView.width
        color = this@CircleImageView.color
    }

    /**
     * The circle is drawn before super.draw, so the image paints over it. For height 44, the
     * center is (22, 22) and the radius is 20. The center x uses height, so on a wider view the
     * circle sits at the left.
     */
    override fun draw(canvas: Canvas?) {
        canvas?.drawCircle(
            (height / 2).toFloat(), (height / 2).toFloat(),
            (height / 2.2).toFloat(), paint
        )
        super.draw(canvas)
    }
}
