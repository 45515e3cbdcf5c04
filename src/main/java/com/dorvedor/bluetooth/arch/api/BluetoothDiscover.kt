/*
 * Joins availability, device list and lookup contracts, and names two discovery states.
 */
package com.dorvedor.bluetooth.arch.api

interface BluetoothDiscover : BluetoothAvailability, DeviceListApi, DeviceLookup {
    enum class DiscoverState {
        IDLE,
        DISCOVERING
    }
}
