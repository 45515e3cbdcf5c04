/*
 * Holds the values for the patient profile screen: a name, four integer scores and four badge or
 * achievement flags. It serializes itself to JSON with a Gson instance built by GsonFactory.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class UserProfileModel(
        var fullName: String,
        var overAll: Int,
        var aboutMe: Int,
        var myHealth: Int,
        var myEquipment: Int,
        var isAboutMeBadged: Boolean,
        var isMyHealthBadged: Boolean,
        var isMyEquipmentBadged: Boolean,
        var hasMyAchievements: Boolean) : JsonSerializable {

    override fun toJson(): String = GsonFactory.createGson().toJson(this)

    companion object {

        // Default profile with a blank name, all scores zero and all flags false.
        @JvmStatic
        fun emptyProfile() = UserProfileModel("", 0, 0, 0, 0, false, false, false, false)
    }
}
