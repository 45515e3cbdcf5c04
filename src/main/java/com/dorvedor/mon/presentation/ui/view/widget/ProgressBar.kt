/*
 * Draws a progress indicator in one of two modes chosen by progressType. Line paints a full ring
 * with a gradient-shaded arc and round caps at its start and end; Circle paints a horizontal bar
 * with a rectangular marker. The constructor reads attributes through applyAttributes, which
 * builds the paints. onSizeChanged then fixes the bounds, radius and center and, for Line, renders
 * the gradient bitmap whose shader and pixel colors onDraw uses. Paints are rebuilt on every size
 * change.
 */
package com.dorvedor.mon.presentation.ui.view.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

import com.dorvedor.myair.canada.R
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.tools.FileUtils

import kotlin.math.cos
import kotlin.math.sin

abstract class ProgressBar : View {

    enum class ProgressType {
        Line, Circle
    }

    private var indicatorColor = 0
    var startColor = 0
    var backgroundColorInactive = Color.GRAY
    var strokeWidth = 0
    /**
     * In Line mode progress is read as a percentage, so 100 gives a full ring whatever maxProgress
     * is; in Circle mode it is divided by maxProgress.
     */
    var progress = 0f
    /**
     * Rejecting zero keeps drawCircleProgress from dividing by zero; negative values are accepted.
     */
    var maxProgress = 1
        set(maxProgress) {
            if (maxProgress == 0)
                throw ArithmeticException("Max progress cannot be zero")
            field = maxProgress
        }
    var capSize = 20f
    var isPrimaryCapVisible = true
    var isSecondaryCapVisible = true

    // current view width and height
    private var viewWidth = 0
    private var viewHeight = 0
    var progressType = ProgressType.values().first()
        set(progressType) {
            field = progressType
            this.postInvalidate()
        }
    var indicatorThickness = 0f
        set(indicatorThickness) {
            field = indicatorThickness
            this.postInvalidate()
        }
    private var indicatorHeight = 0f

    /**
     * Built from gradientBitmap in onSizeChanged, and only while it is null; resetPaints clears it
     * so that the next size change rebuilds it.
     */
    public var progressBitmapShader: BitmapShader? = null
    private var gradientBitmap: Bitmap? = null
    var gradientRotation = 270f
    // paints
    var backgroundPaint = Paint()
    private var indicatorPaint = Paint()
    var primaryCapPaint = Paint()
    var progressPaint = Paint()
    var radius = 0f


    private var centerX = 0f
    var centerY = 0f

    // bounds
    var rectF = RectF()

