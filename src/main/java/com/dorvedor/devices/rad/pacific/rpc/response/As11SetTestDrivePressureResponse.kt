/*
 * Wraps the FgState a device reports for its test-drive pressure, read and written as the
 * TestDrivePressure JSON field. It can also be built from the raw mode string.
 */
package com.dorvedor.devices.rad.pacific.rpc.response

import com.google.gson.annotations.SerializedName
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.Objects

class As11SetTestDrivePressureResponse(@SerializedName("TestDrivePressure") var testDrivePressure: FgState) : JsonSerializable {
    /**
     * Matches the exact, case-sensitive serialized name: "TestDrive" gives TEST_DRIVE, while null
     * or "testdrive" gives UNKNOWN.
     */
    constructor(mode: String?) : this(FgState.values().find { it.getSerializedName() == mode} ?: FgState.UNKNOWN)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || As11SetTestDrivePressureResponse::class.java != other.javaClass) return false
        val response = other as As11SetTestDrivePressureResponse
        return testDrivePressure == response.testDrivePressure
    }

    override fun hashCode(): Int = Objects.hash(testDrivePressure)

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    override fun toString(): String {
        // FgState.toString returns its serialized name, so STANDBY prints as
        // testDrivePressure=Standby.
        return "As11SetTestDrivePressureResponse(testDrivePressure=$testDrivePressure)"
    }

    companion object {
        fun fromJson(json:String?): As11SetTestDrivePressureResponse {
            return GsonFactory.createGson().fromJson(json, As11SetTestDrivePressureResponse::class.java)
        }
    }
}
