/*
 * Fetches the user's settings query. On a complete response it applies the analytics permissions
 * and identifier through appComponent.modelController, then passes UserSettingsData to the
 * callback. When no appComponent is given, the constructor uses RMONApplication.requireFactory().
 * The response is reported as invalidData when it lacks the patient, its analytics mode or its
 * share-with-provider opt-in. updateCache does nothing.
 */
package com.dorvedor.mon.data.net.appsync.task

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.AppSyncRequest
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.profile.settings.UserSettingsData

import type.AnalyticsMode
import unnamed.GetUserSettingsQuery

class UserSettingsTask(responseFetcher: ResponseFetcher,
                       responseCallback: ResponseCallback<UserSettingsData>?,
                       appComponent: AppServices = RMONApplication.requireFactory()) :
        AppSyncRequest<GetUserSettingsQuery.GetUserSettingsData, GetUserSettingsQuery.GetUserSettingsData, Operation.Variables, UserSettingsData>(responseFetcher,
                responseCallback, appComponent) {

    /**
     * Does nothing, so this task writes no cache.
     */
    override fun updateCache(response: Response<GetUserSettingsQuery.GetUserSettingsData>?) {
        // There is not need yet
    }

    override val operation: Operation<GetUserSettingsQuery.GetUserSettingsData, GetUserSettingsQuery.GetUserSettingsData, Operation.Variables>
        get() = GetUserSettingsQuery()

    override val operationKey: GetUserSettingsQuery.GetUserSettingsData
        get() = GetUserSettingsQuery.GetUserSettingsData(null)

    override fun handleResponse(response: Response<GetUserSettingsQuery.GetUserSettingsData>) {
        val patient = response.data()?.patientWrapper?.patient
        // Both the analytics mode and the share-with-provider opt-in must be present.
        // marketingOptIn may still be null.
        if (patient?.analyticsMode != null && patient.shareDetailsWithProviderOptIn != null) {
            // Do not send analytics if untracked
            val analyticsMode = patient.analyticsMode
            val analyticsTracker = appComponent.modelController
            // The first argument is false only for untracked mode. The second is always true.
            analyticsTracker.setPermissions(analyticsMode != AnalyticsMode.untracked, true)
            // Only identified users are tracked with their analytics id
            analyticsTracker.setUserIdentifier(if (analyticsMode == AnalyticsMode.identified) patient.analyticsId else null)
            // A null marketingOptIn is reported as false.
            responseCallback?.onResponse(AppSyncResponse.success(status, UserSettingsData(analyticsMode, patient.shareDetailsWithProviderOptIn ?: false, patient.marketingOptIn ?: false)))
        } else {
            // The same status is passed on, and in this branch no analytics settings are changed.
            responseCallback?.onResponse(AppSyncResponse.invalidData(status))
        }
    }
}
