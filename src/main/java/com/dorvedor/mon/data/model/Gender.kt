/*
 * Pairs each gender with a list position, a numeric code (null for UNKNOWN) and a label resource.
 */
package com.dorvedor.mon.data.model

import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.myair.canada.R

enum class Gender(val position: Int, val value: Int?, val resString: Int) {
    MALE(0, 1, R.string.create_account_gender_male),
    FEMALE(1, 2, R.string.create_account_gender_female),
    PREFER_NOT_TO_SAY(2, 99, R.string.create_account_gender_no_say),
    UNKNOWN(3, null, R.string.unknown_value);

    /**
     * This returns the localized label, which needs RMONApplication.getInstance() to be set.
     */
    override fun toString(): String {
        return RMONApplication.getInstance().getString(resString)
    }

    companion object {
        /**
         * Codes that match nothing fall back to UNKNOWN, so fromValue(99) gives PREFER_NOT_TO_SAY
         * and fromValue(5) gives UNKNOWN.
         */
        @JvmStatic
        fun fromValue(value: Int?) = byValue[value] ?: UNKNOWN

        /**
         * Building this map calls toString on every constant. The first use of the companion,
         * fromValue included, therefore depends on the application instance being available.
         */
        private val byString = Gender.values().associateBy(Gender::toString)
        private val byValue = Gender.values().associateBy(Gender::value)
    }

    /**
     * UNKNOWN maps to null.
     */
    fun toAwsGender() = when (this) {
        MALE -> type.Gender.male
        FEMALE -> type.Gender.female
        PREFER_NOT_TO_SAY -> type.Gender.preferNotToSay
        else -> null
    }
}
