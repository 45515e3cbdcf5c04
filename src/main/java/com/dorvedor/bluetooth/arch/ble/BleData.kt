/*
 * Wraps a payload with the service and characteristic it belongs to and its data type, and
 * serializes the whole object through Gson.
 */
package com.dorvedor.bluetooth.arch.ble

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.UUID

class BleData<out T: JsonSerializable> (val service: UUID, val characteristic: UUID, val type: BleDataType, val data: T) : JsonSerializable {
    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
