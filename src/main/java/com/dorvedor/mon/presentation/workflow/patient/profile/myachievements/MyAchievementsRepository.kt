/*
 * Loads achievements on the network executor through MyAchievementsTask and hands the result to
 * the assignable callback. An isLoading flag is set before the task starts and cleared after the
 * callback runs, and calls made while a request is in flight are dropped. requestMyAchievements
 * ignores a null fetcher.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.myachievements

import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.task.MyAchievementsTask
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class MyAchievementsRepository(appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseRepository(appComponent, SharedId.USER_PROFILE, SharedId.DATA_SYNC) {
    var callback: ResponseCallback<MyAchievementsData>? = null

    override fun resetAdditionalFields() {}

    private fun queryMyAchievements(responseFetcherType: ResponseFetcher) {
        // A call made while loading returns at once, so its fetcher choice is lost, not queued.
        if (isLoading) return

        isLoading = true

        // callback is read when the response arrives, so a callback assigned after the request
        // still receives it, and isLoading resets only after it returns.
        val responseCallback = ResponseCallback<MyAchievementsData> { response ->
            callback?.onResponse(response)
            isLoading = false
        }

        appExecutors.networkIO.execute {
            MyAchievementsTask(
                responseFetcherType = responseFetcherType,
                callback = responseCallback,
                appComponent = RMONApplication.requireFactory(),
            ).execute()
        }
    }

    fun requestMyAchievements(fetcherType: ResponseFetcher?) {
        fetcherType?.let { queryMyAchievements(it) }
    }
}
