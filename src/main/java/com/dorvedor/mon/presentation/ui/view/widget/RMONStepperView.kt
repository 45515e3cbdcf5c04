/*
 * Draws a row of stepCount equal circles joined by a bar, with an icon over one step. Everything
 * up to the right edge of the circle at stepReached is drawn in the selected color, and the rest
 * in the inactive color. loadAttributes reads the colors, count, thickness and icon and sizes
 * stepPositions. onSizeChanged fills stepPositions and the selection edge from the view size, and
 * onDraw reads them.
 */
package com.dorvedor.mon.presentation.ui.view.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.dorvedor.myair.canada.R
import com.dorvedor.mon.common.log.AppLog

class RMONStepperView : View {

    /**
     * Values equal to the current step, negative, or not below stepCount are ignored. A change
     * moves selectionEnd to the right edge of that step's circle, which is its center plus half
     * the view height.
     */
    var stepReached: Int = 0
        set(value) {
            if (field == value)
                return

            if (value >= stepCount || value < 0)
                return

            field = value
            selectionEnd = stepPositions[value] + viewHeight / 2
            invalidate()
        }

    private var selectionStart = 0
    private var selectionEnd = 0


    //drawables
    private var iconBitmap: Bitmap? = null

    // colors
    private var selectedColor = 0
    private var inactiveColor = 0

    // others
    private var stepCount = 0
    private var barThickness = 0

    private var viewWidth = 0
    private var viewHeight = 0
    private var currentIndex = 0

    // paints
    private var linePaint = Paint()
    private var iconPaint = Paint()

    // bounds
    private var stepPositions: IntArray = IntArray(0)
    private var clipRect = RectF()
    private var iconRect = RectF()


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        loadAttributes(attrs, 0)
    }


    /**
     * method to read attribute values
     */
    fun loadAttributes(attrs: AttributeSet?, defStyle: Int) {
        // Attributes are read by position in the RMONStepperView styleable array: 0 is the step
        // count (default 4), 1 the selected color, 2 the icon resource, 3 the bar thickness and 4
        // the inactive color.
        attrs?.let {
            val a = context.obtainStyledAttributes(
                it,
                R.styleable.RMONStepperView, defStyle, 0
            )
            try {

                selectedColor = a.getColor(
                    1, Color.BLUE
                )
                inactiveColor =
                    a.getColor(
                        4, Color.GRAY
                    )

                stepCount = a
                    .getInt(0, 4)

                barThickness = a
                    .getDimensionPixelSize(3, 6)


                iconBitmap = BitmapFactory.decodeResource(
                    resources,
                    a.getResourceId(
                        2,
                        android.R.drawable.ic_menu_add
                    )
                )

                // The array is sized here but filled only in onSizeChanged.
                stepPositions = IntArray(stepCount)
            } finally {
                a.recycle()
            }
            // initialize required paints
            initPaints()
        } ?: throw IllegalArgumentException("Must pass AttributeSet during instantiation")
    }

    /**
     * initialize required paints
     */
    fun initPaints() {

        // The second style assignment wins, so the bar and circles are filled.
        linePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = selectedColor
            style = Paint.Style.FILL
        }

        iconPaint = Paint().apply {
            isAntiAlias = true
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //---------------- line --------------------------


        linePaint.color = inactiveColor
        // The bar runs from the first to the last circle center and is barThickness tall around
        // the vertical middle. The circles use half the view height as radius, so they touch the
        // top and bottom.
        canvas.drawRect(
            stepPositions[0].toFloat(),
            (viewHeight / 2 - barThickness / 2).toFloat(),
            stepPositions[stepPositions.size - 1].toFloat(),
            (viewHeight / 2 + barThickness / 2).toFloat(),
            linePaint
        )


        for (i in 0 until stepCount) {
            canvas.drawCircle(
                stepPositions[i].toFloat(),
                (viewHeight / 2).toFloat(),
                (viewHeight / 2).toFloat(),
                linePaint
            )
        }


        // Clipping to x in [0, selectionEnd] and then redrawing the bar and circles in the
        // selected color recolors only the reached part. The clip stays in force, so the icon
        // below is limited to it as well.
        clipRect.set(
            0f, 0f, selectionEnd.toFloat(), viewHeight.toFloat()
        )


        // Set Clip Area
        canvas.clipRect(clipRect)
        linePaint.color = selectedColor
        canvas.drawRect(
            stepPositions[0].toFloat(),
            (viewHeight / 2 - barThickness / 2).toFloat(),
            stepPositions[stepPositions.size - 1].toFloat(),
            (viewHeight / 2 + barThickness / 2).toFloat(),
            linePaint
        )

        for (i in 0 until stepCount) {
            canvas.drawCircle(
                stepPositions[i].toFloat(),
                (viewHeight / 2).toFloat(),
                (viewHeight / 2).toFloat(),
                linePaint
            )
        }

        iconBitmap?.let {

            // The icon keeps its own pixel size and is centered on the step at currentIndex.
            iconRect.set(
                (stepPositions[currentIndex] - it.width / 2).toFloat(),
                ((viewHeight - it.height) / 2).toFloat(),
                (stepPositions[currentIndex] + it.width / 2).toFloat(),
                ((viewHeight + it.height) / 2).toFloat()
            )

            canvas.drawBitmap(it, null, iconRect, iconPaint)
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h


        // The gap between neighboring circles is the width left after stepCount circles of
        // diameter viewHeight, shared among the gaps; a negative gap becomes 0. Width 500, height
        // 50 and 4 steps give a gap of 100 and centers at 25, 175, 325 and 475, so the last circle
        // ends at the right edge.
        var space = (w - 2 * viewHeight -
                (stepCount - 2) * viewHeight) / (stepCount - 1)

        if (space < 0)
            space = 0

        stepPositions[0] = viewHeight / 2
        for (i in 1 until stepCount) {
            stepPositions[i] =
                viewHeight * 3 / 2 + space * i + (i - 1) * viewHeight
        }
        selectionStart = stepPositions[currentIndex] + viewHeight / 2
        // Recomputed from the stored stepReached, because the positions change with the size.
        selectionEnd = stepPositions[stepReached] + viewHeight / 2

        AppLog.debug(
            "com.dorvedor.mon.ui",
            "onSizeChanged  width: $w height: $h oldWidth: $oldw oldheight: $oldh"
        )
        AppLog.debug(
            "com.dorvedor.mon.ui",
            "onSizeChanged  xSelection: $selectionStart space: $space"
        )
        invalidate()
    }

    companion object StepperViewCompanion
}
