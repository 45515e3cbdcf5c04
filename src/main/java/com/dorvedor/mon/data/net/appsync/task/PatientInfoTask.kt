/*
 * Fetches the patient's basic information, copies the name and push settings into the local
 * database for the current user, and then tells the callback through a GenericServerResponse. The
 * result carries no patient data, only a success flag and, on failure, an error type name and
 * code. A missing patient wrapper is logged at debug level and reported as an INVALID_DATA error
 * with a failed result as its body.
 */
package com.dorvedor.mon.data.net.appsync.task

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.AppSyncRequest
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import unnamed.GetPatientInfoQuery

/**
 * Patient Information query class
 */
class PatientInfoTask (
    responseFetcherType: ResponseFetcher,
    callback: ResponseCallback<GenericServerResponse>?,
    appComponent: AppServices = RMONApplication.requireFactory()

): AppSyncRequest<GetPatientInfoQuery.Data, GetPatientInfoQuery.Data, Operation.Variables, GenericServerResponse>(
    responseFetcherType, callback, appComponent) {


    override val operation: Operation<GetPatientInfoQuery.Data, GetPatientInfoQuery.Data, Operation.Variables> get() {
        return GetPatientInfoQuery()
    }

    override val operationKey: GetPatientInfoQuery.Data get() {
        return GetPatientInfoQuery.Data(null)
    }

    override fun updateCache(response: Response<GetPatientInfoQuery.Data>?) {

    }

    override fun handleResponse(response: Response<GetPatientInfoQuery.Data>) {

        // Only the wrapper is checked for null, and patient() on it is used directly below.
        val patientWrapper = response.data()?.getPatientWrapper()

        if (patientWrapper == null) {

            val error = ResponseError.INVALID_DATA

            AppLog.debug("com.dorvedor.mon.net", "QueryPatientInfoTask failed priming the cache!")

            // The error body is filled here, with success false, the error type's name and its
            // string code, so the caller can read the reason from the body as well as from the
            // status.
            responseCallback?.onResponse(
                    AppSyncResponse.error(
                            status,
                            error.errorType.httpCode,
                            error.stringErrorCode,
                            "",
                            GenericServerResponse(
                                    GenericServerResponse.Result(
                                            false,
                                            error.errorType.typeName,
                                            error.stringErrorCode
                                    )
                            )))

            return
        }

        // The same account is used for both updates, the profile first and then the push flags.
        val account = appComponent.syncController.getCurrentUser()

        val localDatabase = appComponent.databaseController
        val patient = patientWrapper.patient()

        localDatabase.updateProfile(account, patient.firstName, patient.lastName)

        // A null push setting from the server is stored as false because it is compared with true.
        localDatabase.updatePushNotifications(account,
                patient.getCoachingPushEnabled() == true,
                patient.getCleaningPushEnabled() == true)

        // Success carries true with an empty type name and code, and it is sent only after both
        // local writes.
        responseCallback?.onResponse(AppSyncResponse.success(
                status,
                GenericServerResponse(
                        GenericServerResponse.Result(
                                true,
                                "",
                                ""
                        )
                )))
    }
}
