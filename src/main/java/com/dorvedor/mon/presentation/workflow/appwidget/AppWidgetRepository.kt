/*
 * Supplies the home-screen widget with dashboard data and a sleep score, running each request on
 * the disk I/O executor. requestDashboard checks the current user and parses a monitor id from its
 * auth data. It then runs a DashboardTask from a computed start date up to now, using a
 * network-first fetcher, and passes the response to the caller's callback. requestSleepScore reads
 * the dashboard data cached in the shared DATA_SYNC repository and hands the chosen record's
 * score, or null, to the widget callback. isLoading is set when a fetch starts and cleared by
 * resetAdditionalFields.
 */
package com.dorvedor.mon.presentation.workflow.appwidget

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.data.net.appsync.task.DashboardTask
import com.dorvedor.mon.data.net.authentication.CredentialsData
import com.dorvedor.mon.data.objects.DashboardData
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import org.joda.time.DateTime
import java.util.Date

class AppWidgetRepository(appComponent: AppServices = RMONApplication.requireFactory())
    : BaseRepository(appComponent, SharedId.DATA_SYNC) {

    /**
     * Returns the later of noon yesterday and the newest cached record time, so a sync never
     * reaches back more than one day; with no cached dashboard it returns noon yesterday. Example:
     * a newest record from two days ago gives noon yesterday, while one from 09:00 today gives
     * 09:00 today.
     */
    private fun getSyncStartDate(): Date {
        val nowAt12 = DateTimeHelper.getNow().withTime(12, 0, 0, 0)
        val oneDayAgoDate = nowAt12.minusDays(1)
        val myAirData = (repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository).dashboardData
        return myAirData?.let {
            if (it.mostRecentRecordDateTime()!!.isBefore(oneDayAgoDate)) oneDayAgoDate.toDate() else it.mostRecentRecordDateTime()!!.toDate()
        } ?: oneDayAgoDate.toDate()
    }

    fun requestSleepScore(date: Date?, callback: WidgetProvider.DashboardWidgetCallback) {
        appExecutors.diskIO.execute {
            deliverSleepScore(date, callback)
        }
    }

    private fun deliverSleepScore(date: Date?, callback: WidgetProvider.DashboardWidgetCallback) {
        // Without valid credentials the callback is never called, so the widget keeps whatever it
        // last showed.
        if (!loginManager.hasValidCredentials()) {
            return
        }

        try {
            val dashboardData = (repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository).dashboardData
            val record = dashboardData?.recordToDisplay(DateTime(date))
            // The score is null when there is no cached dashboard or no record for the date, which
            // the widget draws as its no-score state.
            val sleepScore = if (dashboardData != null && record != null) {
                record.sleepScore
            } else {
                null
            }
            callback.updateWidgetWithScore(sleepScore)
        } catch (e: Exception) {
            e.printStackTrace()
            RMONApplication.reportError(e)
        }
    }

    fun isAuthenticated(): Boolean {
        return loginManager.getCredentials()?.accessToken != null
    }

    fun requestDashboard(callback: ResponseCallback<DashboardData>) {
        appExecutors.diskIO.execute {
            fetchDashboard(callback)
        }
    }

    private fun fetchDashboard(callback: ResponseCallback<DashboardData>) {
        // With no user or no auth data the fetch ends silently and the callback never fires.
        val user = loginManager.getCurrentUser() ?: return

        if (user.authData == null) {
            return
        }

        isLoading = true

        val startSyncDate = getSyncStartDate()
        val endSyncDate = Date()

        // The parsed monitor id only gates the fetch: a parse error or a null id returns before
        // any task runs.
        val mtMonitorId = try {
            val (_, monitorId) = CredentialsData.fromJson(user.authData)
            monitorId
        }
        catch (e: Exception) {
            RMONApplication.reportError(e)
            e.printStackTrace()
            return
        }
        if (mtMonitorId == null) {
            return
        }

        // This is a second hop onto diskIO; the dates were already fixed on the first hop, before
        // it.
        appExecutors.diskIO.execute {

            val apolloFetcher = AppSyncResponseFetchers.NETWORK_FIRST

            DashboardTask(
                startSyncDate,
                endSyncDate,
                null,
                apolloFetcher,
                {
                    callback.onResponse(it)
                },
                RMONApplication.requireFactory()
            ).execute()
        }
    }

    override fun resetAdditionalFields() {
        isLoading = false
    }
}
