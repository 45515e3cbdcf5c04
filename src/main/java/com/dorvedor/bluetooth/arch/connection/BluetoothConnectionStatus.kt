/*
 * Lists socket states for an accessory, each recording whether it is connected, may be reconnected
 * and follows a disconnection; the last two flags are read only through their methods.
 */
package com.dorvedor.bluetooth.arch.connection

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

/**
 * Socket Data for a given Accessory
 */
enum class BluetoothConnectionStatus(
    val isConnected: Boolean,
    private val allowReconnect: Boolean,
    private val hasBeenDisconnected: Boolean
) : JsonSerializable {
    /**
     * CLOSED and BROKEN both follow a disconnection, but only BROKEN allows reconnecting.
     */
    SOCKET_CLOSED(isConnected = false, allowReconnect = false, hasBeenDisconnected = true),
    SOCKET_NOT_CONNECTED(isConnected = false, allowReconnect = true, hasBeenDisconnected = false),
    SOCKET_BROKEN(isConnected = false, allowReconnect = true, hasBeenDisconnected = true),
    SOCKET_CONNECTED(isConnected = true, allowReconnect = false, hasBeenDisconnected = false);

    fun allowReconnect(): Boolean = allowReconnect

    fun hasBeenDisconnected(): Boolean = hasBeenDisconnected

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
