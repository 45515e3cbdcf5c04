/*
 * Exposes the shared dashboard repository's data for the sleep score card, keyed by a selected
 * score date. The mirrored dashboard stream moves that date to the repository's record start time
 * whenever a load finishes on a different day. The sleep record and score texts are then looked up
 * for whatever date is selected, so the date must hold a value before those getters are read.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui

import androidx.lifecycle.LiveData
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.livedata.LiveDataMirror
import com.dorvedor.mon.common.tools.DateTimeWrapper
import com.dorvedor.mon.data.extensions.toDateString
import com.dorvedor.mon.data.objects.DashboardData
import com.dorvedor.mon.data.objects.TherapySummary
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import org.joda.time.DateTime
import java.io.File

class ScoreCardModel @JvmOverloads constructor(appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseRepository(
        appComponent,
        SharedId.DATA_SYNC
    ) {
    /**
     * Cast from the map entry for DATA_SYNC, the id passed to the base constructor; any other type
     * stored there throws ClassCastException on first access.
     */
    open val repository: SharedDashboardRepository by lazy {
        this.repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository
    }

    open val dashboardLiveData: LiveData<ProgressViewState<DashboardData>> by lazy {
        LiveDataMirror.observeAndMirror(repository.dashboardLiveData) { progressViewState ->
            if (progressViewState != null) {
                val d = DateTimeWrapper(repository.recordStartTime)
                // Moves the score date to the latest record once loading is done and the day differs
                if (!progressViewState.isLoading &&
                    d.toDateTime().toDateString() != scoreDate.value?.toDateString()
                ) {
                    scoreDate.setValue(d.toDateTime())
                }
            }
        }
    }

    /**
     * Starts at the record start time; reading repository here also triggers its lazy lookup
     * above.
     */
    val scoreDate: DefaultMutableLiveData<DateTime?> = DefaultMutableLiveData(repository.recordStartTime)

    /**
     * Throws if scoreDate holds null, and the score texts below do the same.
     */
    open val sleepRecord: TherapySummary.SleepRecord?
        get() = repository.getRecordToDisplay(scoreDate.value!!)

    open val sleepScoreStrings: Array<String>
        get() = repository.getScoreTexts(scoreDate.value!!)

    open fun getShareFile(
        scoreValue: Int?,
        displayDateTime: DateTime?
    ): File {
        return repository.shareScoreImage(scoreValue, displayDateTime)
    }

    fun refreshScoreDate() {
        scoreDate.setValue(repository.recordStartTime)
    }

    override fun resetAdditionalFields() {}

} // class
