/*
 * Holds the compliance goal screen state. When created, it resolves the explanation string and
 * posts it to explanationText. Its two tap handlers post one-shot events that the activity
 * observes.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.compliance.goal

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.AppRepository
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.myair.canada.R

class ComplianceGoalViewModel(appComponent: AppServices) :
    BaseViewModel<AppRepository>(
        AppRepository::class.java,
        appComponent,
        BaseViewModel.common()
    ) {

    enum class Event {
        ON_MORE_INFO_TAPPED,
        DONE
    }

    /**
     * The no-argument constructor gets AppServices from RMONApplication.requireFactory().
     */
    constructor() : this(RMONApplication.requireFactory())

    val events = SingleLiveEvent<Event>()
    val explanationText = MutableLiveData<String>()

    init {
        loadExplanation(RMONApplication.getInstance())
    }

    fun onMoreInfoTapped() {
        // postValue hands the value to the main thread later, so this may be called from any
        // thread.
        events.postValue(Event.ON_MORE_INFO_TAPPED)
    }

    fun onDoneTapped() {
        events.postValue(Event.DONE)
    }

    private fun loadExplanation(context: Context) {
        TextResolver(
            R.string.compliance_goal_explanation, context = context
        ).resolve {
            // A null resolved text is dropped, leaving explanationText unset so the fragment's
            // observer never runs.
            if (it != null) {
                explanationText.postValue(it)
            }
        }
    }
}
