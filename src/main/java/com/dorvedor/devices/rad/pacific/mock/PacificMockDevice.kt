/*
 * The mock device replaces the real radio link with an in-process one. Its bluetooth manager wraps
 * a MockBluetoothConnection around a PacificMockChannel, so written data is answered by the
 * simulator that the mock controller drives.
 */
package com.dorvedor.devices.rad.pacific.mock

import android.bluetooth.BluetoothDevice
import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.ble.BleChannel
import com.dorvedor.bluetooth.arch.mock.MockBluetoothConnection
import com.dorvedor.bluetooth.arch.mock.MockDataCodec
import com.dorvedor.bluetooth.arch.rmon.RmonBluetoothManager
import com.dorvedor.devices.rad.airmini.fig.AirminiMessageProtocol
import com.dorvedor.devices.rad.pacific.connection.As11Device
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.devices.rad.shared.connection.RadConnectionStatus
import com.dorvedor.mon.common.model.controller.ContextProvider

/**
 * Mock AirSense 11 device whose bluetooth traffic is answered by the given mock controller.
 */
class PacificMockDevice(
    @Transient
    val controller: PacificMockController,
    bluetoothDevice: BluetoothDevice,
    deviceId: String,
    name: String
) : As11Device(bluetoothDevice, deviceId, name, false) {

    override fun createBluetoothManager(contextGetter: ContextProvider): BleConnectionApi<FgState> {
        // A single channel is built over both characteristics, using a mock data codec and the
        // message protocol shared with the device family.
        val channel = BleChannel(
            hashSetOf(TX_CHAR_UUID, RX_CHAR_UUID),
            MockDataCodec(),
            AirminiMessageProtocol()
        )
        // RX is passed as the channel's read characteristic and TX as its write characteristic.
        // The mock channel drops data that does not arrive on TX. The connection status starts
        // with both states UNKNOWN.
        val bluetoothManager = RmonBluetoothManager(
            arrayListOf(channel), MockBluetoothConnection(
                PacificMockChannel(controller, RX_CHAR_UUID, TX_CHAR_UUID)
            ), RadConnectionStatus(FgState.UNKNOWN, FgState.UNKNOWN)
        )
        return bluetoothManager
    }
}
