package com.dorvedor.mon.presentation.ui.view.chart.mp

/**
 * What a BarChartView shows: the bar colour (a colour resource), one point per bar, the axis top
 * (maxValue, which the bar heights are percentages of) and the step between axis labels, with the
 * number of columns and the height the chart was built for.
 */
data class BarChartData(
    val color: Int,
    val values: List<ChartPoint>,
    val maxValue: Float,
    val yStep: Float,
    val size: Int,
    val height: Float
)
