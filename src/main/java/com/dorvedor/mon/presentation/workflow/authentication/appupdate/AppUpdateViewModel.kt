/*
 * Carries a one-shot UPDATE signal from AppUpdateFragment to AppUpdateActivity, which both fetch
 * with the activity as owner. postEvent uses postValue, so it can be called off the main thread,
 * and observers get the value on the main thread.
 */
package com.dorvedor.mon.presentation.workflow.authentication.appupdate

import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.AppRepository
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class AppUpdateViewModel (
        appComponent: AppServices
) : BaseViewModel<AppRepository>(
        AppRepository::class.java,
        appComponent,
        defaultLoggedIn()
) {

    /**
     * The no-argument constructor takes its services from RMONApplication's factory.
     */
    constructor() : this(RMONApplication.requireFactory())

    val updateEvents = SingleLiveEvent<Event>()

    enum class Event {
        UPDATE
    }

    fun postEvent(event: Event){
        updateEvents.postValue(event)
    }
}
