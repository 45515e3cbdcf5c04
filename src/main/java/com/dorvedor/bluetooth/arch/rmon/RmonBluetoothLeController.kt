/*
 * Runs one BLE link to a peripheral through Android's GATT API and publishes link state and
 * characteristic traffic through two observables. connect opens or reuses a BluetoothGatt, and
 * gattCallback then asks for a larger MTU, starts service discovery on the first MTU callback,
 * checks that every configured service exists, queues notification enabling for the read
 * characteristics and works through that queue one descriptor write at a time. When the queue is
 * empty the status becomes SOCKET_CONNECTED and a local broadcast carries the device address.
 * After that, processData sends READ requests to readCharacteristic and WRITE requests to a
 * chunked writer that blocks on a per-characteristic semaphore released by onCharacteristicWrite.
 * The gattAccess semaphore keeps connect and disconnect from overlapping, and setAutoConnect
 * decides whether a later disconnect is reported as broken or closed.
 */
package com.dorvedor.bluetooth.arch.rmon

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dorvedor.bluetooth.arch.api.BleDeviceConnector
import com.dorvedor.bluetooth.arch.api.BluetoothAdapterApi
import com.dorvedor.bluetooth.arch.ble.BleConfiguration
import com.dorvedor.bluetooth.arch.ble.BleConfiguration.BleServiceConfiguration
import com.dorvedor.bluetooth.arch.ble.BleData
import com.dorvedor.bluetooth.arch.ble.BleDataType
import com.dorvedor.bluetooth.arch.ble.BleGattErrors
import com.dorvedor.bluetooth.arch.connection.BluetoothConnectionStatus
import com.dorvedor.bluetooth.arch.exception.BluetoothNotSupportedException
import com.dorvedor.bluetooth.arch.receivers.BluetoothStateChangesReceiver
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.controller.ContextProvider
import com.dorvedor.mon.common.model.json.JsonBytes
import com.dorvedor.mon.common.model.observable.ObservableValue
import com.dorvedor.mon.common.tools.BleUuids
import com.dorvedor.mon.common.tools.GsonFactory
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * Lint permission checks are suppressed for the whole class, so the Bluetooth permissions that the
 * GATT calls need are not checked here.
 */
@SuppressLint("MissingPermission")
internal class RmonBluetoothLeController : BluetoothStateChangesReceiver.BluetoothStateListener, BleDeviceConnector {

    /**
     * The constructor sets this before anything else reads it, which is why other methods
     * dereference value with !!.
     */
    override val connectionStatusObservable: ObservableValue<BluetoothConnectionStatus> = ObservableValue()
    /**
     * Each GATT callback emits one BleData for every service UUID that bleConfiguration maps the
     * characteristic to, so a characteristic listed under two services is emitted twice.
     */
    override val dataObservable: ObservableValue<BleData<JsonBytes>> = ObservableValue()

    private val contextGetter: ContextProvider
    private val bluetoothAdapter: BluetoothAdapterApi
    private val bleConfiguration: BleConfiguration
    /**
     * Set by connect, read by the retry branch of onConnectionStateChange and by
     * processNotificationQueue for the broadcast extra; setAutoConnect resets it to null, which
     * turns off the retry branch.
     */
    var device: BluetoothDevice? = null
    private var gatt: BluetoothGatt? = null
    /**
     * Single permit shared by connect and disconnect so they do not swap the gatt field at the
     * same time; the gattCallback methods use the field without taking it.
     */
    private val gattAccess = Semaphore(1)
    private val uuids: MutableSet<UUID> = HashSet()
    /**
     * One semaphore per configured write characteristic, each starting with zero permits; a
     * successful onCharacteristicWrite adds a permit, and writeCharacteristicData waits for that
     * permit after every chunk.
     */
    private val writeSemaphores = HashMap<UUID, Semaphore>()
    /**
     * Service/characteristic pairs whose notifications still have to be enabled;
     * enableCharacteristics fills it during discovery and processNotificationQueue removes one
     * entry per descriptor write.
     */
    private val notificationQueue: MutableList<NotificationCharacteristic> = LinkedList()
    /**
     * Starts at 23 and is replaced only by a successful onMtuChanged; nextChunk subtracts
     * BLE_3_BYTES_HEADER, so the starting value gives 20-byte chunks.
     */
    private var mtu = 23

