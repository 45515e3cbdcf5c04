/*
 * Draws a progress indicator either as a ring or as a horizontal line, chosen by progressType, for
 * subclasses that supply the gradient colours. The constructor reads all styling from XML
 * attributes. onSizeChanged then fixes the drawing rectangle, radius and centre, and builds a
 * gradient bitmap whose BitmapShader paints the progress arc. Every onDraw rebuilds the paints
 * through initPaints before handing off to drawCircleProgress or drawLineProgress, so paint fields
 * nulled by releasePaints come back on the next frame. Callers change progress and colours through
 * the public fields, and the two colour setters request the redraw themselves.
 */
package com.dorvedor.mon.adapter.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.dorvedor.mon.adapter.R
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

abstract class ProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet) : View(context, attrs) {

    var startColor: Int = 0
    var backgroundColorInactive: Int = 0

    var strokeWidth: Int = 0
    var progress: Int = 0
    /**
     * Used as the divisor in drawLineProgress, so the setter rejects zero with an
     * ArithmeticException; readAttributes defaults it to 1.
     */
    var maxProgress: Int = 0
        set(maxProgress) {
            if (maxProgress == 0) {
                throw ArithmeticException("Max progress cannot be zero")
            }
            field = maxProgress
        }

    /**
     * Radius in pixels of the round caps: the primary cap sits at the top of the ring and the
     * secondary one at the current end of the arc.
     */
    var capSize: Float = 0f
    var primaryCapVisible: Boolean = false
    var secondaryCapVisible: Boolean = false
    var progressBarWidth: Int = 0
    var progressBarHeight: Int = 0
    var progressType: ProgressType? = null

    //Indicator
    var indicatorThickness: Float = 0.toFloat()
    var indicatorHeight: Float = 0.toFloat()

    /**
     * Built from gradientBitmap in onSizeChanged, or lazily in drawCircleProgress, and dropped by
     * releasePaints; the bitmap is kept as well so drawCircleProgress can sample its pixels.
     */
    var progressBitmapShader: BitmapShader? = null
    var progressBitmap: Bitmap? = null

    var backgroundPaint: Paint? = null
    var indicatorPaint: Paint? = null
    var primaryCapPaint: Paint? = null
    var progressPaint: Paint? = null

    var radius: Float = 0.toFloat()
    var centerX: Float = 0.toFloat()
    var centerY: Float = 0.toFloat()
    lateinit var rectF: RectF
    var indicatorColor: Int = 0

