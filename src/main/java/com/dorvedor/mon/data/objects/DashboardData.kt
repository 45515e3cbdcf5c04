package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.data.extensions.toDateString
import com.dorvedor.mon.data.objects.TherapySummary.SleepRecord
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.myair.canada.R
import unnamed.GetDashboardQuery
import org.joda.time.DateTime
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Gson model of the dashboard payload; every field is nullable, so each accessor below falls back
 * to an empty result when a part is absent.
 */
data class DashboardData(
    @SerializedName("cardContent")
    val cardContent: GetDashboardQuery.Dashboard? = null,

    @SerializedName("therapySummary")
    val therapySummary: TherapySummary? = null,

    @SerializedName("notifications")
    val notifications: List<GetDashboardQuery.Notification1>? = null
) : JsonSerializable {

    companion object {
        /**
         * Marks "no record or no usage value" so it stays apart from a real zero-minute night.
         */
        private const val NO_SCORE = -1
        @JvmStatic
        fun fromJson(json: String): DashboardData {
            return GsonFactory.createGson().fromJson(json, DashboardData::class.java)
        }
    }

    fun getFirstName(): String {
        return therapySummary?.let { summary ->
            summary.firstName
        } ?: ""
    }

    /**
     * Keys are day strings, so one entry per calendar day. Among several records on the same day,
     * the first in list order wins. Records without a start date share the null key.
     */
    fun getMapRecords(): Map<String?, SleepRecord?> {
        therapySummary?.sleepRecords?.let { records ->
            if (records.isEmpty()) {
                return emptyMap()
            }

            return records.groupBy { sleepRecord ->
                sleepRecord.getLocalStartDate()?.toDateString()
            }.mapValues { it.value[0] }
        }

        return emptyMap()
    }

    /**
     * Get the texts appearing on the score card (headline, subtitle) for the displayed date.
     */
    fun getScoreTexts(displayDateTime: DateTime, defaultDateTime: DateTime): Array<String> {
        // With no records at all, the "last night unavailable" text is shown whatever date is
        // displayed.
        if (therapySummary?.sleepRecords.isNullOrEmpty()) {
            return arrayOf(RMONApplication.getString(R.string.score_text_last_night_unavailable), RMONApplication.getString(R.string.empty_string))
        }

        val recordToDisplay = recordToDisplay(displayDateTime)
        // totalUsage is read as minutes. A missing record or a null usage both give NO_SCORE.
        val score: Int = recordToDisplay?.totalUsage ?: NO_SCORE
        // Converts minutes to hours, e.g. 300 / 60 = 5.0, which lands in the (4, 7] band.
        val usage: Float = score.toFloat() / TimeUnit.HOURS.toMinutes(1L)
        val firstName = getFirstName()
        var titleText = RMONApplication.getString(R.string.empty_string)
        var subtitleText = RMONApplication.getString(R.string.empty_string)

        // Bands are exclusive below and inclusive above: over 7h, then (4, 7], (2, 4] and (0, 2].
        if (score > 0) {
            when {
                usage > 7f -> {
                    titleText = String.format(RMONApplication.getString(R.string.score_text_excellent), firstName)
                    subtitleText = RMONApplication.getString(R.string.score_text_excellent_sub)
                }
                usage <= 7f && usage > 4f -> {
                    titleText = RMONApplication.getString(R.string.score_text_great)
                    subtitleText = RMONApplication.getString(R.string.score_text_great_sub)
                }
                usage <= 4f && usage > 2f -> {
                    titleText = RMONApplication.getString(R.string.score_text_good_start)
                    subtitleText = RMONApplication.getString(R.string.score_text_good_start_sub)
                }
                usage <= 2f && score > 0 -> {
                    titleText = String.format(RMONApplication.getString(R.string.score_text_keep_going), firstName)
                    subtitleText = RMONApplication.getString(R.string.score_text_keep_going_sub)
                }
            }
            // We return immediately as no text needs to be changed
            if (score != NO_SCORE) return arrayOf(titleText, subtitleText)
        }
        // Reached with a record whose usage is zero or below. The wording depends on whether the
        // displayed day is at or after the default day.
        if (score != NO_SCORE) {
            // Still possible there is data for this day but if the user did not activate mask we have no info.
            if (displayDateTime >= defaultDateTime) {
                titleText = RMONApplication.getString(R.string.score_text_not_used_last_night)
                subtitleText = RMONApplication.getString(R.string.score_text_not_used_last_night_sub)
            } else {
                titleText = RMONApplication.getString(R.string.score_text_not_used_this_night)
                subtitleText = RMONApplication.getString(R.string.empty_string)
            }
            return arrayOf(titleText, subtitleText)
        }

        // so there was no actual data generated.
        // message depends if this is the default day, and if the day before the default day has data
        if (displayDateTime >= defaultDateTime) {
            // Without any usage value, the message turns on whether the day before the default day
            // has a record.
            if (hasDataForRecordOneDayBeforeDefaultDate(defaultDateTime)) {
                titleText = RMONApplication.getString(R.string.score_text_last_night_unavailable)
                subtitleText = RMONApplication.getString(R.string.empty_string)
            } else {
                titleText = RMONApplication.getString(R.string.score_text_no_new_data_extend_time)
                subtitleText = RMONApplication.getString(R.string.score_text_no_new_data_extend_time_sub)
            }
        } else {
            titleText = RMONApplication.getString(R.string.score_text_no_data_this_night)
            subtitleText = RMONApplication.getString(R.string.empty_string)
        }
        return arrayOf(titleText, subtitleText)
    }

    /**
     * Check if there is data just a day before the default day.
     */
    fun hasDataForRecordOneDayBeforeDefaultDate(defaultDateTime: DateTime): Boolean {
        therapySummary?.sleepRecords?.let { records ->
            if (records.isEmpty()) {
                return false
            }

            val mapRecords = records.groupBy { sleepRecord ->
                sleepRecord.getLocalStartDate()?.toDateString()
            }.mapValues { it.value[0] }

            // Matching works only because both sides use the same toDateString format.
            val oneDayBeforeDefaultDate = defaultDateTime.minusDays(1).toDateString()

            return mapRecords.containsKey(oneDayBeforeDefaultDate)
        }

        return false
    }

    /**
     * Gets the report time of the last sleep data.
     */
    fun lastSleepDataReportTime(): Date? {
        return therapySummary?.lastSleepDataReportTime()
    }

    /**
     * @return the start DateTime of the most recent sleep record, or the epoch if there are no records.
     */
    fun mostRecentRecordDateTime(): DateTime? {
        therapySummary?.sleepRecords?.let { records ->
            return if (records.isNotEmpty()) {
                // sortedBy puts null start dates first, so last() yields a dated record whenever
                // at least one exists.
                records.sortedBy { it.getLocalStartDate() }.last().getLocalStartDate()
            } else {
                // The epoch stands for "no records", so callers never need to handle an empty list
                // here.
                DateTime(0)
            }
        }

        return DateTime(0)
    }

    /**
     * @return the most recent sleep record sorted by dates ascending.
     */
    fun mostRecentSleepRecord(): SleepRecord? {
        therapySummary?.sleepRecords?.let { records ->
            return if (records.isNotEmpty()) {
                records.sortedBy { it.getLocalStartDate() }.last()
            } else null
        }

        return null
    }

    /**
     * @param dateTime the date whose record is looked up
     * @return the record based on the date to display if any, null if no data available
     */
    fun recordToDisplay(dateTime: DateTime): SleepRecord? {
        val dateString = dateTime.toDateString()
        val mapRecords = getMapRecords()
        // Lookup is by calendar day only; the time of day in dateTime is ignored.
        return mapRecords[dateString]
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
