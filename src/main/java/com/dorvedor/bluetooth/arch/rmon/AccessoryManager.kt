/*
 * Manages one accessory per device id and runs the connection work on a thread pool. With the
 * default constructor that pool has one thread, so queued tasks run one at a time in the order
 * they were submitted. connectDevice, removeDevice, sendRequest and setReconnectEnabled hand their
 * work to that pool; deviceStatuses reads the map directly on the caller's thread. New accessories
 * are registered with dataHelper, which forwards their events to the notifier and status value
 * exposed here, and with the reconnection registry. Disconnection is staged on the main looper,
 * and no errors are reported before the first connectDevice call.
 */
package com.dorvedor.bluetooth.arch.rmon

import android.os.Handler
import android.os.Looper
import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener
import com.dorvedor.bluetooth.arch.api.DeviceConnectionApi
import com.dorvedor.bluetooth.arch.api.ListenerRegistry
import com.dorvedor.bluetooth.arch.api.DorvedorConnectionApi
import com.dorvedor.bluetooth.arch.connection.DeviceConnectionStatus
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceNotification
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceStatus
import com.dorvedor.bluetooth.arch.exception.BluetoothNotSupportedException
import com.dorvedor.bluetooth.arch.request.AccessoryRequest
import com.dorvedor.bluetooth.model.AnalyticsErrors
import com.dorvedor.mon.common.enums.GeneralEvent
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.controller.AnalyticsEvent2
import com.dorvedor.mon.common.model.controller.ContextProvider
import com.dorvedor.mon.common.model.observable.ObservableNotifier
import com.dorvedor.mon.common.model.observable.ObservableValue
import com.dorvedor.mon.common.tools.ControllerMaps
import com.dorvedor.mon.common.tools.FileUtils
import java.util.LinkedHashMap
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Keeps the accessories by device id and runs their connection work on a thread pool.
 */
