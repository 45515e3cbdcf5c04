package com.dorvedor.mon.data.net.appsync.task

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.graphql.toTherapySummaryV2
import com.dorvedor.mon.data.net.appsync.api.AppSyncRequest
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.api.AppSyncUtils
import com.dorvedor.mon.data.objects.TherapySummary
import com.dorvedor.mon.factory.AppServices
import unnamed.GetHistoryQuery
import java.util.Date

/**
 * Request to allow querying the therapy summary data from the server
 *
 * @param startMonth Start month of querying time
 * @param endMonth End month of querying time
 * @param responseFetcherType Type of policy to use when querying data
 * @param callback Callback object where to notify when we get the data, or when we have failed
 * @param appComponent AppServices from the global component
 */
class TherapySummaryTask (val startMonth: Date,
                          val endMonth : Date,
                          responseFetcherType : ResponseFetcher,
                          callback: ResponseCallback<TherapySummary>,
                          appComponent : AppServices
) : AppSyncRequest<GetHistoryQuery.Data, GetHistoryQuery.Data, GetHistoryQuery.Variables, TherapySummary>(
        responseFetcherType, callback, appComponent) {


    override val operation: Operation<GetHistoryQuery.Data, GetHistoryQuery.Data, GetHistoryQuery.Variables> get() {
        // Both bounds are sent as formatted by formatAwsDate, with no rounding to month boundaries
        // here.
        return GetHistoryQuery(AppSyncUtils.formatAwsDate(startMonth), AppSyncUtils.formatAwsDate(endMonth))
    }

    override val operationKey: GetHistoryQuery.Data get() {
        return GetHistoryQuery.Data(null)
    }

    override fun updateCache(response: Response<GetHistoryQuery.Data>?) {
    }

    override fun handleResponse(response: Response<GetHistoryQuery.Data>) {

        val patientWrapper = response.data()?.getPatientWrapper
        // The account is only checked, never passed on. Without a signed-in user, even valid data
        // is reported as invalid.
        val account =  appComponent.syncController.getCurrentUser()

        if (patientWrapper != null && account != null) {

            // The whole data object is converted, not just the wrapper. The non-null assertion
            // relies on the check above having found a wrapper inside data().
            responseCallback?.onResponse(
                    AppSyncResponse.success(
                            status,
                            response.data()!!.toTherapySummaryV2()
                    ))
            return
        }


        // A missing wrapper and a missing account give the same invalidData result, so the caller
        // cannot tell them apart.
        responseCallback?.onResponse(
                AppSyncResponse.invalidData(status)
        )
    }

}
