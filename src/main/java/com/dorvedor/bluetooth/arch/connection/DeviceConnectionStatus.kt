package com.dorvedor.bluetooth.arch.connection

import com.dorvedor.mon.common.interfaces.JsonSerializable
import java.util.Objects

/**
 * This stores the connection status of an device paired with the app.
 */
abstract class DeviceConnectionStatus<T : JsonSerializable>(
    var appState: AppState,
    var deviceState: T,
    var previousAppState: AppState,
    var previousDeviceState: T
) : JsonSerializable {

    /**
     * Constructor to be used on creation of device for first time.
     * Both the current and the previous app state start as DISCONNECTED.
     */
    constructor(
        deviceState: T,
        previousDeviceState: T
    ) : this(
        AppState.DISCONNECTED,
        deviceState,
        AppState.DISCONNECTED,
        previousDeviceState
    )

    abstract val isConnected: Boolean

    /**
     * True only right after the app state moves from DISCONNECTED to any other state.
     */
    fun hasBeenConnected(): Boolean = !previousAppState.isConnected && appState.isConnected

    fun hasBeenDisconnected(): Boolean = previousAppState.isConnected && !appState.isConnected

    abstract fun hasBeenAuthenticated(): Boolean

    abstract val isReady: Boolean

    abstract val isAuthenticatedAndReady: Boolean

    /**
     * Resets the device state when the app state becomes DISCONNECTED
     */
    abstract fun updateToUnknownDeviceState()

    /**
     * On DISCONNECTED the device state is reset before the app states shift. previousAppState is
     * always overwritten, even when newState equals appState, so a repeated update makes
     * hasBeenConnected and hasBeenDisconnected false.
     */
    fun updateAppState(newState: AppState) {
        if (newState == AppState.DISCONNECTED) {
            updateToUnknownDeviceState()
        }
        previousAppState = appState
        appState = newState
    }

    fun updateDeviceState(newState: T) {
        // An equal device state is ignored, so previousDeviceState keeps the last distinct value.
        if (newState == deviceState) return
        previousDeviceState = deviceState
        deviceState = newState
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match: two different subclasses are never equal, even with equal fields.
        if (null == other || javaClass != other.javaClass) {
            return false
        }
        val that = other as DeviceConnectionStatus<*>
        return (appState == that.appState
                && deviceState == that.deviceState
                && previousAppState == that.previousAppState
                && previousDeviceState == that.previousDeviceState)
    }

    override fun hashCode(): Int {
        return Objects.hash(appState, deviceState, previousAppState, previousDeviceState)
    }

    abstract override fun toJson(): String
}
