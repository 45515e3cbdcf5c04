/*
 * Holds the editable health profile: therapy group, user-entered AHI and sleep test type, with
 * JSON names fixed by @SerializedName. fromJson and toJson convert it through GsonFactory's Gson.
 * The secondary constructor creates a copy.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.myhealth

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import type.SleepTestType
import type.StartTherapyGroup

data class HealthViewData constructor(
    @SerializedName("startTherapyGroup") var startTherapyGroup: StartTherapyGroup?,
    @SerializedName("userEnteredAhi") var userEnteredAhi: Float?,
    @SerializedName("sleepTestType") var sleepTestType: SleepTestType
) : JsonSerializable {

    companion object {

        @JvmStatic
        fun fromJson(json: String): HealthViewData {
            return GsonFactory.createGson()
                .fromJson(json, HealthViewData::class.java)
        }
    }

    /**
     * Makes a separate instance with the same three values, so reassigning a field on the copy
     * leaves the source unchanged.
     */
    constructor(data: HealthViewData) : this(
        data.startTherapyGroup,
        data.userEnteredAhi,
        data.sleepTestType
    )

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