    /**
     * Set by setAutoConnect; disconnect() reports SOCKET_BROKEN when true and SOCKET_CLOSED when false.
     */
    private var autoConnect = false

    /**
     * Builds the adapter through AndroidBluetoothAdapter.createAdapter, which is where the
     * declared BluetoothNotSupportedException comes from.
     */
    @Throws(BluetoothNotSupportedException::class)
    constructor(contextGetter: ContextProvider, bleConfiguration: BleConfiguration) : this(contextGetter, AndroidBluetoothAdapter.createAdapter(contextGetter), bleConfiguration)

    constructor(contextGetter: ContextProvider, bluetoothAdapter: BluetoothAdapterApi, bleConfiguration: BleConfiguration){
        this.contextGetter = contextGetter
        this.bluetoothAdapter = bluetoothAdapter
        this.bleConfiguration = bleConfiguration

        connectionStatusObservable.value = BluetoothConnectionStatus.SOCKET_NOT_CONNECTED

        // The semaphore keys are fixed here for the life of the object, so a write to a
        // characteristic not in allWriteCharacteristics finds no semaphore and
        // writeCharacteristicData returns false.
        for (characteristic in bleConfiguration.allWriteCharacteristics) {
            writeSemaphores[characteristic] = Semaphore(0)
        }

        // Registration is posted to the main looper, so it runs there whatever thread builds the
        // controller; connect registers the listener again later.
        Handler(Looper.getMainLooper()).post { BluetoothStateChangesReceiver.instance.registerListener(contextGetter.getContext(), this) }
    }

    private fun logError(message: String, exception: Throwable? = null) {
        AppLog.error(RMON_BLE_TAG, message, exception)
    }

    /**
     * The queue stores UUIDs rather than characteristic objects, and enableNotification resolves
     * them against the current gatt when each entry is taken out.
     */
    private class NotificationCharacteristic internal constructor(internal val serviceUuid: UUID, internal val characteristicUuid: UUID)

