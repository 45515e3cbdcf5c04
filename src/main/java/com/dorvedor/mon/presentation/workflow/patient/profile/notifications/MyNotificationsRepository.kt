/*
 * Sends notification-settings reads and updates to AppSync and gives each caller a LiveData of
 * loading state and responses. Both requests share the inherited isLoading flag, so only one runs
 * at a time, and a call made while busy returns null. They also share notificationsRequestToken,
 * which marks the request whose responses still count. Each task runs on the disk IO executor, and
 * its callback posts results into the returned LiveData.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.notifications

import androidx.lifecycle.LiveData
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.model.livedata.DefaultLiveData
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.task.MyNotificationsTask
import com.dorvedor.mon.data.net.appsync.task.UpdateNotificationsTask
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import type.UpdateUserInput

class MyNotificationsRepository(appComponent: AppServices = RMONApplication.requireFactory()) : BaseRepository(appComponent) {
    /**
     * Identity of the current request. Callbacks compare their own token with it, and
     * resetAdditionalFields sets it to null so that no pending callback matches.
     */
    private var notificationsRequestToken: Any? = null

    /**
     * Constant false, which MyNotificationsViewModel.hasCountryCodes passes on unchanged.
     */
    fun countryCodesSupported(): Boolean {
        return false
    }

    fun mutateNotifications(
            coachingPush: Boolean? = null,
            coachingEmail: Boolean? = null,
            coachingSms: Boolean? = null,
            cleaningPush: Boolean? = null,
            cleaningEmail: Boolean? = null,
            cleaningSms: Boolean? = null
    ): LiveData<ProgressViewState<MyNotificationsData>>? {
        // Returns null instead of a LiveData while any request from this repository is still
        // loading.
        if (isLoading) return null

        val liveData: DefaultLiveData<ProgressViewState<MyNotificationsData>> = DefaultLiveData(ProgressViewState.loading())

        isLoading = true

        // A new object is equal only to itself, so it tags this request uniquely.
        val requestToken = Any()

        notificationsRequestToken = requestToken

        val responseCallback = ResponseCallback<MyNotificationsData> {
            // Responses of a superseded request are ignored
            if (requestToken != notificationsRequestToken) return@ResponseCallback

            // Loading stays true until a completed response arrives, so later calls are refused
            // until then.
            isLoading = !(it as AppSyncResponse<*>).isCompleted()

            // postValue is used because the callback comes from the task started on the disk IO
            // executor.
            liveData.postValue(ProgressViewState(isLoading, it))
        }

        // Only the flags passed as non-null are written to the input. The stored push token is
        // attached when it is present and not empty.
        val userInput = UpdateUserInput.builder().apply {
            if (coachingPush != null) coachingPushEnabled(coachingPush)

            if (coachingSms != null) coachingSmsEnabled(coachingSms)

            if (coachingEmail != null) coachingEmailEnabled(coachingEmail)

            if (cleaningPush != null) cleaningPushEnabled(cleaningPush)

            if (cleaningSms != null) cleaningSmsEnabled(cleaningSms)

            if (cleaningEmail != null) cleaningEmailEnabled(cleaningEmail)

            val token = appPreferencesData.getString("com.dorvedor.mon.app.preferences.push_token")
            if (token != null && token.isNotEmpty()) pushToken(token)
        }

        appExecutors.diskIO.execute {
            UpdateNotificationsTask(userInput.build(), responseCallback).execute()
        }

        return liveData
    }

    fun notificationsEnabledInSystemSettings(): Boolean {
        return loginManager.areNotificationsEnabled()
    }

    fun queryNotifications(fetcherType: ResponseFetcher): LiveData<ProgressViewState<MyNotificationsData>>? {
        if (isLoading) return null

        val liveData: DefaultLiveData<ProgressViewState<MyNotificationsData>> = DefaultLiveData(ProgressViewState.loading())

        isLoading = true

        val requestToken = Any()

        notificationsRequestToken = requestToken

        val responseCallback = ResponseCallback<MyNotificationsData> {
            // Responses of a superseded request are ignored
            if (requestToken != notificationsRequestToken) return@ResponseCallback

            isLoading = !(it as AppSyncResponse<*>).isCompleted()

            liveData.postValue(ProgressViewState(isLoading, it))
        }

        appExecutors.diskIO.execute {
            MyNotificationsTask(fetcherType, responseCallback).execute()
        }

        return liveData
    }

    override fun resetAdditionalFields() {
        notificationsRequestToken = null
    }
}
