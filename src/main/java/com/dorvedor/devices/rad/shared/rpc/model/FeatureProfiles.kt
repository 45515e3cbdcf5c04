/*
 * Groups the four optional feature settings, serialises them to JSON, and can either deep-copy
 * another instance or take over the objects from a response.
 */
package com.dorvedor.devices.rad.shared.rpc.model

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonFactory
import java.io.Serializable
import java.util.Objects

data class FeatureProfiles(@SerializedName("AutoRampFeature") var autoRampFeature: AutoRampFeature? = null,
                           @SerializedName("EprFeature") var eprFeature: EprFeature? = null,
                           @SerializedName("SmartStartStopFeature") var smartStartStopFeature: SmartStartStopFeature? = null,
                           @SerializedName("ComfortFeature") var comfortFeature: ComfortFeature? = null) : Serializable {
    /**
     * Each feature is rebuilt by its copy constructor, so edits to the copy's EPR settings do not
     * reach other; a null feature in other becomes an all-null feature object, so the copy is then
     * not equal to other.
     */
    constructor(other: FeatureProfiles) : this(AutoRampFeature(other.autoRampFeature), EprFeature(other.eprFeature),
            SmartStartStopFeature(other.smartStartStopFeature), ComfortFeature(other.comfortFeature))

    fun toJson(): String = GsonFactory.createGson().toJson(this)

    /**
     * Takes the response's own objects, nulls included, so later changes to the response's mutable
     * EprFeature also appear here.
     */
    fun updateFromResponse(featureProfilesResponse: FeatureProfiles) {
        autoRampFeature = featureProfilesResponse.autoRampFeature
        eprFeature = featureProfilesResponse.eprFeature
        smartStartStopFeature = featureProfilesResponse.smartStartStopFeature
        comfortFeature = featureProfilesResponse.comfortFeature
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FeatureProfiles
        return autoRampFeature == other.autoRampFeature && eprFeature == other.eprFeature &&
                smartStartStopFeature == other.smartStartStopFeature && comfortFeature == other.comfortFeature
    }

    override fun hashCode(): Int = Objects.hash(autoRampFeature, eprFeature, smartStartStopFeature, comfortFeature)
}