    /**
     * The same callback instance is passed to every connectGatt call, so its counters and flag
     * carry over between connections until a successful connect resets them.
     */
    private val gattCallback = object : BluetoothGattCallback() {
        var reconnectAttempts = 0
        var discoveryAttempts = 0
        var mtuRequested = false

        /**
         * Picks SOCKET_BROKEN when the adapter is off or closed is false, and SOCKET_CLOSED
         * otherwise. For example, exhausted discovery retries pass false and report BROKEN, while
         * a missing service passes true and reports CLOSED if Bluetooth is on. Then it closes and
         * clears the outer gatt field.
         */
        private fun handleError(errorMsg: String, closed: Boolean) {
            AppLog.debug(RMON_BLE_TAG, "Error during the BLE connection process: $errorMsg")

            connectionStatusObservable.value = when {
                !bluetoothAdapter.isEnabled() -> BluetoothConnectionStatus.SOCKET_BROKEN
                !closed -> BluetoothConnectionStatus.SOCKET_BROKEN
                else -> BluetoothConnectionStatus.SOCKET_CLOSED
            }
            gatt?.close()
            gatt = null
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            val statusName = BleGattErrors.fromValue(status).name
            AppLog.debug(RMON_BLE_TAG, "Connection state change: new state $newState, status = $statusName($status), is already connected = ${connectionStatusObservable.value!!.isConnected}")

            // On a successful connection only the MTU is requested; discovery starts from
            // onMtuChanged, so the MTU exchange always comes before discoverServices.
            if (newState == BluetoothGatt.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                reconnectAttempts = 0
                discoveryAttempts = 0

                mtuRequested = false
                gatt.requestMtu(MAX_MTU)
            } else if ((status == GATT_ERROR || status == GATT_CONN_FAIL_ESTABLISH) && reconnectAttempts < MAX_RECONNECTION_ATTEMPTS && device != null) {
                // Retry the connection on transient GATT errors
                reconnectAttempts++
                connect(device!!)
            } else {
                // Any other state change also ends here, including a disconnect that reports
                // GATT_SUCCESS, and it is reported as SOCKET_BROKEN because closed is false.
                handleError("Reconnection attempts reached with no success!", false)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            AppLog.debug(RMON_BLE_TAG, "onServicesDiscovered: status = $status")

            if (status == BluetoothGatt.GATT_SUCCESS) {

                discoveryAttempts = 0

                // If even one configured service is missing from the device, setup stops and the
                // link is reported closed.
                for (serviceUuid in bleConfiguration.allServicesUuid) {
                    val service = gatt.getService(serviceUuid)

                    if (service == null) {
                        handleError("BleConfiguration contains services not discovered in the device!!", true)
                        return
                    }
                }

                var enabled = true

                // Every service configuration is processed even after an earlier one fails,
                // because the call is made before its result is combined into enabled.
                for (characteristic in bleConfiguration.bleServiceConfigurations) {
                    val enableServiceNotification = enableCharacteristics(characteristic)
                    enabled = enabled and enableServiceNotification
                }

                if (enabled) {
                    // Starts the first descriptor write. onDescriptorWrite handles the remaining
                    // entries, and an empty queue marks the link connected straight away.
                    if (!processNotificationQueue()) {
                        handleError("Not able to process connection queues!", true)
                    }
                } else {
                    handleError("Not able to enable characteristics!", true)
                }
            } else {
                // A failed discovery is retried up to MAX_DISCOVERY_ATTEMPTS times on the same
                // gatt before the link is reported broken.
                if (discoveryAttempts < MAX_DISCOVERY_ATTEMPTS) {
                    AppLog.debug(RMON_BLE_TAG, "onServicesDiscovered failure - received status $status")
                    discoveryAttempts++
                    gatt.discoverServices()
                } else {
                    handleError("Not able to discover services!", false)
                }
            }
        }

        /**
         * Notification payloads are published as CHANGED using the value the characteristic holds
         * when the callback runs.
         */
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            AppLog.debug(RMON_BLE_TAG, "onCharacteristicChanged: GATT = $gatt, characteristic = ${characteristic.uuid}")
            for (uuid in bleConfiguration.getServicesUuid(characteristic.uuid)) {
                dataObservable.value = BleData(uuid, characteristic.uuid, BleDataType.CHANGED, JsonBytes(characteristic.value))
            }
        }

        /**
         * Read results are published as READ whether or not the status is success; only the log
         * level differs.
         */
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                AppLog.debug(RMON_BLE_TAG, "onCharacteristicRead: GATT = $gatt, characteristic = ${characteristic.uuid}")
            } else {
                AppLog.error(RMON_BLE_TAG, "onCharacteristicRead: GATT = $gatt, characteristic = ${characteristic.uuid}, status = $status")
            }
            for (uuid in bleConfiguration.getServicesUuid(characteristic.uuid)) {
                dataObservable.value = BleData(uuid, characteristic.uuid, BleDataType.READ, JsonBytes(characteristic.value))
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                AppLog.debug(RMON_BLE_TAG, "onCharacteristicWrite: GATT = $gatt, characteristic = ${characteristic.uuid}")
            } else {
                AppLog.error(RMON_BLE_TAG, "onCharacteristicWrite: GATT = $gatt, characteristic = ${characteristic.uuid}, status = $status")
            }

            // Only a successful write to a configured write characteristic releases its semaphore,
            // so a failed write leaves the writer waiting until MAX_WAIT_MILLIS runs out.
            if (bleConfiguration.containsWriteCharacteristics(characteristic.uuid) && status == BluetoothGatt.GATT_SUCCESS) {
                AppLog.debug(RMON_BLE_TAG, "Successful write to TX characteristic")
                writeSemaphores[characteristic.uuid]!!.release()
            }

