/*
 * Exposes an observable of BleData carrying JsonBytes; processData takes such data and returns a
 * Boolean.
 */
package com.dorvedor.bluetooth.arch.api

import com.dorvedor.bluetooth.arch.ble.BleData
import com.dorvedor.mon.common.model.json.JsonBytes
import com.dorvedor.mon.common.model.observable.ObservableValue

interface BleDataApi {
    val dataObservable: ObservableValue<BleData<JsonBytes>>
    fun processData(bleData: BleData<JsonBytes>): Boolean
}
