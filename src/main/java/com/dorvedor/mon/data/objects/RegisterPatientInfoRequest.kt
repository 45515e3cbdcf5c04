/*
 * Wraps the patient details and an optional health profile into one request body under the keys
 * patientInfo and healthProfile, serialized with the shared GsonFactory settings; fromJson
 * rebuilds the request from such JSON.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class RegisterPatientInfoRequest(@SerializedName("patientInfo") val patientInfo: PatientInfo,
                                      @SerializedName("healthProfile") val healthProfile: HealthProfile?) : JsonSerializable {

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    companion object {

        @JvmStatic
        fun fromJson(json: String): RegisterPatientInfoRequest {
            return GsonFactory.createGson().fromJson(json, RegisterPatientInfoRequest::class.java)
        }
    }
}
