/*
 * Lists the five charted sleep-score trends, each tied to a score row type, title string, bar
 * color and default axis maximum.
 */
package com.dorvedor.mon.presentation.ui.view.chart.trends

import com.dorvedor.mon.presentation.workflow.patient.dashboard.score.ScoreDetailsRow
import com.dorvedor.myair.canada.R

/**
 * createEmptyData builds slot i from the i-th entry, so entry order sets the data layout;
 * defaultMax seeds that slot's maxValue, the y-axis floor.
 */
enum class SleepTrend(val scoreType: ScoreDetailsRow.ScoreType, val stringChartTitleId: Int, val color: Int, val defaultMax: Float) {
    USAGE(ScoreDetailsRow.ScoreType.USAGE, R.string.sleep_trend_chart_title_usage, R.color.sleep_score_usage_hours, 7f),
    SEAL(ScoreDetailsRow.ScoreType.MASK_LEAK, R.string.sleep_trend_chart_title_seal, R.color.sleep_score_leak, 35f),
    EVENTS(ScoreDetailsRow.ScoreType.EVENTS_PER_HOUR, R.string.sleep_trend_chart_title_events, R.color.sleep_score_events_per_hour, 3f),
    MASK(ScoreDetailsRow.ScoreType.MASK_EVENTS, R.string.sleep_trend_chart_title_mask, R.color.sleep_score_mask_events, 3f),
    SCORE(ScoreDetailsRow.ScoreType.TOTAL, R.string.sleep_trend_chart_title_score, R.color.sleep_score_your_score, 100f)
}
