/*
 * Queries the patient's achievements and converts each one into an AchievementData, delivered
 * together as one MyAchievementsData through the response callback. The base request runs the
 * query and sets status, and handleResponse only maps the result. Without a patient the callback
 * gets an invalid-data response and no list is built.
 */
package com.dorvedor.mon.data.net.appsync.task

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.AppSyncRequest
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.api.AppSyncUtils
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.workflow.patient.achievement.AchievementData
import com.dorvedor.mon.presentation.workflow.patient.profile.myachievements.MyAchievementsData
import unnamed.GetAchievementsQuery

/**
 * Patient achievements query class
 */
class MyAchievementsTask(
    responseFetcherType: ResponseFetcher,
    callback: ResponseCallback<MyAchievementsData>?,
    appComponent: AppServices

) : AppSyncRequest<GetAchievementsQuery.Data, GetAchievementsQuery.Data, Operation.Variables, MyAchievementsData>(
    responseFetcherType, callback, appComponent) {


    override val operation: Operation<GetAchievementsQuery.Data, GetAchievementsQuery.Data, Operation.Variables> get() {
        return GetAchievementsQuery()
    }

    override val operationKey: GetAchievementsQuery.Data get() {
        return GetAchievementsQuery.Data(null)
    }

    override fun updateCache(response: Response<GetAchievementsQuery.Data>?) {}

    override fun handleResponse(response: Response<GetAchievementsQuery.Data>) {
        // A null anywhere in the chain from data to patient leads to the invalid-data branch.
        val patient = response.data()?.getPatientWrapper()?.getPatient()

        if (patient == null) {
            responseCallback?.onResponse(AppSyncResponse.invalidData(status))
            return
        }

        // The mapped list keeps the server's achievement order one to one, and an empty
        // achievement list gives an empty MyAchievementsData rather than an error.
        responseCallback?.onResponse(
                AppSyncResponse.success(
                        status,
                        MyAchievementsData(patient.achievements.map {
                            // The first argument is always an empty string, and the earned date is
                            // the server's AWS date string run through AppSyncUtils.parseAwsDate.
                            AchievementData(
                                    "",
                                    it.id,
                                    it.name,
                                    it.getDescription(),
                                    it.getImageUrl(),
                                    AppSyncUtils.parseAwsDate(it.getEarnedDate())
                            )
                        })
                )
        )
    }
}
