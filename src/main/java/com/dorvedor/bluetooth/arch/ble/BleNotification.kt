/*
 * Base for notification payloads; the characteristic is transient, so Gson leaves it out of toJson
 * output.
 */
package com.dorvedor.bluetooth.arch.ble

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.UUID

abstract class BleNotification : JsonSerializable {

    @Transient
    var characteristic: UUID? = null

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
