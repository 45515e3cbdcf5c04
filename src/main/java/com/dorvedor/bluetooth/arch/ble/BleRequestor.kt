package com.dorvedor.bluetooth.arch.ble

/**
 * Single method through which a BleRequest is handed over for sending.
 */
interface BleRequestor {
    /**
     * Send ble request.
     *
     * @param BleRequest the ble request
     */
    fun sendBleRequest(BleRequest: BleRequest)
}