    /**
     * colors of the progress gradient
     */
    abstract val gradientColors: IntArray
    var primaryProgressColor = Color.GRAY
        set(color) {
            field = color
            invalidate()
        }
    var mBackgroundColor: Int = Color.BLUE
        set(value) {
            field = value
            postInvalidate()
        }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs, 0)
    }

    /**
     * A null attrs throws instead of leaving colors and sizes at their field defaults.
     */
    private fun readAttributes(attrs: AttributeSet?, defStyle: Int) {
        attrs?.let {
            val a = context.obtainStyledAttributes(
                it,
                R.styleable.ProgressBar, defStyle, 0
            )
            applyAttributes(a)
        } ?: throw IllegalArgumentException("Must pass AttributeSet during instantiation")
    }

    /**
     * Renders gradientColors as a sweep gradient into a view-sized bitmap, rotated by
     * gradientRotation. It returns null while the view has no size, so callers must handle a
     * missing bitmap.
     */
    private fun getGradientBitmap(): Bitmap? {
        FileUtils.logMessage(
            viewWidth > 0 && viewHeight > 0,
            AppFileLog.LogType.UserAction,
            "WARNING: getGradientBitmap: Zero-sized ${this.javaClass.simpleName}; width = $viewWidth, height = $viewHeight"
        )

        if (width <= 0 || height <= 0) {
            AppFileLog.log(
                AppFileLog.LogType.UserAction,
                "WARNING: getGradientBitmap: Zero-sized ${this.javaClass.simpleName}; width = $viewWidth, height = $viewHeight"
            )
            return null
        }
        val renderSize = Rect(0, 0, viewWidth, viewHeight)

        val drawable =
            GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, gradientColors).apply {
                shape = GradientDrawable.RECTANGLE
                gradientType = GradientDrawable.SWEEP_GRADIENT
            }
        val bitmap =
            Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.bounds = renderSize
        // The canvas is rotated about the view center before drawing, which turns the point where
        // the sweep starts.
        canvas.rotate(gradientRotation, viewWidth / 2f, viewHeight / 2f)
        drawable.draw(canvas)
        return bitmap
    }


    /**
     * Angles follow Canvas.drawArc: 0 points to 3 o'clock and positive sweeps go clockwise, so a
     * start angle of 270 puts the start of the arc at the top.
     */
    open fun drawLineProgress(canvas: Canvas?) {

        // Converts a percentage to degrees: progress 50 gives 180, half the ring.
        val sweepAngle = progress * 3.6f

        canvas?.drawArc(
            rectF,
            0f,
            360f,
            false,
            indicatorPaint
        )

        // The background ring is drawn after the indicator ring on the same oval, so where both
        // are opaque the background covers it.
        canvas?.drawArc(
            rectF,
            0f,
            360f,
            false,
            backgroundPaint
        )

        // The shader maps the view-sized gradient bitmap by screen position, so each point of the
        // arc takes the gradient color under it. With a null shader the arc uses the paint's own
        // color.
        progressPaint.shader = progressBitmapShader
        canvas?.drawArc(
            rectF,
            270f,
            sweepAngle,
            false,
            progressPaint
        )


        if (isPrimaryCapVisible) {
            primaryCapPaint.color = startColor
            canvas?.drawCircle(
                centerX,
                centerY - radius,
                capSize,
                primaryCapPaint
            )
        }

        var secondaryAngle = sweepAngle
        // Above 99 the end cap is held at 356.4 degrees, the 99 percent position, so it does not
        // land on the primary cap at the top.
        if (progress > 99f) {
            secondaryAngle = 356.4f
        }

        if (isSecondaryCapVisible) {
            // Subtracting 90 turns an angle measured from the top into the 3 o'clock-based angle
            // that cos and sin expect. Progress 25 gives a sweep of 90 and an angle of 0, so the
            // cap lands at (centerX + radius, centerY).
            val capAngle =
                Math.toRadians((secondaryAngle - 90).toDouble())

            val secondaryX = (radius * cos(capAngle) + centerX).toFloat()
            val secondaryY =
                (radius * sin(capAngle) + centerY).toFloat()

            // The end cap takes the gradient color under its center, clamped to the bitmap bounds.
            // Without a gradient bitmap no end cap is drawn.
            gradientBitmap?.let {
                val color = it.getPixel(
                    secondaryX.toInt().coerceIn(0, it.width - 1),
                    secondaryY.toInt().coerceIn(0, it.height - 1)
                )

                // Rebuilding the color with Color.rgb drops the sampled alpha, so the cap is
                // always opaque.
                primaryCapPaint.color = (Color.rgb(
                    Color.red(color), Color.green(
                        color
                    ), Color.blue(color)
                ))
                canvas?.drawCircle(
                    secondaryX,
                    secondaryY,
                    capSize,
                    primaryCapPaint
                )
            }

        }

    }

    /**
     * Draws the progress line from the left edge to progressX and the background line from there
     * to the right edge, both along y = height. It then draws a marker centered on progressX that
     * is indicatorHeight wide and as tall as the view.
     */
    fun drawCircleProgress(canvas: Canvas?) {
        indicatorPaint.style = Paint.Style.FILL_AND_STROKE

        // Width 200, progress 30 and maxProgress 100 give x = 60; a progress above maxProgress
        // puts x past the right edge.
        val progressX =
            (width * progress / maxProgress).toInt()

        viewHeight = height
        canvas?.drawLine(
            0f,
            viewHeight.toFloat(),
            progressX.toFloat(),
            viewHeight.toFloat(),
            progressPaint
        )
        canvas?.drawLine(
            progressX.toFloat(),
            viewHeight.toFloat(),
            width.toFloat(),
            viewHeight.toFloat(),
            backgroundPaint
        )
        canvas?.drawRect(
            progressX.toFloat() - indicatorHeight / 2f,
            0f,
            progressX.toFloat() + indicatorHeight / 2f,
            viewHeight.toFloat(),
            indicatorPaint
        )
    }


    /**
     * Indices are the R.styleable.ProgressBar ones. The array is recycled in finally,
     * even when the maxProgress setter throws on 0, so it must not be read after this returns.
     */
    open fun applyAttributes(typedArray: TypedArray) {
        try {
            mBackgroundColor = typedArray.getColor(
                R.styleable.ProgressBar_primaryBackgroundColor,
                Color.GRAY
            )

            primaryProgressColor = typedArray
                .getColor(R.styleable.ProgressBar_primaryProgressColor, Color.BLUE)


            backgroundColorInactive = typedArray.getColor(
                R.styleable.ProgressBar_backgroundColorInactive,
                Color.GRAY
            )

            indicatorHeight = typedArray.getDimension(
                R.styleable.ProgressBar_indicatorHeight, 5f
            )

            indicatorThickness = typedArray.getDimension(
                R.styleable.ProgressBar_indicatorThickness, 5f
            )

            indicatorColor = typedArray.getColor(
                R.styleable.ProgressBar_indicatorColor, Color.WHITE
            )

            progress = typedArray
                .getInt(R.styleable.ProgressBar_progress, 0).toFloat()

            maxProgress = typedArray
                .getInt(R.styleable.ProgressBar_maxProgress, 1)
            strokeWidth = typedArray
                .getDimensionPixelSize(R.styleable.ProgressBar_strokeWidth, 20)
            capSize = typedArray
                .getDimensionPixelSize(R.styleable.ProgressBar_capSize, 20).toFloat()
            // The stored integer indexes ProgressType in declaration order, so 0 is Line and 1 is
            // Circle; any other value throws an index exception.
            progressType =
                ProgressType.values()[typedArray.getInt(R.styleable.ProgressBar_progressType, 0)]

            isPrimaryCapVisible = typedArray.getBoolean(
                R.styleable.ProgressBar_primaryCapVisible,
                true
            )

            isSecondaryCapVisible = typedArray.getBoolean(
                R.styleable.ProgressBar_secondaryCapVisible,
                true
            )

        } finally {
            typedArray.recycle()
        }

        // initialize required paints and refresh view bounds
        rectF =
            RectF()

        // Runs after the array is recycled, using the values just read; the indicator paint style
        // depends on the progressType set above.
        initPaints()
    }


    /**
     * Replaces every paint with a bare one and frees the gradient bitmap. Because the shader is
     * also cleared, the next onSizeChanged in Line mode renders a fresh gradient.
     */
    open fun resetPaints() {
        progressPaint = Paint()
        backgroundPaint = Paint()
        indicatorPaint = Paint()
        primaryCapPaint = Paint()
        gradientBitmap?.recycle()
        gradientBitmap = null
        progressBitmapShader = null
    }


    open fun initPaints() {
        // Runs from applyAttributes and on each onSizeChanged and replaces all four paints, so
        // colors or widths set directly on them in between are lost.
        backgroundPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = this@ProgressBar.strokeWidth.toFloat()
            color = mBackgroundColor
        }

        indicatorPaint = Paint().apply {
            isAntiAlias = true
            style =
                if (progressType == ProgressType.Circle) Paint.Style.FILL_AND_STROKE else Paint.Style.STROKE
            strokeWidth = indicatorThickness
            color = indicatorColor
        }

        primaryCapPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        // No stroke width or color is set here, so the progress paint keeps the Paint defaults
        // unless an override sets them.
        progressPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        when (progressType) {
            ProgressType.Line -> {
                drawLineProgress(canvas)
            }
            ProgressType.Circle -> {
                drawCircleProgress(canvas)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // The width is always the spec size. With AT_MOST the height shrinks to indicatorHeight
        // when that is smaller: a 100 px limit with a 5 px indicatorHeight measures 5. EXACTLY and
        // UNSPECIFIED keep the spec height.
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = minOf(indicatorHeight, heightSize.toFloat()).toInt()
        }

        setMeasuredDimension(desiredWidth, heightSize)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        if (w <= 0 || h <= 0) {
            return
        }

        rectF.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (w - paddingRight).toFloat(),
            (h - paddingBottom).toFloat()
        )
        viewWidth = w
        viewHeight = h

        // The radius comes from the width only, and the center is offset by that radius in both
        // directions, so the ring fits only when the content area is at least as tall as it is
        // wide. Width 200 with padding 10 on every side gives radius 90 and center (100, 100).
        radius =
            (width - paddingLeft - paddingRight).toFloat() / 2
        // update center coordinates
        centerX = paddingLeft + radius
        centerY = paddingTop + radius


        // The gradient is rendered once, in Line mode, while no shader exists. Later size changes
        // keep the first bitmap unless resetPaints has run.
        if (progressBitmapShader == null && progressType == ProgressType.Line) {
            gradientBitmap = getGradientBitmap()
            this.gradientBitmap?.let {

                progressBitmapShader = BitmapShader(
                    it,
                    Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP
                )
            }
        }

        this.initPaints()
        this.invalidate()
    }


    /**
     * postInvalidate queues a redraw and may be called off the UI thread. A new indicator color
     * reaches indicatorPaint only the next time initPaints runs, while drawCircleProgress and
     * onMeasure read indicatorHeight directly.
     */
    fun setIndicatorColor(indicatorColor: Int) {
        this.indicatorColor = indicatorColor
        this.postInvalidate()
    }

    fun setIndicatorHeight(indicatorHeight: Float) {
        this.indicatorHeight = indicatorHeight
        this.postInvalidate()
    }

    fun setIsPrimaryCapVisible(primaryCapVisible: Boolean) {
        this.isPrimaryCapVisible = primaryCapVisible
        this.postInvalidate()
    }

    fun setIsSecondaryCapVisible(secondaryCapVisible: Boolean) {
        this.isSecondaryCapVisible = secondaryCapVisible
        this.postInvalidate()
    }

    fun setCapSize(capSize: Int) {
        this.capSize = capSize.toFloat()
        this.postInvalidate()
    }
}
