/*
 * Sends BleRequest values with an optional ResponseCallback and exposes BleNotification values
 * through an ObservableNotifier, with session keys from SessionKeyHandler.
 */
package com.dorvedor.bluetooth.arch.api

import com.dorvedor.bluetooth.arch.ble.BleNotification
import com.dorvedor.bluetooth.arch.ble.BleRequest
import com.dorvedor.mon.common.model.observable.ObservableNotifier

interface BleRequestChannel : SessionKeyHandler {
    /**
     * A fun interface, so a Kotlin lambda can be passed for it.
     */
    fun interface ResponseCallback {
        fun onResponse()
    }

    val notifications: ObservableNotifier<BleNotification>
    fun sendRequest(bleRequest: BleRequest, callback: ResponseCallback?)
    fun reset()
    fun pullTxData()
}
