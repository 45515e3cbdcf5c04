/*
 * Requests dashboard data for a start/end month range, optionally starting from a given sleep
 * record key, and turns it into DashboardData: dashboard card content, a therapy summary and
 * notifications. handleResponse returns invalid data when the patient wrapper is missing or
 * getCurrentUser() returns null. For a completed network-first fetch it scans the summary's sleep
 * records for inconsistent ones and reports them to analytics. Those records are not removed from
 * the delivered result. The task sends one query and does not follow further keys itself.
 */
package com.dorvedor.mon.data.net.appsync.task

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.GraphQLCall.StatusEvent
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.graphql.toTherapySummary
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.net.appsync.api.AppSyncRequest
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.api.AppSyncUtils
import com.dorvedor.mon.data.objects.DashboardData
import com.dorvedor.mon.data.objects.TherapySummary
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import java.util.Date
import unnamed.GetDashboardQuery

internal class DashboardTask(
        private val startMonth: Date,
        private val endMonth: Date,
        private val lastEvaluatedSleepRecordKey: String? = null,
        responseFetcherType: ResponseFetcher = AppSyncResponseFetchers.NETWORK_FIRST,
        callback: ResponseCallback<DashboardData>,
        appComponent: AppServices = RMONApplication.requireFactory()) :
        AppSyncRequest<GetDashboardQuery.Data, GetDashboardQuery.Data, GetDashboardQuery.Variables, DashboardData>(responseFetcherType, callback, appComponent) {

    override val operation: Operation<GetDashboardQuery.Data, GetDashboardQuery.Data, GetDashboardQuery.Variables> get() {
        // Both Date values are sent as strings produced by AppSyncUtils.formatAwsDate; a null
        // lastEvaluatedSleepRecordKey queries without a continuation key.
        return GetDashboardQuery(
                AppSyncUtils.formatAwsDate(startMonth),
                AppSyncUtils.formatAwsDate(endMonth),
                lastEvaluatedSleepRecordKey)
    }


    override fun updateCache(response: Response<GetDashboardQuery.Data>?) {
    }

    override fun handleResponse(response: Response<GetDashboardQuery.Data>) {
        val currentUser = appComponent.syncController.getCurrentUser()
        // Only checks that the patient wrapper exists; its contents are read again from
        // response.data() further down.
        response.data()?.patientWrapper ?: run {
            responseCallback?.onResponse(AppSyncResponse.invalidData(status))
            return
        }

        // Checked after the patient data, but both failures produce the same invalid-data
        // response.
        if (currentUser == null) {
            responseCallback?.onResponse(AppSyncResponse.invalidData(status))
            return
        }

        val therapySummary = response.data()?.let {
            it.toTherapySummary()
        }

        // The check runs only when the fetcher is NETWORK_FIRST and the status is COMPLETED, not
        // for other fetcher types or status events.
        if (responseFetcherType == AppSyncResponseFetchers.NETWORK_FIRST && status == StatusEvent.COMPLETED) {
            // report invalid sleep records as a sync data error
            val invalidRecords = filterInvalidSleepRecords(therapySummary?.sleepRecords)
            if (invalidRecords.isNotEmpty()) {
                logMessage("Received ${invalidRecords.size} invalid sleep record(s): $invalidRecords")
                // Reporting only: the invalid records stay in therapySummary and are still
                // delivered below.
                RMONApplication.logAnalyticsError(DebugErrors.SYNC_DATA_ERROR_9)
            }
        }


        logMessage("[${status.name}] Received server notifications:: ${response.data()?.patientWrapper?.notifications()}")
        responseCallback?.onResponse(
                AppSyncResponse.success(status,
                content = DashboardData(
                        cardContent = response.data()?.patientWrapper?.dashboard(),
                        therapySummary = therapySummary,
                        notifications = response.data()?.patientWrapper?.notifications())))

    }

    override fun createEmptyData(): GetDashboardQuery.Data {
        return GetDashboardQuery.Data(null)
    }

    /**
     * A record is invalid when totalUsage reads as 0 but leak percentile, AHI, mask pair count or
     * sleep score reads above 0. For example, usage 0 with ahi 1.5 is invalid, and usage 0 with
     * every metric 0 is valid. Records with nonzero usage are never checked. A null list yields an
     * empty result.
     */
    private fun filterInvalidSleepRecords(sleepRecords: List<TherapySummary.SleepRecord>?): List<TherapySummary.SleepRecord> {
        if (sleepRecords == null) return emptyList()

        val invalidRecords = mutableListOf<TherapySummary.SleepRecord>()
        for (record in sleepRecords) {
            if (FileUtils.intOrZero(record.totalUsage) == 0) {
                // a record without usage must not carry any other metric
                if ((FileUtils.floatOrZero(record.leakPercentile?.toFloat()) > 0) || (FileUtils.floatOrZero(record.ahi?.toFloat()) > 0) || (FileUtils.intOrZero(record.maskPairCount) > 0) ||
                        (FileUtils.intOrZero(record.sleepScore) > 0)
                ) {
                    invalidRecords.add(record)
                }
            }
        }
        return invalidRecords
    }
}
