/*
 * Fetches the current user's profile with a GraphQL query through the AppSyncRequest base class,
 * which supplies the status, responseCallback and appComponent used here. handleResponse reads the
 * patient from the response, writes the first and last name to the local database for the current
 * user when there is one, and passes a UserProfileModel to the callback. A response without a
 * patient is reported as invalidData. updateCache does nothing.
 */
package com.dorvedor.mon.data.net.appsync.task

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.tools.FileUtils.intOrZero
import com.dorvedor.mon.data.net.appsync.api.AppSyncRequest
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.workflow.patient.profile.UserProfileModel
import unnamed.GetUserProfileQuery

/**
 * [AppSyncRequest] task that fetches the profile information for the current logged-in user
 */
class UserProfileTask(responseFetcher: ResponseFetcher,
                      responseCallback: ResponseCallback<UserProfileModel>?,
                      appComponent: AppServices) :
        AppSyncRequest<GetUserProfileQuery.Data, GetUserProfileQuery.Data, Operation.Variables, UserProfileModel>(responseFetcher,
                responseCallback, appComponent) {

    /**
     * Does nothing, so no cache work happens here; the names are written to the database inside
     * handleResponse instead.
     */
    override fun updateCache(response: Response<GetUserProfileQuery.Data>?) {
        // There is not need yet
    }

    override val operation: Operation<GetUserProfileQuery.Data, GetUserProfileQuery.Data, Operation.Variables>
        get() = GetUserProfileQuery()

    override val operationKey: GetUserProfileQuery.Data
        get() = GetUserProfileQuery.Data(null)

    override fun handleResponse(response: Response<GetUserProfileQuery.Data>) {
        // A null at any step (data, patientWrapper or patient) gives null, and that takes the
        // invalidData branch.
        val patient = response.data()?.patientWrapper?.patient
        if (patient != null) {
            // Update cache
            val user = appComponent.syncController.getCurrentUser()
            // With no current user the database update is skipped, but the callback still gets a
            // success result.
            if (user != null) {
                appComponent.databaseController.updateProfile(user, patient.firstName, patient.lastName)
            }
            // The display name is the first and last name joined by one space. The last flag is
            // true only when achievements has at least one entry, and the three flags before it
            // are always false. The callback is nullable, so with none set the result is dropped.
            responseCallback?.onResponse(AppSyncResponse.success(status,
                    UserProfileModel("${patient.firstName} ${patient.lastName}",
                            intOrZero(patient.overallProgress),
                            intOrZero(patient.aboutMeProgress),
                            intOrZero(patient.myHealthProgress),
                            intOrZero(patient.myEquipmentProgress),
                            false, false, false, !patient.achievements.isEmpty())))
        } else {
            responseCallback?.onResponse(AppSyncResponse.invalidData(status))
        }
    }
}
