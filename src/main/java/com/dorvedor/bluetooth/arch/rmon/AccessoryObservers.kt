/*
 * Forwards each registered accessory's notifications into one shared notifier and its connection
 * status changes into one shared observable value, tagging each with the accessory's device. One
 * observer pair is kept per device id, so adding again detaches the earlier pair before attaching
 * a new one. Removing detaches the stored pair.
 */
package com.dorvedor.bluetooth.arch.rmon

import com.dorvedor.bluetooth.arch.api.DorvedorConnectionApi
import com.dorvedor.bluetooth.arch.connection.DeviceConnectionStatus
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceNotification
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceStatus
import com.dorvedor.bluetooth.arch.request.AccessoryNotification
import com.dorvedor.mon.common.model.observable.ObservableNotifier
import com.dorvedor.mon.common.model.observable.ObservableValue
import java.util.Observable
import java.util.Observer
import java.util.concurrent.ConcurrentHashMap

/**
 * Forwards the notifications and status changes of registered accessories.
 */
internal class AccessoryObservers {
    /**
     * The DorvedorDeviceNotification notifier.
     */
    val notificationData = ObservableNotifier<DorvedorDeviceNotification<*>>()

    /**
     * The DorvedorDeviceStatus observable value
     */
    val statusData = ObservableValue<DorvedorDeviceStatus<*>>()

    /**
     * Keyed by connectedDevice.deviceId, this holds the observer pair currently attached for that
     * id.
     */
    private val observersByDevice = ConcurrentHashMap<String, AccessoryObserver>()


    private fun onNotification(accessory: DorvedorConnectionApi, observable: Observable?, arg: Any?) {
        // Null arguments are ignored. A non-null argument must be an AccessoryNotification, or the
        // cast throws.
        if (arg != null) {
            notificationData
                    .notifyChange(DorvedorDeviceNotification(accessory.connectedDevice, arg as AccessoryNotification))
        }
    }

    private fun onDeviceStatus(accessory: DorvedorConnectionApi, observable: Observable?, arg: Any?) {
        // Null statuses are skipped, so statusData keeps the last non-null status from any
        // accessory.
        if (arg != null) {
            statusData.value = DorvedorDeviceStatus(accessory.connectedDevice, arg as DeviceConnectionStatus<*>)
        }
    }

    /**
     * Adds an accessory to manage
     */
    fun addAccessory(accessory: DorvedorConnectionApi) {
        val observer = AccessoryObserver(Observer { observable, arg ->
            onNotification(accessory, observable,
                    arg)
        }, Observer { observable, arg ->
            onDeviceStatus(accessory,
                    observable, arg)
        })
        // put returns the pair previously stored for this id, and that pair is detached from the
        // accessory passed in. Re-adding the same instance therefore leaves one pair attached, not
        // two.
        observersByDevice.put(accessory.connectedDevice.deviceId, observer)?.let { previous ->
            accessory.deviceConnectionStatusData.deleteObserver(previous.deviceStatusObserver)
            accessory.notificationEvent.deleteObserver(previous.notificationObserver)
        }

        accessory.deviceConnectionStatusData.addObserver(observer.deviceStatusObserver)
        accessory.notificationEvent.addObserver(observer.notificationObserver)
    }

    fun removeAccessory(accessory: DorvedorConnectionApi) {
        // An accessory with no stored pair is ignored.
        val observer = observersByDevice.remove(accessory.connectedDevice.deviceId)
                ?: return

        accessory.deviceConnectionStatusData.deleteObserver(observer.deviceStatusObserver)
        accessory.notificationEvent.deleteObserver(observer.notificationObserver)
    }

    private data class AccessoryObserver(
            val notificationObserver: Observer,
            val deviceStatusObserver: Observer
    )
}
