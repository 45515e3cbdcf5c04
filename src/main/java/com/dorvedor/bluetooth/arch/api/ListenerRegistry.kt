/*
 * Registers and unregisters listeners, and sets a reconnect flag for each id.
 */
package com.dorvedor.bluetooth.arch.api

interface ListenerRegistry {
    /**
     * Registered listeners are DorvedorConnectionApi instances.
     */
    fun registerListener(listener: DorvedorConnectionApi)
    fun setDeviceReconnect(id: String, autoConnect: Boolean)
    fun unregisterListener(listener: DorvedorConnectionApi)
}
