/*
 * Links the app to the Bluetooth accessory layer for one selected device at a time: it republishes
 * that device's status and notifications as LiveData, sends IPC commands to it and manages
 * disconnecting, forgetting and scheduled reconnection. The observers added in init filter every
 * accessory event against connectedDevice, which only connectDevice sets and which a disconnect
 * status clears. Status changes then flow through handleStatusChange, which may forget the device,
 * cancel or enable reconnection, or start a notification service. Forgetting and disconnecting
 * also clear the Bluetooth id saved on the logged-in user's FG device and turn reconnection off
 * through scheduleReconnect. connectDevice has to run before enterTestDrive or enterStandby can
 * send anything, because both need connectedDevice.
 */
package com.dorvedor.mon.data.repository.shared

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.companion.BluetoothLeDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dorvedor.bluetooth.arch.api.BluetoothDiscover
import com.dorvedor.bluetooth.arch.api.CompanionAssociationCallback
import com.dorvedor.bluetooth.arch.api.CompanionDeviceApi
import com.dorvedor.bluetooth.arch.api.DeviceConnectionApi
import com.dorvedor.bluetooth.arch.api.DeviceLookup
import com.dorvedor.bluetooth.arch.api.BluetoothAvailability
import com.dorvedor.bluetooth.arch.connection.AppState
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceNotification
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceStatus
import com.dorvedor.bluetooth.arch.receivers.BluetoothStateChangesReceiver
import com.dorvedor.bluetooth.arch.request.AccessoryResponse
import com.dorvedor.bluetooth.arch.request.AnalyticsNotification
import com.dorvedor.bluetooth.model.AccessoryEvent
import com.dorvedor.bluetooth.util.AndroidVersion
import com.dorvedor.bluetooth.util.BluetoothDeviceParser
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.devices.rad.shared.connection.RadConnectionStatus
import com.dorvedor.devices.rad.shared.connection.RadDeviceController
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.ipc.IpcCommand
import com.dorvedor.devices.rad.shared.ipc.IpcResponseFactory
import com.dorvedor.devices.rad.shared.rpc.response.ErrorRpc
import com.dorvedor.mon.bluetooth.RMONServiceIpcManager
import com.dorvedor.mon.common.enums.GeneralEvent
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.controller.ContextProvider
import com.dorvedor.mon.common.model.livedata.DefaultLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.tools.ControllerMaps
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.repository.base.ActivityCallback
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.base.SharedRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.LiveDataProvider
import com.dorvedor.mon.presentation.ui.handler.DiscoverPermissionHandler
import com.dorvedor.mon.utils.AppSettings
import java.util.HashMap
import java.util.regex.Pattern

/**
 * Collaborators come in through the primary constructor so they can be replaced in tests.
 * companionDevice and bluetoothDiscover may be null: lookups then return null, and the discover
 * LiveData falls back to local defaults.
 */
