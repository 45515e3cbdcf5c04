/*
 * Implements ListenerRegistry with empty methods, so register, unregister and reconnect calls are
 * accepted and ignored without any effect.
 */
package com.dorvedor.bluetooth.arch.rmon

import com.dorvedor.bluetooth.arch.api.ListenerRegistry
import com.dorvedor.bluetooth.arch.api.DorvedorConnectionApi

@Suppress("EmptyFunctionBlock")
class NoOpAccessoryListener : ListenerRegistry {

    override fun registerListener(accessory: DorvedorConnectionApi) {
    }

    override fun unregisterListener(accessory: DorvedorConnectionApi) {
    }

    override fun setDeviceReconnect(deviceId: String, shouldReconnect: Boolean) {
    }
}
