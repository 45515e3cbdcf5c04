package com.dorvedor.devices.rad.shared.connection

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

/**
 * Rad device modes.
 */
enum class FgState(val isReady: Boolean) : JsonSerializable {
    /**
     * Only RESET and UNKNOWN are not ready. Every other state reports isReady true.
     */
    @SerializedName("Reset")
    RESET(false),

    /**
     * UNKNOWN travels on the wire as "Disconnected", and toString also prints "Disconnected".
     */
    @SerializedName("Disconnected")
    UNKNOWN(false),

    @SerializedName("Standby")
    STANDBY(true),

    @SerializedName("Therapy")
    THERAPY(true),

    @SerializedName("MaskFit")
    MASK_FIT(true),

    @SerializedName("ResetCompliance")
    RESET_COMPLIANCE(true),

    @SerializedName("TestMode")
    TEST_MODE(true),

    @SerializedName("SystemError")
    SYSTEM_ERROR(true),

    @SerializedName("Setup")
    SETUP(true),

    @SerializedName("TestDrive")
    TEST_DRIVE(true);


    /**
     * This needs an existing constant to call it on, but the result never depends on which one.
     */
    fun fromJson(json: String?): FgState {
        return GsonFactory.createGson().fromJson(json, FgState::class.java)
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    fun getSerializedName(): String {
        // This relies on every constant keeping its @SerializedName. A constant without one makes
        // this throw.
        return FgState::class.java.getDeclaredField(name).getAnnotation(SerializedName::class.java).value
    }

    override fun toString(): String {
        // String templates and logs show the wire name, for example "MaskFit" rather than
        // MASK_FIT.
        return getSerializedName()
    }

    fun isRampEnabled(): Boolean {
        return when (this) {
            // SYSTEM_ERROR allows ramp just as STANDBY does.
            STANDBY, SYSTEM_ERROR -> true
            else -> false
        }
    }

    /**
     * Returns whether the device is running (in therapy or mask fitting).
     *
     * @return True if a therapy session is running, false otherwise.
     */
    fun isRunning(): Boolean {
        var result = false

        when (this) {
            THERAPY, MASK_FIT -> result = true
            else -> {
            }
        }

        return result
    }

    fun isTestDriveState(): Boolean = this == TEST_DRIVE


    companion object {
        /**
         * The map is built once, keyed by wire name, and lookups are case-sensitive. "standby" or
         * "STANDBY" returns null.
         */
        private val byString: Map<String, FgState> = FgState.values().associateBy { it.getSerializedName() }

        /**
         * Converts a string coming back from an RPC response into an actual FgState.
         * If the string isn't parsable, null is returned.
         *
         * @param modeString The string representation of a F&G mode.
         * @return The FgState corresponding to the string, if parsable, or null otherwise.
         */
        @JvmStatic
        fun fromString(modeString: String): FgState? = byString[modeString]
    }
}
