/*
 * BLE codec that forwards every call to a FigManager, passing its own integer id so the manager
 * can keep state per encoder; the short constructor uses a random id and the shared FigManager
 * instance.
 */
package com.dorvedor.devices.rad.pacific.connection

import com.dorvedor.bluetooth.arch.api.BleCodec
import com.dorvedor.devices.rad.pacific.fig.FigManager
import java.util.Random

class As11Encoder(
		private val id: Int,
		isEncryptionEnabled: Boolean,
		private val pacificWrapperController: FigManager) : BleCodec {

	constructor(isEncryptionEnabled: Boolean)
			: this(Random().nextInt(), isEncryptionEnabled, FigManager.getInstance())

	/**
	 * Takes no id, so the flag is set for the whole manager, not per encoder.
	 */
	init {
		pacificWrapperController.setEncryptionEnabled(isEncryptionEnabled)
	}

	override fun decode(bytes: ByteArray, decodeCallback: BleCodec.SessionKeyCallback) =
			pacificWrapperController.decode(id, bytes, decodeCallback)

	override fun encode(data: String): ByteArray = pacificWrapperController.encode(id, data)

	override fun pullTxData(): ByteArray = pacificWrapperController.pullTxData(id)

	override fun setSessionKey(sessionKey: String) =
			pacificWrapperController.setEncryptionKey(id, sessionKey)

	override fun resetSessionKey() = pacificWrapperController.removeId(id)
}
