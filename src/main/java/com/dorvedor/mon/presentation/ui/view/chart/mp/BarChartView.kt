/*
 * Wraps an MPAndroidChart BarChart that shows one data set of bars scaled to a percent of
 * BarChartData.maxValue, with date labels under the bars and a left value axis. updateChart drops
 * any highlight, stores the new data, rebuilds both axes and calls setChartData. setChartData
 * either hands the old and new entries to a BarChartAnimator or swaps the values in directly.
 * Selecting a bar keeps the entry and its highlight, fades the data set and attaches an
 * XYMarkerView. Panning that bar out of view clears the highlight, and clearing the selection
 * restores full color.
 */
package com.dorvedor.mon.presentation.ui.view.chart.mp

import android.content.Context
import android.graphics.RectF
import android.graphics.Typeface
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF
import com.dorvedor.myair.canada.R
import java.util.Date
import kotlin.math.ceil
import kotlin.math.roundToInt

class BarChartView(
    context: Context?,
    barChartData: BarChartData?
) : BarChart(context),
    OnChartValueSelectedListener,
    OnChartGestureListener {
        /**
         * Set in onValueSelected and cleared by clearHighlight; while it is null, panning never
         * clears the highlight.
         */
        private var selectedEntry: Entry? = null
        /**
         * Kept so that refreshHighlight can replay the last selection.
         */
        private var lastHighlight: Highlight? = null
        /**
         * Held so that a running animation can be stopped before a new one replaces it.
         */
        private var animator: BarChartAnimator? = null

        /**
         * Reused as the output buffer for getBarBounds.
         */
        private val bounds = RectF()
        var barChartData: BarChartData? = barChartData

    init {
        setOnChartGestureListener(this)

        setAlpha(1f)
        // Only horizontal panning is allowed; the value axis stays fixed.
        isDragYEnabled = false
        isDragXEnabled = true
        isDoubleTapToZoomEnabled = false
        description.isEnabled = false
        minOffset = 0f
        axisRight.isEnabled = false
        legend.isEnabled = false
        setNoDataText("")

        setupAxes()

        setExtraOffsets(0f, 40f, 0f, 40f)
        setPadding(0, 20, 0, 0)
        setDrawBarShadow(false)
        setDrawValueAboveBar(true)
        setPinchZoom(false)
        setOnChartValueSelectedListener(this)
    }

    private fun setTextProperties(xAxis: AxisBase) {
        xAxis.setTextSize(12.5f)
        xAxis.textColor = ContextCompat.getColor(context, R.color.chart_labels)
        xAxis.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }

    override fun onChartLongPressed(me: MotionEvent) {
        // NO-OP
    }

    override fun onChartDoubleTapped(me: MotionEvent) {
        // NO-OP
    }

    override fun onChartSingleTapped(me: MotionEvent) {
        // NO-OP
    }

    override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {
        // NO-OP
    }

    override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
        // NO-OP
    }

    override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
        if (selectedEntry == null) {
            return
        }

        getBarBounds(selectedEntry as BarEntry, bounds)
        val positionLeft = getPosition(selectedEntry, YAxis.AxisDependency.LEFT)
        val positionRight = getPosition(selectedEntry, YAxis.AxisDependency.LEFT)

        // Drop the highlight once the selected bar is moved out of the visible area
        if (positionLeft.x > width || positionRight.x < 0) {
            highlightValue(null, true)
        }
    }

    override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        // NO-OP
    }

    override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        // NO-OP
    }

    /**
     * Returns early without data or an entry. It restyles the set so that the bars sit at alpha 50
     * while the highlight color stays opaque, then places the marker next to the selected bar.
     */
    override fun onValueSelected(entry: Entry?, highlight: Highlight) {
        val chartData = barChartData ?: return
        if (entry == null) return

        this.selectedEntry = entry
        lastHighlight = highlight

        val dataSet = data.getDataSetByIndex(0) as BarDataSet

        dataSet.setBarBorderColor(ContextCompat.getColor(context, R.color.transparent))
        dataSet.setHighLightColor(ContextCompat.getColor(context, chartData.color))
        dataSet.setHighLightAlpha(255)
        dataSet.setColor(ContextCompat.getColor(context, chartData.color), 50)

        // getBarBounds fills the shared bounds, and position is the entry's pixel point. The point
        // comes from a pool and is recycled once showMarker has read it.
        getBarBounds(entry as BarEntry, bounds)
        val position = getPosition(entry, YAxis.AxisDependency.LEFT)

        showMarker(bounds, position)

        MPPointF.recycleInstance(position)
    }

    override fun onNothingSelected() {
        val chartData = barChartData ?: return

        // There is no data before the first setChartData, so the cast goes to a nullable type.
        val dataSet = data?.getDataSetByIndex(0) as BarDataSet?

        dataSet?.setColor(ContextCompat.getColor(context, chartData.color), 255)
    }

    /**
     * Forgets only the selected entry. lastHighlight and the drawn highlight stay as they are.
     */
    fun clearHighlight() {
        selectedEntry = null
    }

    fun refreshHighlight() {
        if (selectedEntry == null || lastHighlight == null) return

        onValueSelected(selectedEntry, lastHighlight!!)
    }

    /**
     * Chooses the marker alignment from the bar's x. With 10 px bars, halfWidth is 40. Then x at
     * or below the start margin plus 40 gives LEFT, x at or above width minus 40 gives RIGHT, and
     * anything else gives CENTER. Each call builds a new marker.
     */
    fun showMarker(bounds: RectF, position: MPPointF) {
        val halfWidth = (bounds.right - bounds.left) * 4
        val leftBounds = resources.getDimension(R.dimen.chart_bar_start_margin) + halfWidth
        val rightBounds = width - halfWidth
        val alignment = when {
            position.x <= leftBounds -> XYMarkerView.Position.LEFT
            position.x >= rightBounds -> XYMarkerView.Position.RIGHT
            else -> XYMarkerView.Position.CENTER
        }

        val marker = XYMarkerView(context, barChartData?.values, alignment, bounds).also {
            it.chartView = this
        }
        this.marker = marker
    }

    fun setupAxes() {
        setupXAxis()
        setupYAxis()
    }

    /**
     * Reads dates from barChartData, so barChartData must be assigned first. There is one label
     * per point, and half a slot of space is left at each end so the edge bars are not cut off.
     */
    fun setupXAxis() {
        val dates = mutableListOf<Date>()

        barChartData?.values?.forEach {
            dates.add(it.date)
        }

        val formatter = DateAxisFormatter(dates)

        xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setGranularity(1f)
            valueFormatter = formatter
            setSpaceMin(0.5f)
            setLabelCount(dates.size)
            setSpaceMax(0.5f)
            setTextProperties(this)
        }

        // At least 14 x units stay visible, however far the chart is zoomed in.
        setVisibleXRangeMinimum(14f)

        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(true)
        xAxis.enableAxisLineDashedLine(8f, 8f, 0f)
    }

    /**
     * Values start at 0, and the label column is fixed at 30 wide.
     */
    fun setupYAxis() {
        axisLeft?.also {
            it.setSpaceBottom(0f)
            it.setGridLineWidth(0.5f)
            it.setMinWidth(30f)
            it.setMaxWidth(30f)
            it.setXOffset(-8f)
            it.setAxisMinimum(0f)

            setupAxisRange()
            setTextProperties(it)
            it.setDrawAxisLine(false)
            it.enableGridDashedLine(8f, 8f, 0f)
            it.setDrawLabels(true)
            it.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        }
    }

    /**
     * Each y becomes ceil(y * 100 / maxValue), so y 42 with maxValue 80 gives 52.5 and then 53.
     * The raw y goes to BarLabelRenderer. barChartData must not be null here, because the renderer
     * setup dereferences it with !!.
     */
    fun setChartData(
        points: List<ChartPoint>?,
        displayChartTickLabelDelay: Int
    ) {
        val entries: MutableList<BarEntry> = ArrayList()

        val barLabelsOnXAxis = arrayListOf<Float>()

        points?.forEach {
            val entry = BarEntry(
                it.x,
                ceil(it.y.times(100f).div(barChartData!!.maxValue)).toFloat()
            )
            entries.add(entry)
            barLabelsOnXAxis.add(it.y)
        }

        mAxisRendererLeft = ValueAxisRenderer(barChartData!!.maxValue, viewPortHandler, axisLeft, this.mLeftAxisTransformer)

        setXAxisRenderer(
            BarLabelRenderer(
                viewPortHandler,
                xAxis,
                getTransformer(YAxis.AxisDependency.LEFT),
                barLabelsOnXAxis
            )
        )

        var dataSet: BarDataSet? = null
        // An existing set is reused. It animates only when some old bar is above zero; otherwise,
        // as with all-zero bars, the values are swapped in at once.
        if (data?.getDataSetCount() ?: 0 > 0) {
            data.setBarWidth(0.65f)
            dataSet = data.getDataSetByIndex(0) as BarDataSet

            val oldDataEntries = dataSet.values
            val hasDataToAnimate = oldDataEntries.any { it.y > 0f }

            if (hasDataToAnimate) {
                animator?.stop()
                animator = BarChartAnimator(
                    duration = displayChartTickLabelDelay,
                    barChart = this,
                    oldEntries = ArrayList(dataSet.values),
                    newEntries = entries,
                    startColor = dataSet.getColor(),
                    colorTo = ContextCompat.getColor(context, barChartData!!.color)
                )
                animator?.start()
            } else {
                dataSet.setValues(entries)
                data.notifyDataChanged()
                notifyDataSetChanged()
            }
        } else {
            // First load: a new BarData is built around a single data set.
            val chartData = barChartData
            if (chartData != null) {
                dataSet = BarDataSet(entries, "")

                val dataSets = ArrayList<IBarDataSet>()

                dataSets.add(dataSet)

                dataSet.setColor(ContextCompat.getColor(context, chartData.color), 255)

                val data = BarData(dataSets)
                // A text size of 0 keeps the bar values from being drawn.
                data.setValueTextSize(0f)
                setData(data)
                data.setBarWidth(0.65f)
            }
        }

        // Styling shared by both paths, with the highlight color taken from the set's current
        // color.
        if (barChartData != null && dataSet != null) {
            dataSet.setDrawValues(false)
            dataSet.setHighLightAlpha(255)
            dataSet.setBarBorderWidth(1f)
            dataSet.setBarBorderColor(ContextCompat.getColor(context, R.color.transparent))
            dataSet.setHighLightColor(dataSet.getColor())
        }

        // With 30 entries the minimum x scale is 3, so about 10 bars fit across the screen.
        setScaleMinima(entries.size / 10f, 1f)

        viewPortHandler.fitScreen()
    }

    /**
     * Bars are percents, so the maximum of 107 leaves room above a full bar. With maxValue 80 and
     * yStep 20 there are 4 + 1 = 5 labels, forced to even spacing.
     */
    fun setupAxisRange() {
        val chartData = barChartData ?: return

        axisLeft?.also {
            it.valueFormatter = ValueAxisFormatter(chartData.maxValue, chartData.yStep)
            it.setAxisMaximum(107f)
            it.setLabelCount((chartData.maxValue / chartData.yStep).roundToInt() + 1, true)
        }
    }

    /**
     * The highlight is dropped first, and barChartData is stored before the axes are rebuilt,
     * because both setup methods read it.
     */
    fun updateChart(barChartData: BarChartData?, delay: Int) {
        highlightValue(null, true)

        this.barChartData = barChartData

        setupXAxis()
        setupYAxis()
        setChartData(barChartData?.values, delay)
    }
}
