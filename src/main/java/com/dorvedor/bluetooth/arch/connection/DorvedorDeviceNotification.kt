package com.dorvedor.bluetooth.arch.connection

import com.dorvedor.bluetooth.arch.request.AccessoryNotification
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

/**
 * Used to be able to specify which device are we talking about.
 */
class DorvedorDeviceNotification<T : JsonSerializable>(
    val dorvedorDevice: DorvedorDevice<T>,
    val accessoryNotification: AccessoryNotification
) : JsonSerializable {

    /**
     * Serialises both the device and the notification; equals is not overridden, so instances
     * compare by identity.
     */
    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    override fun toString(): String {
        return toJson()
    }
}
