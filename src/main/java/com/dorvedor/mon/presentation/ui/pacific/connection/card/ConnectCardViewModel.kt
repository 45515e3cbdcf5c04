/*
 * Holds the event stream that the connect card fragment writes on each button tap and the host
 * activity observes. The no-argument constructor builds it with the application's factory from
 * RMONApplication.requireFactory().
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.card

import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.AppRepository
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class ConnectCardViewModel(appComponent: AppServices) :
    BaseViewModel<AppRepository>(AppRepository::class.java, appComponent) {

    constructor() : this(RMONApplication.requireFactory())

    enum class Event {
        CONNECT,
        NO_THANKS
    }

    val eventLiveData = SingleLiveEvent<Event>()
}
