/*
 * Keeps the dashboard's selected night as live data and builds the date navigation list, taking
 * records and the record start time from the shared dashboard repository registered under
 * DATA_SYNC. The selection starts at the record start time. It moves through setSelectedDate,
 * resets through setSelectedDateToDefault, and snaps back to the record start time when a finished
 * dashboard load reports a different day. Score texts and the displayed sleep record are looked up
 * for whatever date is selected.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.score

import androidx.lifecycle.LiveData
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.livedata.LiveDataMirror
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.common.tools.DateTimeWrapper
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.extensions.toDateString
import com.dorvedor.mon.data.extensions.toDateTime
import com.dorvedor.mon.data.objects.DashboardData
import com.dorvedor.mon.data.objects.TherapySummary
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.workflow.patient.dashboard.date.DateNavRecord
import org.joda.time.DateTime
import org.joda.time.Days
import java.util.Date

class DashboardScoreRepository(
    appComponent: AppServices = RMONApplication.requireFactory()
) : BaseRepository(appComponent, SharedId.DATA_SYNC) {

    /**
     * Cast on first use. The selectedDate initializer below already triggers it during
     * construction, so the DATA_SYNC entry must be a SharedDashboardRepository by then.
     */
    private val sharedRepository: SharedDashboardRepository by lazy {
        repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository
    }
    private val selectedDate = DefaultMutableLiveData(sharedRepository.recordStartTime)
    private val displayMetrics = RMONApplication.getInstance().resources.displayMetrics

    val dashboardLiveData: LiveData<ProgressViewState<DashboardData>> by lazy {
        // Passes each shared emission through. Once an emission is no longer loading and the
        // record start time falls on a different day than the selection (compared by date string),
        // the selection jumps to the record start time. A null selection compares unequal to any
        // non-null date string.
        LiveDataMirror.observeAndMirror(sharedRepository.dashboardLiveData) { progressViewState ->
            progressViewState?.let {
                val dateTime = DateTimeWrapper(sharedRepository.recordStartTime)
                if (!progressViewState.isLoading && if (dateTime.toDateTime().toDateString() != selectedDate.value?.toDateString()) true else false) {
                    selectedDate.value = dateTime.toDateTime()
                }
            }
        }
    }

    override fun resetAdditionalFields() {
        selectedDate.defaultValue = sharedRepository.recordStartTime
    }

    fun setSelectedDate(date: Date) {
        selectedDate.value = (date.toDateTime())
    }

    fun getSelectedDateState(): DefaultMutableLiveData<DateTime> {
        return selectedDate
    }

    fun getScoreTexts(): Array<String> {
        // Throws if no date is selected.
        return sharedRepository.getScoreTexts(selectedDate.value!!)
    }

    fun buildDateNavRecords(): List<DateNavRecord> {
        val dashboardData = sharedRepository.dashboardData

        // With no sleep records yet, asks for an immediate sync unless one is already loading. It
        // then returns a single placeholder RECORD for now with score 0 and no valid time, so the
        // navigator always gets at least one entry.
        if (dashboardData?.therapySummary?.sleepRecords == null) {
            if (!sharedRepository.isLoading) {
                sharedRepository.scheduleSync(0)
            }
            return listOf(
                DateNavRecord(displayMetrics, DateNavRecord.ViewType.RECORD, Date(), 0, false)
            )
        }

        // Keyed by date string, as the lookups inside the loop show.
        val localStartedRecords = dashboardData.getMapRecords()

        // Fallback date: noon yesterday in the device time zone, used when no record has a start
        // date.
        val dateTime = DateTime().withZone(DateTimeHelper.getCurrent().getDeviceDateTimeZone()).withTime(12, 0, 0, 0).minusDays(1)

        // Rekeyed by each record's local start date; records sharing a start date collapse into
        // one key, and only the keys are read afterwards.
        val reduceMemoryUsageMap = localStartedRecords.mapKeys { it.value?.getLocalStartDate() }

        // Earliest recorded night; records without a start date count as the fallback date
        val earliestDateToShow = reduceMemoryUsageMap.keys.minByOrNull { it?.millis ?: dateTime.millis } ?: dateTime

        val dateNavRecords = mutableListOf<DateNavRecord>()
        var endDate = sharedRepository.recordStartTime.toDateTime() ?: DateTime()
        // Inclusive count of nights, capped at 30. For example, earliest 3 Jan 12:00 and end 5 Jan
        // 12:00 give 3 passes, covering 5, 4 and 3 Jan.
        val desLength = daysBetweenInclusive(earliestDateToShow, endDate).coerceAtMost(30)

        // Walks back one day per pass, so the list runs newest first. On the last day of a month a
        // DIVIDER with the same date goes before that day's RECORD; ending on 1 Feb gives 1 Feb,
        // divider, 31 Jan.
        repeat(desLength) {
            val endDateString = endDate.toDateString()
            val numberOfDays = (endDate.dayOfMonth().maximumValue - endDate.dayOfMonth)

            val timeIsValid = localStartedRecords[endDateString] != null
            val sleepRecord = localStartedRecords[endDateString]

            val localTotalUsage = FileUtils.intOrZero(sleepRecord?.totalUsage)
            // A night with no usage scores 0 whatever sleepScore holds.
            val userScore = if (localTotalUsage > 0) sleepRecord?.sleepScore else 0

            if (numberOfDays == 0) {
                dateNavRecords.add(
                    DateNavRecord(
                        displayMetrics,
                        DateNavRecord.ViewType.DIVIDER,
                        endDate.toDate(),
                        userScore,
                        timeIsValid
                    )
                )
            }

            dateNavRecords.add(
                DateNavRecord(displayMetrics, DateNavRecord.ViewType.RECORD, endDate.toDate(), userScore, timeIsValid)
            )
            endDate = endDate.minusDays(1)
        }
        return dateNavRecords
    }

    fun getSleepRecordForSelectedDate(): TherapySummary.SleepRecord? {
        return sharedRepository.getRecordToDisplay(selectedDate.value!!)
    }

    fun setSelectedDateToDefault() {
        selectedDate.value = (sharedRepository.recordStartTime)
    }

    fun daysBetweenInclusive(earliestDateToShow: DateTime, dashboardDefaultDate: DateTime?): Int {
        // Always at least 1: an earliest date after the end date yields 1, otherwise the whole
        // days between them plus one.
        val daysBetween = if (!earliestDateToShow.isAfter(dashboardDefaultDate)) 1 + Days.daysBetween(earliestDateToShow, dashboardDefaultDate).days else 1
        return daysBetween
    }
}
