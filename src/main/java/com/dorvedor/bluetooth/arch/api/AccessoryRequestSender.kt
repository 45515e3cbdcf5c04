package com.dorvedor.bluetooth.arch.api

import com.dorvedor.bluetooth.arch.request.AccessoryRequest

interface AccessoryRequestSender {
    /**
     * DorvedorConnectionApi and DeviceConnectionApi both extend this interface.
     */
    fun sendRequest(accessoryRequest: AccessoryRequest)
}