    /**
     * Each read allocates a new ARGB bitmap the size of the view and paints a sweep gradient of
     * gradientColors into it, rotated 270 degrees about the centre. Bitmap.createBitmap rejects
     * zero sizes, which is why every caller checks that the size is above zero first.
     */
    private val gradientBitmap: Bitmap
        get() {
            val rect = Rect(0, 0, progressBarWidth, progressBarHeight)
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, gradientColors)
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.gradientType = GradientDrawable.SWEEP_GRADIENT
            val gradientBitmap = Bitmap.createBitmap(progressBarWidth, progressBarHeight, Bitmap.Config.ARGB_8888)
            val gradientCanvas = Canvas(gradientBitmap)
            gradientDrawable.bounds = rect
            gradientCanvas.rotate(270f, (progressBarWidth / 2).toFloat(), (progressBarHeight / 2).toFloat())
            gradientDrawable.draw(gradientCanvas)
            return gradientBitmap
        }

    abstract val gradientColors: IntArray

    var primaryProgressColor: Int = 0
        set(primaryProgressColor) {
            field = primaryProgressColor
            // Redraws only when attached and on the main looper; from another thread the colour is
            // just stored and shows on the next draw.
            if (isAttachedToWindow && Looper.myLooper() == Looper.getMainLooper()) {
                invalidate()
            }
        }

    var primaryBackgroundColor: Int = 0
        set(primaryBackgroundColor) {
            field = primaryBackgroundColor
            // postInvalidate may be called from any thread, so only attachment is checked here.
            if (isAttachedToWindow) {
                postInvalidate()
            }
        }

    init {
        // This runs inside the base constructor, before a subclass's own property initialisers,
        // and it also creates rectF for onSizeChanged.
        readAttributes(attrs, 0)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Paints are recreated on every frame from the current fields, so colour and width changes
        // show on the next draw and paints cleared by releasePaints are restored.
        initPaints()
        // A null progressType draws nothing.
        when (progressType) {
            ProgressBar.ProgressType.Circle -> drawCircleProgress(canvas)
            ProgressBar.ProgressType.Line -> drawLineProgress(canvas)
            else -> {
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Width always takes the offered size. Under AT_MOST the height is capped to
        // indicatorHeight, e.g. 5 px wanted and 100 px available gives 5; EXACTLY or UNSPECIFIED
        // keep the spec size.
        setMeasuredDimension(widthSize, if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) min(indicatorHeight, heightSize.toFloat()).toInt() else heightSize)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            rectF.set(paddingLeft.toFloat(), paddingTop.toFloat(), (w - paddingRight).toFloat(), (h - paddingBottom).toFloat())
            progressBarWidth = w
            progressBarHeight = h
            // Radius comes from the padded width alone, and centerY reuses it, e.g. a view 200 px
            // wide with 10 px padding on every side gives radius 90 and centre (100, 100).
            radius = (width.toFloat() - paddingLeft - paddingRight) / 2
            centerX = paddingLeft + radius
            centerY = paddingTop + radius
            // The gradient shader is built on the first size and rebuilt whenever the size no
            // longer matches the bitmap.
            if (progressBitmapShader == null || progressBitmap?.width != w || progressBitmap?.height != h) {
                this.progressBitmap = gradientBitmap
                progressBitmapShader = BitmapShader(progressBitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
            invalidate()
        }
    }

    open fun drawCircleProgress(canvas: Canvas) {
        // The sweep in degrees treats progress as a percentage: 25 gives 90 degrees and 100 a full
        // circle.
        var circleProgress = 3.6f * this.progress
        // Draws the indicator ring first, then the background ring over the same rectangle; each
        // ?: return ends the draw early if releasePaints has nulled that paint.
        canvas.drawArc(rectF, 0f, 360f, false, indicatorPaint ?: return)
        canvas.drawArc(rectF, 0f, 360f, false, backgroundPaint ?: return)
        // Covers a missing shader at draw time, for example after releasePaints, as long as the
        // view already has a size.
        if (progressBitmapShader == null && progressBarWidth > 0 && progressBarHeight > 0) {
            this.progressBitmap = gradientBitmap
            progressBitmapShader = BitmapShader(progressBitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        progressPaint?.shader = this.progressBitmapShader
        // The arc starts at 270 degrees, the top of the ring, and runs clockwise.
        canvas.drawArc(this.rectF, 270f, circleProgress, false, progressPaint ?: return)

        if (primaryCapVisible) {
            primaryCapPaint?.color = startColor
            canvas.drawCircle(centerX, centerY - radius, capSize, primaryCapPaint ?: return)
        }
        if (secondaryCapVisible) {
            // Above 99 the cap is pinned at 356.4 degrees, the 99 percent position, instead of
            // landing on the primary cap at the top.
            if (progress > 99) {
                circleProgress = 356.4f
            }
            // Subtracting 90 turns the top-based sweep into canvas angles, where 0 points right:
            // progress 25 gives 0 radians, so the cap lands at (centerX + radius, centerY).
            val angle = Math.toRadians(circleProgress.toDouble() - 90)
            val x = (centerX + radius * cos(angle)).toFloat()
            val y = (centerY + radius * sin(angle)).toFloat()
            // The cap takes the gradient colour under it, without its alpha
            val pixel = progressBitmap?.let { it.getPixel(x.toInt().coerceIn(0, it.width - 1), y.toInt().coerceIn(0, it.height - 1)) } ?: 0
            primaryCapPaint?.color = Color.rgb(Color.red(pixel), Color.green(pixel), Color.blue(pixel))
            canvas.drawCircle(x, y, capSize, primaryCapPaint ?: return)
        }
    }

    fun drawLineProgress(canvas: Canvas) {
        indicatorPaint?.style = Paint.Style.FILL_AND_STROKE
        // Integer division, e.g. width 200, progress 3 and maxProgress 10 gives x = 60.
        val x = width * progress / maxProgress
        progressBarHeight = height
        // Both segments run along y = height, the bottom edge: progress from 0 to x, background
        // from x to the full width.
        canvas.drawLine(0f, progressBarHeight.toFloat(), x.toFloat(), progressBarHeight.toFloat(), progressPaint ?: return)// draw progress bar
        canvas.drawLine(x.toFloat(), progressBarHeight.toFloat(), width.toFloat(), progressBarHeight.toFloat(), backgroundPaint ?: return) // draw unprogress bar
        // The indicator is a rectangle indicatorHeight wide, centred on x and spanning the full
        // height.
        val left = x - indicatorHeight / 2
        val right = x + indicatorHeight / 2
        canvas.drawRect(left, 0f, right, progressBarHeight.toFloat(), indicatorPaint ?: return)// draw the indicator
    }

    fun readAttributes(attrs: AttributeSet, defStyle: Int) {
        // defStyle is passed straight through; the constructor always sends 0.
        val array = context.obtainStyledAttributes(attrs, R.styleable.ProgressBar, defStyle, 0)
        try {
            primaryBackgroundColor = array.getColor(R.styleable.ProgressBar_primaryBackgroundColor, Color.GRAY)
            primaryProgressColor = array.getColor(R.styleable.ProgressBar_primaryProgressColor, Color.BLUE)
            backgroundColorInactive = array.getColor(R.styleable.ProgressBar_backgroundColorInactive, Color.GRAY)
            indicatorHeight = array.getDimension(R.styleable.ProgressBar_indicatorHeight, 5f)
            indicatorThickness = array.getDimension(R.styleable.ProgressBar_indicatorThickness, 5f)
            indicatorColor = array.getColor(R.styleable.ProgressBar_indicatorColor, Color.WHITE)
            progress = array.getInt(R.styleable.ProgressBar_progress, 0)
            maxProgress = array.getInt(R.styleable.ProgressBar_maxProgress, 1)
            strokeWidth = array.getDimensionPixelSize(R.styleable.ProgressBar_strokeWidth, 20)
            capSize = array.getDimensionPixelSize(R.styleable.ProgressBar_capSize, 20).toFloat()
            // The attribute is an ordinal, where 0 is Line and 1 is Circle; any other value throws
            // ArrayIndexOutOfBoundsException.
            progressType = ProgressType.values()[array.getInt(R.styleable.ProgressBar_progressType, 0)]
            primaryCapVisible = array.getBoolean(R.styleable.ProgressBar_primaryCapVisible, true)
            secondaryCapVisible = array.getBoolean(R.styleable.ProgressBar_secondaryCapVisible, true)
        } finally {
            array.recycle()
        }
        // rectF is lateinit and gets its instance here, before any onSizeChanged call sets its
        // bounds.
        rectF = RectF()
    }

    fun releasePaints() {
        progressPaint = null
        backgroundPaint = null
        indicatorPaint = null
        primaryCapPaint = null
        // Recycles the gradient bitmap and drops its shader. Paints come back on the next draw,
        // and the bitmap and shader on the next circle draw.
        if (this.progressBitmap != null) {
            progressBitmap!!.recycle()
            this.progressBitmap = null
            progressBitmapShader = null
        }
    }

    open fun initPaints() {
        backgroundPaint = Paint().apply { isAntiAlias = true }
        backgroundPaint!!.style = Paint.Style.STROKE
        backgroundPaint!!.strokeWidth = strokeWidth.toFloat()
        backgroundPaint!!.color = primaryBackgroundColor
        indicatorPaint = Paint().apply { isAntiAlias = true }
        // The circle indicator fills; line mode sets this style again in drawLineProgress.
        indicatorPaint!!.style = if (progressType == ProgressType.Circle) Paint.Style.FILL_AND_STROKE else Paint.Style.STROKE
        indicatorPaint!!.strokeWidth = indicatorThickness
        indicatorPaint!!.color = indicatorColor
        primaryCapPaint = Paint().apply { isAntiAlias = true }
        primaryCapPaint!!.style = Paint.Style.FILL
        // progressPaint gets no colour here, because the ring takes its colour from the shader set
        // in drawCircleProgress.
        progressPaint = Paint().apply { isAntiAlias = true }
        progressPaint!!.style = Paint.Style.STROKE
        progressPaint!!.strokeWidth = strokeWidth.toFloat()
    }

    enum class ProgressType {
        Line,
        Circle
    }

}
