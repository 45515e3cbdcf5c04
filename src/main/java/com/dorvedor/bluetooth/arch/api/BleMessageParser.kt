package com.dorvedor.bluetooth.arch.api

import com.dorvedor.bluetooth.arch.ble.BleData
import com.dorvedor.bluetooth.arch.ble.BleNotification
import com.dorvedor.bluetooth.arch.ble.BleRequest
import com.dorvedor.bluetooth.arch.ble.BleResponse
import com.dorvedor.mon.common.model.json.JsonString

interface BleMessageParser {
    /**
     * Returns true if the data appears to be a notification and not a response.
     */
    fun isNotification(bleDataReceived: BleData<JsonString>): Boolean

    /**
     * Returns true if the data received matches the data request as a response.
     */
    fun matchesResponse(bleRequest: BleRequest, bleDataReceived: BleData<JsonString>): Boolean

    /**
     * Pairs with isNotification, since notifications and responses each have their own
     * deserializer and result type.
     */
    fun deserializeNotification(bleDataReceived: BleData<JsonString>): BleNotification
    fun deserializeResponse(bleDataReceived: BleData<JsonString>): BleResponse
}
