/*
 * Exposes to observers the current connection status of a device and a stream of notifications
 * from the accessory.
 */
package com.dorvedor.bluetooth.arch.connection

import com.dorvedor.bluetooth.arch.request.AccessoryNotification
import com.dorvedor.mon.common.model.observable.ObservableNotifier
import com.dorvedor.mon.common.model.observable.ObservableValue

interface BluetoothConnectionObservableInterface {

    val deviceConnectionStatusData: ObservableValue<DeviceConnectionStatus<*>>

    val notificationEvent: ObservableNotifier<AccessoryNotification>
}
