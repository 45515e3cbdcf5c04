/*
 * Sends a notification-settings mutation in which a null input field means leave that setting
 * unchanged, and judges success by whether every non-null field comes back with the value sent. It
 * then merges the same changes into the cached notifications query before reporting. The first
 * successful handleResponse goes to updateCache, which clears needsCacheUpdate and reads
 * GetNotificationsQuery cache-only. There it logs analytics for changed switches against the
 * cached values, writes the merged patient back and re-enters handleResponse to deliver the
 * callback. When no server response is given, one is built from the cache or, with no cached
 * patient, an empty default is used.
 */
package com.dorvedor.mon.data.net.appsync.task

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.net.appsync.api.AppSyncRequest
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.api.AppSyncUtils
import com.dorvedor.mon.data.net.appsync.api.ErrorType
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.profile.notifications.MyNotificationsData
import type.UpdateUserInput
import unnamed.GetNotificationsQuery
import unnamed.UpdateNotificationsMutation
import unnamed.UpdateNotificationsMutation.NotificationsData
import unnamed.UpdateNotificationsMutation.NotificationsPatient
import unnamed.UpdateNotificationsMutation.NotificationsVariables

class UpdateNotificationsTask(private val updateUserInput: UpdateUserInput,
                              responseCallback: ResponseCallback<MyNotificationsData>?,
                              appComponent: AppServices = RMONApplication.requireFactory())
    : AppSyncRequest<NotificationsData, NotificationsData, NotificationsVariables, MyNotificationsData>(responseCallback = responseCallback, appComponent = appComponent) {

    /**
     * True until updateCache runs; the second handleResponse pass then reports instead of starting
     * another cache update.
     */
    private var needsCacheUpdate = true

    override val operationKey: NotificationsData? get() = null

    override val operation: Operation<NotificationsData, NotificationsData, NotificationsVariables> get() {
        return UpdateNotificationsMutation(updateUserInput)
    }

    override val queries: Array<Query<*, *, *>> get() {
        return arrayOf(GetNotificationsQuery())
    }

    /**
     * Holds empty NotificationsData, so updatePatient is null: the callback gets no data, and
     * success holds only if the input has no non-null fields.
     */
    fun defaultResponse(): Response<NotificationsData> {
        return Response.builder<NotificationsData>(operation).data(NotificationsData(null)).build()
    }

    /**
     * Accepts Any? but only uses a GetPatientWrapper; anything else, including null, falls back to
     * defaultResponse. Each setting takes the input value when set, else the cached one; the phone
     * number always comes from the cache and the typename is fixed to PATIENT. Example: input
     * cleaningSmsEnabled=false over a cached true yields false, while an unset coachingPushEnabled
     * keeps the cached value.
     */
    fun buildResponseFromCache(cachedData: Any?): Response<NotificationsData> {
        val patient = if (cachedData is GetNotificationsQuery.GetPatientWrapper) cachedData.patient else return defaultResponse()

        return Response.builder<NotificationsData>(operation).data(NotificationsData(NotificationsPatient(
                AppSyncUtils.Types.PATIENT.typeName,
                updateUserInput.coachingPushEnabled() ?: patient.coachingPushEnabled,
                updateUserInput.coachingSmsEnabled() ?: patient.coachingSmsEnabled,
                updateUserInput.coachingEmailEnabled() ?: patient.coachingEmailEnabled,
                updateUserInput.cleaningPushEnabled() ?: patient.cleaningPushEnabled,
                updateUserInput.cleaningSmsEnabled() ?: patient.cleaningSmsEnabled,
                updateUserInput.cleaningEmailEnabled() ?: patient.cleaningEmailEnabled,
                patient.phoneNumber,
                updateUserInput.pushToken() ?: patient.pushToken))).build()
    }

    // region analytics
    private fun logSettingChanges(patient: GetNotificationsQuery.Patient) {
        // Runs six checks, covering push, SMS and email for both the coaching and cleaning groups;
        // pushToken is not tracked. The caller passes the cached patient before the merged data is
        // written, so the old values are what get compared.
        val coachingType = AnalyticsEvent.ParamValue.COACHING
        trackSettingChange(AnalyticsEvent.PUSH_NOTIFICATION_ENABLED, coachingType, updateUserInput.coachingPushEnabled(), patient.coachingPushEnabled)
        trackSettingChange(AnalyticsEvent.SMS_NOTIFICATION_ENABLED, coachingType, updateUserInput.coachingSmsEnabled(), patient.coachingSmsEnabled)
        trackSettingChange(AnalyticsEvent.EMAIL_NOTIFICATION_ENABLED, coachingType, updateUserInput.coachingEmailEnabled(), patient.coachingEmailEnabled)
        val cleaningType = AnalyticsEvent.ParamValue.CLEANING
        trackSettingChange(AnalyticsEvent.PUSH_NOTIFICATION_ENABLED, cleaningType, updateUserInput.cleaningPushEnabled(), patient.cleaningPushEnabled)
        trackSettingChange(AnalyticsEvent.SMS_NOTIFICATION_ENABLED, cleaningType, updateUserInput.cleaningSmsEnabled(), patient.cleaningSmsEnabled)
        trackSettingChange(AnalyticsEvent.EMAIL_NOTIFICATION_ENABLED, cleaningType, updateUserInput.cleaningEmailEnabled(), patient.cleaningEmailEnabled)
    }

    private fun trackSettingChange(event: AnalyticsEvent, typeValue: AnalyticsEvent.ParamValue, newValue: Boolean?, oldValue: Boolean?) {
        // Logs only the fields that the input sets to a different value. Example: new false over
        // old true logs ON_OFF=OFF with the given TYPE, while a null new value or an equal one
        // logs nothing.
        if (newValue != null && newValue != oldValue) {
            val enabled = if (newValue) AnalyticsEvent.ParamValue.ON else AnalyticsEvent.ParamValue.OFF
            val params: MutableMap<String, String> = HashMap()
            params[AnalyticsEvent.Param.TYPE.toString()] = typeValue.toString()
            params[AnalyticsEvent.Param.ON_OFF.toString()] = enabled.toString()
            appComponent.modelController.logEventWithMap(event, params)
        }
    }
    // endregion

    override fun handleResponse(response: Response<NotificationsData>) {
        val updatePatientFields = response.data()?.updatePatient
        // Each clause passes when the input leaves that field null or the mutation result echoes
        // the value sent. Example: sending only coachingPushEnabled=true succeeds if
        // updatePatient.coachingPushEnabled is true. If updatePatient is missing, any non-null
        // input fails because the safe call yields null, while an input with every field null
        // succeeds.
        val isSuccessful = (updateUserInput.coachingEmailEnabled() == null || updateUserInput.coachingEmailEnabled() == updatePatientFields?.coachingEmailEnabled)
                && (updateUserInput.coachingPushEnabled() == null || updateUserInput.coachingPushEnabled() == updatePatientFields?.coachingPushEnabled)
                && (updateUserInput.coachingSmsEnabled() == null || updateUserInput.coachingSmsEnabled() == updatePatientFields?.coachingSmsEnabled)
                && (updateUserInput.cleaningEmailEnabled() == null || updateUserInput.cleaningEmailEnabled() == updatePatientFields?.cleaningEmailEnabled)
                && (updateUserInput.cleaningPushEnabled() == null || updateUserInput.cleaningPushEnabled() == updatePatientFields?.cleaningPushEnabled)
                && (updateUserInput.cleaningSmsEnabled() == null || updateUserInput.cleaningSmsEnabled() == updatePatientFields?.cleaningSmsEnabled)
                && (updateUserInput.pushToken() == null || updateUserInput.pushToken() == updatePatientFields?.pushToken)

        // First successful pass: the callback waits until the cached notifications are merged, and
        // updateCache re-enters this method.
        if (isSuccessful && needsCacheUpdate) {
            updateCache(response)
            return
        }

        status = GraphQLCall.StatusEvent.COMPLETED
        val errorCode = if (isSuccessful) 0 else ErrorType.INVALID_DATA.httpCode

        // Data is attached whenever the result has updatePatient, whatever isSuccessful is, so a
        // failed comparison can still carry the returned settings.
        responseCallback?.onResponse(AppSyncResponse(
                status,
                isSuccessful,
                errorCode,
                "",
                "",
                if (response.data()?.updatePatient != null) {
                    MyNotificationsData(response.data()!!.updatePatient!!)
                } else null

        ))
    }

    override fun updateCache(response: Response<NotificationsData>?) {
        // Cleared before the cache read, so every path back into handleResponse reports rather
        // than coming back here.
        needsCacheUpdate = false
        val query = GetNotificationsQuery()
        val appSyncApi = appComponent.defaultAppSyncApi ?: return

        // CACHE_ONLY reads the stored notifications locally; a read failure goes to
        // handleException instead of handleResponse.
        appSyncApi.query(query, AppSyncResponseFetchers.CACHE_ONLY, object : GraphQLCall.Callback<GetNotificationsQuery.Data>() {
            override fun onFailure(exception: ApolloException) {
                logMessage("Update cache failure::$exception")
                handleException(exception)
            }

            override fun onResponse(cacheResponse: Response<GetNotificationsQuery.Data>) {
                val patientWrapper = cacheResponse.data()?.patientWrapper

                // Without a cached wrapper nothing is merged or logged, and a null server response
                // is replaced by defaultResponse.
                if (patientWrapper == null) {
                    handleResponse(response ?: defaultResponse())
                    return
                }
                val patient = patientWrapper.patient
                // The analytics compare against the cached values before they are overwritten
                // below.
                logSettingChanges(patient)
                // Uses the same merge rule as buildResponseFromCache: the input value when set,
                // else the cached one, with the phone number and typenames kept from the cache.
                val data = GetNotificationsQuery.Data(
                        GetNotificationsQuery.GetPatientWrapper(
                                patientWrapper.typename,
                                GetNotificationsQuery.Patient(
                                        patient.typename,
                                        updateUserInput.coachingPushEnabled()
                                                ?: patient.coachingPushEnabled,
                                        updateUserInput.coachingSmsEnabled()
                                                ?: patient.coachingSmsEnabled,
                                        updateUserInput.coachingEmailEnabled()
                                                ?: patient.coachingEmailEnabled,
                                        updateUserInput.cleaningPushEnabled()
                                                ?: patient.cleaningPushEnabled,
                                        updateUserInput.cleaningSmsEnabled()
                                                ?: patient.cleaningSmsEnabled,
                                        updateUserInput.cleaningEmailEnabled()
                                                ?: patient.cleaningEmailEnabled,
                                        patient.phoneNumber,
                                        updateUserInput.pushToken() ?: patient.pushToken)
                        )
                )
                // Only an explicit true for either push switch triggers this; turning push off or
                // leaving it unset does not.
                if (updateUserInput.coachingPushEnabled() == true || updateUserInput.cleaningPushEnabled() == true) {
                    appComponent.pushNotificationManager.onPushNotificationsEnabled()
                }
                appSyncApi.storeWrite(query, data, null)
                logMessage("Update cache success")

                // A null server response is replaced by one built from the same cached wrapper. It
                // echoes every non-null input field, so it passes the success check.
                handleResponse(response ?: buildResponseFromCache(patientWrapper))
            }
        })
    }
}
