/*
 * Manages several DorvedorDevice connections keyed by string id. deviceStatuses maps ids to their
 * status, while one ObservableValue and one ObservableNotifier carry status changes and device
 * notifications. connectDevice needs a ContextProvider and a ConnectionEventListener. removeDevice
 * and setReconnectEnabled act by id, and requests go out through AccessoryRequestSender.
 */
package com.dorvedor.bluetooth.arch.api

import com.dorvedor.bluetooth.arch.connection.DorvedorDevice
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceNotification
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceStatus
import com.dorvedor.mon.common.model.controller.ContextProvider
import com.dorvedor.mon.common.model.observable.ObservableNotifier
import com.dorvedor.mon.common.model.observable.ObservableValue

interface DeviceConnectionApi : AccessoryRequestSender {
    val deviceStatuses: Map<String, DorvedorDeviceStatus<*>>
    val deviceStatusObservable: ObservableValue<DorvedorDeviceStatus<*>>
    val deviceNotifications: ObservableNotifier<DorvedorDeviceNotification<*>>
    fun connectDevice(contextProvider: ContextProvider, device: DorvedorDevice<*>, connectionEventListener: ConnectionEventListener)
    fun removeDevice(deviceId: String, removeReconnection: Boolean?)
    fun setReconnectEnabled(id: String, autoReconnect: Boolean)
}
