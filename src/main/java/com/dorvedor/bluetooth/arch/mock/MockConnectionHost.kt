package com.dorvedor.bluetooth.arch.mock

import com.dorvedor.bluetooth.arch.api.BleDataReceiver

/**
 * Host receives the data sent by the app. The [MockBluetoothConnection] attaches itself as listener so
 * the host can send data back to the app
 */
interface MockConnectionHost : BleDataReceiver {

    /**
     * MockBluetoothConnection calls this when it is created; host replies go to that listener's
     * receiveData.
     */
    fun attachListener(listener: BleDataReceiver)
}
