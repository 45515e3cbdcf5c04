/*
 * Base notification that wraps optional JSON-serializable data and renders itself, data included,
 * as Gson JSON for both toJson and toString.
 */
package com.dorvedor.bluetooth.arch.request

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

open class AccessoryNotification(open val data: JsonSerializable?) :
    JsonSerializable {
    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    override fun toString(): String {
        return toJson()
    }
}
