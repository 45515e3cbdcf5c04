/*
 * Fails every request by throwing a RuntimeException, so nothing is sent and no response is
 * produced; used to simulate a service crash.
 */
package com.dorvedor.devices.rad.shared.handler.test

import com.dorvedor.bluetooth.arch.api.AccessoryRequestHandler
import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener
import com.dorvedor.bluetooth.arch.request.AccessoryRequest
import com.dorvedor.mon.common.interfaces.JsonSerializable

class CrashHandler : AccessoryRequestHandler<JsonSerializable> {

    override fun sendAccessoryRequest(
        request: AccessoryRequest,
        connectionListener: ConnectionEventListener?,
        bluetoothManager: BleConnectionApi<JsonSerializable>
    ) {
        // The exception propagates to whichever code dispatched the request.
        throw RuntimeException("Simulated Service Crash")
    }
}
