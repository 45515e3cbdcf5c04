/*
 * Holds one earned achievement as a Serializable value, so it can travel as an Intent extra, and
 * builds it from a dashboard notification. fromNotification returns an instance only when the
 * notification carries an achievement with a description, an image URL and a non-null parsed
 * earned date; in every other case it returns null.
 */
package com.dorvedor.mon.presentation.workflow.patient.achievement

import com.dorvedor.mon.data.net.appsync.api.AppSyncUtils
import java.io.Serializable
import unnamed.GetDashboardQuery
import java.util.Date

data class AchievementData(
    val notificationId: String,
    val achievementId: String,
    val name: String,
    val description: String?,
    val imageUrl: String?,
    val earnedDate: Date?
) : Serializable {
    companion object {
        fun fromNotification(notification: GetDashboardQuery.Notification1): AchievementData? {
            val achievement = notification.achievement()
            if (achievement != null) {
                val description = achievement.description()
                val imageUrl = achievement.imageUrl()
                val earnedDate = AppSyncUtils.parseAwsDate(achievement.earnedDate())
                val achievementId: String = achievement.id()
                val name: String = achievement.name()
                // The constructor accepts nulls for these three fields, but an achievement missing
                // any of them is dropped here instead of being returned partly filled.
                if (description != null && imageUrl != null && earnedDate != null) {
                    val notificationId: String = notification.id()
                    return AchievementData(
                        notificationId,
                        achievementId,
                        name,
                        description,
                        imageUrl,
                        earnedDate
                    )
                }
            }
            return null
        }
    }
}
