/*
 * Sends one AccessoryRequest over a given BleConnectionApi typed by the same JsonSerializable
 * parameter.
 */
package com.dorvedor.bluetooth.arch.api

import com.dorvedor.bluetooth.arch.request.AccessoryRequest
import com.dorvedor.mon.common.interfaces.JsonSerializable

interface AccessoryRequestHandler<T : JsonSerializable> {
    /**
     * The listener may be null.
     */
    fun sendAccessoryRequest(accessoryRequest: AccessoryRequest, connectionEventListener: ConnectionEventListener?, bleConnection: BleConnectionApi<T>)
}