class BluetoothDeviceRepository(
    appComponent: AppServices,
    private val contextGetter: ContextProvider,
    private val accessoryManager: DeviceConnectionApi,
    private val companionDevice: CompanionDeviceApi?,
    private val radDeviceController: RadDeviceController,
    bluetoothDiscover: BluetoothDiscover?,
) : SharedRepository(appComponent), LiveDataProvider<ActivityCallback>, BluetoothAvailability, DeviceLookup {

    /**
     * Takes every collaborator from one AppServices, which by default is the application's
     * factory.
     */
    constructor(appComponent: AppServices = RMONApplication.requireFactory()) : this(
        appComponent,
        appComponent.appContextGetter,
        appComponent.bluetoothService,
        appComponent.companionDevice,
        appComponent.deviceController,
        appComponent.bluetoothDiscover,
    )

    /**
     * Returned by getLiveData; nothing in this class writes to it.
     */
    private val connectionLiveData: MutableLiveData<ActivityCallback> = MutableLiveData()
    /**
     * Written only from main-thread posts in init, with statuses of the current device only.
     */
    private val deviceStatusLiveData = MutableLiveData<DorvedorDeviceStatus<*>>()
    private val deviceNotificationLiveData = MutableLiveData<DorvedorDeviceNotification<*>>()
    /**
     * The single device whose events are forwarded. It is read and written on the main thread by
     * the observers and by the public methods that callers use.
     */
    private var connectedDevice: DorvedorDevice<*>? = null
    /**
     * Remembers which mode was asked for last, so resumeSession can repeat it even when no request
     * was sent.
     */
    private var testDriveRequested = false
    private val mainThread = Handler(Looper.getMainLooper())

    /**
     * Both observers only act on events whose device id matches connectedDevice; events for any
     * other device are dropped. They assign LiveData values directly, so they must be delivered on
     * the main thread; statuses and notifications, which an accessory also reports from its connection
     * and stream threads, are handed to it in order.
     */
    init {
        // A status whose type does not match is dropped before posting. That keeps the main-thread
        // queue free of foreign objects.
        accessoryManager.deviceStatusObservable.addObserver { _, obj ->
            val status = obj as? DorvedorDeviceStatus<*> ?: return@addObserver
            mainThread.post {
            if (isCurrentDevice(status.dorvedorDevice)) {
                // Clearing connectedDevice before handleStatusChange means forgetDevice and later
                // events treat this device as gone. A follow-up status for the same device then
                // fails isCurrentDevice.
                if (status.deviceConnectionStatus.hasBeenDisconnected()) {
                    connectedDevice = null
                }
                handleStatusChange(status)
                // Setting the value after handleStatusChange lets observers see any side effects,
                // such as a forgotten device, that the status already caused.
                deviceStatusLiveData.value = status
                logConnectionAnalytics(status)
            }
            }
        }
        accessoryManager.deviceNotifications.addObserver { _, obj ->
            val notification = obj as? DorvedorDeviceNotification<*> ?: return@addObserver
            mainThread.post {
            if (isCurrentDevice(notification.dorvedorDevice)) {
                val accessoryNotification = notification.accessoryNotification
                if (accessoryNotification is AnalyticsNotification) {
                    // Events whose string does not match a GeneralEvent constant name exactly
                    // are not logged. Analytics notifications never reach
                    // notificationLiveData.
                    GeneralEvent.values().firstOrNull { it.name == accessoryNotification.data.event }?.let { event ->
                        analyticsManager.logEventWithMap(
                            event,
                            accessoryNotification.data.paramMap,
                        )
                    }
                } else {
                    deviceNotificationLiveData.value = notification
                }
            }
            }
        }
    }

    /**
     * The flag is set even when no device is connected. A later resumeSession still retries test
     * drive in that case.
     */
    fun enterTestDrive(callback: ResponseCallback<AccessoryResponse>?) {
        testDriveRequested = true
        if (connectedDevice == null) {
            RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_6)
            return
        }
        sendIpcRequest(DeviceIpcRequest(IpcCommand.ENTER_TEST_DRIVE, connectedDevice, null, callback))
    }

    fun enterStandby(resetSession: Boolean, callback: ResponseCallback<AccessoryResponse>?) {
        testDriveRequested = false
        // A request goes out only with a device connected and resetSession true. Otherwise
        // BLUETOOTH_ERROR_7 is logged and the callback is never invoked.
        if (connectedDevice == null || !resetSession) {
            RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_7)
            return
        }
        sendIpcRequest(DeviceIpcRequest(IpcCommand.ENTER_STANDBY, connectedDevice, null, callback))
    }

    /**
     * Without BLUETOOTH_CONNECT granted, no lookup runs and the result is null.
     */
    fun findDorvedorDevice(context: Context): BluetoothDevice? {
        val isPermitted = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
        if (!isPermitted) return null
        // Matches any name containing "dorvedor" in any case, e.g. "DorveDor-1234". A null name is
        // matched as empty and never matches.
        val pattern: Pattern = Pattern.compile(".*(?i)resmed.*")
        // The permission is checked against the passed context, while the search uses
        // contextGetter's context. It returns the first nearby device whose name matches the
        // case-insensitive pattern, or null when companionDevice is null.
        return companionDevice?.findNearbyDevices(contextGetter.getContext())?.firstOrNull {
            pattern.matcher(it.name ?: "").matches()
        }
    }

    fun clearFgDeviceBluetoothId() {
        val currentUser = loginManager.getCurrentUser()
        val fgDevice = currentUser?.getRMON_FGDevice()
        // Both objects are updated so the cleared id is saved with the user record. Nothing is
        // written when no user is logged in or the user has no FG device.
        if (currentUser != null && fgDevice != null) {
            fgDevice.bluetoothDeviceId = null
            databaseController.getDaoSession().update(fgDevice)
            databaseController.getDaoSession().update(currentUser)
        }
    }

    fun forgetDeviceKey(deviceId: String) {
        radDeviceController.forgetKeyForDevice(deviceId)
    }

    /**
     * The id comes from the last status published, not from connectedDevice, so after a disconnect
     * status it is still the old device's id. A missing or empty id logs BLUETOOTH_ERROR_1 and
     * yields an empty string.
     */
    fun getCurrentDeviceId(): String =
        statusLiveData.value?.dorvedorDevice?.deviceId
            ?.takeIf { it.isNotEmpty() }
            ?: run {
                RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_1)
                ""
            }

    fun getErrorData(response: RMONResponse<AccessoryResponse>): ErrorRpc.State =
        IpcResponseFactory.getFgState(response, analyticsManager)

    val notificationLiveData: LiveData<DorvedorDeviceNotification<*>>
        get() = deviceNotificationLiveData

    val statusLiveData: LiveData<DorvedorDeviceStatus<*>>
        get() = deviceStatusLiveData

    /**
     * Devices are compared by deviceId, not by reference. Two DorvedorDevice objects for the same
     * id count as the same device, and null on either side gives false.
     */
    fun isCurrentDevice(dorvedorDevice: DorvedorDevice<*>?): Boolean {
        val current = connectedDevice
        return current != null && dorvedorDevice != null && current.deviceId == dorvedorDevice.deviceId
    }

    /**
     * Each call builds a new mediator, seeded with the current connection flag. For example, no
     * status yet gives false, and a later status with isConnected true sets it to true.
     */
    fun getConnectedLiveData(): LiveData<Boolean> {
        val isConnected = if (statusLiveData.value != null) {
            statusLiveData.value!!.deviceConnectionStatus.isConnected
        } else {
            false
        }
        val observable: MediatorLiveData<Boolean> = DefaultLiveData(isConnected)
        observable.addSource(statusLiveData) { source ->
            observable.value = source?.deviceConnectionStatus?.isConnected == true
        }
        return observable
    }

    /**
     * Reflects the app's own Bluetooth setting, not the adapter state.
     */
    override val isAvailable: Boolean
        get() = AppSettings.isBluetoothEnabled

    override fun getLiveData(): LiveData<ActivityCallback> = connectionLiveData

    /**
     * False until a status has been published; true only when the last status reports
     * FgState.TEST_DRIVE.
     */
    fun isInTestDrive(): Boolean =
        statusLiveData.value?.let { it.deviceConnectionStatus.deviceState == FgState.TEST_DRIVE } ?: false

    fun resumeSession() {
        if (testDriveRequested) enterTestDrive(null) else enterStandby(true, null)
    }

    /**
     * Only the first matching branch runs. A status that is both authenticated and in TEST_DRIVE
     * only cancels pending reconnection and does not start the notification service.
     */
    fun handleStatusChange(status: DorvedorDeviceStatus<*>) {
        if (status.deviceConnectionStatus.appState == AppState.INVALID_AUTHENTICATION) {
            forgetDevice(status.dorvedorDevice.deviceId)
        } else if (status.deviceConnectionStatus.hasBeenAuthenticated()) {
            workManager.cancelDeviceReconnection(status.dorvedorDevice.deviceId, "device just connected")
        } else if (status.deviceConnectionStatus.deviceState == FgState.TEST_DRIVE) {
            RMONServiceIpcManager.startNotificationService(contextGetter)
        } else if (status.deviceConnectionStatus.hasBeenDisconnected() && RMONApplication.getInstance().isFlagEnabled) {
            toggleReconnection(true)
        }
    }

    /**
     * The contextGetter parameter shadows the property of the same name. Each guard logs its own
     * DebugErrors value and stops: a missing companion API, an invalid MAC address, no nearby
     * device with that address, or no matching DorvedorDevice.
     */
    fun reconnect(contextGetter: ContextProvider, deviceId: String) {
        AppLog.debug(TAG_BT, "Reconnection. Gathering information of device : $deviceId")
        val deviceApi = companionDevice
        if (!requireValid({ deviceApi != null }, DebugErrors.BLUETOOTH_ERROR_21)) return
        if (!requireValid({ BluetoothAdapter.checkBluetoothAddress(deviceId) }, DebugErrors.BLUETOOTH_ERROR_22)) return
        val device = deviceApi!!.findNearbyDevices(contextGetter.getContext()).firstOrNull {
            it.address == deviceId
        }
        if (!requireValid({ !device?.address.isNullOrEmpty() }, DebugErrors.BLUETOOTH_ERROR_23)) return
        val dorvedorDevice = deviceApi.findDevice(device!!)
        if (!requireValid({ dorvedorDevice != null }, DebugErrors.BLUETOOTH_ERROR_24)) return
        connectDevice(contextGetter, dorvedorDevice!!)
    }

    fun logConnectionAnalytics(status: DorvedorDeviceStatus<*>) {
        val connectionStatus = status.deviceConnectionStatus
        // Only RadConnectionStatus values are logged, because the next line casts their
        // deviceState to FgState.
        if (connectionStatus !is RadConnectionStatus) return
        val fgState = connectionStatus.deviceState as FgState
        analyticsManager.logEventWithMap(
            AccessoryEvent.CONNECTION_STATUS,
            ControllerMaps.controllerEntries(
                AccessoryEvent.ParamValue.FG_STATE, fgState.name,
                AccessoryEvent.ParamValue.APP_STATE, connectionStatus.appState.toString(),
            ),
        )
        if (status.deviceConnectionStatus.hasBeenConnected()) {
            analyticsManager.logEvent(AnalyticsEvent.BT_CONNECTED)
        }
        if (fgState == FgState.STANDBY) {
            // Every STANDBY status schedules a separate memory report 2000 ms later on the main
            // looper, so three standby statuses in a row produce three reports.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    val usedMemory: String =
                        FileUtils.getAvailableMemory(RMONApplication.getInstance())
                    // The value from FileUtils.getAvailableMemory is logged under the RAM_USAGE
                    // parameter name of APP_PERFORMANCE_METRICS.
                    val paramMap: MutableMap<String, String> = HashMap()
                    paramMap[GeneralEvent.Param.RAM_USAGE.name] = usedMemory
                    analyticsManager.logEventWithStringMap(GeneralEvent.APP_PERFORMANCE_METRICS.toString(), paramMap)
                },
                2000L,
            )
        }
    }

    fun sendIpcRequest(request: DeviceIpcRequest) {
        accessoryManager.sendRequest(request)
    }

    /** Reports [errors] when [check] fails and returns the result of the check. */
    fun requireValid(check: () -> Boolean, errors: DebugErrors): Boolean {
        val isValid = check.invoke()
        if (!isValid) {
            RMONApplication.logEvent(errors.toString())
        }
        return isValid
    }

    override fun findDevice(bluetoothDevice: BluetoothDevice): DorvedorDevice<*>? =
        companionDevice?.findDevice(bluetoothDevice)

    override fun findDevice(scanResult: ScanResult): DorvedorDevice<*>? =
        companionDevice?.findDevice(scanResult)

    fun startScan(context: Context, callback: CompanionAssociationCallback) {
        // Uses the same case-insensitive name pattern as findDorvedorDevice, so only devices with
        // matching names appear in the association dialog. Nothing happens when companionDevice is
        // null.
        val filter: BluetoothLeDeviceFilter = BluetoothLeDeviceFilter.Builder()
            .setNamePattern(Pattern.compile(".*(?i)resmed.*"))
            .build()
        companionDevice?.associateDevice(context, filter, callback)
    }

    fun disconnectDevicesOfType(classType: Class<out DorvedorDevice<*>>) {
        val statusMap: Map<String, DorvedorDeviceStatus<*>> = accessoryManager.deviceStatuses
        if (statusMap.isEmpty()) return
        // Each connected status whose device is an instance of classType is disconnected with
        // shouldReconnect true. That path also requires connectedDevice to be non-null.
        statusMap.values
            .filterNotNull()
            .filter { status ->
                classType.isInstance(status.dorvedorDevice) && status.deviceConnectionStatus.isConnected
            }
            .forEach { status ->
                disconnectDevice(status.dorvedorDevice, true)
            }
    }

    fun connectDevice(contextGetter: ContextProvider, device: DorvedorDevice<*>) {
        AppLog.debug(TAG_BT, "Connecting to : ${device.deviceId}")
        // Set before connecting so that statuses posted from accessoryManager already pass
        // isCurrentDevice.
        connectedDevice = device
        accessoryManager.connectDevice(contextGetter, device, radDeviceController)
        // Registers the Bluetooth state listener, which re-enables reconnection when Bluetooth is
        // turned on. resetAdditionalFields removes it again.
        registerReceiver(true)
    }

    fun getDeviceFromIntent(intent: Intent?): DorvedorDevice<*>? {
        if (intent == null || !intent.hasExtra(CompanionDeviceManager.EXTRA_DEVICE)) return null
        // In a demo session the extra holds an address string. It is wrapped in a ScanResult with
        // no scan record, RSSI 0 and timestamp 0 so the same findDevice overload can resolve it.
        val device = if (AppSettings.isDemoSessionEnabled) {
            ScanResult(
                BluetoothDeviceParser.fromAddress(
                    intent.getStringExtra(CompanionDeviceManager.EXTRA_DEVICE).orEmpty(),
                ),
                null,
                0,
                0L,
            )
        } else {
            intent.getParcelableExtra<ScanResult>(CompanionDeviceManager.EXTRA_DEVICE)
        }
        return device?.let { findDevice(it) }
    }

    fun disconnectDevice(dorvedorDevice: DorvedorDevice<*>?, shouldReconnect: Boolean) {
        val target = dorvedorDevice
        if (target == null) {
            RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_3)
            return
        }
        if (connectedDevice == null) {
            RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_4)
            return
        }
        // With shouldReconnect, the pair key is discarded first. The device is removed and
        // reconnection turned off only in the response callback, so the order depends on the
        // accessory answering.
        if (shouldReconnect) {
            clearFgDeviceBluetoothId()
            val request = DeviceIpcRequest(
                IpcCommand.DISCARD_PAIR_KEY,
                target,
                null,
                ResponseCallback<AccessoryResponse> {
                    accessoryManager.removeDevice(target.deviceId, true)
                    // The id passed here is the last published device id, not necessarily target's
                    // id.
                    scheduleReconnect(getCurrentDeviceId(), false)
                },
            )
            accessoryManager.sendRequest(request)
        } else {
            accessoryManager.removeDevice(target.deviceId, false)
            scheduleReconnect(getCurrentDeviceId(), false)
        }
    }

    fun disconnectCurrentDevice(shouldReconnect: Boolean) {
        disconnectDevice(connectedDevice, shouldReconnect)
    }

    fun forgetDevice(deviceId: String) {
        clearFgDeviceBluetoothId()
        // The connected device goes through the pair-key discard path and returns early. Any other
        // id falls through to the status-map scan.
        if (connectedDevice?.deviceId == deviceId) {
            disconnectCurrentDevice(true)
            return
        }
        val statusMap: Map<String, DorvedorDeviceStatus<*>> = accessoryManager.deviceStatuses
        if (statusMap.isEmpty()) {
            RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_5)
            AppFileLog.log(AppFileLog.LogType.Bluetooth, "No connected devices to disconnect and forget!")
        } else {
            statusMap.values
                .filterNotNull()
                .filter { status ->
                    status.deviceConnectionStatus.isConnected && status.dorvedorDevice.deviceId == deviceId
                }
                .forEach { status ->
                    disconnectDevice(status.dorvedorDevice, true)
                }
        }
        // Runs even when no status matched, so the device is removed and its reconnection turned
        // off in every non-current case.
        accessoryManager.removeDevice(deviceId, true)
        scheduleReconnect(deviceId, false)
    }

    fun registerReceiver(register: Boolean) {
        val context = RMONApplication.getInstance().applicationContext
        if (register) {
            BluetoothStateChangesReceiver.instance.registerListener(context, bluetoothReceiver)
        } else {
            BluetoothStateChangesReceiver.instance.unregisterListener(context, bluetoothReceiver)
        }
    }

    fun scheduleReconnect(deviceId: String, enable: Boolean) {
        // With enable false the request is never queued; only reconnection for the id is turned
        // off in accessoryManager.
        if (!enable) {
            accessoryManager.setReconnectEnabled(deviceId, false)
            return
        }
        // On Android 12 and later, reconnection work is queued only when the discover permissions
        // are held. Otherwise the call does nothing.
        if (
            !AndroidVersion.isAtLeastAndroid12() ||
            DiscoverPermissionHandler.hasRequiredPermissions(RMONApplication.getInstance(), this)
        ) {
            workManager.enqueueDeviceReconnection(deviceId)
        }
    }

    fun toggleReconnection(enable: Boolean) {
        val currentUser = loginManager.getCurrentUser()
        if (currentUser == null) {
            RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_25)
            AppFileLog.log(AppFileLog.LogType.Bluetooth, "Need to be logged in to toggle reconnection!")
        } else {
            // Returns silently when the user has no FG device or no stored Bluetooth id, for
            // example after clearFgDeviceBluetoothId.
            val bluetoothDeviceId = currentUser.getRMON_FGDevice()?.bluetoothDeviceId ?: return
            scheduleReconnect(bluetoothDeviceId, enable)
        }
    }

    private val sharedId = SharedId.BLUETOOTH
    fun getSharedId() = sharedId

    /**
     * Unregisters the Bluetooth state listener when the shared repository resets.
     */
    override fun resetAdditionalFields() {
        registerReceiver(false)
    }

    /**
     * Declared after init, which does not use it. registerReceiver reads it only once construction
     * has finished.
     */
    private val bluetoothReceiver = object : BluetoothStateChangesReceiver.BluetoothStateListener {
        override fun onBluetoothOn() {
            toggleReconnection(true)
        }

        override fun onBluetoothOff() {}

        override fun onBluetoothDisconnected() {}
    }

    /**
     * Without a discover service, the list is a local empty LiveData that nothing in this class
     * fills.
     */
    val discoveredDevices = bluetoothDiscover?.devices
        ?: MutableLiveData(arrayListOf<DorvedorDevice<*>>())

    private val discoverState = bluetoothDiscover?.discoverState
        ?: MutableLiveData(BluetoothDiscover.DiscoverState.IDLE)

    companion object {
        private const val TAG_BT = "com.dorvedor.mon.bluetooth"
    }
}
