/*
 * Describes a BLE device whose state is an FgState and builds its connection stack: one channel
 * over the RX and TX characteristics, with As11Encoder for bytes and As11Serializer for messages,
 * under a single service configuration. After connecting it requests CHECK_VERSION, and it
 * disconnects with DISCONNECT; both requests are tagged AIRSENSE_11. The encryption flag given at
 * construction reaches each encoder it builds.
 */
package com.dorvedor.devices.rad.pacific.connection

import android.bluetooth.BluetoothDevice
import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.ble.BleChannel
import com.dorvedor.bluetooth.arch.ble.BleConfiguration
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice
import com.dorvedor.bluetooth.arch.exception.BluetoothNotSupportedException
import com.dorvedor.bluetooth.arch.request.AccessoryRequest
import com.dorvedor.bluetooth.arch.rmon.RmonBluetoothLeController
import com.dorvedor.bluetooth.arch.rmon.RmonBluetoothManager
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.devices.rad.shared.connection.RadConnectionStatus
import com.dorvedor.devices.rad.shared.connection.RadDeviceType
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.ipc.IpcCommand
import com.dorvedor.mon.common.model.controller.ContextProvider
import java.util.UUID

open class As11Device : DorvedorDevice<FgState> {

	companion object {
		/**
		 * Regex for "DorveDor " followed by zero or more digits, e.g. "DorveDor 12345" or "DorveDor ".
		 */
		const val PACIFIC_DEVICE_NAME_PATTERN = "DorveDor \\d*"
		/**
		 * Written in lower case here while the characteristic UUIDs below are upper case;
		 * UUID.fromString parses hex in either case and UUIDs compare by value.
		 */
		val SERVICE_UUID: UUID = UUID.fromString("0000fd56-0000-1000-8000-00805f9b34fb") // 0000FD56-0000-1000-8000-00805F9B34FB
		val CCCD_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
		/**
		 * TX is configured below as the only write characteristic and RX as the only read one; the
		 * single channel carries both.
		 */
		val TX_CHAR_UUID: UUID = UUID.fromString("A6220002-35F1-4B20-AFAE-CB089D2044AA")
		val RX_CHAR_UUID: UUID = UUID.fromString("A6220003-35F1-4B20-AFAE-CB089D2044AA")
	}

	val isEncryptionEnabled: Boolean

	constructor(
			bluetoothDevice: BluetoothDevice,
			deviceId: String,
			name: String,
			isEncryptionEnabled: Boolean) : super(bluetoothDevice, deviceId, name) {
		this.isEncryptionEnabled = isEncryptionEnabled
	}

	/**
	 * Id and name are left to the single-argument superclass constructor.
	 */
	constructor(device: BluetoothDevice, isEncryptionEnabled: Boolean)
			: super(device) {
		this.isEncryptionEnabled = isEncryptionEnabled
	}

	/**
	 * Each call builds a new manager and a new As11Encoder, whose constructor picks a random id;
	 * the connection status starts as UNKNOWN for both values.
	 */
	@Throws(BluetoothNotSupportedException::class)
	override fun createBluetoothManager(contextGetter: ContextProvider): BleConnectionApi<FgState> {
		return RmonBluetoothManager(
				arrayListOf(
						BleChannel(
								hashSetOf(RX_CHAR_UUID, TX_CHAR_UUID),
								As11Encoder(isEncryptionEnabled),
								As11Serializer())),
				RmonBluetoothLeController(
						contextGetter,
						BleConfiguration(hashSetOf(BleConfiguration.BleServiceConfiguration(
								SERVICE_UUID, CCCD_UUID,
								writeCharacteristics = hashSetOf(TX_CHAR_UUID),
								readCharacteristics = hashSetOf(RX_CHAR_UUID)
						)))),
				RadConnectionStatus(FgState.UNKNOWN, FgState.UNKNOWN))
	}

	override fun postConnectionRequest(): AccessoryRequest = DeviceIpcRequest(
			IpcCommand.CHECK_VERSION,
			deviceId,
			RadDeviceType.AIRSENSE_11)

	override fun disconnectRequest(): AccessoryRequest =
			DeviceIpcRequest(IpcCommand.DISCONNECT, deviceId, RadDeviceType.AIRSENSE_11)
}
