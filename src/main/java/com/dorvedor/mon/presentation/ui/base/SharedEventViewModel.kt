/*
 * Bridges two shared repositories to the UI: user profile loading state is passed through
 * directly, while push notification events are forwarded into a SingleLiveEvent. The subscription
 * is created on first access to getEvent, and onCleared unsubscribes before the view model goes
 * away.
 */
package com.dorvedor.mon.presentation.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.data.model.SharedViewModel
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.base.SharedRepository
import com.dorvedor.mon.data.repository.shared.PushNotificationSharedRepository
import com.dorvedor.mon.data.repository.shared.UserProfileRepository
import com.dorvedor.mon.factory.AppServices

class SharedEventViewModel(appComponent: AppServices) :
    BaseViewModel<AppRepository>(
        repositoryClass = AppRepository::class.java,
        appComponent,
        sharedIds = arrayOf(SharedId.PUSH_NOTIFICATION, SharedId.USER_PROFILE)
    ),
    Observer<SharedViewModel.Event> {

    constructor() : this(RMONApplication.requireFactory())

    /**
     * The cast throws ClassCastException if USER_PROFILE maps to any other repository type.
     */
    fun userProfileLiveData(): LiveData<Boolean> {
        return (repositoryMap.get<SharedRepository>(SharedId.USER_PROFILE) as UserProfileRepository).loadingState
    }

    /**
     * Builds the event holder and registers this view model as the push repository's observer
     * exactly once, on first access.
     */
    private val eventLazy: kotlin.Lazy<SingleLiveEvent<SharedViewModel.Event>> = lazy {
        SingleLiveEvent<SharedViewModel.Event>().also {
            (repositoryMap.get<SharedRepository>(SharedId.PUSH_NOTIFICATION) as PushNotificationSharedRepository).addObserver(this)
        }
    }

    fun getEvent(): SingleLiveEvent<SharedViewModel.Event> {
        return eventLazy.value
    }

    /**
     * Each repository event is re-published through the event holder, which also triggers the lazy
     * subscription if it has not happened yet.
     */
    override fun onChanged(event: SharedViewModel.Event?) {
        getEvent().setValue(event)
    }

    /**
     * Unregisters from the push repository so it stops holding this view model after it is
     * cleared.
     */
    override fun onCleared() {
        (repositoryMap.get<SharedRepository>(SharedId.PUSH_NOTIFICATION) as PushNotificationSharedRepository).removeObserver(this)
        super.onCleared()
    }
}
