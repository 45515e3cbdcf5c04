/*
 * Holds four fixed UUIDs, each parsed once when the object loads; the first three also get Java
 * static getters, but secondaryUuid does not.
 */
package com.dorvedor.mon.common.tools

import java.util.UUID

object BleUuids {
    @JvmStatic
    val descriptorUuid: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    @JvmStatic
    val serviceUuid: UUID = UUID.fromString("0000fd56-0000-1000-8000-00805f9b34fb")
    @JvmStatic
    val primaryUuid: UUID = UUID.fromString("A6220002-35F1-4B20-AFAE-CB089D2044AA")
    val secondaryUuid: UUID = UUID.fromString("A6220003-35F1-4B20-AFAE-CB089D2044AA")
}
