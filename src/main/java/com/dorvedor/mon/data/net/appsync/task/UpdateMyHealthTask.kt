/*
 * Sends a health profile update (start-therapy group, user-entered AHI, sleep test type) and
 * mirrors the accepted values in the cached health profile. handleResponse checks that every field
 * the input sets comes back the same. If so, and the cache pass has not run yet, it calls
 * updateCache. updateCache reads the profile from the cache only, overlays the input's non-null
 * fields, writes the result back and calls handleResponse again. updateCache clears
 * cacheUpdateEnabled first, so that second call builds HealthViewData for the callback or reports
 * invalidData.
 */
package com.dorvedor.mon.data.net.appsync.task

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.exception.ApolloException
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.AppSyncRequest
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.api.AppSyncUtils
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.workflow.patient.profile.myhealth.HealthViewData
import type.SleepTestType
import type.StartTherapyGroup
import type.UpdateUserInput
import unnamed.GetMyHealthProfileQuery
import unnamed.UpdateMyHealthProfileMutation

class UpdateMyHealthTask
constructor(
    private val updatePatientInput: UpdateUserInput,
    callback: ResponseCallback<HealthViewData>?,
    appComponent: AppServices
) : AppSyncRequest<UpdateMyHealthProfileMutation.HealthProfileData, UpdateMyHealthProfileMutation.HealthProfileData, UpdateMyHealthProfileMutation.HealthProfileVariables, HealthViewData>(
    responseCallback = callback,
    appComponent = appComponent
) {

    // Turned off by updateCache before it calls handleResponse, so that call reports to the
    // callback instead of starting the cache pass again.
    var cacheUpdateEnabled = true

    override val operation: Operation<UpdateMyHealthProfileMutation.HealthProfileData, UpdateMyHealthProfileMutation.HealthProfileData, UpdateMyHealthProfileMutation.HealthProfileVariables>
        get() = UpdateMyHealthProfileMutation(updatePatientInput)

    override val operationKey: UpdateMyHealthProfileMutation.HealthProfileData?
        get() = null

    override fun handleResponse(response: Response<UpdateMyHealthProfileMutation.HealthProfileData>) {
        // The update counts as applied when every requested field is reflected in the response
        val requestedGroup = updatePatientInput.startTherapyGroup()
        val updatedPatient = response.data()?.updatePatient
        // A null input field imposes no check; e.g. input group set with AHI and sleep test null
        // passes when the response has the same group, and if the response has no data,
        // updatedPatient is null, so the check fails unless all three input fields are null.
        var needUpdateCache = requestedGroup == null || requestedGroup == updatedPatient?.startTherapyGroup

        val requestedAhi = updatePatientInput.userEnteredAhi()
        val updatedAhi = updatedPatient?.userEnteredAhi
        needUpdateCache = needUpdateCache && (requestedAhi == null || requestedAhi == updatedAhi)

        val requestedSleepTestType = updatePatientInput.sleepTestType()
        val updatedSleepTestType = updatedPatient?.sleepTestType
        needUpdateCache = needUpdateCache && (requestedSleepTestType == null || requestedSleepTestType == updatedSleepTestType)

        if (needUpdateCache && cacheUpdateEnabled) {
            updateCache(response)
        } else {
            status = GraphQLCall.StatusEvent.COMPLETED
            // In an accepted response, missing values become a null group, a null AHI and
            // sleepTestType notKnown, and the AHI is converted to Float for HealthViewData.
            val result = if(needUpdateCache) {
                val content = response.data()?.updatePatient
                val startTherapy = content?.startTherapyGroup
                val ahi = content?.userEnteredAhi?.toFloat()
                val sleepTest = content?.sleepTestType ?: SleepTestType.notKnown
                AppSyncResponse(status, true, 0, "", "", HealthViewData(startTherapy, ahi, sleepTest))
            } else {
                AppSyncResponse.invalidData(status)
            }
            responseCallback?.onResponse(result)

        }
    }

    override val queries: Array<Query<*, *, *>>
        get() = arrayOf(GetMyHealthProfileQuery())

    override fun updateCache(response: Response<UpdateMyHealthProfileMutation.HealthProfileData>?) {
        cacheUpdateEnabled = false
        val query = GetMyHealthProfileQuery()
        val appSync = appComponent.defaultAppSyncApi ?: return
        // CACHE_ONLY reads the stored profile without a network request, and the callback below
        // runs once that read finishes.
        val fetcher = AppSyncResponseFetchers.CACHE_ONLY
        appSync.query(query, fetcher, object : GraphQLCall.Callback<GetMyHealthProfileQuery.Data>() {
            override fun onResponse(res: Response<GetMyHealthProfileQuery.Data>) {
                val cache = res.data()?.getPatientWrapper
                if (cache == null) {
                    // With no cached profile nothing is written, and the mutation response, or an
                    // empty one when none was passed, goes back to handleResponse.
                    handleResponse(response ?: buildEmptyResponse())
                    return
                }

                val oldPatient = cache.patient
                // Each field takes the input value when it is set and the cached value otherwise;
                // e.g. input AHI 12 over cached 30 gives 12, while a null input sleep test keeps
                // the cached one.
                val therapyGroup = updatePatientInput.startTherapyGroup() ?: oldPatient.startTherapyGroup
                val ahi = updatePatientInput.userEnteredAhi() ?: oldPatient.userEnteredAhi
                val sleepTest = updatePatientInput.sleepTestType() ?: oldPatient.sleepTestType
                val newPatient = GetMyHealthProfileQuery.Patient(oldPatient.typename, therapyGroup, ahi, sleepTest)
                val newCache = GetMyHealthProfileQuery.GetPatientWrapper(cache.typename, newPatient)
                appSync.storeWrite(query, GetMyHealthProfileQuery.Data(newCache), null)
                logMessage("Update cache success")
                // A null mutation response is replaced by one rebuilt with the same merge, so its
                // fields match the input and pass the checks in handleResponse.
                handleResponse(response ?: buildResultFromCache(cache))
            }

            override fun onFailure(e: ApolloException) {
                logMessage("Update cache failure::" + e.toString())
                // Read failures go to the base class's handleException rather than to
                // responseCallback directly.
                handleException(e)
            }
        })
    }

    // Repeats the merge from updateCache in the mutation's result shape, and any argument that is
    // not a GetPatientWrapper yields the empty response instead.
    fun buildResultFromCache(cache: Any?): Response<UpdateMyHealthProfileMutation.HealthProfileData> {
        cache as? GetMyHealthProfileQuery.GetPatientWrapper ?:
            return buildEmptyResponse()
        val cachedPatient = cache.patient
        val therapyGroup: StartTherapyGroup? = updatePatientInput.startTherapyGroup() ?: cachedPatient.startTherapyGroup
        val ahi = updatePatientInput.userEnteredAhi() ?: cachedPatient.userEnteredAhi
        val sleepTest: SleepTestType? = updatePatientInput.sleepTestType() ?: cachedPatient.sleepTestType
        return Response.builder<UpdateMyHealthProfileMutation.HealthProfileData>(operation).data(UpdateMyHealthProfileMutation.HealthProfileData(UpdateMyHealthProfileMutation.HealthProfilePatient(
            AppSyncUtils.Types.PATIENT.typeName, therapyGroup, ahi, sleepTest)
        )).build()
    }

    fun buildEmptyResponse(): Response<UpdateMyHealthProfileMutation.HealthProfileData> {
        // updatePatient is null here, so handleResponse accepts this response only when the input
        // sets none of the three fields.
        return Response.builder<UpdateMyHealthProfileMutation.HealthProfileData>(operation).data(UpdateMyHealthProfileMutation.HealthProfileData(null)).build()
    }

}
