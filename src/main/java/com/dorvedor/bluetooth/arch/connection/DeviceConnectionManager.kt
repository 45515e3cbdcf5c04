/*
 * Accepts app-state and device-state updates, typed by the device's own serializable state.
 */
package com.dorvedor.bluetooth.arch.connection

import com.dorvedor.mon.common.interfaces.JsonSerializable

interface DeviceConnectionManager<T : JsonSerializable> {

    fun updateAppState(appState: AppState)

    fun updateDeviceState(deviceState: T)
}
