/*
 * Badge codes are powers of two, apart from NONE's 0. fromValue returns NONE for null or unlisted
 * codes, so 6 gives NONE.
 */
package com.dorvedor.mon.data.model

enum class ProfileBadge(val value: Int) {
    NONE(0),
    ABOUT_ME(2),
    MY_HEALTH(4),
    MY_ACHIEVEMENTS(8),
    MY_EQUIPMENT(16);

    companion object {
        private val byId = ProfileBadge.values().associateBy(ProfileBadge::value)

        @JvmStatic
        fun fromValue(value: Int?) = if (value != null && byId.containsKey(value)) byId[value] else ProfileBadge.NONE
    }
}
