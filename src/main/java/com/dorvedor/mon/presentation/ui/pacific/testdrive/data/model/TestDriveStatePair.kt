/*
 * Keeps the current test-drive device state together with the state before it. Only a real change
 * moves the current state into the previous one, and equality compares both fields.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.data.model

import com.dorvedor.devices.rad.pacific.connection.TestDriveState
import java.util.Objects

class TestDriveStatePair(
    deviceState: TestDriveState = TestDriveState.UNKNOWN,
    previousDeviceState: TestDriveState = TestDriveState.UNKNOWN
) {

    var deviceState: TestDriveState = deviceState
        private set

    var previousDeviceState: TestDriveState = previousDeviceState
        private set

    fun updateState(newState: TestDriveState) {
        // A repeated state is ignored. Starting from the defaults, updateState(X) gives (X,
        // UNKNOWN), and a second updateState(X) leaves that unchanged.
        if (newState == deviceState) return
        previousDeviceState = deviceState
        deviceState = newState
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as TestDriveStatePair
        return deviceState == other.deviceState
                && previousDeviceState == other.previousDeviceState
    }

    override fun hashCode(): Int = Objects.hash(deviceState, previousDeviceState)
}
