/*
 * Describes one item in the date navigation list, either a divider or a day record, with an
 * optional score. The display date is formatted once, when the record is built.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.date

import android.util.DisplayMetrics
import com.dorvedor.mon.common.text.DateTextFormatter
import com.dorvedor.mon.common.text.DateTimeHelper
import java.util.Date

data class DateNavRecord(
    val displayMetrics: DisplayMetrics?,
    val viewType: ViewType,
    val date: Date,
    val score: Int?,
    val hasRecord: Boolean
) {
    /**
     * This uses the current time zone at construction, so a later time zone change is not
     * reflected until a new record or copy is made.
     */
    val formattedDate: String = DateTextFormatter.formatLocalizedDate(
        displayMetrics,
        date,
        DateTimeHelper.getCurrent().getJavaTimeZone()
    )
    val isScoreZero get() = score == null || score == 0
    /**
     * Example: hasRecord true with score 0 gives isScoreZero true and isPlaceholder false. A null
     * score makes both flags true.
     */
    val isPlaceholder get() = !hasRecord || score == null

    enum class ViewType {
        DIVIDER,
        RECORD;
    }

}
