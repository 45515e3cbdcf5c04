package com.github.mikephil.charting.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, which no registry here serves):
 * a View that draws its BarData with Canvas: axes with their renderers, grid lines, bars with
 * border, highlight and shadow, value texts, and the marker of the selected bar. The x range can
 * be zoomed (scale minima/maxima, double tap) and scrolled by dragging; the left axis places the
 * values (the right one is drawn only when switched on). Bars that are not finite are skipped.
 */
public class BarChart extends View {
    protected BarData mData;
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected XAxisRenderer mXAxisRenderer;
    protected IMarker mMarker;
    protected Highlight mHighlight;
    private OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;
    private ChartTouchListener mChartTouchListener;
    private boolean mDragXEnabled = true;
    private boolean mDragYEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mPinchZoomEnabled = false;
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mAutoScaleMinMaxEnabled = false;
    private float mMinOffset = 15f;
    private float mExtraLeftOffset = 0f;
    private float mExtraTopOffset = 0f;
    private float mExtraRightOffset = 0f;
    private float mExtraBottomOffset = 0f;
    private String mNoDataText = "No chart data available.";
    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBarRect = new RectF();
    private final DecimalFormat mValueFormat = new DecimalFormat("###,###,##0.#");

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The right axis starts switched off here; in MPAndroidChart both the left and the right
        // axis are on by default, and the right one must be disabled by hand.
        mAxisRight.setEnabled(false);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mChartTouchListener = new ChartTouchListener(this);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setColor(Color.rgb(63, 63, 63));
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    public void setData(BarData data) {
        mData = data;
        mHighlight = null;
        notifyDataSetChanged();
    }

    public BarData getData() {
        return mData;
    }

