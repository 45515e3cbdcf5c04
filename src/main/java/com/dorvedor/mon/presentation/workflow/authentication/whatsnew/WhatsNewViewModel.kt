/*
 * Carries a single continue signal from the what's-new fragment to its activity: sendContinueEvent
 * puts CONTINUE on eventLiveData, and the activity's observer finishes the screen.
 */
package com.dorvedor.mon.presentation.workflow.authentication.whatsnew

import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.AppRepository
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class WhatsNewViewModel @JvmOverloads constructor(appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseViewModel<AppRepository>(AppRepository::class.java, appComponent) {

    //region Field Members

    val eventLiveData = SingleLiveEvent<Event?>()

    //endregion

    //region Events

    enum class Event {
        CONTINUE
    }

    //endregion

    fun sendContinueEvent() {
        // The fragment's click listener calls this, so setValue runs on the main thread.
        eventLiveData.setValue(Event.CONTINUE)
    }
}
