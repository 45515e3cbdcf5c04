/*
 * Builds a BluetoothDevice from an address by having Gson deserialize a JSON object that sets only
 * its mAddress field.
 */
package com.dorvedor.bluetooth.util

import android.bluetooth.BluetoothDevice
import com.dorvedor.mon.common.tools.GsonFactory

object BluetoothDeviceParser {

    @JvmStatic
    fun fromAddress(address: String): BluetoothDevice {
        val gson = GsonFactory.createGson()
        return gson.fromJson(
            """{"mAddress": "$address"}""",
            BluetoothDevice::class.java
        )
    }
}
