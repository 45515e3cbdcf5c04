/*
 * Groups a set of UUIDs with one codec and an optional parser, and flattens lists of such channels
 * into lookup maps keyed by UUID. Both maps are built fresh on each call, and when two channels
 * share a UUID, the later channel in the list wins.
 */
package com.dorvedor.bluetooth.arch.ble

import com.dorvedor.bluetooth.arch.api.BleCodec
import com.dorvedor.bluetooth.arch.api.BleMessageParser
import java.util.HashMap
import java.util.UUID

class BleChannel internal constructor(val uuid: Set<UUID>, val encoder: BleCodec, val serializer: BleMessageParser?) {
    companion object {
        @JvmStatic
        fun encoderMap(bleChannels: List<BleChannel>): Map<UUID, BleCodec> {
            val result = HashMap<UUID, BleCodec>()

            bleChannels.forEach{
                bleChannel ->
                bleChannel.uuid.forEach {
                    if (it != null) {
                        result[it] = bleChannel.encoder
                    }
                }
            }
            return result
        }
        @JvmStatic
        fun serializerMap(bleChannels: List<BleChannel>): Map<UUID, BleMessageParser> {
            val result = HashMap<UUID, BleMessageParser>()

            bleChannels.forEach{
                bleChannel ->
                if (bleChannel.serializer != null) {
                    bleChannel.uuid.forEach {
                        if (it != null) {
                            result[it] = bleChannel.serializer
                        }
                    }
                }
            }
            return result
        }
    }
}
