/*
 * Holds which policies need user action and what kind of action, as read from JSON by fromJson.
 * The raw ints stay private and are read only through getters that map them to enums. Each mapping
 * falls back to a default enum constant instead of failing on an unknown code.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class PolicyAcceptance(

    @SerializedName("PoliciesRequiringAction")
    private val policiesRequiringAction: Int = 0,

    @SerializedName("ActionType")
    private val actionType: Int = 0
) : JsonSerializable {

    /**
     * An actionType left at its default of 0 maps to NOTIFICATION, because fromValue matches only
     * 1 to ACCEPTANCE.
     */
    fun getPolicyActionType(): UpdatedPoliciesNotification = UpdatedPoliciesNotification.fromValue(actionType)

    fun getPolicyRequiringAction(): PoliciesRequiringAction = PoliciesRequiringAction.fromValue(policiesRequiringAction)

    override fun toJson(): String = GsonUtil.getGson().toJson(this)

    companion object {
        @JvmStatic
        fun fromJson(json: String): PolicyAcceptance = GsonUtil.getGson().fromJson(json, PolicyAcceptance::class.java)
    }

    enum class PoliciesRequiringAction:JsonSerializable {
        /**
         * fromValue indexes this list by ordinal, so reordering or inserting constants changes how
         * stored ints are decoded.
         */
        NONE, TOU, PN, BOTH;

        companion object {
            @JvmStatic
            fun fromValue(value: Int): PoliciesRequiringAction {
                // The ordinal range check keeps values[] from throwing: 2 gives PN, while -1 or 7
                // falls back to NONE.
                return if (value in PoliciesRequiringAction.NONE.ordinal..PoliciesRequiringAction.BOTH.ordinal) {
                    PoliciesRequiringAction.values()[value]
                } else {
                    PoliciesRequiringAction.NONE
                }
            }
        }

        override fun toJson(): String  = GsonUtil.getGson().toJson(this)

    }

    /**
     * value holds the numeric code, and fromValue compares against it rather than against the
     * ordinal, so 1 means ACCEPTANCE although its ordinal is 0.
     */
    enum class UpdatedPoliciesNotification(val value: Int = 0):JsonSerializable {
        ACCEPTANCE(1),
        NOTIFICATION(2);

        companion object {
            @JvmStatic
            fun fromValue(value: Int): UpdatedPoliciesNotification {
                // Any value other than 1, including 0 or an unknown code, decodes as NOTIFICATION.
                return if (ACCEPTANCE.value == value) {
                    ACCEPTANCE
                } else {
                    NOTIFICATION
                }
            }
        }

        override fun toJson(): String  = GsonUtil.getGson().toJson(this)

    }
}
