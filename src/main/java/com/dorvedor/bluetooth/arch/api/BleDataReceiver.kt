/*
 * Single-method sink for BleData whose payload is a JsonString.
 */
package com.dorvedor.bluetooth.arch.api

import com.dorvedor.bluetooth.arch.ble.BleData
import com.dorvedor.mon.common.model.json.JsonString

interface BleDataReceiver {
    fun receiveData(data: BleData<JsonString>)
}