            for (uuid in bleConfiguration.getServicesUuid(characteristic.uuid)) {
                dataObservable.value = BleData(uuid, characteristic.uuid, BleDataType.WRITE, JsonBytes(characteristic.value))
            }
        }

        /**
         * Each finished descriptor write, successful or not, moves setup on to the next queued
         * notification.
         */
        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                AppLog.debug(RMON_BLE_TAG, "onDescriptorWrite: GATT = $gatt, characteristic = ${descriptor.characteristic.uuid}")
            } else {
                AppLog.error(RMON_BLE_TAG, "onDescriptorWrite: GATT = $gatt, characteristic = ${descriptor.characteristic.uuid}, status = $status")
            }

            // Keep enabling queued notifications until the connection is established
            if (!connectionStatusObservable.value!!.isConnected) {
                if (!processNotificationQueue()) {
                    handleError("Not able to process connection queues!", true)
                }
            }
        }

        /**
         * Any MTU result, even a failed one, starts discovery once per connection; a failure keeps
         * the previous mtu for chunk sizes.
         */
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            if(status == BluetoothGatt.GATT_SUCCESS){
                AppLog.debug(RMON_BLE_TAG, "Mtu changed from ${this@RmonBluetoothLeController.mtu} to: $mtu")
                this@RmonBluetoothLeController.mtu = mtu
            }

            // The flag makes sure a repeated MTU callback does not start a second discovery on the
            // same connection.
            if(!mtuRequested){
                mtuRequested = true
                gatt.discoverServices()
            }
        }
    }


    /**
     * Returns true and announces the connection when nothing is left to enable; otherwise removes
     * the head entry and returns whether its descriptor write started. With two entries, discovery
     * takes the first, the next descriptor write takes the second, and the write after that finds
     * the queue empty and connects.
     */
    private fun processNotificationQueue(): Boolean {
        return if (notificationQueue.isEmpty()) {
            connectionStatusObservable.value = BluetoothConnectionStatus.SOCKET_CONNECTED
            val intent = Intent(ACTION_GATT_CONNECTED)
            intent.putExtra(DEVICE_ADDRESS, device!!.address)
            LocalBroadcastManager.getInstance(contextGetter.getContext()).sendBroadcast(intent)
            true
        } else {
            enableNotification(notificationQueue.removeAt(0))
        }
    }

    /**
     * Only checks that the characteristic exists and queues it when the configuration names a
     * descriptor. The descriptor actually written later is BleUuids.descriptorUuid. A missing
     * characteristic also clears device through setAutoConnect.
     */
    private fun queueRxNotification(bluetoothGattService: BluetoothGattService, characteristicUuid: UUID, descriptorUuid: UUID?): Boolean {

        val characteristic = bluetoothGattService.getCharacteristic(characteristicUuid)
        if (characteristic == null) {
            AppLog.error(RMON_BLE_TAG, "enableRxNotification: Rx characteristic not found!!")
            setAutoConnect(false)
            return false
        }
        if (descriptorUuid != null) {
            notificationQueue.add(NotificationCharacteristic(bluetoothGattService.uuid, characteristicUuid))
        }
        return true
    }

    /**
     * The returned value only says whether the read was started; the data arrives in
     * onCharacteristicRead.
     */
    private fun readGattCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
        if(gatt == null){
            AppLog.error(RMON_BLE_TAG, "Error!! Can't read characteristic when GATT server is null!")
            return false
        }
        return gatt != null && gatt!!.readCharacteristic(characteristic)
    }

    /**
     * Splits bytes into chunks of mtu minus 3 and writes them one at a time, blocking the calling
     * thread on the characteristic's semaphore after each one. With mtu 185, a 400-byte payload is
     * sent as 182, 182 and 36 bytes.
     */
    private fun writeCharacteristicData(bytes: ByteArray, characteristic: BluetoothGattCharacteristic): Boolean {

        try {
            val payload = ByteBuffer.wrap(bytes)

            var nextChunk: ByteArray? = nextChunk(payload)

            val writesComplete = writeSemaphores[characteristic.uuid]

            if (writesComplete == null) {
                AppLog.warn(RMON_BLE_TAG, "Error!! Couldn't find semaphore to write data!")
                return false
            }

            // Reset the signal
            writesComplete.drainPermits()

            var writeComplete = false
            var writeStarted = false
            var attempts = 0

            // attempts is reset for every chunk, so one chunk can wait up to six times because of
            // the <= test. A write that failed to start is issued again on the next pass, while a
            // started one is only waited on again. The loop also stops if gatt becomes null.
            while (nextChunk != null && attempts <= MAX_DATA_TRANSMISSION_ATTEMPTS && gatt != null) {
                attempts += 1

                if (!writeStarted) {
                    AppLog.debug(RMON_BLE_TAG, "Trying to write payload: " + Arrays.toString(nextChunk))

                    characteristic.value = nextChunk
                    writeStarted = gatt?.writeCharacteristic(characteristic) == true

                    AppLog.debug(RMON_BLE_TAG, "Write started = $writeStarted")
                }

                // Wait for the write to complete or MAX_WAIT_MILLIS timeout to expire
                writeComplete = writesComplete.tryAcquire(MAX_WAIT_MILLIS.toLong(), TimeUnit.MILLISECONDS)
                AppLog.debug(RMON_BLE_TAG, "Write complete = $writeComplete")

                if (writeComplete) {
                    nextChunk = nextChunk(payload)
                    attempts = 0
                    writeStarted = false
                }
            }

            // Success needs both an empty buffer and a confirmed last chunk. An empty payload
            // never enters the loop, leaves writeComplete false and returns false.
            if (!payload.hasRemaining() && writeComplete) {
                AppLog.debug(RMON_BLE_TAG, "Data successfully transmitted.")
                return true
            } else {
                AppLog.warn(RMON_BLE_TAG, "Error!! Exceeded max write attempts - write started = $writeStarted | write complete = $writeComplete")
            }
        } catch (e: InterruptedException) {
            AppLog.warn(RMON_BLE_TAG, "Error!! Transmission was interrupted.")
        }

        return false
    }

    /**
     * Waits up to GATT_ACCESS_WAIT_TIMEOUT seconds for gattAccess, then disconnects, closes and
     * clears gatt. When the link is not treated as broken, it also unregisters the Bluetooth state
     * listener, so adapter on/off events stop changing the status.
     */
    override fun disconnect() {
        // The flag set by setAutoConnect decides whether the link counts as broken (reconnect
        // allowed) or closed.
        val broken = autoConnect

        AppLog.debug(RMON_BLE_TAG, "Disconnecting and closing gatt connection")

        try {
            gattAccess.tryAcquire(GATT_ACCESS_WAIT_TIMEOUT, TimeUnit.SECONDS)
            if (gatt == null) {
                AppLog.debug(RMON_BLE_TAG, "RMONBluetoothLeController.disconnect: Gatt already null!!")
            }
            try {
                gatt?.disconnect()
                gatt?.close()
                gatt = null
                AppLog.debug(RMON_BLE_TAG, "Gatt disconnected and set to null")
                connectionStatusObservable.value = if (broken) {
                    BluetoothConnectionStatus.SOCKET_BROKEN
                } else {
                    BluetoothConnectionStatus.SOCKET_CLOSED
                }
                if (!broken) {
                    BluetoothStateChangesReceiver.instance.unregisterListener(contextGetter.getContext(), this)
                }
            } finally {
                gattAccess.release()
            }
        } catch (exception: InterruptedException) {
            AppLog.debug(RMON_BLE_TAG, "InterruptedException when disconnecting", exception)
        }
    }

    /**
     * Checks run in order: a missing address, a status that already counts as connected, then a
     * wait of up to five seconds for gattAccess. Each failure logs and returns without changing
     * state.
     */
    override fun connect(bluetoothDevice: BluetoothDevice) {
        val address = bluetoothDevice.address
        if (address == null) {
            logError("Connect failed: Unspecified address.")
            return
        }

        if (connectionStatusObservable.value!!.isConnected) {
            logError("Connect failed: Device already connected.")
            return
        }

        try {
            if (!gattAccess.tryAcquire(GATT_ACCESS_WAIT_TIMEOUT, TimeUnit.SECONDS)) {
                logError("Connect failed: Timeout waiting for gattAccess!!")
                return
            }
        } catch (e: InterruptedException) {
            logError("Connect failed: Timeout waiting for gattAccess!!", e)
            return
        }

        try {
            BluetoothStateChangesReceiver.instance.registerListener(contextGetter.getContext(), this)
            device = bluetoothDevice

            // Drops notifications queued by an earlier attempt so that discovery on this
            // connection starts from an empty queue.
            notificationQueue.clear()

            // An existing gatt is reused only when it belongs to the same address; reconnecting it
            // goes straight to the MTU request, and a failed reconnect falls back to a new gatt.
            val isAlreadyConnected = gatt != null && address == gatt?.device?.address

            if (isAlreadyConnected) {
                AppLog.debug(RMON_BLE_TAG, "Trying to use an existing bluetoothGatt for connection...")
                val connectionRestored = gatt != null && gatt!!.connect()

                AppLog.debug(RMON_BLE_TAG, "... connect ${if (connectionRestored) "success!" else "failure!"}")

                if (connectionRestored) {
                    AppLog.debug(RMON_BLE_TAG, "Connection restored.")
                    gatt!!.requestMtu(MAX_MTU)
                } else {
                    gatt = connectNewGatt(bluetoothDevice)
                }
            } else {
                AppLog.debug(RMON_BLE_TAG, "Trying to create a new Gatt connection with $address")
                gatt = connectNewGatt(bluetoothDevice)
            }
        } catch (exc: Exception) {
            AppLog.debug(RMON_BLE_TAG, "Exception trying to create a connection!", exc)
        } finally {
            gattAccess.release()
        }
    }

    /**
     * Closes any previous gatt before opening a new one. The false argument asks for a direct
     * connection and TRANSPORT_LE forces LE. The call returns at once, and the result arrives in
     * onConnectionStateChange.
     */
    private fun connectNewGatt(device: BluetoothDevice): BluetoothGatt {
        AppLog.debug(RMON_BLE_TAG, "Closing gatt before connecting...")
        gatt?.close()
        AppLog.debug(RMON_BLE_TAG, "Trying to create a new connection.")
        return device.connectGatt(contextGetter.getContext(), false, gattCallback, BluetoothDevice.TRANSPORT_LE)
    }

    /**
     * Write characteristics are only checked for existence, while read characteristics are queued
     * for notification enabling. The first missing one returns false, which makes
     * onServicesDiscovered report the link closed.
     */
    private fun enableCharacteristics(bleServiceConfiguration: BleServiceConfiguration): Boolean {
        AppLog.debug(RMON_BLE_TAG, "enableCharacteristics: bleConfiguration: " + GsonFactory.createGson().toJson(bleServiceConfiguration))
        if(gatt == null){
            AppLog.error(RMON_BLE_TAG, "Error!! Can't enable characteristic when GATT server is null!")
            return false
        }
        val service = gatt?.getService(bleServiceConfiguration.serviceUuid)
        if (service == null) {
            AppLog.error(RMON_BLE_TAG, "enableCharacteristics: Service not found!")
            setAutoConnect(false)
            return false
        }

        for (characteristicUuid in bleServiceConfiguration.writeCharacteristics) {
            val txCharacteristic = service.getCharacteristic(characteristicUuid)
            if (txCharacteristic == null) {
                AppLog.error(RMON_BLE_TAG, "enableCharacteristics: Tx characteristic not found! $characteristicUuid")
                return false
            }
        }
        for (characteristicUuid in bleServiceConfiguration.readCharacteristics) {
            val queueOk = queueRxNotification(service, characteristicUuid, bleServiceConfiguration.descriptorUuid)
            if (!queueOk) {
                AppLog.error(RMON_BLE_TAG, "enableRxNotification: Rx characteristic not found! $characteristicUuid")
                return false
            }
        }
        return true
    }

    /**
     * Enables notifications in three steps: the local setCharacteristicNotification, a lookup of
     * the BleUuids.descriptorUuid descriptor, and a write of ENABLE_NOTIFICATION_VALUE to it. It
     * returns true once that write has started, and its completion comes back through
     * onDescriptorWrite.
     */
    private fun enableNotification(notificationCharacteristic: NotificationCharacteristic): Boolean {

        if (gatt == null) {
            AppLog.error(RMON_BLE_TAG, "enableRxNotification: gatt = null!!")
            return false
        }
        val service = gatt?.getService(notificationCharacteristic.serviceUuid)
        if (service == null) {
            AppLog.error(RMON_BLE_TAG, "enableRxNotification: Service not found!")
            setAutoConnect(false)
            return false
        }

        val rxCharacteristic = service.getCharacteristic(notificationCharacteristic.characteristicUuid)
        if (rxCharacteristic == null) {
            AppLog.error(RMON_BLE_TAG, "enableRxNotification: Rx characteristic not found!!")
            setAutoConnect(false)
            return false
        }

        val characteristicNotificationEnabled = gatt != null && gatt!!.setCharacteristicNotification(rxCharacteristic, true)
        if (characteristicNotificationEnabled) {
            AppLog.debug(RMON_BLE_TAG, "enableRxNotification: Enabled Rx characteristic notification " + rxCharacteristic.uuid + " for service " + service.uuid)
        } else {
            AppLog.error(RMON_BLE_TAG, "enableRxNotification: Failed to enable Rx characteristic notification " + rxCharacteristic.uuid + " for service " + service.uuid)
            return false
        }

        val rxDescriptor = rxCharacteristic.getDescriptor(BleUuids.descriptorUuid)
        if (rxDescriptor == null) {
            AppLog.error(RMON_BLE_TAG, "enableRxNotification: Rx characteristic descriptor not found! UUID: " + notificationCharacteristic.characteristicUuid)
            return false
        }

        rxDescriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        val descriptorWritten = gatt != null && gatt!!.writeDescriptor(rxDescriptor)
        if (descriptorWritten) {
            AppLog.debug(RMON_BLE_TAG, "enableRxNotification: Enabled Rx characteristic descriptor " + rxCharacteristic.uuid + " for service " + service.uuid)
        } else {
            AppLog.error(RMON_BLE_TAG, "enableRxNotification: Failed to enable Rx characteristic descriptor " + rxCharacteristic.uuid + " for service " + service.uuid)
            return false
        }
        return true
    }

    /**
     * Returns null when the buffer is used up, and otherwise takes min(remaining, mtu minus 3)
     * bytes and moves the buffer position on. With mtu 23, 50 remaining bytes give a 20-byte chunk
     * and 5 remaining bytes give a 5-byte chunk.
     */
    private fun nextChunk(bytesBuffer: ByteBuffer): ByteArray? {

        if (!bytesBuffer.hasRemaining()) {
            return null
        }

        val payloadSize = mtu - BLE_3_BYTES_HEADER
        val bytesAvailable = bytesBuffer.remaining()

        val byteBuffer = if (bytesAvailable > payloadSize) {
            ByteArray(payloadSize)
        } else {
            ByteArray(bytesAvailable)
        }

        bytesBuffer.get(byteBuffer)

        return byteBuffer
    }

    /**
     * Besides storing the flag, clearing device stops the GATT error retry path in
     * onConnectionStateChange until connect sets device again. Internal lookup failures and
     * onBluetoothOff also call this with false.
     */
    override fun setAutoConnect(autoConnect: Boolean) {
        this.autoConnect = autoConnect
        AppLog.debug(RMON_BLE_TAG, "Removing last connected device: $device")
        device = null
    }

    /**
     * A status that already counts as connected is left alone; any other status goes back to
     * SOCKET_NOT_CONNECTED.
     */
    override fun onBluetoothOn() {
        if (connectionStatusObservable.value?.isConnected == true) {
            return
        }
        connectionStatusObservable.value = BluetoothConnectionStatus.SOCKET_NOT_CONNECTED
    }

    /**
     * Because autoConnect is set to false, a later disconnect() reports SOCKET_CLOSED and
     * unregisters the state listener.
     */
    override fun onBluetoothOff() {
        AppLog.debug(RMON_BLE_TAG, "RMONBluetoothLeController: onBluetoothOff!!")
        connectionStatusObservable.value = BluetoothConnectionStatus.SOCKET_BROKEN
        setAutoConnect(false)
    }

    override fun onBluetoothDisconnected() {
        connectionStatusObservable.value = BluetoothConnectionStatus.SOCKET_BROKEN
    }

    /**
     * Needs a gatt and a connected status. It resolves the service and characteristic on the
     * current gatt and then sends the request by type. READ returns whether the read started,
     * WRITE returns whether the whole payload was confirmed, and any other type returns true after
     * warnings.
     */
    override fun processData(bleData: BleData<JsonBytes>): Boolean {
        if (gatt != null && connectionStatusObservable.value!!.isConnected) {

            val service = gatt?.getService(bleData.service)
            AppLog.debug(RMON_BLE_TAG, "gatt.getService(${bleData.service}): $service")

            if (service == null) {
                AppLog.error(RMON_BLE_TAG, "Error!! Gatt service not found!")
                // The device is forgotten through setAutoConnect only when the status is exactly
                // SOCKET_CONNECTED.
                if(connectionStatusObservable.value == BluetoothConnectionStatus.SOCKET_CONNECTED) {
                    setAutoConnect(false)
                }
                return false
            }

            AppLog.debug(RMON_BLE_TAG, "Processing data in characteristic: ${bleData.characteristic}")
            val gattCharacteristic = service.getCharacteristic(bleData.characteristic)
            if (gattCharacteristic == null) {
                AppLog.warn(RMON_BLE_TAG, "Error!! Characteristic not found!")
                return false
            }

            return when(bleData.type){
                BleDataType.READ -> {
                    readGattCharacteristic(gattCharacteristic)
                }
                BleDataType.WRITE -> {
                    writeCharacteristicData(bleData.data.bytes, gattCharacteristic)
                }
                else -> {
                    AppLog.warn(RMON_BLE_TAG, "Error!! Unknown BleDataType")
                    AppLog.warn(RMON_BLE_TAG, "Wrong type of BLE Data Received!!")
                    return true
                }
            }
        }
        AppLog.error(RMON_BLE_TAG, "Error!! Not connected to GATT server!")
        // The same rule applies when there is no usable connection: only a status of exactly
        // SOCKET_CONNECTED clears the device and the autoConnect flag.
        if(connectionStatusObservable.value == BluetoothConnectionStatus.SOCKET_CONNECTED) {
            setAutoConnect(false)
        }
        return false
    }

    companion object {

        private const val RMON_BLE_TAG = "com.dorvedor.mon.ble"
        private const val ACTION_GATT_CONNECTED = "com.dorvedor.mon.ACTION_GATT_CONNECTED"
        private const val DEVICE_ADDRESS = "com.dorvedor.mon.DEVICE_ADDRESS"

        /**
         * nextChunk subtracts this from mtu to get the size of each written chunk.
         */
        internal const val BLE_3_BYTES_HEADER = 3

        private const val MAX_RECONNECTION_ATTEMPTS = 2
        private const val MAX_DISCOVERY_ATTEMPTS = 2

        // GATT status codes that trigger a reconnection attempt
        private const val GATT_ERROR = 133
        private const val GATT_CONN_FAIL_ESTABLISH = 62
        private const val MAX_DATA_TRANSMISSION_ATTEMPTS = 5
        /**
         * Used as the per-chunk wait in writeCharacteristicData; with up to six waits per chunk,
         * one chunk can block for about 30 seconds.
         */
        private const val MAX_WAIT_MILLIS = 5 * 1000

        /**
         * Measured in seconds, and used for the gattAccess wait in both connect and disconnect.
         */
        private const val GATT_ACCESS_WAIT_TIMEOUT: Long = 5

        /**
         * The MTU asked for after every connection; the value actually used is the one reported by
         * onMtuChanged.
         */
        private const val MAX_MTU = 517
    }
}
