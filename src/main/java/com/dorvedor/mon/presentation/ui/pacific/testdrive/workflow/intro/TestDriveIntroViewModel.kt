/*
 * Passes the intro screen's Continue or Cancel choice from the fragment to the activity as an
 * Event value that both sides share.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.intro

import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.AppRepository
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class TestDriveIntroViewModel(appComponent: AppServices) :
        BaseViewModel<AppRepository>(AppRepository::class.java, appComponent, BaseViewModel.defaultLoggedIn()) {

    /**
     * No-argument constructor that builds the view model with the application's factory.
     */
    constructor() : this(RMONApplication.requireFactory())

    enum class Event { CONTINUE, CANCEL }

    /**
     * Written by onContinue and onCancel and observed by TestDriveIntroActivity.
     */
    val event = SingleLiveEvent<Event>()

    fun onCancel()
    {
        event.value = Event.CANCEL
    }

    fun onContinue()
    {
        event.value = Event.CONTINUE
    }
}
