/*
 * Reads the patient's notification settings, stores the two push flags locally for the current
 * user, and passes all settings to the callback as MyNotificationsData. The database write comes
 * before the callback. Without a patient the callback gets invalid data and the database is left
 * alone.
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
import com.dorvedor.mon.presentation.workflow.patient.profile.notifications.MyNotificationsData
import unnamed.GetNotificationsQuery

/**
 * Query notification preferences from the server and store the push preferences locally.
 */
class MyNotificationsTask(

    responseFetcherType: ResponseFetcher,
    callback: ResponseCallback<MyNotificationsData>?,
    appComponent: AppServices = RMONApplication.requireFactory()

) : AppSyncRequest<GetNotificationsQuery.Data, GetNotificationsQuery.Data, Operation.Variables, MyNotificationsData>(
    responseFetcherType, callback, appComponent) {

    override val operation: Operation<GetNotificationsQuery.Data, GetNotificationsQuery.Data, Operation.Variables> get() {
        return GetNotificationsQuery()
    }

    override val operationKey: GetNotificationsQuery.Data get() {
        return GetNotificationsQuery.Data(null)
    }

    override fun updateCache(response: Response<GetNotificationsQuery.Data>?) {

    }

    override fun handleResponse(response: Response<GetNotificationsQuery.Data>) {

        // A null anywhere from data to patient takes the invalid-data branch.
        val patientData = response.data()?.getPatientWrapper()?.getPatient()

        if (patientData == null) {
            responseCallback?.onResponse(AppSyncResponse.invalidData(status))
            return
        }

        // Each flag is compared with true, so a null setting from the server is stored as false.
        appComponent.databaseController.updatePushNotifications(appComponent.syncController.getCurrentUser(),
                patientData.getCoachingPushEnabled() == true,
                patientData.getCleaningPushEnabled() == true)

        // The same comparison with true turns each of the six nullable flags into false when
        // absent, while the phone number and push token are passed through as the server gives
        // them.
        responseCallback?.onResponse(AppSyncResponse.success(
                status,
                MyNotificationsData(
                        patientData.getCoachingPushEnabled() == true,
                        patientData.getCoachingSmsEnabled() == true,
                        patientData.getCoachingEmailEnabled() == true,
                        patientData.getCleaningPushEnabled() == true,
                        patientData.getCleaningSmsEnabled() == true,
                        patientData.getCleaningEmailEnabled() == true,
                        patientData.getPhoneNumber(),
                        patientData.getPushToken()
                        )
        ))
    }

}
