/*
 * Holds the list of achievements shown on the screen and serialises the whole object, list
 * included, to JSON with GsonFactory's Gson.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.myachievements

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.presentation.workflow.patient.achievement.AchievementData

data class MyAchievementsData(
    var achievements: List<AchievementData>
) : JsonSerializable {
    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
