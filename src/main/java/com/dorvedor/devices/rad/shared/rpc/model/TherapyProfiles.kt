/*
 * Holds up to three optional therapy profiles, one per therapy mode, which Gson maps to the JSON
 * keys AutoSetForHerProfile, AutoSetProfile and CpapProfile. Callers look up a slot by
 * TherapyMode, list the set slots, copy the object, or overwrite all slots from a response.
 */
package com.dorvedor.devices.rad.shared.rpc.model

import com.google.gson.annotations.SerializedName
import com.dorvedor.devices.rad.shared.rpc.enums.TherapyMode
import com.dorvedor.mon.common.tools.GsonFactory
import java.io.Serializable
import java.util.Objects

data class TherapyProfiles(
    @field:SerializedName("AutoSetForHerProfile")
    var autoSetForHerProfile: TherapyProfile? = null,

    @field:SerializedName("AutoSetProfile")
    var autoSetProfile: TherapyProfile? = null,

    @field:SerializedName("CpapProfile")
    var cpapProfile: TherapyProfile? = null
) : Serializable {
    /**
     * Each of other's slots goes through TherapyProfile's constructor, so the copy gets new
     * instances, even for a null slot, since a constructor call never returns null.
     */
    constructor(other: TherapyProfiles) : this(
        autoSetForHerProfile = TherapyProfile(other.autoSetForHerProfile),
        autoSetProfile = TherapyProfile(other.autoSetProfile),
        cpapProfile = TherapyProfile(other.cpapProfile)
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The javaClass test makes a subclass instance unequal, and == on each slot treats two
        // nulls as equal.
        if (other == null || javaClass != other.javaClass) return false
        val that = other as TherapyProfiles
        return autoSetForHerProfile == that.autoSetForHerProfile &&
                autoSetProfile == that.autoSetProfile &&
                cpapProfile == that.cpapProfile
    }

    /**
     * A null mode or any unlisted mode gives null, and so does a listed mode whose slot is unset.
     */
    fun getTherapyProfile(therapyMode: TherapyMode?): TherapyProfile? {
        return when (therapyMode) {
            TherapyMode.CPAP -> cpapProfile
            TherapyMode.AUTOSET -> autoSetProfile
            TherapyMode.HER_AUTO -> autoSetForHerProfile
            else -> null
        }
    }

    /**
     * Order is always CPAP, AutoSet, AutoSet for Her, with unset slots skipped: only cpap and her
     * set gives [cpap, her].
     */
    fun getTherapyProfiles(): List<TherapyProfile> {
        val therapyProfiles = mutableListOf<TherapyProfile>()
        listOf(cpapProfile, autoSetProfile, autoSetForHerProfile)
            .filterNotNull()
            .forEach { therapyProfiles.add(it) }
        return therapyProfiles
    }

    override fun hashCode(): Int {
        return Objects.hash(autoSetForHerProfile, autoSetProfile, cpapProfile)
    }

    fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    /** Update from Response model. */
    fun updateFromResponse(therapyProfilesResponse: TherapyProfiles) {
        // Stores the response's references, so both objects share profiles afterwards, and a null
        // there clears the slot here.
        autoSetForHerProfile = therapyProfilesResponse.autoSetForHerProfile
        autoSetProfile = therapyProfilesResponse.autoSetProfile
        cpapProfile = therapyProfilesResponse.cpapProfile
    }

    override fun toString(): String {
        return "TherapyProfiles(autoSetForHerProfile=$autoSetForHerProfile, autoSetProfile=$autoSetProfile, cpapProfile=$cpapProfile)"
    }
}
