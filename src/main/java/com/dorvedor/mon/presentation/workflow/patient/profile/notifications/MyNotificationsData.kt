/*
 * Holds a patient's six notification switches (coaching and cleaning, each by push, SMS and
 * email), plus phone number and push token, and can be written to JSON with Gson.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.notifications

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import unnamed.UpdateNotificationsMutation

class MyNotificationsData(
        val coachingPushEnabled: Boolean = false,
        val coachingSmsEnabled: Boolean = false,
        val coachingEmailEnabled: Boolean = false,
        val cleaningPushEnabled: Boolean = false,
        val cleaningSmsEnabled: Boolean = false,
        val cleaningEmailEnabled: Boolean = false,
        val phoneNumber: String? = null,
        val pushToken: String? = null) : JsonSerializable {

    /**
     * Builds from a mutation result; any null flag becomes false, while phone number and push
     * token stay null.
     */
    constructor(updatePatient: UpdateNotificationsMutation.NotificationsPatient) : this(
            updatePatient.coachingPushEnabled ?: false,
            updatePatient.coachingSmsEnabled ?: false,
            updatePatient.coachingEmailEnabled ?: false,
            updatePatient.cleaningPushEnabled ?: false,
            updatePatient.cleaningSmsEnabled ?: false,
            updatePatient.cleaningEmailEnabled ?: false,
            updatePatient.phoneNumber,
            updatePatient.pushToken)

    /**
     * Serializes every field with the Gson instance from GsonFactory.
     */
    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
