/*
 * Turns a sleep goal card into a view model for the card list. The card's additionalInfo JSON is
 * parsed into AdditionalInfo, and parse failures are reported and become a null view model instead
 * of an exception. If sleep data exists, the result is a progress card showing the nights
 * achieved, the goal window dates and its length. Otherwise it is a day-zero card showing the
 * hours-per-night and nights targets. The companion helpers accept null dates and fall back to
 * defaults, so a missing start or end date still yields a card.
 */
package com.dorvedor.mon.data.objects.card

import android.app.Activity
import android.view.View
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.GoalDayZeroCardViewModel
import com.dorvedor.mon.adapter.modelview.ProgressCardModel
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.common.tools.gson
import com.dorvedor.mon.data.extensions.parseDateTime
import com.dorvedor.mon.data.objects.card.appsync.AppSyncCard
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.myair.canada.R
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.max
import org.joda.time.DateTime
import org.joda.time.Days

class Goal internal constructor(override val cardData: AppSyncCard) : Card {

    override fun toViewModel(activityGetter: () -> Activity?): BaseModelView? {
        // Yields null when the card has no additionalInfo or when that JSON fails to parse.
        return cardData.additionalInfo?.let {
            AdditionalInfo.fromJson(it)?.toViewModel(cardData.action?.toClickListener(activityGetter))
        }
    }

    data class AdditionalInfo(
            @SerializedName("hasSleepData")
            var hasSleepData: Boolean,
            @SerializedName("requiredHoursPerNight")
            var requiredHoursPerNight: Int,
            @SerializedName("numberOfNightsGoal")
            var numberOfNightsGoal: Int,
            @SerializedName("nightsAchieved")
            var nightsAchieved: Int,
            @SerializedName("goalPeriodStartDate")
            var goalPeriodStartDate: String,
            @SerializedName("goalPeriodEndDate")
            var goalPeriodEndDate: String
    ) : JsonSerializable {

        companion object {
            private const val GOAL_WINDOW_DATE_FORMAT = "MMM dd"

            /**
             * Any exception from Gson is sent to RMONApplication.reportError and turned into null,
             * so one bad card does not break the list.
             */
            fun fromJson(json: String): AdditionalInfo? {
                return try {
                    gson.fromJson(json, AdditionalInfo::class.java)
                } catch (e: Exception) {
                    RMONApplication.reportError(e)
                    null
                }
            }

            /**
             * Counts both end days. For example, a start of the 1st and an end of the 30th of the
             * same month gives 29 + 1 = 30. The dates are taken in each DateTime's own zone before
             * counting.
             */
            fun getWindowLength(startDateTime: DateTime?, endDateTime: DateTime?): Int {
                if (startDateTime != null && endDateTime != null) {
                    val startDate = startDateTime.toLocalDate()
                    val endDate = endDateTime.toLocalDate()
                    return Days.daysBetween(startDate, endDate).days + 1
                } else {
                    // Either date missing gives a default window of 30 days.
                    return 30
                }
            }

            fun getWindowString(startDateTime: DateTime?, endDateTime: DateTime?): String {
                // This placeholder is returned if either date is null or if formatting throws.
                var windowString: String = " - "
                if (startDateTime != null && endDateTime != null) {
                    try {
                        val formatter = SimpleDateFormat(GOAL_WINDOW_DATE_FORMAT, Locale.getDefault())
                        // The dates are formatted in the zone returned by
                        // DateTimeHelper.getDateTimeZone() rather than the device default, so the
                        // shown days follow that zone.
                        formatter.timeZone = DateTimeHelper.getDateTimeZone().toTimeZone()
                        val startDateString = formatter.format(startDateTime.toDate())
                        val endDateString = formatter.format(endDateTime.toDate())
                        // In an English locale this gives a string such as "(Mar 01 - Mar 30)".
                        windowString = "($startDateString - $endDateString)"
                    } catch (e: Exception) {
                        RMONApplication.reportError(e)
                    }

                }
                return windowString
            }
        }

        override fun toJson(): String = gson.toJson(this)

        /**
         * Clamped at zero. A goal of 20 with 12 achieved leaves 8, and with 23 achieved it leaves
         * 0, not -3.
         */
        fun calculateRemainingDays(): Int {
            return max(numberOfNightsGoal - nightsAchieved, 0)
        }

        fun toViewModel(clickListener: View.OnClickListener?): BaseModelView {
            return with(RMONApplication) {
                val title = getString(R.string.compliance_card_goal_title)

                // The progress layout is used once sleep data exists. The description combines the
                // remaining nights with the window length, and the achieved and goal counts set
                // the progress amount.
                if (hasSleepData) {
                    val startDate = goalPeriodStartDate.parseDateTime()
                    val endDate = goalPeriodEndDate.parseDateTime()
                    ProgressCardModel(LayoutType.CARDVIEW_GOAL_TRACKING,
                            title,
                            nightsAchieved.toString(),
                            getString(R.string.compliance_card_nights_achieved),
                            getWindowString(startDate, endDate),
                            getFormattedString(R.string.compliance_card_description,
                                    Math.max(calculateRemainingDays(), 0),
                                    getWindowLength(startDate, endDate)),
                            nightsAchieved,
                            numberOfNightsGoal,
                            clickListener,
                            true)
                } else {
                    // With no sleep data yet, only the targets from the JSON are shown, and the
                    // goal dates are not parsed.
                    GoalDayZeroCardViewModel(LayoutType.CARDVIEW_GOAL_DAY_ZERO,
                            title,
                            getFormattedString(R.string.compliance_goal_card_hrs_per_night,
                                    requiredHoursPerNight),
                            getFormattedString(R.string.compliance_goal_card_nights,
                                    numberOfNightsGoal),
                            getString(R.string.compliance_goal_card_description),
                            clickListener,
                            true)
                }
            }
        }

    }
}
