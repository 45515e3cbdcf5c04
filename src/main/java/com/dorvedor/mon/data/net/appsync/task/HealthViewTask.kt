/*
 * Fetches the patient's health profile with a GraphQL query and turns it into a HealthViewData for
 * the caller's callback. The base request supplies the fetch policy, the status and the callback,
 * and this subclass only builds the query and maps its result. A response without a patient is
 * reported as invalid data and nothing else is sent.
 */
package com.dorvedor.mon.data.net.appsync.task

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.AppSyncRequest
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.workflow.patient.profile.myhealth.HealthViewData
import type.SleepTestType
import unnamed.GetMyHealthProfileQuery

/**
 * Get patient start therapy information
 */
class HealthViewTask (responseFetcherType: ResponseFetcher,
                      callback: ResponseCallback<HealthViewData>?,
                      appComponent: AppServices
) : AppSyncRequest<GetMyHealthProfileQuery.Data, GetMyHealthProfileQuery.Data, Operation.Variables, HealthViewData>(
        responseFetcherType, callback, appComponent) {

    override val operation: Operation<GetMyHealthProfileQuery.Data, GetMyHealthProfileQuery.Data, Operation.Variables> get() {
        return GetMyHealthProfileQuery()
    }

    override val operationKey: GetMyHealthProfileQuery.Data get() {
        return GetMyHealthProfileQuery.Data(null)
    }

    override fun updateCache(response: Response<GetMyHealthProfileQuery.Data>?) {}

    override fun handleResponse(response: Response<GetMyHealthProfileQuery.Data>) {
        // A null anywhere along data, wrapper or patient gives null here, so an empty or failed
        // response takes the invalid-data path below.
        val patient = response.data()?.getPatientWrapper?.patient
        if (patient == null) {
            responseCallback?.onResponse(AppSyncResponse.invalidData(status))
            return
        }
        // The AHI is widened to Float only when present, and a missing sleep test type becomes
        // notKnown, so the view data is never given a null type.
        responseCallback?.onResponse(
                AppSyncResponse.success(
                        status,
                        HealthViewData(
                                patient.getStartTherapyGroup(),
                                patient.getUserEnteredAhi()?.toFloat(),
                                patient.sleepTestType ?: SleepTestType.notKnown
                        )
                )
        )
    }
}