    /** Re-reads the data's ranges and lays the axes and content out again. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            calcMinMax();
            mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, false);
            mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, false);
            mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
            calculateOffsets();
        }
        invalidate();
    }

    protected void calcMinMax() {
        float half = mData.getBarWidth() / 2f;
        // The x range is always widened by half a bar width on each side, as if fit bars were on;
        // MPAndroidChart does this only after setFitBars(true), and otherwise uses the data's x
        // minimum and maximum as they are.
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    /** Y ranges from the bars in view only. */
    protected void autoScale() {
        MPPointF left = mLeftAxisTransformer.getValuesByTouchPoint(mViewPortHandler.contentLeft(), 0f);
        MPPointF right = mLeftAxisTransformer.getValuesByTouchPoint(mViewPortHandler.contentRight(), 0f);
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e.getX() >= left.x && e.getX() <= right.x && !Float.isNaN(e.getY()) && !Float.isInfinite(e.getY())) {
                    min = Math.min(min, e.getY());
                    max = Math.max(max, e.getY());
                }
            }
        }
        if (min <= max) {
            mAxisLeft.calculate(min, max);
            mAxisRight.calculate(min, max);
        }
    }

    protected void calculateOffsets() {
        float offsetLeft = 0f;
        float offsetRight = 0f;
        float offsetTop = 0f;
        float offsetBottom = 0f;
        if (mAxisLeft.needsOffset()) {
            offsetLeft += mAxisLeft.getRequiredWidthSpace(mAxisRendererLeft.getPaintAxisLabels());
        }
        if (mAxisRight.needsOffset()) {
            offsetRight += mAxisRight.getRequiredWidthSpace(mAxisRendererRight.getPaintAxisLabels());
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float xLabelHeight = mXAxis.mLabelHeight + mXAxis.getYOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                offsetTop += xLabelHeight;
            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
                offsetTop += xLabelHeight;
                offsetBottom += xLabelHeight;
            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                offsetBottom += xLabelHeight;
            }
        }
        float minOffset = Utils.convertDpToPixel(mMinOffset);
        mViewPortHandler.restrainViewPort(
                Math.max(minOffset, offsetLeft + mExtraLeftOffset),
                Math.max(minOffset, offsetTop + mExtraTopOffset),
                Math.max(minOffset, offsetRight + mExtraRightOffset),
                Math.max(minOffset, offsetBottom + mExtraBottomOffset));
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mViewPortHandler.setChartDimens(w, h);
        notifyDataSetChanged();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The legend is neither drawn nor given room in the offsets here, although getLegend() returns
     * one; MPAndroidChart draws the legend by default and reserves space for it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        if (mAutoScaleMinMaxEnabled) {
            autoScale();
            calculateOffsets();
        }
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, false);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, false);
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);

        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);

        int clip = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        drawBars(canvas);
        drawHighlighted(canvas);
        canvas.restoreToCount(clip);

        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        drawValues(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    private boolean isDrawable(RectF r) {
        return !Float.isNaN(r.top) && !Float.isNaN(r.bottom) && !Float.isNaN(r.left) && !Float.isNaN(r.right)
                && !Float.isInfinite(r.left) && !Float.isInfinite(r.right);
    }

    /** An infinite bar height is drawn to the edge of the content. */
    private void clampToContent(RectF r) {
        RectF content = mViewPortHandler.getContentRect();
        r.top = Math.max(r.top, content.top - 1f);
        r.bottom = Math.min(r.bottom, content.bottom + 1f);
    }

    /**
     * Every bar of a set takes the set's single getColor() here, and a stacked entry is drawn as
     * one bar of its summed y; MPAndroidChart gives each bar its colour from the set's colour list
     * and draws the segments of a stack separately.
     */
    protected void drawBars(Canvas c) {
        float shadowHalf = mData.getBarWidth() / 2f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (mDrawBarShadow) {
                    mBarRect.set(e.getX() - shadowHalf, mAxisLeft.mAxisMaximum, e.getX() + shadowHalf, mAxisLeft.mAxisMinimum);
                    mLeftAxisTransformer.rectValueToPixel(mBarRect);
                    mRenderPaint.setColor(set.getBarShadowColor());
                    if (isDrawable(mBarRect)) {
                        c.drawRect(mBarRect, mRenderPaint);
                    }
                }
                getBarBounds(e, mBarRect);
                if (!isDrawable(mBarRect)) {
                    continue;
                }
                clampToContent(mBarRect);
                mRenderPaint.setColor(set.getColor());
                c.drawRect(mBarRect, mRenderPaint);
                if (set.getBarBorderWidth() > 0f) {
                    mBorderPaint.setColor(set.getBarBorderColor());
                    mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(set.getBarBorderWidth()));
                    c.drawRect(mBarRect, mBorderPaint);
                }
            }
        }
    }

    /** The selected bar in the set's highlight colour and alpha; its top centre becomes the marker point. */
    protected void drawHighlighted(Canvas c) {
        if (mHighlight == null) {
            return;
        }
        IBarDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        Entry e = mData.getEntryForHighlight(mHighlight);
        if (set == null || !(e instanceof BarEntry)) {
            return;
        }
        getBarBounds((BarEntry) e, mBarRect);
        mHighlight.setDraw(mBarRect.centerX(), mBarRect.top);
        if (!isDrawable(mBarRect)) {
            return;
        }
        clampToContent(mBarRect);
        int color = set.getHighLightColor();
        mRenderPaint.setColor(Color.argb(set.getHighLightAlpha(), Color.red(color), Color.green(color), Color.blue(color)));
        c.drawRect(mBarRect, mRenderPaint);
    }

    /**
     * Values are formatted here with a fixed DecimalFormat in the paint's fixed grey, and a
     * negative bar's value is placed from the bar's upper edge, which lies at the zero line;
     * MPAndroidChart uses each set's value formatter and value colours and puts a negative value
     * at the bar's lower end.
     */
    protected void drawValues(Canvas c) {
        if (mData.getValueTextSize() <= 0f) {
            return;
        }
        mValuePaint.setTextSize(mData.getValueTextSize());
        float space = Utils.convertDpToPixel(4.5f);
        for (IBarDataSet set : mData.getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                getBarBounds(e, mBarRect);
                if (!isDrawable(mBarRect) || Float.isInfinite(e.getY())
                        || !mViewPortHandler.isInBoundsX(mBarRect.centerX())) {
                    continue;
                }
                float y = mDrawValueAboveBar ? mBarRect.top - space : mBarRect.top + space + mValuePaint.getTextSize();
                c.drawText(mValueFormat.format(e.getY()), mBarRect.centerX(), y, mValuePaint);
            }
        }
    }

    protected void drawDescription(Canvas c) {
        if (!mDescription.isEnabled() || mDescription.getText() == null || mDescription.getText().isEmpty()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(mDescription.getTextSize());
        paint.setColor(mDescription.getTextColor());
        paint.setTypeface(mDescription.getTypeface());
        paint.setTextAlign(Paint.Align.RIGHT);
        c.drawText(mDescription.getText(), getWidth() - mViewPortHandler.offsetRight() - mDescription.getXOffset(),
                getHeight() - mViewPortHandler.offsetBottom() - mDescription.getYOffset(), paint);
    }

    protected void drawMarkers(Canvas c) {
        if (mMarker == null || mHighlight == null) {
            return;
        }
        Entry e = mData.getEntryForHighlight(mHighlight);
        float x = mHighlight.getDrawX();
        float y = mHighlight.getDrawY();
        if (e == null || Float.isNaN(x) || Float.isNaN(y) || !mViewPortHandler.isInBounds(x, y)) {
            return;
        }
        mMarker.refreshContent(e, mHighlight);
        mMarker.draw(c, x, y);
    }

    /** The pixel rectangle of a bar (its width is the data's bar width, its foot at 0). */
    public void getBarBounds(BarEntry e, RectF outputRect) {
        // The rectangle is always mapped by the left axis transformer here; MPAndroidChart uses
        // the transformer of the axis that the entry's data set depends on.
        float half = (mData == null ? 0.85f : mData.getBarWidth()) / 2f;
        float y = e.getY();
        outputRect.set(e.getX() - half, y >= 0 ? y : 0f, e.getX() + half, y <= 0 ? y : 0f);
        mLeftAxisTransformer.rectValueToPixel(outputRect);
    }

    /** The pixel position of an entry's value. */
    public MPPointF getPosition(Entry e, YAxis.AxisDependency axis) {
        if (e == null) {
            return null;
        }
        float[] pts = {e.getX(), e.getY()};
        getTransformer(axis).pointValuesToPixel(pts);
        return MPPointF.getInstance(pts[0], pts[1]);
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    /** Selects the value the highlight points at (null clears the selection), telling the listener if asked. */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = null;
        if (high != null && mData != null) {
            e = mData.getEntryForHighlight(high);
        }
        mHighlight = e == null ? null : high;
        if (mHighlight == null) {
            mChartTouchListener.setLastHighlighted(null);
        }
        if (callListener && mSelectionListener != null) {
            if (mHighlight == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, mHighlight);
            }
        }
        invalidate();
    }

    /** The bar under a touch point, or null when it is outside the content or there is no data. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || !mViewPortHandler.isInBounds(x, y)) {
            return null;
        }
        MPPointF values = mLeftAxisTransformer.getValuesByTouchPoint(x, y);
        Highlight closest = null;
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarEntry e = mData.getDataSetByIndex(i).getEntryForXValue(values.x);
            if (e != null && Math.abs(e.getX() - values.x) < distance) {
                distance = Math.abs(e.getX() - values.x);
                closest = new Highlight(e.getX(), e.getY(), i);
            }
        }
        return closest;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mData == null || !isEnabled()) {
            return false;
        }
        return mChartTouchListener.onTouch(this, event);
    }

    /** The least zoom (x); the stand-in always shows the whole y range. */
    public void setScaleMinima(float scaleX, float scaleY) {
        // scaleY is ignored here; MPAndroidChart also passes it to the viewport as the least y
        // scale.
        mViewPortHandler.setMinimumScaleX(scaleX);
        invalidate();
    }

    /** Zoom stops where minXRange x values fill the content. */
    public void setVisibleXRangeMinimum(float minXRange) {
        mViewPortHandler.setMaximumScaleX(mXAxis.mAxisRange / minXRange);
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = Utils.convertDpToPixel(left);
        mExtraTopOffset = Utils.convertDpToPixel(top);
        mExtraRightOffset = Utils.convertDpToPixel(right);
        mExtraBottomOffset = Utils.convertDpToPixel(bottom);
    }

    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }
    public void setRendererLeftYAxis(YAxisRenderer renderer) { mAxisRendererLeft = renderer; }
    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    public IMarker getMarker() { return mMarker; }
    public void setMarker(IMarker marker) { mMarker = marker; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }
    public void setOnChartGestureListener(OnChartGestureListener l) { mGestureListener = l; }
    public OnChartGestureListener getOnChartGestureListener() { return mGestureListener; }
    public boolean isDragXEnabled() { return mDragXEnabled; }
    public void setDragXEnabled(boolean enabled) { mDragXEnabled = enabled; }
    public boolean isDragYEnabled() { return mDragYEnabled; }
    public void setDragYEnabled(boolean enabled) { mDragYEnabled = enabled; }
    public boolean isDoubleTapToZoomEnabled() { return mDoubleTapToZoomEnabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }
    public boolean isPinchZoomEnabled() { return mPinchZoomEnabled; }
    public void setPinchZoom(boolean enabled) { mPinchZoomEnabled = enabled; }
    public void setDrawBarShadow(boolean enabled) { mDrawBarShadow = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { mDrawValueAboveBar = enabled; }
    public boolean isAutoScaleMinMaxEnabled() { return mAutoScaleMinMaxEnabled; }
    public void setAutoScaleMinMaxEnabled(boolean enabled) { mAutoScaleMinMaxEnabled = enabled; }
    /** Least offset around the content, in dp. */
    public float getMinOffset() { return mMinOffset; }
    public void setMinOffset(float minOffset) { mMinOffset = minOffset; }
    public void setNoDataText(String text) { mNoDataText = text; }
}
