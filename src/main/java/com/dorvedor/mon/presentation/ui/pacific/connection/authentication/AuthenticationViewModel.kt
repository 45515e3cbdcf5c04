/*
 * Runs the Bluetooth setup screen from device choice to validation and publishes each step as a
 * ViewState in stateLiveData. A device picked from a previous association or from the companion
 * chooser goes to connectToDevice, which sets CONNECTING, starts the connection, watches the
 * repository status through statusObserver and starts a 3000 timeout that calls
 * checkConnectionStatus. A connected device that is authenticated and ready goes to
 * authenticateDevice, which asks for GET_VERSION_EXTRA_INFO and has the serial number validated,
 * ending in AUTHENTICATED or ERROR. A connected device that is not yet ready goes to
 * AUTHENTICATING, where sendPairKey sends the user's passkey and leaves the answer to the caller's
 * callback.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.authentication

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.lifecycle.Observer
import com.dorvedor.bluetooth.arch.api.CompanionAssociationCallback
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceStatus
import com.dorvedor.bluetooth.arch.request.AccessoryResponse
import com.dorvedor.bluetooth.util.TimeoutLooper
import com.dorvedor.devices.rad.airmini.handler.AirminiAuthHandler
import com.dorvedor.devices.rad.pacific.connection.As11Device
import com.dorvedor.devices.rad.pacific.handler.As11KeyExchangeHandler
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.ipc.IpcCommand
import com.dorvedor.devices.rad.shared.rpc.response.GetVersionExtraInfoResponse
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.livedata.DefaultLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.model.SetupDeviceModel
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.data.repository.shared.DeviceSetupRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.AppRepository
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class AuthenticationViewModel constructor(appComponent: AppServices) : BaseViewModel<AppRepository>(
    AppRepository::class.java,
    appComponent,
    defaultLoggedIn(SharedId.BLUETOOTH, SharedId.DEVICE_SETUP)
) {
    /**
     * No-argument constructor that takes its services from the application's factory.
     */
    constructor() : this(RMONApplication.requireFactory())

    enum class State {
        START, SEARCHING, CONNECTING, CONNECTED, AUTHENTICATING, SENDING_KEY, AUTHENTICATED, ERROR
    }

    enum class Error {
        ON_NOTHING_DETECTED, BLUETOOTH_DISCONNECTED, CONNECTING_ERROR, AUTHENTICATION_ERROR, MISSING_GET_VERSION, INVALID_DEVICE
    }

    /**
     * Holds the failed validation response that led to INVALID_DEVICE, so the screen can read its
     * details.
     */
    var lastResponse: RMONResponse<SetupDeviceModel>? = null
    /**
     * Both repositories are looked up on first use; a map entry of another type would make the
     * cast throw.
     */
    private val bluetoothRepository by lazy { repositoryMap[SharedId.BLUETOOTH] as BluetoothDeviceRepository }
    private val deviceSetupRepository by lazy { repositoryMap[SharedId.DEVICE_SETUP] as DeviceSetupRepository }
    /**
     * Started in connectToDevice and cancelled once a connection shows up or the link drops while
     * AUTHENTICATING.
     */
    private var timer: TimeoutLooper? = null
    /**
     * Starts as START with no error.
     */
    val stateLiveData: DefaultLiveData<ViewState> = DefaultLiveData(ViewState(
        State.START, null
    ))

    fun refreshPairing() {
        deviceSetupRepository.saveLastDevice(bluetoothRepository.getCurrentDeviceId(), true)
    }

    fun setState(newState: State) {
        setStateWithError(newState, null)
    }

    fun setStateWithError(newState: State, e: Error?) {
        // The state alone decides whether anything changes: once in ERROR with CONNECTING_ERROR, a
        // later ERROR with INVALID_DEVICE is dropped and the first error stays.
        if (stateLiveData.value?.state === newState) return

        AppLog.debug(
            "com.dorvedor.mon.bluetooth", "AuthenticationViewModel updating state from " + stateLiveData.value?.state + " to " + newState + " (" + e + ")"
        )

        stateLiveData.value =
            ViewState(newState, e)
    }

    /**
     * A connected status always cancels the timeout. A disconnect is turned into an error only
     * while in AUTHENTICATING; in other states it is ignored.
     */
    private val statusObserver = Observer { status: DorvedorDeviceStatus<*>? ->
        if (status != null) {
            if (status.deviceConnectionStatus.isConnected) {
                RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_32)
                timer?.cancel()
                if (status.deviceConnectionStatus.isAuthenticatedAndReady) {
                    authenticateDevice()
                } else {
                    setState(
                        State.AUTHENTICATING
                    )
                }
            } else if (stateLiveData.value?.state === State.AUTHENTICATING && !status.deviceConnectionStatus.isConnected) {
                timer?.cancel()
                setStateWithError(
                    State.ERROR, Error.BLUETOOTH_DISCONNECTED
                )
                RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_15)
            }
        }
    }

    /**
     * Called by the timeout. A missing status or no connection gives CONNECTING_ERROR, a ready
     * device goes on to authenticateDevice, and any other connected state goes to AUTHENTICATING.
     */
    fun checkConnectionStatus() {
        val status = bluetoothRepository.statusLiveData.value
        val connectionStatus = status?.deviceConnectionStatus
        if (connectionStatus == null || !connectionStatus.isConnected) {
            setStateWithError(
                State.ERROR, Error.CONNECTING_ERROR
            )
        } else if (connectionStatus.isAuthenticatedAndReady) {
            authenticateDevice()
        } else if (connectionStatus.isConnected) {
            setState(
                State.AUTHENTICATING
            )
        }
    }

    @MainThread
    fun disconnect() {
        AppLog.debug(
            "com.dorvedor.mon.bluetooth",
            "AuthenticationViewModel disconnect"
        )
        bluetoothRepository.disconnectCurrentDevice(true)
    }

    @MainThread
    fun disconnectDevicesOfType(type: Class<out DorvedorDevice<*>>) {
        bluetoothRepository.disconnectDevicesOfType(type)
    }

    @MainThread
    private fun connectToDevice(dorvedorDevice: DorvedorDevice<*>) {
        // The state becomes CONNECTING before the connection starts, and the device's stored key
        // is removed before its status is observed.
        setState(State.CONNECTING)
        bluetoothRepository.connectDevice(RMONApplication.getInstance(), dorvedorDevice)

        bluetoothRepository.forgetDeviceKey(dorvedorDevice.deviceId)

        // statusObserver is added as a source of stateLiveData, so status changes drive the state.
        stateLiveData.addSource(bluetoothRepository.statusLiveData, statusObserver)
        // re-check the connection once the timeout expires
        timer = TimeoutLooper(3000) { checkConnectionStatus() }
        timer!!.start()
    }

    fun isReadyToCommit(): Boolean {
        return deviceSetupRepository.isSameDevice()
    }

    fun findDevice(appContext: Context): BluetoothDevice? {
        return bluetoothRepository.findDorvedorDevice(appContext)
    }

    /**
     * An As11Device gets a bundle from As11KeyExchangeHandler; every other device type gets the
     * AirminiAuthHandler bundle.
     */
    private fun createPairKeyBundle(keyFromInput: String, dorvedorDevice: DorvedorDevice<*>): Bundle {
        return if (dorvedorDevice is As11Device) {
            As11KeyExchangeHandler.createPasskeyBundle(keyFromInput)
        } else {
            AirminiAuthHandler.bundleWithPasskey(keyFromInput)
        }
    }

    /**
     * With the phone's Bluetooth off the error is BLUETOOTH_DISCONNECTED; with Bluetooth on and
     * nothing found it is ON_NOTHING_DETECTED.
     */
    fun onNothingDetected(reason: String?) {
        RMONApplication.logAnalyticsError(
            DebugErrors.BLUETOOTH_ERROR_12, reason
        )

        if (!bluetoothRepository.isAvailable) {
            AppLog.debug("com.dorvedor.mon.bluetooth", "Phone bluetooth is off!")
            setStateWithError(
                State.ERROR, Error.BLUETOOTH_DISCONNECTED
            )
            RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_18)
        } else {
            AppLog.debug("com.dorvedor.mon.bluetooth", "Nothing detected during scanning")
            setStateWithError(
                State.ERROR, Error.ON_NOTHING_DETECTED
            )
        }
    }

    @MainThread
    fun onPreviousDeviceSelected(device: BluetoothDevice) {
        AppLog.debug(
            "com.dorvedor.mon.bluetooth",
            "Device Selected from previous associated device"
        )
        RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_35)
        // If the repository cannot map the device, the method returns after logging and the state
        // stays the same.
        connectToDevice(bluetoothRepository.findDevice(device) ?: return)
    }

    @MainThread
    fun onCompanionDeviceSelected(intent: Intent?) {
        AppLog.debug(
            "com.dorvedor.mon.bluetooth",
            "Device Selected from CompanionDevice selection screen"
        )
        RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_34)
        // A null intent or one without a known device returns here as well, with no state change.
        connectToDevice(bluetoothRepository.getDeviceFromIntent(intent) ?: return)
    }

    @MainThread
    fun authenticateDevice() {
        val status = bluetoothRepository.statusLiveData.value
        // Without a device in the current status, the step fails as MISSING_GET_VERSION.
        val dorvedorDevice = status?.dorvedorDevice ?: run {
            setStateWithError(
                State.ERROR, Error.MISSING_GET_VERSION
            )
            return
        }
        bluetoothRepository.sendIpcRequest(
            DeviceIpcRequest(
                IpcCommand.GET_VERSION_EXTRA_INFO,
                dorvedorDevice,
                null,
                object : ResponseCallback<AccessoryResponse> {
                    override fun onResponse(response: RMONResponse<AccessoryResponse>) {
                        // The version info comes back as a Serializable under "KEY_RPC_RESULT"; a
                        // missing value gives MISSING_GET_VERSION, and a value of another type
                        // would make the cast throw.
                        val result =
                            response.content?.data?.getSerializable("KEY_RPC_RESULT")
                        val responseData = result as GetVersionExtraInfoResponse?

                        if (responseData == null) {
                            setStateWithError(
                                State.ERROR, Error.MISSING_GET_VERSION
                            )
                            return
                        }
                        // The serial number may be null and is passed on to validation as it is.
                        val serialNumber: String? = responseData.serialNumber
                        logEvent(AnalyticsEvent.MANUAL_CONNECT_BT_COMPLETE)
                        // The portal's answer comes on a network thread; the state is set on the
                        // main thread.
                        deviceSetupRepository.validateAs11Device(
                            serialNumber
                        ) { response -> Handler(Looper.getMainLooper()).post {
                            if (response.isSuccessful) {
                                setState(
                                    State.AUTHENTICATED
                                )
                            } else {
                                // The failed response is kept before the state changes, so it is
                                // already set when observers see INVALID_DEVICE.
                                lastResponse = response as RMONResponse<SetupDeviceModel>
                                setStateWithError(
                                    State.ERROR, Error.INVALID_DEVICE
                                )
                            }
                        } }
                    }
                })
        )
    }

    @MainThread
    fun sendPairKey(key: String, callback: ResponseCallback<AccessoryResponse>) {
        val status = bluetoothRepository.statusLiveData.value
        // Without a status or with Bluetooth unavailable, the state becomes an error and the
        // caller's callback is never called.
        if (status == null || !bluetoothRepository.isAvailable) {
            AppFileLog.log(AppFileLog.LogType.UserAction, "Can't authenticate!! Not connected device")
            setStateWithError(
                State.ERROR,
                Error.BLUETOOTH_DISCONNECTED
            )
            RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_16)
            return
        }
        // SENDING_KEY is set before the request; the answer goes only to the caller's callback, so
        // this method makes no further state change.
        setState(
            State.SENDING_KEY
        )
        bluetoothRepository.sendIpcRequest(
            DeviceIpcRequest(
                IpcCommand.GET_PAIR_KEY,
                status.dorvedorDevice,
                createPairKeyBundle(key, status.dorvedorDevice),
                callback
            )
        )
    }

    fun connectDevice(appContext: Context, callback: CompanionAssociationCallback) {
        // Starts a scan; what it finds is reported through the given CompanionAssociationCallback.
        bluetoothRepository.startScan(appContext, callback)
    }

    /**
     * One published step: error is null when the state was set through setState.
     */
    class ViewState(
        val state: State,
        val error: Error?
    )

    companion object
}
