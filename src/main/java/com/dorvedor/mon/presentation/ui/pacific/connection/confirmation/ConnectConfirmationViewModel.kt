/*
 * Records that pairing is complete. completePairing first writes the paired flag through the
 * repository, then posts ADD_DEVICE_DONE on a single-shot live event that the confirmation
 * activity observes.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.confirmation

import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class ConnectConfirmationViewModel(
    appComponent: AppServices
) : BaseViewModel<ConnectConfirmationRepository>(
    ConnectConfirmationRepository::class.java, appComponent, BaseViewModel.defaultLoggedIn()
) {

    enum class Event {
        ADD_DEVICE_DONE
    }

    val events = SingleLiveEvent<Event>()

    /**
     * The no-argument constructor takes the services factory from the application.
     */
    constructor() : this(RMONApplication.requireFactory())

    fun completePairing() {
        // The flag is written before the event is posted, so it is already saved when the observer
        // finishes the workflow.
        repository.setPaired(true)
        events.value = Event.ADD_DEVICE_DONE
    }
}
