/*
 * Fetches the patient's profile with GetAboutMeQuery, using the fetcher type the caller picks, and
 * hands the result to the callback as AboutMeData. handleResponse returns an invalid-data response
 * when the reply has no patient or no usable birth date. Otherwise it writes the first and last
 * name into the current user's local profile and then reports success. updateCache is empty, so
 * this task never rewrites cached query data.
 */
package com.dorvedor.mon.data.net.appsync.task

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.toGender
import com.dorvedor.mon.data.net.appsync.api.AppSyncRequest
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.api.AppSyncUtils
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.profile.aboutme.AboutMeData
import unnamed.GetAboutMeQuery

class FetchAboutMeTask(responseFetcherType: ResponseFetcher, callback: ResponseCallback<AboutMeData>?,
                       appComponent: AppServices = RMONApplication.requireFactory())
    : AppSyncRequest<GetAboutMeQuery.GetAboutMeData, GetAboutMeQuery.GetAboutMeData, Operation.Variables, AboutMeData>(responseFetcherType, callback, appComponent) {

    /**
     * A new GetAboutMeQuery is built on each read, and it takes no variables.
     */
    override val operation: Operation<GetAboutMeQuery.GetAboutMeData, GetAboutMeQuery.GetAboutMeData, Operation.Variables>
        get() = GetAboutMeQuery()
    /**
     * The key is a GetAboutMeData built with null.
     */
    override val operationKey: GetAboutMeQuery.GetAboutMeData
        get() = GetAboutMeQuery.GetAboutMeData(null)

    override fun handleResponse(response: Response<GetAboutMeQuery.GetAboutMeData>) {

        val patient = response.data()?.patientWrapper?.patient
        // When patient is missing, the argument is null; either a missing patient or a null parse
        // result leads to the invalid-data branch below.
        val dateOfBirth = AppSyncUtils.parseAwsDate(patient?.dateOfBirth)

        // Both checks run before any local write, so a rejected reply leaves the database
        // unchanged.
        if( patient == null || dateOfBirth == null ) {
            responseCallback?.onResponse(AppSyncResponse.invalidData(status))
            return
        }

        // Update the user record in the local database
        appComponent.syncController.getCurrentUser()?.also {
            // The update runs only when a current user exists; without one, the success callback
            // is still sent.
            appComponent.databaseController.updateProfile(it, patient.firstName, patient.lastName)
        }

        // dateOfBirth here is the parsed value, not the raw string from the reply.
        responseCallback?.onResponse(
            AppSyncResponse.success(status, AboutMeData(
                firstName = patient.firstName,
                lastName = patient.lastName,
                furiganaFamilyName = patient.furiganaFamilyName,
                furiganaGivenName = patient.furiganaGivenName,
                dateOfBirth = dateOfBirth,
                gender = patient.gender.toGender().value!!,
                phoneNumber = patient.phoneNumber,
                email = patient.email
            )))
    }

    /**
     * Left empty, so no cache write follows this query.
     */
    override fun updateCache(response: Response<GetAboutMeQuery.GetAboutMeData>?) {}
}
