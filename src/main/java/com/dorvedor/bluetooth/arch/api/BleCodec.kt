/*
 * Byte-level codec contract: encode turns a String into bytes, decode takes received bytes along
 * with a SessionKeyCallback, and pullTxData returns a byte array.
 */
package com.dorvedor.bluetooth.arch.api

import com.dorvedor.bluetooth.arch.ble.BleDataType
import java.util.UUID

interface BleCodec {
    interface BleDataCallback {
        fun onBleData(serviceUuid: UUID, characteristicUuid: UUID, type: BleDataType, bytes: ByteArray)
    }

    /**
     * decode receives this callback, so a key can be reported through onSessionKey.
     */
    interface SessionKeyCallback {
        fun onSessionKey(key: String)
    }

    fun setSessionKey(key: String)
    fun resetSessionKey()
    fun decode(bytes: ByteArray, sessionKeyCallback: SessionKeyCallback)
    fun encode(data: String): ByteArray
    fun pullTxData(): ByteArray
}
