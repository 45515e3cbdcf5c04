/*
 * Tracks the current and previous app and device states of a connection and derives flags from
 * them. Connected follows the app state alone, while ready requires a normal app state and an
 * FgState other than RESET or UNKNOWN.
 */
package com.dorvedor.devices.rad.shared.connection

import com.dorvedor.bluetooth.arch.connection.AppState
import com.dorvedor.bluetooth.arch.connection.DeviceConnectionStatus
import com.dorvedor.mon.common.tools.GsonFactory

class RadConnectionStatus:
    DeviceConnectionStatus<FgState> {

    constructor(appState: AppState,
                deviceState: FgState,
                previousAppState: AppState,
                previousDeviceState: FgState) : super(appState,
                                                      deviceState,
                                                      previousAppState,
                                                      previousDeviceState)

    constructor(deviceState: FgState,
                previousDeviceState: FgState) : super(deviceState,
                                                      previousDeviceState)

    override val isConnected: Boolean
        get() = appState.isConnected

    override val isReady: Boolean
        get() = appState.isNormal && deviceState.isReady

    /**
     * Same test as isReady.
     */
    override val isAuthenticatedAndReady: Boolean
        get() = appState.isNormal && deviceState.isReady

    override fun hasBeenAuthenticated(): Boolean {
        // True only on a step from not ready to ready while connected: previous UNKNOWN and
        // current STANDBY gives true, but previous STANDBY and current THERAPY gives false.
        return previousDeviceState.isReady.not() && deviceState.isReady && appState.isConnected
    }

    /**
     * Sets the device state to [FgState.UNKNOWN].
     */
    override fun updateToUnknownDeviceState() {
        updateDeviceState(FgState.UNKNOWN)
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
