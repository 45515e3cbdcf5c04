package com.dorvedor.mon.presentation.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.dorvedor.mon.common.model.livedata.EventLiveData
import com.dorvedor.mon.data.model.SharedViewModel
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.PushNotificationSharedRepository
import com.dorvedor.mon.data.repository.shared.UserProfileRepository
import com.dorvedor.mon.factory.AppServices

class SharedEventViewModel(appComponent: AppServices) :
    BaseViewModel<AppRepository>(
        repositoryClass = AppRepository::class.java,
        appComponent,
        repositories = arrayOf(SharedId.PUSH_NOTIFICATION, SharedId.USER_PROFILE)
    ),
    Observer<SharedViewModel.Event> {

    constructor() : this(RMONApplication.requireFactory())

    fun userProfileLiveData(): LiveData<Boolean> {
        return (getRepositoryMap().getRepository(SharedId.USER_PROFILE) as UserProfileRepository).getLoadingState()
    }

    private val eventLazy: kotlin.Lazy<EventLiveData<SharedViewModel.Event>> = lazy {
        EventLiveData<SharedViewModel.Event>().also {
            (getRepositoryMap().getRepository(SharedId.PUSH_NOTIFICATION) as PushNotificationSharedRepository).addObserver(this)
        }
    }

    fun getEvent(): EventLiveData<SharedViewModel.Event> {
        return eventLazy.value
    }

    override fun onChanged(event: SharedViewModel.Event?) {
        getEvent().setValue(event)
    }

    override fun onCleared() {
        (getRepositoryMap().getRepository(SharedId.PUSH_NOTIFICATION) as PushNotificationSharedRepository).removeObserver(this)
        super.onCleared()
    }
}
