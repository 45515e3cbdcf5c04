/*
 * Backs the notification settings screen by asking the repository to read or change notification
 * flags. It merges the LiveData of each request into the single myNotificationsData stream.
 * Turning on push for a category while the system has notifications disabled emits a one-shot
 * event instead of sending a request. Other one-shot events go through the same event field.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.notifications

import androidx.lifecycle.LiveData
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.common.model.livedata.DefaultLiveData
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.SharedViewModel
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

class MyNotificationsViewModel(appComponent: AppServices = RMONApplication.requireFactory())
    : BaseViewModel<MyNotificationsRepository>(MyNotificationsRepository::class.java, appComponent, BaseViewModel.defaultLoggedIn()) {
    var event: SingleLiveEvent<SharedViewModel.Event> = SingleLiveEvent()

    /**
     * Starts with the repository's current loading flag and no response.
     */
    var myNotificationsData: DefaultLiveData<ProgressViewState<MyNotificationsData>> = DefaultLiveData(ProgressViewState(repository.isLoading, null))
        internal set

    fun hasCountryCodes(): Boolean {
        return repository.countryCodesSupported()
    }

    fun isSmsFeatureEnabled(): LiveData<Boolean?> {
        // Each call returns a new LiveData that holds false.
        return DefaultMutableLiveData(false)
    }

    fun logSmsFeatureEnabledButNoCountryCodesEvent() {
        repository.logEvent(AnalyticsEvent.SMS_FEATURE_ENABLED_NO_COUNTRIES)
    }

    fun mutateNotifications(
            coachingPush: Boolean? = null,
            coachingEmail: Boolean? = null,
            coachingSms: Boolean? = null,
            cleaningPush: Boolean? = null,
            cleaningEmail: Boolean? = null,
            cleaningSms: Boolean? = null
    ) {
        // Example: coachingPush = true with system notifications off emits
        // SYSTEM_NOTIFICATIONS_DISABLED_COACHING and returns. Coaching takes precedence when both
        // push flags are true.
        if (!notificationsEnabledInSystemSettings() && (coachingPush == true || cleaningPush == true)) {
            val event = if (coachingPush == true)
                SharedViewModel.Event.SYSTEM_NOTIFICATIONS_DISABLED_COACHING
            else
                SharedViewModel.Event.SYSTEM_NOTIFICATIONS_DISABLED_CLEANING

            onEvent(event)

            return
        }

        processRequest(
                repository.mutateNotifications(
                        coachingPush,
                        coachingEmail,
                        coachingSms,
                        cleaningPush,
                        cleaningEmail,
                        cleaningSms
                )
        )
    }

    fun notificationsEnabledInSystemSettings(): Boolean {
        return repository.notificationsEnabledInSystemSettings()
    }

    fun onEvent(event: SharedViewModel.Event) {
        this.event.value = event
    }

    private fun processRequest(data: LiveData<ProgressViewState<MyNotificationsData>>?) {
        // A null means the repository was already loading, so the current state is left unchanged.
        data ?: return

        // Keeps any earlier content visible while the new request loads.
        myNotificationsData.value = if (myNotificationsData.value?.content != null)
            ProgressViewState.loadingWithData(myNotificationsData.value?.content!!)
        else
            ProgressViewState.loading()

        // States without a response are skipped. Each response is republished with the
        // repository's current loading flag.
        myNotificationsData.addSource(data) { state ->
            state?.response?.let { response ->
                myNotificationsData.postValue(ProgressViewState(repository.isLoading, response))
            }
        }
    }

    fun queryNotifications() {
        // CACHE_AND_NETWORK can deliver a cached result and then a network one, and both go
        // through processRequest.
        processRequest(repository.queryNotifications(AppSyncResponseFetchers.CACHE_AND_NETWORK))
    }
}
