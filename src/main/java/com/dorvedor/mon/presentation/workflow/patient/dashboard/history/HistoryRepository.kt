/*
 * Loads a month of therapy summary for the history screen and turns it into a per-day sleep trend
 * published through LiveData. fetchHistory publishes an empty placeholder trend at once and runs a
 * summary task on the disk executor. onSummaryResponse then posts the filled trend and a success
 * or error progress state. The inherited isLoading flag is shared by these steps, so only one
 * fetch runs at a time, and the flag is cleared only when the response arrives.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.history

import androidx.lifecycle.MutableLiveData

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.common.tools.FileUtils.floatOrZero
import com.dorvedor.mon.common.tools.FileUtils.intOrZero
import com.dorvedor.mon.common.tools.FileUtils.intOrZeroAsFloat
import com.dorvedor.mon.data.net.appsync.task.TherapySummaryTask
import com.dorvedor.mon.data.objects.TherapySummary
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.view.chart.trends.SleepTrendData

import java.util.Date

import org.joda.time.DateTime

class HistoryRepository(
    appComponent: AppServices = RMONApplication.requireFactory()
) : BaseRepository(appComponent, SharedId.DATA_SYNC) {

    /**
     * Receives the placeholder from fetchHistory first and the server-backed trend later, so
     * observers see both values.
     */
    val graphData: MutableLiveData<HistoryGraphData> = MutableLiveData()
    val progressViewState = DefaultMutableLiveData(
        ProgressViewState<TherapySummary>(false, null)
    )

    override fun resetAdditionalFields() = Unit

    fun getLastSyncTime(): DateTime {
        val sharedRepository = repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository
        return sharedRepository.recordStartTime
    }

    /**
     * Day count of the given date's month, e.g. 29 for a date in February of a leap year.
     */
    fun getDaysInMonth(dateTime: DateTime): Int =
        dateTime.dayOfMonth().maximumValue

    /**
     * The state is created with an initial value, so the non-null assertion holds.
     */
    fun isProgressLoading(): Boolean = progressViewState.value!!.isLoading

    fun loadHistoryForDate(forDate: DateTime?) {
        val dateHelper = DateTimeHelper.getCurrent()
        // forDate must be non-null here; the network-only fetcher skips any cached response.
        fetchHistory(dateHelper.normalizeToMonthEndNoon(forDate!!), AppSyncResponseFetchers.NETWORK_ONLY)
    }

    fun publishGraphData(
        therapySummary: TherapySummary?,
        isFromServer: Boolean,
        dateTimeDisplayed: DateTime,
        dateTimeRequested: DateTime
    ) {
        val sleepTrend = buildSleepTrend(therapySummary, dateTimeRequested)
        graphData.postValue(HistoryGraphData(isFromServer, dateTimeDisplayed, dateTimeRequested, sleepTrend))
    }

    fun fetchHistory(forDate: DateTime, fetcher: ResponseFetcher?) {
        // A call made while a fetch is in flight is dropped, not queued.
        if (isLoading) return

        isLoading = true
        progressViewState.value = ProgressViewState.loading()

        // The request spans the first of forDate's month up to forDate itself, so forDate is
        // expected to sit at the month's end.
        val dateTimeStartOfTheMonth = forDate.withDayOfMonth(1).toDate()
        val dateTimeEndOfTheMonth = forDate.toDate()

        // Show empty sleep trend data for the requested month until the response arrives
        val daysInMonth = getDaysInMonth(forDate)
        // This is set with setValue, so fetchHistory must be called on the main thread; the server
        // result later arrives through postValue.
        graphData.value = HistoryGraphData(
            isRequestedFromServer = false,
            dateTimeDisplayed = forDate,
            dateTimeRequested = forDate,
            sleepTrend = SleepTrendData.createEmptyData(forDate, daysInMonth).requireNoNulls()
        )

        val historySummaryCallback = ResponseCallback<TherapySummary> { response ->
            onSummaryResponse(forDate, response)
        }

        // fetcher must be non-null; the task and its callback run off the main thread.
        appExecutors.diskIO.execute {
            executeHistoryTask(
                dateTimeStartOfTheMonth,
                dateTimeEndOfTheMonth,
                fetcher!!,
                historySummaryCallback
            )
        }
    }

    private fun onSummaryResponse(
        requestedDate: DateTime,
        response: RMONResponse<TherapySummary>
    ) {
        // Cleared on success and failure alike, so a failed fetch doesn't block the next one; on
        // failure the placeholder trend stays shown.
        isLoading = false
        if (response.content != null && response.isSuccessful) {
            publishGraphData(response.content, true, requestedDate, requestedDate)
            progressViewState.postValue(ProgressViewState.success(response.content))
        } else {
            progressViewState.postValue(ProgressViewState.error(response, response.content))
        }
    }

    private fun executeHistoryTask(
        dateTimeStartOfTheMonth: Date,
        dateTimeEndOfTheMonth: Date,
        fetcher: ResponseFetcher,
        historySummaryCallback: ResponseCallback<TherapySummary>
    ) {
        TherapySummaryTask(
            dateTimeStartOfTheMonth,
            dateTimeEndOfTheMonth,
            fetcher,
            historySummaryCallback,
            RMONApplication.requireFactory()
        ).execute()
    }

    private fun buildSleepTrend(
        therapySummary: TherapySummary?,
        showingDate: DateTime
    ): Array<SleepTrendData> {
        // Indexes records by calendar date; records without a local start date are skipped, and
        // when two records share a date the later one in the list wins.
        val sleepRecordsByDate: Map<String, TherapySummary.SleepRecord> = therapySummary?.sleepRecords
            ?.mapNotNull { record ->
                val localStartDate = record.getLocalStartDate() ?: return@mapNotNull null
                toDateKey(localStartDate) to record
            }
            ?.toMap()
            .orEmpty()

        val daysInMonth = getDaysInMonth(showingDate)
        val trend = SleepTrendData.createEmptyData(showingDate, daysInMonth)

        // Walks backwards from showingDate and fills the array from the end: with 30 days, dayBack
        // 0 fills index 29 and dayBack 29 fills index 0.
        for (dayBack in 0 until daysInMonth) {
            val currentDate = showingDate.minusDays(dayBack)
            val dayIndexFromStart = daysInMonth - 1 - dayBack
            val dateKey = toDateKey(currentDate)
            val matchingSleepRecord = sleepRecordsByDate[dateKey]

            // A day with no record is marked as no data, a day whose total usage reads as zero is
            // marked not used, and the remaining days get five values.
            if (matchingSleepRecord == null) {
                // No sleep record for this date
                SleepTrendData.markNoData(trend, dayIndexFromStart)
            } else if (intOrZero(matchingSleepRecord.totalUsage) == 0) {
                SleepTrendData.markNotUsed(trend, dayIndexFromStart)
            } else {
                val totalUsageTime = intOrZero(matchingSleepRecord.totalUsage)
                // The values are total usage divided by 60 (e.g. 450 becomes 7.5), then leak
                // percentile, AHI, mask pair count and sleep score; the latter four are zeroed
                // unless usage is positive.
                SleepTrendData.updateDay(
                    trend,
                    dayIndexFromStart,
                    doubleArrayOf(
                        intOrZeroAsFloat(totalUsageTime) / 60.0,
                        floatOrZero(if (totalUsageTime > 0) matchingSleepRecord.leakPercentile?.toFloat() else 0f).toDouble(),
                        floatOrZero(if (totalUsageTime > 0) matchingSleepRecord.ahi?.toFloat() else 0f).toDouble(),
                        floatOrZero(if (totalUsageTime > 0) intOrZeroAsFloat(matchingSleepRecord.maskPairCount) else 0f).toDouble(),
                        floatOrZero(if (totalUsageTime > 0) intOrZeroAsFloat(matchingSleepRecord.sleepScore) else 0f).toDouble()
                    )
                )
            }
        }

        // Throws IllegalArgumentException if any slot of the trend is still null.
        return trend.requireNoNulls()
    }

    /**
     * Joda's default toString is ISO 8601 in the DateTime's own zone, so the key is the local
     * yyyy-MM-dd part, and the same instant in two zones can give different keys.
     */
    companion object {
        // Date part of the DateTime string, used to match sleep records by day.
        private fun toDateKey(dateTime: DateTime): String =
            dateTime.toString().split("T").first()
    }
}
