/*
 * Lists the named achievement milestones, from first launch to day 90.
 */
package com.dorvedor.mon.presentation.workflow.patient.achievement

enum class AchievementType {
    FIRST_LAUNCH,
    DAY_1,
    DAY_3,
    DAY_5,
    DAY_7,
    DAY_14,
    DAY_21,
    DAY_90
}
