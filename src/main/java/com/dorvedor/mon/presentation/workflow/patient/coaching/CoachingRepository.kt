/*
 * Holds the coaching screen's data and its push settings. loadCoaching returns early when there is
 * no user or a load is already running; otherwise fetchCoaching runs a CoachingHistoryTask on the
 * network executor. That task's reply clears isLoading, reaches the shared callback and, on
 * success, is merged into coachingLiveData. refreshCoachingData sends an UpdateNotificationsTask
 * tagged with a fresh token, and NotificationSettingsCallback reports only the reply whose token
 * still matches. The push helpers hand off to the push notification manager.
 */
package com.dorvedor.mon.presentation.workflow.patient.coaching

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.task.CoachingHistoryTask
import com.dorvedor.mon.data.net.appsync.task.UpdateNotificationsTask
import com.dorvedor.mon.data.objects.PushNotification
import com.dorvedor.mon.data.push.notifications.RMONPushNotificationManager
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.profile.notifications.MyNotificationsData
import java.util.Date
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import type.UpdateUserInput

/**
 * Loads coaching content and re-enables coaching and cleaning push settings, reporting both
 * through the shared `callback`.
 */
class CoachingRepository(appComponent: AppServices = RMONApplication.requireFactory()) : BaseRepository(appComponent) {
    /**
     * push notifications manager
     */
    private val pushManager = appComponent.pushNotificationManager

    /**
     * coaching data live data object
     */
    val coachingLiveData = MutableLiveData<CoachingData>()

    /**
     * request token used for handling push notifications
     */
    private var requestToken : Any? = null

    /**
     * current response callback
     */
    var callback : ResponseCallback<CoachingData>? = null

    private var pendingRequest: Any? = null

    /**
     * Nulling `requestToken` makes `NotificationSettingsCallback` drop any reply still in flight,
     * since its token can no longer match.
     */
    override fun resetAdditionalFields() {
        isLoading = false
        // Clearing the callback keeps replies of loads still in flight from reaching the old
        // listener through handleResponse.
        callback = null
        pendingRequest = null
        requestToken = null
    }

    /**
     * internal callback handling
     */
    fun handleResponse(response: RMONResponse<CoachingData>) {
        // Runs for every response, success or failure, so `loadCoaching` is never left blocked.
        isLoading = false
        callback?.onResponse(response)
    }

    /**
     * helper method to define the state of logged user
     */
    fun isLoggedIn() = loginManager.hasValidCredentials()

    /**
     * check if the loaded coaching content is complete and recent enough to be used as is
     */
    fun isCoachingDataUpToDate() : Boolean
    {
        val coachingData = coachingLiveData.value
        // Up to date needs both coaching history and sleep library parts loaded, a last sync under
        // `REFRESH_HOURS_THRESHOLD` (1) hour ago, and no sync in progress.
        return coachingData?.coachingHistoryData != null && coachingData.sleepLibraryData != null && getHoursSinceLastSync() < REFRESH_HOURS_THRESHOLD && !RMONApplication.requireFactory().sharedRepositories.getRepository(SharedId.DATA_SYNC).isLoading
    }

    /**
     * tries to load the coaching data
     * @param responseFetcherType response fetcher type
     */
    fun loadCoaching(responseFetcherType: ResponseFetcher) {
        // Without a user, or while a load is running, the call is ignored rather than queued.
        if (loginManager.getCurrentUser() == null) return
        if (isLoading) return
        // Set before the task is queued, so a second call right after this one is ignored. Only
        // handleResponse or a reset clears it.
        isLoading = true
        fetchCoaching(responseFetcherType)
    }

    /**
     * Last sync 90 minutes ago gives 5,400,000 / 3,600,000 = 1.5 hours. With no user or no
     * recorded sync the result is `IRRELEVANT_SYNC_TIME`, which always exceeds the threshold and
     * so forces a refresh.
     */
    fun getHoursSinceLastSync() : Float {
        val user = loginManager.getCurrentUser() ?: return IRRELEVANT_SYNC_TIME
        // A null userSettings ends in the same IRRELEVANT_SYNC_TIME fallback as a missing sync
        // time.
        val lastSync: Date? = user.profile.userSettings?.coachingLastSyncDateTime
        if (lastSync != null) {
            // The difference is in milliseconds from now. A lastSync in the future gives a
            // negative value, which is below the threshold.
            val diff = DateTime.now().toDate().time - lastSync.time
            return (diff.toFloat() / TimeUnit.HOURS.toMillis(1).toFloat())
        }
        return IRRELEVANT_SYNC_TIME // irrelevant to refresh data
    }

