/*
 * Models one dashboard row as a row type with optional message lines and an optional ScoreEntry,
 * plus the ScoreType enum that gives each metric its index, icon, color, label and denominator.
 * Equality is based on content: message arrays are compared element by element and entries by all
 * three fields. Two rows built from the same data are therefore equal, with equal hash codes, in
 * lists and sets.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.score

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dorvedor.myair.canada.R
import java.util.Arrays
import java.util.Objects

/**
 * All three properties are mutable, so changing a row stored in a hash-based collection changes
 * its hash code.
 */
class ScoreDetailsRow constructor(
    var type: DashboardRowType,
    var scoreMessages: Array<String>?,
    var scoreEntry: ScoreEntry?
) {
    enum class DashboardRowType {
        USER_TEXT_ROW, SCORE_ROW, DIVIDER_ROW
    }
    class ScoreEntry constructor(
        val scoreType: ScoreType,
        val value: String,
        val score: Int?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ScoreEntry) return false
            if (scoreType != other.scoreType) return false
            if (value != other.value) return false
            if (score != other.score) return false
            return true
        }

        override fun hashCode(): Int {
            var result = scoreType.hashCode()
            result = 31 * result + value.hashCode()
            // A null score hashes to 0 through Kotlin's nullable hashCode, so entries with no
            // score still hash consistently.
            result = 31 * result + score.hashCode()
            return result
        }

        override fun toString(): String {
            return "ScoreEntry(scoreType=$scoreType, value=$value, score=$score)"
        }
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Requires the exact same runtime class, not just a ScoreDetailsRow type check.
        if (o == null || javaClass != o.javaClass) return false
        val row = o as ScoreDetailsRow
        // Arrays.equals treats two null message arrays as equal, and a null array as unequal to a
        // non-null one.
        return if (type != row.type) false else if (!Arrays.equals(
                scoreMessages,
                row.scoreMessages
            )
        ) false else scoreEntry == row.scoreEntry
    }

    override fun hashCode(): Int {
        // Hashes the same three parts equals compares; Arrays.hashCode gives 0 for a null array,
        // matching equals on nulls.
        var result = Objects.hash(type, scoreEntry)
        result = 31 * result + Arrays.hashCode(scoreMessages)
        return result
    }

    override fun toString(): String {
        return "DashboardRow(type=$type, scoreMessages=${Arrays.toString(scoreMessages)}, scoreEntry=$scoreEntry)"
    }

    /**
     * index is what ScoreDetailsActivity sends to HistoryActivity; the four metric denominators
     * add up to TOTAL's 100: 70 + 20 + 5 + 5.
     */
    enum class ScoreType constructor(
        val index: kotlin.Int,
        @DrawableRes val imageId: kotlin.Int,
        @ColorRes val colorId: kotlin.Int,
        @StringRes val labelId: kotlin.Int,
        val denominator: kotlin.Int
    ) {
        USAGE(
            0, R.drawable.usage_icon,
            R.color.sleep_score_usage_hours, R.string.sleep_usage_hours_label,
            70
        ),
        MASK_LEAK(
            1, R.drawable.mask_seal_icon,
            R.color.sleep_score_leak, R.string.sleep_leak_label, 20
        ),
        EVENTS_PER_HOUR(
            2, R.drawable.events_icon,
            R.color.sleep_score_events_per_hour,
            R.string.sleep_events_per_hour_label, 5
        ),
        MASK_EVENTS(
            3,
            R.drawable.mask_on_off_icon,
            R.color.sleep_score_mask_events,
            R.string.sleep_mask_events_label,
            5
        ),
        TOTAL(
            4, R.drawable.my_air_score_icon, R.color.sleep_score_your_score,
            R.string.myair_total_score_label_part2, 100
        ), ;
    }

    companion object
}