internal class AccessoryManager(
        private val reconnectionController: ListenerRegistry,
        private val threadPool: ThreadPoolExecutor,
        private val dataHelper: AccessoryObservers
) : DeviceConnectionApi {

    /**
     * The class constructor.
     */
    constructor(
            reconnectionController: ListenerRegistry
    ) : this(reconnectionController, ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, LinkedBlockingQueue()), AccessoryObservers())

    /**
     * The device controller used to report errors; set on every connect.
     */

    private var deviceController: ConnectionEventListener? = null

    /**
     * Keyed by DorvedorDevice.deviceId, holding at most one accessory per id.
     */
    private val accessoryMap = ConcurrentHashMap<String, DorvedorConnectionApi>()

    /**
     * Add an accessory to this AccessoryManager.
     *
     * @param dorvedorDevice  - the device to add to this AccessoryManager
     * @param roomController - the roomController used for handling events
     * @param contextGetter - context used for accessing BlueTooth objects
     */
    private fun addAccessoryTask(dorvedorDevice: DorvedorDevice<*>, roomController: ConnectionEventListener, contextGetter: ContextProvider) {
        // A device id already in the map reuses its accessory; a new RmonAccessory is built only
        // when the id is absent.
        val oldAccessory = accessoryMap[dorvedorDevice.deviceId]

        if (oldAccessory != null) {
            // A null value means the accessory has not published a status yet, and it takes the
            // reconnect branch.
            val connectionStatus = oldAccessory.deviceConnectionStatusData.value as DeviceConnectionStatus<*>?

            if (connectionStatus != null && connectionStatus.isConnected) {
                // Connecting an accessory that is already connected is reported and logged but
                // otherwise ignored.
                reportError(AnalyticsErrors.BLUETOOTH_LIBRARY_ERROR_14)
                AppFileLog.log(AppFileLog.LogType.IPC, "Error!! Trying to connect to a connected device!! DeviceID: " + dorvedorDevice.deviceId)
            } else {
                // addAccessory replaces any observer pair still stored for this id, so repeated
                // reconnects do not stack duplicate observers.
                dataHelper.addAccessory(oldAccessory)
                oldAccessory.connect()
            }

            // Unlike the new-accessory path below, a reused accessory is not registered with
            // reconnectionController again.
            return
        }
        // createBluetoothManager returns a NullBleDeviceManager when Bluetooth is unsupported, so
        // an accessory is still created and stored in that case.
        val accessory = RmonAccessory(dorvedorDevice, roomController, createBluetoothManager(contextGetter, dorvedorDevice))
        // Stored before observers are attached and connect() runs, so findAccessory can return
        // it from this point on.
        accessoryMap[dorvedorDevice.deviceId] = accessory

        // Observers are attached before connect() so that the status changes caused by connecting
        // are forwarded through dataHelper.
        dataHelper.addAccessory(accessory)

        // start watchdog
        accessory.connect()
        // The accessory is registered for reconnection only after its first connect() has started.
        reconnectionController.registerListener(
                accessory)

        AppLog.debug("com.dorvedor.mon.bluetooth", "AccessoryManager new Accessory added for device " + dorvedorDevice.name + " ID: " + dorvedorDevice.deviceId)
    }

    /**
     * Disconnect a device specified by deviceID from this AccessoryManager.
     *
     * @param deviceID           the ID of the device to disconnect
     * @param modifyReconnection true to also unregister the accessory from reconnection;
     *                           any non-null value disables reconnection for its address
     */
    private fun disconnectTask(deviceID: String, modifyReconnection: Boolean?) {
        AppLog.debug("com.dorvedor.mon.bluetooth", "Disconnect: $deviceID")
        // findAccessory also matches on device name, so deviceID may be either the map key or the
        // device's name.
        val accessory = findAccessory(deviceID)

        if (accessory == null) {
            // findAccessory has already reported ERROR_17 for this miss, so an unknown id produces
            // two error reports, and no disconnect steps are scheduled.
            reportError(AnalyticsErrors.BLUETOOTH_LIBRARY_ERROR_16)

                AppLog.warn("com.dorvedor.mon.bluetooth", "Error!! Attempt to disconnect unknown device: $deviceID")
                return

        }
        // true unregisters the listener and disables reconnect; false only disables reconnect for
        // the address; null leaves reconnection untouched. For example, removeDevice(id, false)
        // keeps the listener registered but calls setDeviceReconnect(address, false).
        if (modifyReconnection == true) {
            reconnectionController.unregisterListener(accessory)
            val address = accessory.connectedDevice.bluetoothDevice.address

            if (address != null) {
                reconnectionController.setDeviceReconnect(address, false)
            }
        } else if (modifyReconnection != null) {
            val address = accessory.connectedDevice.bluetoothDevice.address

            if (address != null)
                reconnectionController.setDeviceReconnect(address, false)
        }

        // Both steps run on the main thread, not on threadPool. Auto reconnect is turned off at
        // 500 ms, and the accessory is dropped from the map and observers at 1000 ms. Until then
        // findAccessory can still return it.
        Handler(Looper.getMainLooper()).postDelayed({ stopAccessoryTask(accessory) }, 500)
        Handler(Looper.getMainLooper()).postDelayed({ removeAccessoryTask(accessory) }, 1000)
    }

    private fun stopAccessoryTask(accessory: DorvedorConnectionApi) {
        accessory.setAutoReconnect(false)
    }

    private fun removeAccessoryTask(accessory: DorvedorConnectionApi) {
        // The removal uses the connected device's id, which is the map key even when the
        // disconnect was requested by name.
        accessoryMap.remove(accessory.connectedDevice.deviceId)
        dataHelper.removeAccessory(accessory)
    }

    private fun scheduleReconnectTask(deviceID: String, exitReconnection: Boolean) {
        reconnectionController.setDeviceReconnect(deviceID, exitReconnection)
    }

    private fun sendRequestTask(accessoryRequest: AccessoryRequest) {
        // A request for an id or name that is not found is dropped after findAccessory reports the
        // miss.
        findAccessory(accessoryRequest.deviceId)?.sendRequest(accessoryRequest)
    }

    override fun setReconnectEnabled(deviceId: String, exitReconnection: Boolean) {
        // The change is queued so that it runs after any connect or disconnect tasks submitted
        // earlier.
        threadPool.execute { scheduleReconnectTask(deviceId, exitReconnection) }
    }

    /**
     * Remove a device from this AccessoryManager.
     *
     * @param deviceId           the ID of the device to remove
     * @param removeReconnection true to also unregister the accessory from reconnection;
     *                           any non-null value disables reconnection for its address
     */
    override fun removeDevice(deviceId: String, removeReconnection: Boolean?) {
        threadPool.execute { disconnectTask(deviceId, removeReconnection) }
    }

    override fun sendRequest(accessoryRequest: AccessoryRequest) {
        // This check runs on the caller's thread. A request sent before a pending connect task has
        // stored its accessory can therefore be discarded here.
        if (accessoryMap.isEmpty()) {
            return
        }

        threadPool.execute { sendRequestTask(accessoryRequest) }
    }

    override val deviceNotifications: ObservableNotifier<DorvedorDeviceNotification<*>>
        get() = dataHelper.notificationData

    /**
     * Connects to a device.
     *
     * @param contextGetter    - the current context
     * @param device           the BLEDevice to connect
     * @param deviceController the controller
     */
    override fun connectDevice(contextGetter: ContextProvider, device: DorvedorDevice<*>, deviceController: ConnectionEventListener) {
        this.deviceController = deviceController

        // An empty id is rejected before any task is queued. The controller has already been
        // stored, so it receives this error.
        if (device.deviceId.isEmpty()) {
            reportError(AnalyticsErrors.BLUETOOTH_LIBRARY_ERROR_18)
            return
        }

        threadPool.execute { addAccessoryTask(device, deviceController, contextGetter) }
    }

    override val deviceStatuses: Map<String, DorvedorDeviceStatus<*>> get() {
        // The loops work on a snapshot copy of the concurrent map, so entries added or removed
        // meanwhile do not affect them.
        val newAccessoryArray = LinkedHashMap(accessoryMap)

        for (deviceKey in newAccessoryArray.keys.toTypedArray()) {
            val accessory = newAccessoryArray[deviceKey]

            // Accessories that have not published a connection status yet are left out of the
            // result.
            if (accessory!!.deviceConnectionStatusData.value == null) {
                newAccessoryArray.remove(deviceKey)
            }
        }

        val deviceStatuses = LinkedHashMap<String, DorvedorDeviceStatus<*>>(newAccessoryArray.size)
        for (deviceKey in newAccessoryArray.keys) {
            val accessory = newAccessoryArray[deviceKey]
            val bleDevice = accessory!!.connectedDevice
            val status = accessory.deviceConnectionStatusData.value as DeviceConnectionStatus<*>
            deviceStatuses[deviceKey] = DorvedorDeviceStatus(bleDevice, status)
        }

        // The result is returned as a HashMap, so the insertion order kept by the LinkedHashMap
        // does not carry over.
        return HashMap(deviceStatuses)
    }

    override val deviceStatusObservable: ObservableValue<DorvedorDeviceStatus<*>>
        get() = dataHelper.statusData



    private fun createBluetoothManager(contextGetter: ContextProvider, device: DorvedorDevice<*>):
            BleConnectionApi<*> {

        return try {
            device.createBluetoothManager(contextGetter)
        } catch (e: BluetoothNotSupportedException) {
            reportError(AnalyticsErrors.BLUETOOTH_LIBRARY_ERROR_15)
            e.printStackTrace()

            // The add task then goes on with this manager instead of failing.
            NullBleDeviceManager()
        }

    }

    /**
     * The map key is tried first, then each accessory's device name. On a miss, ERROR_17 is
     * reported and null is returned.
     */
    private fun findAccessory(deviceID: String): DorvedorConnectionApi? {
        val accessory = accessoryMap[deviceID]

        if (accessory != null) {
            return accessory
        }

        // Fall back to an accessory whose device name matches the requested id
        for (deviceKey in accessoryMap.keys) {
            val candidate = accessoryMap[deviceKey]

            if (candidate != null && candidate.connectedDevice.name == deviceID) {
                return candidate
            }
        }

        // accessory is always null here because a key hit returns above, so every miss is
        // reported.
        if (accessory == null) {
            reportError(AnalyticsErrors.BLUETOOTH_LIBRARY_ERROR_17)
        }
        FileUtils.logMessage(accessory != null, AppFileLog.LogType.IPC, "Error!! Device ID not found in accessoryMap. deviceId: " + deviceID)
        return accessory
    }

    private fun reportError(errorEvent: AnalyticsEvent2) {
        // This does nothing until connectDevice has been called, because deviceController is still
        // null.
        deviceController?.reportEvent(GeneralEvent.APP_ERROR, ControllerMaps.controllerPair(
            GeneralEvent.Param.NUMBER,
            errorEvent
        ))
    }


}
