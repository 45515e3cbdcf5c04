/*
 * Holds one month's sleep trend for the history graph, along with the dates it was requested for
 * and shown at, and whether it came from a server response. Equality and hashing are written by
 * hand so the array is compared by content rather than by reference, which a data class would
 * otherwise do.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.history

import com.dorvedor.mon.presentation.ui.view.chart.trends.SleepTrendData

import org.joda.time.DateTime

data class HistoryGraphData(
    val isRequestedFromServer: Boolean,
    val dateTimeDisplayed: DateTime?,
    val dateTimeRequested: DateTime,
    val sleepTrend: Array<SleepTrendData>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HistoryGraphData

        if (isRequestedFromServer != other.isRequestedFromServer) return false
        if (dateTimeDisplayed != other.dateTimeDisplayed) return false
        if (dateTimeRequested != other.dateTimeRequested) return false
        if (!sleepTrend.contentEquals(other.sleepTrend)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isRequestedFromServer.hashCode()
        // A null displayed date contributes 0, so null and non-null values still hash consistently
        // with equals.
        result = 31 * result + (dateTimeDisplayed?.hashCode() ?: 0)
        result = 31 * result + dateTimeRequested.hashCode()
        result = 31 * result + sleepTrend.contentHashCode()
        return result
    }
}
