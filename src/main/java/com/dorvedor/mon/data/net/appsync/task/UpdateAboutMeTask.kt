/*
 * Sends the patient-update mutation built from updateUserInput, checks the returned patient
 * against the fields that were sent, and reports the result as AboutMeData through the response
 * callback. A matching response first goes to updateCache. updateCache merges the sent fields over
 * the cached about-me query result and writes it back. It then calls handleResponse again with
 * cacheUpdatePending cleared, so that pass reports the result. When updateCache has no mutation
 * response, it builds one from the cached patient with buildMutation, or falls back to an empty
 * one from createEmptyResponse.
 */
package com.dorvedor.mon.data.net.appsync.task

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.toGender
import com.dorvedor.mon.data.net.appsync.api.AppSyncRequest
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.api.AppSyncUtils
import com.dorvedor.mon.data.net.appsync.api.ErrorType
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.profile.aboutme.AboutMeData
import type.UpdateUserInput
import unnamed.GetAboutMeQuery
import unnamed.UpdateAboutMeMutation

class UpdateAboutMeTask(
    val updateUserInput: UpdateUserInput, callback: ResponseCallback<AboutMeData>, appComponent: AppServices = RMONApplication.requireFactory()
) : AppSyncRequest<UpdateAboutMeMutation.Data, UpdateAboutMeMutation.Data, UpdateAboutMeMutation.Variables, AboutMeData>(responseCallback = callback, appComponent = appComponent) {

    /**
     * Cleared at the start of updateCache, so the handleResponse call made after the cache read
     * takes the reporting branch.
     */
    private var cacheUpdatePending = true

    override val operation: Operation<UpdateAboutMeMutation.Data, UpdateAboutMeMutation.Data, UpdateAboutMeMutation.Variables> get() = UpdateAboutMeMutation(updateUserInput)

    override fun handleResponse(response: Response<UpdateAboutMeMutation.Data>) {

        val patientX = response.data()?.updatePatient

        // Every field that was sent must come back unchanged; fields not sent are not checked
        val isResponseOK = (updateUserInput.firstName()?.equals(patientX?.firstName) ?: true) &&
                (updateUserInput.lastName()?.equals(patientX?.lastName) ?: true) &&
                (updateUserInput.furiganaGivenName()?.equals(patientX?.furiganaGivenName) ?: true) &&
                (updateUserInput.furiganaFamilyName()?.equals(patientX?.furiganaFamilyName) ?: true) &&
                (updateUserInput.dateOfBirth()?.equals(patientX?.dateOfBirth) ?: true) &&
                (updateUserInput.gender()?.equals(patientX?.gender) ?: true)


        // A matching response first updates the local cache, which then calls back here
        if (isResponseOK && cacheUpdatePending) {
            updateCache(response)
        } else {
            status = GraphQLCall.StatusEvent.COMPLETED
            // A null result here, from a missing or unparseable birth date, makes the response
            // invalid below.
            val dob = AppSyncUtils.parseAwsDate(patientX?.dateOfBirth)
            // Stricter than isResponseOK: a response with no patient or no parsed birth date is
            // reported as failed even when every sent field matched.
            val isResponseValid = isResponseOK && patientX != null && dob != null

            val errorCode = if (isResponseValid) 0 else ErrorType.INVALID_DATA.httpCode

            val data: AboutMeData? = if (isResponseValid) {
                AboutMeData(
                    patientX!!.firstName,
                    patientX.lastName,
                    patientX.furiganaGivenName,
                    patientX.furiganaFamilyName,
                    dob!!,
                    patientX.gender.toGender().value!!,
                    patientX.phoneNumber,
                    patientX.email
                )
            } else {
                null
            }

            responseCallback?.onResponse(AppSyncResponse(status, isResponseValid, errorCode, "", "", data))
        }
    }

    override val queries: Array<Query<*, *, *>> get() = arrayOf(GetAboutMeQuery())

    override val operationKey: UpdateAboutMeMutation.Data? get() {
        return null
    }

    override fun updateCache(returnResponse: Response<UpdateAboutMeMutation.Data>?) {
        // A null returnResponse is handled after the cache read, where a response is built from
        // the cached patient or left empty.
        cacheUpdatePending = false

        val mQuery = GetAboutMeQuery()
        val cache = appComponent.defaultAppSyncApi ?: return

        cache.query(mQuery, AppSyncResponseFetchers.CACHE_ONLY, object : GraphQLCall.Callback<GetAboutMeQuery.GetAboutMeData>() {
            override fun onResponse(response: Response<GetAboutMeQuery.GetAboutMeData>) {
                val patientData = response.data()?.patientWrapper

                if (patientData == null) {
                    // With no cached patient and no response given, an empty response is used; its
                    // null patient fails isResponseValid, so the callback gets the invalid-data
                    // code.
                    handleResponse(returnResponse ?: createEmptyResponse())
                    return
                }

                val patient = patientData.patient.let {
                    // Each sent field overrides the cached one, and unsent fields keep their
                    // cached values; phone number and email stay as cached.
                    GetAboutMeQuery.Patient(
                        it.typename,
                        updateUserInput.firstName() ?: it.firstName,
                        updateUserInput.lastName() ?: it.lastName,
                        updateUserInput.furiganaGivenName() ?: it.furiganaGivenName,
                        updateUserInput.furiganaFamilyName() ?: it.furiganaFamilyName,
                        updateUserInput.dateOfBirth() ?: it.dateOfBirth,
                        updateUserInput.gender() ?: it.gender,
                        it.phoneNumber,
                        it.email
                    )
                }
                val updatedAboutMe = patientData.typename.let { GetAboutMeQuery.GetPatientWrapper(it, patient) }.let {
                    GetAboutMeQuery.GetAboutMeData(it)
                }

                // The merged patient is written back under the same query, so later cache reads
                // see the update.
                cache.storeWrite(mQuery, updatedAboutMe, null)
                logMessage("Update cache success")
                // buildMutation receives the cached wrapper, so without a mutation response the
                // merged cached data is what gets reported.
                handleResponse(returnResponse ?: buildMutation(patientData))
            }

            override fun onFailure(e: ApolloException) {
                logMessage("Update cache failure::$e")
                handleException(e)

            }

        })
    }

    fun buildMutation(got: Any?): Response<UpdateAboutMeMutation.Data> {
        // Any argument other than a cached patient wrapper yields an empty response.
        if (got !is GetAboutMeQuery.GetPatientWrapper) return createEmptyResponse()
        // Fields are merged the same way as in the cache write in updateCache, so the built
        // response matches what was stored.
        return Response.builder<UpdateAboutMeMutation.Data>(operation)
            .data(UpdateAboutMeMutation.Data(UpdateAboutMeMutation.UpdatePatient(AppSyncUtils.Types.PATIENT.typeName,
                updateUserInput.firstName() ?: got.patient.firstName,
                updateUserInput.lastName() ?: got.patient.lastName,
                updateUserInput.furiganaGivenName() ?: got.patient.furiganaGivenName,
                updateUserInput.furiganaFamilyName() ?: got.patient.furiganaFamilyName,
                updateUserInput.dateOfBirth() ?: got.patient.dateOfBirth,
                updateUserInput.gender() ?: got.patient.gender,
                got.patient.phoneNumber,
                got.patient.email
            ))).build()
    }

    fun createEmptyResponse(): Response<UpdateAboutMeMutation.Data> {
        // The data carries a null patient, which handleResponse treats as invalid.
        return Response.builder<UpdateAboutMeMutation.Data>(operation)
            .data(UpdateAboutMeMutation.Data(null)).build()

    }
}