    /**
     * Task for coaching data retrieval.
     * result will stored in coaching model view LiveData object
     * @param responseFetcherType defines where the data should come from, cache, network...
     */
    fun fetchCoaching(responseFetcherType: ResponseFetcher) {
        // Responses merge into the current value, so fields from earlier loads stay in place until
        // overwritten.
        val coachingData = coachingLiveData.value ?: CoachingData()
        val callback = ResponseCallback<CoachingData> { response ->
            this.handleResponse(response)
            // The outer callback is told before the merge and `coachingLiveData` update, so it
            // cannot yet see the new content there.
            if (response.isSuccessful) {
                // A successful response must carry CoachingData content, or this cast throws.
                coachingData.merge(response.content as CoachingData)
                val user = loginManager.getCurrentUser()
                // The sync time is recorded only for NETWORK_FIRST fetches, so other fetcher types
                // leave the stored sync time as it was.
                if (user != null && responseFetcherType == AppSyncResponseFetchers.NETWORK_FIRST) {
                    databaseController.updateCoachingSync(user)
                }
                // postValue works from any thread. The object posted is the one read at the start
                // of fetchCoaching, merged in place.
                coachingLiveData.postValue(coachingData)
            }
        }

        appExecutors.networkIO.execute {
            val task = CoachingHistoryTask(null, responseFetcherType, callback, RMONApplication.requireFactory())
            task.execute()
        }
    }


    /**
     * launch push notification service background task
     */
    fun refreshCoachingData() {
        // A fresh identity object per call. Only the latest call's reply is acted on, because
        // `Any` compares by reference.
        val token = Any()
        requestToken = token
        appExecutors.networkIO.execute {
            // Always asks to turn on both coaching and cleaning push, and sends the push token
            // saved in preferences.
            val inputUser = UpdateUserInput.builder().coachingPushEnabled(true).cleaningPushEnabled(true).pushToken(appPreferencesData.getString("com.dorvedor.mon.app.preferences.push_token")).build()
            // The callback captures this call's token, not the field, so a later call makes this
            // callback stale.
            val task = UpdateNotificationsTask(inputUser, NotificationSettingsCallback(token, this), RMONApplication.requireFactory())
            task.execute()
        }
    }

    fun cancelNotifications() {
        pushManager.cancelNotifications()
    }

    fun enablePushNotifications(activity: Activity) {
        RMONPushNotificationManager.enablePushNotifications(activity)
    }

    fun disablePushNotifications(activity: Activity) {
        RMONPushNotificationManager.disablePushNotifications(activity)
    }

    fun isPushEnabled(): Boolean {
        return pushManager.isPushEnabled()
    }

    fun getLastPushNotification(activity: Activity): PushNotification {
        return pushManager.getPushNotification(activity)
    }

    /**
     * Implements the callback for the notifications settings
     * for the background refresh
     */
    class NotificationSettingsCallback(private val token: Any, private val repository: CoachingRepository) : ResponseCallback<MyNotificationsData> {
        override fun onResponse(response: RMONResponse<MyNotificationsData>) {
            // Replies from superseded calls, or arriving after `resetAdditionalFields`, are
            // dropped.
            if (token != repository.requestToken) return // different request, ignore it...
            // Failures, or replies with either flag off, are swallowed. Success is reported with
            // null content.
            if (response.isSuccessful && response.content?.cleaningPushEnabled == true && response.content?.coachingPushEnabled == true) {
                repository.callback?.onResponse(RMONResponse.successResponse(null))
            }
        }
    }

    companion object {
        /**
         * In hours. isCoachingDataUpToDate needs the last sync to be less than this long ago.
         */
        const val REFRESH_HOURS_THRESHOLD = 1f
        const val IRRELEVANT_SYNC_TIME = 1000000f
    }

}
