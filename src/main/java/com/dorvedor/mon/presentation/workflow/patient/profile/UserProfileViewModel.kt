/*
 * Drives the profile screen by making itself the repository's callback and asking the repository
 * for profile data. It republishes each response as a ProgressViewState whose progress flag is
 * true while an AppSync response is incomplete. Menu selections become events that carry the
 * Activity class to open. When cleared, it detaches the callback only if it is still its own, then
 * resets the repository.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile

import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.NetworkAwareViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.workflow.patient.profile.aboutme.AboutMeActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.myachievements.MyAchievementsActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.myhealth.MyHealthActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.settings.SettingsActivity

class UserProfileViewModel(appComponent: AppServices = RMONApplication.requireFactory()) :
        NetworkAwareViewModel<UserProfileRepository>(UserProfileRepository::class.java, appComponent, BaseViewModel.defaultNavigationBar()),
        ResponseCallback<UserProfileModel> {

    /**
     * Starts from the repository's current loading flag, with no response yet.
     */
    var progressViewState: DefaultMutableLiveData<ProgressViewState<UserProfileModel>> = DefaultMutableLiveData(ProgressViewState(repository.isLoading, null))
    var itemSelectedEvent : SingleLiveEvent<Class<*>> = SingleLiveEvent()

    enum class Event {
        ABOUT_ME,
        MY_HEALTH,
        MY_EQUIPMENT,
        ACHIEVEMENTS,
        SETTINGS
    }

    fun loadProfileData(fetcher: ResponseFetcher?) {
        // Progress is shown even when a request is already running, because that request's handler
        // still reports to this callback.
        progressViewState.setValue(ProgressViewState(true, null))
        if (repository.isLoading) return
        repository.requestAllProfileInformation(fetcher)
    }

    override fun onRepositoryReady(repository: UserProfileRepository) {
        repository.callback = this
    }

    fun logout() {
        repository.logout()
    }

    override fun onCleared() {
        // Detaches only if no other object has replaced this callback in the meantime.
        if (repository.callback == this) {
            repository.callback = null
        }
        repository.reset()
        super.onCleared()
    }

    fun onItemSelected(event: Event) {
        when (event) {
            // postValue lets a selection be reported from any thread.
            Event.ABOUT_ME        -> itemSelectedEvent.postValue(AboutMeActivity::class.java)
            Event.MY_HEALTH       -> itemSelectedEvent.postValue(MyHealthActivity::class.java)
            Event.MY_EQUIPMENT    -> itemSelectedEvent.postValue(MyEquipmentActivity::class.java)
            Event.ACHIEVEMENTS    -> itemSelectedEvent.postValue(MyAchievementsActivity::class.java)
            Event.SETTINGS        -> itemSelectedEvent.postValue(SettingsActivity::class.java)
            else -> {
                /** 'otherwise' case is not supported **/
            }
        }
    }

    override fun onResponse(response: RMONResponse<UserProfileModel>) {
        // postValue is used because the repository runs the task that calls this handler on its
        // disk executor. An incomplete AppSyncResponse posts progress true along with the
        // response, and a completed one posts false.
        progressViewState.postValue(ProgressViewState(response is AppSyncResponse && response.isCompleted().not(), response))
    }
}
