/*
 * Holds the explanation text and one-shot screen events. Building it starts resolving the
 * explanation string with the application context. The result is posted to explanation, which the
 * fragment renders. signalDone posts DONE, which the activity observes.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.compliance.question

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.AppRepository
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.myair.canada.R

class ComplianceQuestionViewModel : BaseViewModel<AppRepository> {

    /**
     * Uses the application's service factory and passes it to the constructor below.
     */
    constructor() : this(RMONApplication.requireFactory())
    constructor(appComponent: AppServices) : super(
        AppRepository::class.java, appComponent, common()) {
        // Loading starts at construction, so explanation has no value until the resolve callback
        // posts one.
        loadExplanation(RMONApplication.getInstance())
    }

    enum class Event { DONE }
    val events = SingleLiveEvent<Event>()
    val explanation = MutableLiveData<String>()

    fun signalDone() {
        // postValue delivers the event on the main thread later.
        events.postValue(Event.DONE)
    }

    private fun loadExplanation(context:Context) {
        // A null result is dropped, so explanation keeps its earlier value and the fragment's
        // observer is not called.
        TextResolver(R.string.compliance_goal_why_important_explanation, context = context)
            .resolve { text ->
                text?.let { explanation.postValue(it) }
            }
    }
}
