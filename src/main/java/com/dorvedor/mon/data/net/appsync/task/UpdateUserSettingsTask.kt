/*
 * Sends UpdateUserSettingsMutation and reports the patient's settings as UserSettingsData. A reply
 * counts as successful when the analytics mode and provider-sharing opt-in it returns equal the
 * values sent; a field that was not sent counts as matching. On the first successful reply, the
 * task sets analytics permissions and the user identifier through modelController. Then
 * updateCache merges the sent fields into the cached GetUserSettingsQuery result and calls
 * handleResponse again. With cacheUpdatePending now false, that second call completes the request.
 * buildResponseFromCache and buildEmptyResponse produce mutation responses for updateCache when it
 * was given no response.
 */
package com.dorvedor.mon.data.net.appsync.task

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.GraphQLCall.Callback
import com.apollographql.apollo.GraphQLCall.StatusEvent
import com.apollographql.apollo.exception.ApolloException
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.AppSyncRequest
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.api.AppSyncUtils
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.profile.settings.UserSettingsData
import type.AnalyticsMode
import type.UpdateUserInput
import unnamed.GetUserSettingsQuery
import unnamed.UpdateUserSettingsMutation

class UpdateUserSettingsTask(private val updateUserInput: UpdateUserInput,
                             callback: ResponseCallback<UserSettingsData>?,
                             appComponent: AppServices = RMONApplication.requireFactory())
    : AppSyncRequest<UpdateUserSettingsMutation.Data, UpdateUserSettingsMutation.Data, UpdateUserSettingsMutation.Variables, UserSettingsData>(null, callback, appComponent) {

    /**
     * Stays true until updateCache starts, and chooses between the cache step and completing the
     * request in handleResponse.
     */
    private var cacheUpdatePending = true
    override val operation: Operation<UpdateUserSettingsMutation.Data, UpdateUserSettingsMutation.Data, UpdateUserSettingsMutation.Variables>
        get() = UpdateUserSettingsMutation(updateUserInput)
    override val operationKey: UpdateUserSettingsMutation.Data?
        get() = null

    override fun handleResponse(response: Response<UpdateUserSettingsMutation.Data>) {
        // For example, sending identified and receiving identified gives true, and receiving null
        // gives false; if no mode was sent, the result is true.
        val isAnalyticsModeMatching =
                updateUserInput.analyticsMode()?.equals(response.data()?.updatePatient()?.analyticsMode()) ?: true
        // marketingOptIn is not compared, so a mismatch there does not fail the update.
        val isShareDetailsWithProviderMatching =
                updateUserInput.shareDetailsWithProviderOptIn()?.equals(response.data()?.updatePatient()?.shareDetailsWithProviderOptIn())
                        ?: true

        val success = isAnalyticsModeMatching && isShareDetailsWithProviderMatching

        if (success && cacheUpdatePending) {
            // Runs only when a mode was sent. Any mode but untracked grants the first permission
            // flag, and the second flag is always true.
            if (updateUserInput.analyticsMode() != null) with(appComponent.modelController) {
                setPermissions(
                    updateUserInput.analyticsMode() != AnalyticsMode.untracked,
                    true
                )
                // Only identified mode passes the analyticsId from the reply; every other mode
                // sets the identifier to null.
                setUserIdentifier(
                    if (updateUserInput.analyticsMode() == AnalyticsMode.identified)
                        response.data()?.updatePatient()?.analyticsId() else null
                )
            }

            updateCache(response)
            return
        }

        // Reached on a failed reply or on the second pass after the cache step.
        status = StatusEvent.COMPLETED

        // ResponseError supplies both the numeric http code and the string code, and success
        // leaves them as 0 and an empty string.
        val error = if (!success) ResponseError.INVALID_DATA else null

        // content is built from updatePatient whenever the reply has one, even when the match
        // check failed.
        responseCallback?.apply {
            onResponse(
                AppSyncResponse(
                    status = status,
                    successful = success,
                    errorCode = error?.errorType?.httpCode ?: 0,
                    stringErrorCode = error?.stringErrorCode ?: "",
                    errorMessage = "",
                    content = response.data()?.updatePatient()
                            ?.let { UserSettingsData(it) })
            )
        }
    }

    /**
     * GetUserSettingsQuery is the query whose cached result updateCache rewrites.
     */
    override val queries: Array<Query<*, *, *>> get() = arrayOf(GetUserSettingsQuery())

    override fun updateCache(response: Response<UpdateUserSettingsMutation.Data>?) {
        // response may be null here; the fallbacks at the end of the callback build a response in
        // that case.
        cacheUpdatePending = false

        val getQuery = GetUserSettingsQuery()

        appComponent.defaultAppSyncApi?.apply {
            // CACHE_ONLY reads the stored settings without a network call.
            query(getQuery, AppSyncResponseFetchers.CACHE_ONLY, object : Callback<GetUserSettingsQuery.GetUserSettingsData>() {
                override fun onFailure(e: ApolloException) {
                    logMessage("Update cache failure::$e")
                    handleException(e)
                }

                override fun onResponse(query: Response<GetUserSettingsQuery.GetUserSettingsData>) {
                    // A null wrapper skips the merge and the write, and goes to the fallback after
                    // the block.
                    query.data()?.patientWrapper?.apply {
                        // Each field takes the sent value, or else the cached one, while
                        // analyticsId always keeps the cached value; for example, sending only
                        // marketingOptIn true keeps the cached mode and sharing flag.
                        val updatedPatient = patient.let {
                            val updatedAnalyticsMode = updateUserInput.analyticsMode() ?: it.analyticsMode
                            val updatedAnalyticsId = it.analyticsId
                            val updatedMarketingOptIn = updateUserInput.marketingOptIn() ?: it.marketingOptIn
                            val updatedShareDetailsWithProviderOptIn = updateUserInput.shareDetailsWithProviderOptIn()
                                    ?: it.shareDetailsWithProviderOptIn

                            GetUserSettingsQuery.Patient(
                                    it.typename,
                                    updatedAnalyticsMode, updatedAnalyticsId, updatedMarketingOptIn, updatedShareDetailsWithProviderOptIn
                            )
                        }

                        // The wrapper's typename is carried over from the cache.
                        val updatedCachedData = GetUserSettingsQuery.GetUserSettingsData(
                                GetUserSettingsQuery.GetPatientWrapper(
                                        typename,
                                        updatedPatient
                                )
                        )

                        storeWrite(getQuery, updatedCachedData, null)

                        logMessage("Update cache success")
                        // The wrapper passed here is the one read before the write, but
                        // buildResponseFromCache prefers the sent values, so every sent field
                        // still matches in handleResponse.
                        handleResponse(response ?: buildResponseFromCache(query.data()?.patientWrapper))
                    } ?: handleResponse(response ?: buildEmptyResponse())
                }

            })
        }
    }

    /**
     * A value that is neither a GetPatientWrapper nor null yields the empty response. A null
     * wrapper falls back to the defaults anonymous, false and false, with a null analyticsId. Each
     * field takes the sent value first, then the cached one, then that default.
     */
    fun buildResponseFromCache(cachedData: Any?): Response<UpdateUserSettingsMutation.Data> {
        if (cachedData !is GetUserSettingsQuery.GetPatientWrapper?) return buildEmptyResponse()
        val patient = cachedData?.patient
        return Response.builder<UpdateUserSettingsMutation.Data>(operation).data(
                UpdateUserSettingsMutation.Data(
                        UpdateUserSettingsMutation.UpdatePatient(
                                AppSyncUtils.Types.PATIENT.typeName,
                                updateUserInput.analyticsMode() ?: patient?.analyticsMode ?: AnalyticsMode.anonymous,
                                patient?.analyticsId,
                                updateUserInput.marketingOptIn() ?: patient?.marketingOptIn ?: false,
                                updateUserInput.shareDetailsWithProviderOptIn()
                                        ?: patient?.shareDetailsWithProviderOptIn ?: false
                        )
                )
        ).build()
    }

    /**
     * updatePatient is null, so handleResponse fails it whenever a mode or sharing value was sent;
     * if neither was sent, the request completes as a success with no content.
     */
    fun buildEmptyResponse(): Response<UpdateUserSettingsMutation.Data> =
            Response.builder<UpdateUserSettingsMutation.Data>(operation).data(UpdateUserSettingsMutation.Data(null)).build()
}
