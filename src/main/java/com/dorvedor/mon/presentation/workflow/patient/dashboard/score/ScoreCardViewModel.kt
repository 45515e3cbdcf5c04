/*
 * Turns the sleep record for the dashboard's selected date into display texts and score rows for
 * the score card, and passes date changes to DashboardScoreRepository. Each derived value reads
 * the record afresh from the repository, so it follows the current selection. Score rows come in
 * three forms sharing one layout: placeholders with caller-given texts, empty rows with the
 * repository's texts, and rows filled from the record. Row selection and expansion are published
 * as one-shot events, and a row selection is also logged as an analytics event.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.score

import androidx.lifecycle.LiveData
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.objects.DashboardData
import com.dorvedor.mon.data.objects.TherapySummary
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.workflow.patient.dashboard.date.DateNavRecord
import com.dorvedor.myair.canada.R
import org.joda.time.DateTime
import java.io.File
import java.util.Date
import java.util.Locale

class ScoreCardViewModel(appComponent: AppServices) : BaseViewModel<DashboardScoreRepository>(
    DashboardScoreRepository::class.java,
    appComponent,
    BaseViewModel.defaultNavigationBarAndSync()
) {
    companion object {}

    /**
     * Uses the application factory for its services.
     */
    constructor() : this(RMONApplication.requireFactory())

    private val selectedDateData = SingleLiveEvent<Date>()
    private val expandedData = SingleLiveEvent<Boolean>()
    private val selectedRowData = SingleLiveEvent<ScoreDetailsRow?>()
    /**
     * Whether the sleep score is shown; starts false.
     */
    private val shouldShowSleepScore = DefaultMutableLiveData(false)
    val noDataText = RMONApplication.getString(R.string.sleep_score_card_no_data)

    /**
     * Fetched from the repository on every read, with no caching. Reading it throws if no date is
     * selected.
     */
    private val sleepRecord: TherapySummary.SleepRecord?
        get() = repository.getSleepRecordForSelectedDate()
    val sleepScoreVisible: DefaultMutableLiveData<Boolean>
        get() = shouldShowSleepScore

    val hasSyncedData: Boolean
        get() = (repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository).isLoading

    val hasSleepRecord: Boolean
        get() = sleepRecord != null

    /**
     * Rebuilt on each read, which can schedule a sync when no sleep records are loaded.
     */
    val dateNavRecords: List<DateNavRecord>
        get() = repository.buildDateNavRecords()

    val selectedDateLiveData: LiveData<DateTime>
        get() = repository.getSelectedDateState()

    val dashboardDataLiveData: LiveData<ProgressViewState<DashboardData>>
        get() = repository.dashboardLiveData
    val selectedDateState: SingleLiveEvent<Date>
        get() = selectedDateData
    val expandedState: SingleLiveEvent<Boolean>
        get() = expandedData
    val selectedRowState: SingleLiveEvent<ScoreDetailsRow?>
        get() = selectedRowData

    /**
     * Resets the selection to the record start time rather than reloading data.
     */
    fun refreshSleepRecord() {
        repository.setSelectedDateToDefault()
    }

    fun setSleepScoreVisible(visible: Boolean) {
        shouldShowSleepScore.value = visible
    }

    /**
     * Looked up for the selected date on each read; throws if none is selected.
     */
    val blankScoreTexts: Array<String>
        get() = repository.getScoreTexts()

    val scoreExportFile: File
        get() {
            // Shares the current sleep score and the selected date, which may still be null.
            return (repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository).shareScoreImage(sleepScore, selectedDateLiveData.value)
        }

    val sleepScore:Int
        get() = sleepRecord?.sleepScore ?:0

    private val ahiScore: Int
        get() = sleepRecord?.ahiScore ?:0

    private val maskScore: Int
        get() = sleepRecord?.maskScore ?:0

    private val leakScore: Int
        get() = sleepRecord?.leakScore ?: 0

    private val usageScore: Int
        get() = sleepRecord?.usageScore ?:0

    private val eventsPerHour: Float
        get() = FileUtils.floatOrZero(sleepRecord?.let { it.ahi!!.toFloat() })

    val maskPairCount:Int
        get() = FileUtils.intOrZeroAsFloat(sleepRecord?.maskPairCount).toInt()

    val leakPercentileValue:Float
        get() = sleepRecord?.leakPercentile?.toFloat() ?: 0.0f

    val totalUsageMinutes:Int
        get() = sleepRecord?.totalUsage ?:0

    val usageTimeText: String
        get() {
            // Hours and zero-padded minutes: 125 minutes gives 2:05, and 0 gives 0:00.
            val totalUsageMinutes = totalUsageMinutes
            return String.format(Locale.getDefault(), "%d:%02d", totalUsageMinutes / 60, totalUsageMinutes % 60)
        }

    /**
     * Shows the no-data text whenever total usage is 0, which includes having no record;
     * maskPairText and leakText follow the same rule.
     */
    val ahiText: String
        get() = if (this.totalUsageMinutes == 0) noDataText else FileUtils.roundToDecimal(eventsPerHour, 1).toString()

    val maskPairText: String
        get() = if (this.totalUsageMinutes == 0) noDataText else maskPairCount.toString()

    val leakText: String
        get() {
            return if (this.totalUsageMinutes == 0) {
                noDataText
            } else {
                val floatOrZero = FileUtils.floatOrZero(leakPercentileValue)
                // A leak percentile below 24 reads as good, and 24 or more as needing adjustment.
                // For example, 23.9 gives good and 24.0 gives adjust.
                RMONApplication.getString(if (floatOrZero < 24.0f) R.string.leak_value_good else R.string.leak_value_adjust)
            }
        }

    /**
     * Placeholder rows: the user text row carries the caller's texts, and each score row shows the
     * no-data text with score -1, except that the total row shows its label. Every builder here
     * uses the same order: user text, USAGE, MASK_LEAK, EVENTS_PER_HOUR, MASK_EVENTS, TOTAL.
     */
    fun buildScoreRows(blankScoreTexts: Array<String>?): List<ScoreDetailsRow> {
        val totalScoreLabel = RMONApplication.getString(R.string.myair_total_score_label_part1)
        val itemList = mutableListOf<ScoreDetailsRow>().apply {

            add(ScoreDetailsRow(ScoreDetailsRow.DashboardRowType.USER_TEXT_ROW, blankScoreTexts, null))

            var scoreText = ScoreDetailsRow.ScoreType.USAGE
            var scoreValue = this@ScoreCardViewModel.noDataText

            add(
                ScoreDetailsRow(
                    ScoreDetailsRow.DashboardRowType.SCORE_ROW, null, ScoreDetailsRow.ScoreEntry(
                        scoreText,
                        scoreValue,
                        -1
                    )
                )
            )

            scoreText = ScoreDetailsRow.ScoreType.MASK_LEAK
            scoreValue = this@ScoreCardViewModel.noDataText
            add(
                ScoreDetailsRow(
                    ScoreDetailsRow.DashboardRowType.SCORE_ROW,
                    null,
                    ScoreDetailsRow.ScoreEntry(scoreText, scoreValue, -1)
                )
            )

            scoreText = ScoreDetailsRow.ScoreType.EVENTS_PER_HOUR
            scoreValue = this@ScoreCardViewModel.noDataText
            add(
                ScoreDetailsRow(
                    ScoreDetailsRow.DashboardRowType.SCORE_ROW,
                    null,
                    ScoreDetailsRow.ScoreEntry(scoreText, scoreValue, -1)
                )
            )

            scoreText = ScoreDetailsRow.ScoreType.MASK_EVENTS
            scoreValue = this@ScoreCardViewModel.noDataText
            add(
                ScoreDetailsRow(
                    ScoreDetailsRow.DashboardRowType.SCORE_ROW,
                    null,
                    ScoreDetailsRow.ScoreEntry(scoreText, scoreValue, -1)
                )
            )

            add(
                ScoreDetailsRow(
                    ScoreDetailsRow.DashboardRowType.SCORE_ROW,
                    null,
                    ScoreDetailsRow.ScoreEntry(ScoreDetailsRow.ScoreType.TOTAL,
                        totalScoreLabel, -1)
                )
            )
        }

        return itemList
    }

    /**
     * Same layout with the repository's score texts and score 0 in each entry; reading it throws
     * if no date is selected.
     */
    val emptyScoreRows: List<ScoreDetailsRow>
        get() {
            val totalScoreLabel = RMONApplication.getString(R.string.myair_total_score_label_part1)
            return mutableListOf<ScoreDetailsRow>().apply {
                add(ScoreDetailsRow(ScoreDetailsRow.DashboardRowType.USER_TEXT_ROW, blankScoreTexts, null))

                add(
                    ScoreDetailsRow(
                        ScoreDetailsRow.DashboardRowType.SCORE_ROW,
                        null,
                        ScoreDetailsRow.ScoreEntry(ScoreDetailsRow.ScoreType.USAGE, this@ScoreCardViewModel.noDataText, 0)
                    )
                )
                add(
                    ScoreDetailsRow(
                        ScoreDetailsRow.DashboardRowType.SCORE_ROW,
                        null,
                        ScoreDetailsRow.ScoreEntry(ScoreDetailsRow.ScoreType.MASK_LEAK, this@ScoreCardViewModel.noDataText, 0)
                    )
                )
                add(
                    ScoreDetailsRow(
                        ScoreDetailsRow.DashboardRowType.SCORE_ROW,
                        null,
                        ScoreDetailsRow.ScoreEntry(ScoreDetailsRow.ScoreType.EVENTS_PER_HOUR, this@ScoreCardViewModel.noDataText, 0)
                    )
                )
                add(
                    ScoreDetailsRow(
                        ScoreDetailsRow.DashboardRowType.SCORE_ROW,
                        null,
                        ScoreDetailsRow.ScoreEntry(ScoreDetailsRow.ScoreType.MASK_EVENTS, this@ScoreCardViewModel.noDataText, 0)
                    )
                )
                add(
                    ScoreDetailsRow(
                        ScoreDetailsRow.DashboardRowType.SCORE_ROW,
                        null,
                        ScoreDetailsRow.ScoreEntry(ScoreDetailsRow.ScoreType.TOTAL,
                            totalScoreLabel, 0)
                    )
                )
            }
        }

    /**
     * Each row pairs a display text with its component score, and the total row carries the
     * overall sleep score. Each getter queries the repository again, so a selection change during
     * the build would mix dates.
     */
    fun buildScoreRowsWithValues(): List<ScoreDetailsRow> {
        val totalScoreLabel = RMONApplication.getString(R.string.myair_total_score_label_part1)
        return mutableListOf<ScoreDetailsRow>().apply {
            add(ScoreDetailsRow(ScoreDetailsRow.DashboardRowType.USER_TEXT_ROW, blankScoreTexts, null))

            add(
                ScoreDetailsRow(
                    ScoreDetailsRow.DashboardRowType.SCORE_ROW,
                    null,
                    ScoreDetailsRow.ScoreEntry(ScoreDetailsRow.ScoreType.USAGE, usageTimeText, usageScore)
                )
            )
            add(
                ScoreDetailsRow(
                    ScoreDetailsRow.DashboardRowType.SCORE_ROW,
                    null,
                    ScoreDetailsRow.ScoreEntry(ScoreDetailsRow.ScoreType.MASK_LEAK, leakText, leakScore)
                )
            )
            add(
                ScoreDetailsRow(
                    ScoreDetailsRow.DashboardRowType.SCORE_ROW,
                    null,
                    ScoreDetailsRow.ScoreEntry(ScoreDetailsRow.ScoreType.EVENTS_PER_HOUR, ahiText, ahiScore)
                )
            )
            add(
                ScoreDetailsRow(
                    ScoreDetailsRow.DashboardRowType.SCORE_ROW,
                    null,
                    ScoreDetailsRow.ScoreEntry(ScoreDetailsRow.ScoreType.MASK_EVENTS, maskPairText, maskScore)
                )
            )
            add(
                ScoreDetailsRow(
                    ScoreDetailsRow.DashboardRowType.SCORE_ROW,
                    null,
                    ScoreDetailsRow.ScoreEntry(ScoreDetailsRow.ScoreType.TOTAL,
                        totalScoreLabel, sleepScore)
                )
            )
        }
    }

    /**
     * Emits true on the expansion event; nothing here emits false.
     */
    fun expandDetails() {
        expandedData.setValue(true)
    }


    /**
     * Ignores null rows and rows without a score entry, such as the user text row built above with
     * a null entry. Otherwise it logs the score type, then publishes the row.
     */
    fun onScoreRowSelected(scoreDetailsRow: ScoreDetailsRow?) {
        if (scoreDetailsRow == null) return
        val scoreType = scoreDetailsRow.scoreEntry?.scoreType ?: return
        // This when covers ScoreType without an else, so adding a ScoreType value requires a
        // branch here.
        val scoreTypeParam = when (scoreType) {
            ScoreDetailsRow.ScoreType.USAGE -> AnalyticsEvent.ParamValue.USAGE_HOURS
            ScoreDetailsRow.ScoreType.MASK_LEAK -> AnalyticsEvent.ParamValue.MASK_SEAL
            ScoreDetailsRow.ScoreType.EVENTS_PER_HOUR -> AnalyticsEvent.ParamValue.EVENTS
            ScoreDetailsRow.ScoreType.MASK_EVENTS -> AnalyticsEvent.ParamValue.MASK_ON_OFF
            ScoreDetailsRow.ScoreType.TOTAL -> AnalyticsEvent.ParamValue.MYAIR_SCORE
        }
        logEvent(AnalyticsEvent.DASHBOARD_SELECT_SCORE_ROW, mapOf(AnalyticsEvent.Param.SCORE_TYPE.toString() to scoreTypeParam.toString()))
        selectedRowData.setValue(scoreDetailsRow)
    }

    /**
     * Updates the repository's selection, which selectedDateLiveData and every record-based getter
     * then reflect.
     */
    fun setSelectedDate(date: Date) {
        repository.setSelectedDate(date)
    }
}
