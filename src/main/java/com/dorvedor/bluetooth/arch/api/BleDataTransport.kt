/*
 * Sends BleData with JsonString payloads and exposes an observable of the same type; session keys
 * come from SessionKeyHandler.
 */
package com.dorvedor.bluetooth.arch.api

import com.dorvedor.bluetooth.arch.ble.BleData
import com.dorvedor.mon.common.model.json.JsonString
import com.dorvedor.mon.common.model.observable.ObservableValue

interface BleDataTransport : SessionKeyHandler {
    fun getDataObservable(): ObservableValue<BleData<JsonString>>
    fun pullTxData()
    fun sendData(data: BleData<JsonString>)
}
