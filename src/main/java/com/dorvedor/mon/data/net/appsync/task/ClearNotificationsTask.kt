/*
 * Clears one notification on the server and mirrors the change in the locally cached dashboard.
 * The mutation result goes to handleResponse. When the id is gone from the returned list,
 * handleResponse calls updateCache. updateCache reads the dashboard from the cache only, drops
 * that notification, writes it back and passes a result to handleResponse again. Because
 * updateCache turns cacheUpdateEnabled off first, that second call reports to the callback instead
 * of starting another cache pass.
 */
package com.dorvedor.mon.data.net.appsync.task

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.exception.ApolloException
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.data.net.appsync.api.AppSyncRequest
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.api.AppSyncUtils
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import type.ClearNotificationInput
import java.util.Date
import unnamed.ClearNotificationsMutation
import unnamed.GetDashboardQuery

class ClearNotificationsTask
constructor(
    private val input: ClearNotificationInput,
    callback: ResponseCallback<GenericServerResponse>?,
    appComponent: AppServices = RMONApplication.requireFactory()
) : AppSyncRequest<ClearNotificationsMutation.ClearNotificationsData, ClearNotificationsMutation.ClearNotificationsData, ClearNotificationsMutation.ClearNotificationsVariables, GenericServerResponse>(
    responseCallback = callback,
    appComponent = appComponent
) {

    // Set to false at the start of updateCache, so any handleResponse call made after that reports
    // to the callback rather than re-entering the cache pass.
    var cacheUpdateEnabled = true
    // Start of the dashboard range is noon on the day 31 days before the task was built, and
    // endDate is the moment of construction.
    var dashboardStartDate = DateTimeHelper.getNow().withTime(12, 0, 0, 0).minusDays(31).toDate()
    var endDate: Date = Date()

    override val operation: Operation<ClearNotificationsMutation.ClearNotificationsData, ClearNotificationsMutation.ClearNotificationsData, ClearNotificationsMutation.ClearNotificationsVariables>
        get() = ClearNotificationsMutation(input)

    override val operationKey: ClearNotificationsMutation.ClearNotificationsData?
        get() = null

    override fun handleResponse(response: Response<ClearNotificationsMutation.ClearNotificationsData>) {
        val clearId = input.id()
        // The notification counts as cleared once the server no longer returns it
        var needUpdateCache = response.data()?.clearNotifications?.none { clearId == it.id } ?: false
        if (needUpdateCache && cacheUpdateEnabled) {
            updateCache(response)
        } else {
            status = GraphQLCall.StatusEvent.COMPLETED
            // A cleared id gives a success result wrapping GenericServerResponse.Result(true),
            // while null data or a list still holding the id gives invalidData; e.g. input id b
            // with returned ids a gives success, with a, b gives invalidData.
            val result = if(needUpdateCache) {
                AppSyncResponse(status, true, 0, "", "", GenericServerResponse(GenericServerResponse.Result(true)))
            } else {
                AppSyncResponse.invalidData(status)
            }
            responseCallback?.onResponse(result)
        }
    }

    override val queries: Array<Query<*, *, *>>
        get() {
            // Builds the same GetDashboardQuery variables that updateCache reads and writes with.
            val s = AppSyncUtils.formatAwsDate(dashboardStartDate)
            val e = AppSyncUtils.formatAwsDate(endDate)
            return arrayOf(GetDashboardQuery(s, e, null))
        }

    override fun updateCache(response: Response<ClearNotificationsMutation.ClearNotificationsData>?) {
        cacheUpdateEnabled = false
        val s = AppSyncUtils.formatAwsDate(dashboardStartDate)
        val e = AppSyncUtils.formatAwsDate(endDate)
        val query = GetDashboardQuery(s, e, null)
        val appSync = appComponent.defaultAppSyncApi ?: return
        val fetcher = AppSyncResponseFetchers.CACHE_ONLY
        appSync.query(query, fetcher, object : GraphQLCall.Callback<GetDashboardQuery.Data>() {
            override fun onResponse(res: Response<GetDashboardQuery.Data>) {
                val cache = res.data()?.patientWrapper
                // With no cached dashboard nothing is edited, and the mutation response, or an
                // empty list when none was passed, goes back to handleResponse, where an empty
                // list counts as cleared.
                if (cache == null) {
                    handleResponse(response ?: buildEmptyResponse())
                    return
                }

                //Update notifications
                val oldPatient = cache.patient
                // The patient is rebuilt from its type name, first name and achievements only.
                val newPatient = GetDashboardQuery.Patient(
                    oldPatient.__typename,
                    oldPatient.firstName(),
                    oldPatient.achievements()
                )
                // Keeps every notification except the cleared one; e.g. cached ids a, b, c with
                // input id b leave a, c.
                val notifications = cache.notifications().filter { it.id() != input.id() }
                val newCache = GetDashboardQuery.GetPatientWrapper(
                    cache.__typename, cache.dashboard(), cache.sleepRecords, cache.fgDevices,
                    newPatient, notifications
                )

                // Stored under the same query and variables, so later cached dashboard reads see
                // the shortened list.
                appSync.storeWrite(query, GetDashboardQuery.Data(newCache), null)
                logMessage("Update cache success")
                // A null mutation response is replaced by one built from the cache with the id
                // filtered out, so handleResponse treats it as cleared.
                handleResponse(response ?: buildResultFromCache(cache))
            }

            override fun onFailure(e: ApolloException) {
                logMessage("Update cache failure::" + e.toString())
                // Read failures go to the base class's handleException; this method does not call
                // responseCallback itself.
                handleException(e)
            }
        })
    }

    // Converts the cached notifications, minus the cleared id, into the mutation's result shape,
    // tagging each with the notification type name.
    fun buildResultFromCache(cache: Any?): Response<ClearNotificationsMutation.ClearNotificationsData> {
        val cachedPatient = cache as GetDashboardQuery.GetPatientWrapper
        val builder = Response.builder<ClearNotificationsMutation.ClearNotificationsData>(operation)
        val notifications = cachedPatient.notifications().filter { it.id() != input.id() }
        builder.data(ClearNotificationsMutation.ClearNotificationsData(notifications.map {
            ClearNotificationsMutation.ClearNotification(
                AppSyncUtils.Types.NOTIFICATION.typeName,
                it.id(),
                it.action(),
                it.title(),
                it.description(),
                it.positiveButtonTitle(),
                it.negativeButtonTitle(),
                it.url()
            )
        }))
        return builder.build()
    }

    fun buildEmptyResponse(): Response<ClearNotificationsMutation.ClearNotificationsData> {
        return Response.builder<ClearNotificationsMutation.ClearNotificationsData>(operation).data(ClearNotificationsMutation.ClearNotificationsData(emptyList())).build()
    }

}
