/*
 * Holds the optional parameters of a set request and converts them to and from JSON, using a Gson
 * built by GsonFactory in both directions.
 */
package com.dorvedor.devices.rad.shared.rpc.model

import com.google.gson.annotations.SerializedName
import com.dorvedor.devices.rad.shared.rpc.enums.TherapyProfileType
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification
import com.dorvedor.mon.common.tools.GsonFactory
import java.io.Serializable
import java.util.Objects

/**
 * Every field defaults to null, so a request can carry any subset of these parameters.
 */
data class SetRpcParams(
    @SerializedName("TherapyProfiles")
    val therapyProfiles: TherapyProfiles? = null,

    @SerializedName("ActiveTherapyProfile")
    val activeTherapyProfile: TherapyProfileType? = null,

    @SerializedName("FeatureProfiles")
    val featureProfiles: FeatureProfiles? = null,

    @SerializedName("TestDrivePressure")
    val testDrivePressure: Float? = null,

    @SerializedName("RequestTestDriveState")
    val requestTestDriveState: SubscriptionNotification.ValueType? = null,
) : Serializable {
    fun toJson(): String {
        val gson = GsonFactory.createGson()
        return gson.toJson(this)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as SetRpcParams
        return therapyProfiles == other.therapyProfiles &&
                activeTherapyProfile == other.activeTherapyProfile &&
                featureProfiles == other.featureProfiles &&
                testDrivePressure == other.testDrivePressure &&
                requestTestDriveState == other.requestTestDriveState
    }

    /**
     * Hashes the same five fields that equals compares, so equal instances get equal hashes.
     */
    override fun hashCode(): Int {
        return Objects.hash(therapyProfiles, activeTherapyProfile, featureProfiles, testDrivePressure,
            requestTestDriveState)
    }

    companion object {
        /**
         * JSON keys are matched against the SerializedName values, and any key the JSON lacks
         * leaves its field null.
         */
        fun fromJson(json: String): SetRpcParams {
            val gson = GsonFactory.createGson()
            return gson.fromJson(json, SetRpcParams::class.java)
        }
    }
}
