/*
 * Loads the health profile in two steps: first metadata through MetaDataTask, then, on success,
 * the HealthViewTask query on the network executor. It also writes profile changes through
 * UpdateMyHealthTask. The inherited isLoading flag gates each entry point, so only one request
 * runs at a time, and all results go to the single callback set by the view model. requestToken
 * makes only the newest metadata request's answer count, and resetAdditionalFields clears both the
 * token and the callback.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.myhealth

import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.task.HealthViewTask
import com.dorvedor.mon.data.net.appsync.task.UpdateMyHealthTask
import com.dorvedor.mon.data.net.patient.task.MetaDataTask
import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import type.SleepTestType
import type.UpdateUserInput

class MyHealthRepository(private val appComponent: AppServices = RMONApplication.requireFactory()) : BaseRepository(appComponent) {
    /**
     * Filled from a successful metadata response before the health query starts, and read by the
     * view model.
     */
    var metaData: MetaDataResponse? = null
    var callback: ResponseCallback<HealthViewData>? = null
    // Identifies the latest metadata request so that responses of older requests are ignored
    private var requestToken: Any? = null

    override fun resetAdditionalFields() {
        // With the token cleared, a metadata response already in flight no longer matches and is
        // dropped.
        requestToken = null
        callback = null
    }

    fun queryHealthData(responseFetcherType: ResponseFetcher) {
        if (isLoading) {
            return
        }
        isLoading = true
        // A fresh object compared by identity, so each call gets a token that no earlier call can
        // match.
        val token = Any().also { requestToken = it }
        val metaDataCallback = object : ResponseCallback<MetaDataResponse> {
            override fun onResponse(response: RMONResponse<MetaDataResponse>) {
                // A stale response returns here without touching isLoading or the callback.
                if (token != requestToken) {
                    return
                }
                // isLoading must be cleared first, or the guard in queryMyHealth would return at
                // once.
                isLoading = false
                if (response.isSuccessful) {
                    metaData = response.content
                    queryMyHealth(responseFetcherType)
                } else if (callback != null) {
                    callback?.onResponse(
                        RMONResponse(
                            false,
                            response.errorCode,
                            response.stringErrorCode,
                            response.errorMessage,
                            null
                        )
                    )
                }
            }
        }
        requestNetworkTask(MetaDataTask(metaDataCallback, appComponent))
    }

    private fun queryMyHealth(responseFetcherType: ResponseFetcher) {
        if (isLoading) {
            return
        }
        isLoading = true
        val healthViewDataResponseCallback = ResponseCallback<HealthViewData> { response: RMONResponse<HealthViewData> ->
            val appSyncResponse = response as AppSyncResponse
            // Stays true until the AppSync response reports completion, so new requests stay
            // blocked until the last response of the query.
            isLoading = !appSyncResponse.isCompleted()
            callback?.onResponse(response)
        }
        // The task runs on the networkIO executor, so the callback can fire off the main thread.
        appExecutors.networkIO.execute {
            HealthViewTask(
                responseFetcherType,
                healthViewDataResponseCallback,
                appComponent
            ).execute()
        }
    }

    fun mutateHealthProfile(updatedHealthData: HealthViewData) {
        if (isLoading) {
            return
        }
        isLoading = true
        val updateUserInputBuilder = UpdateUserInput.builder()
        updatedHealthData.startTherapyGroup?.let { updateUserInputBuilder.startTherapyGroup(it) }
        // Going through the string keeps the decimal as written: 5.1f becomes 5.1, whereas
        // widening the Float directly gives 5.099999904632568.
        updatedHealthData.userEnteredAhi?.let {
            updateUserInputBuilder.userEnteredAhi(
                it.toString().toDouble()
            )
        }
        // notKnown is left out, so the input carries no sleep test type in that case.
        if (updatedHealthData.sleepTestType !== SleepTestType.notKnown) {
            updateUserInputBuilder.sleepTestType(updatedHealthData.sleepTestType)
        }
        val myHealthResponseCallback = ResponseCallback<HealthViewData> { response ->
            isLoading = false
            callback?.onResponse(response)
        }
        appExecutors.networkIO.execute {
            UpdateMyHealthTask(
                updateUserInputBuilder.build(),
                myHealthResponseCallback,
                appComponent
            ).execute()
        }
    }

}
