/*
 * Holds coaching history and sleep library data as two nullable, mutable slots. They can be filled
 * in piecewise by merging partial instances, and the whole object is written out as JSON through
 * the shared Gson factory.
 */
package com.dorvedor.mon.presentation.workflow.patient.coaching

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.data.objects.CoachingHistoryData
import com.dorvedor.mon.data.objects.SleepLibraryData

data class CoachingData(
    var coachingHistoryData: CoachingHistoryData? = null,
    var sleepLibraryData: SleepLibraryData? = null,
) : JsonSerializable {

    // Takes over the non-null values of the given data, keeping the current ones otherwise.
    fun merge(coachingData: CoachingData?) {
        // A null argument leaves both slots as they are.
        if (coachingData == null) return

        coachingHistoryData = coachingData.coachingHistoryData ?: coachingHistoryData
        sleepLibraryData = coachingData.sleepLibraryData ?: sleepLibraryData
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
