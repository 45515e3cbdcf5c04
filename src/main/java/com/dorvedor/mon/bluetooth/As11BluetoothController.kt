package com.dorvedor.mon.bluetooth

import android.content.Context
import com.dorvedor.devices.rad.pacific.connection.As11DeviceController
import com.dorvedor.devices.rad.shared.rpc.response.VersionRpc
import com.dorvedor.mon.common.model.controller.AnalyticsEvent2
import com.dorvedor.mon.common.model.controller.AnalyticsTracker
import com.dorvedor.mon.common.model.json.JsonString
import com.dorvedor.mon.common.network.Verb
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.security.KeyStorage
import com.dorvedor.mon.data.controller.AppPreferences
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import java.util.Date

/**
 * AS11 platform access implementation
 */
class As11BluetoothController(
        /** @Context used for access to Android pspecific resources */
        private val context: Context,
        /** @DeviceDataStore Interface for storing device info data to persistent storage  */
        private val rmonDeviceModelController: DeviceDataStore,
        /** @HttpRequester Interface for sending Network request */
        private val rmonDeviceNetworkController: HttpRequester,
        /** @AnalyticsTracker Interface for analytics functionality */
        private val analyticsManager: AnalyticsTracker?,
        /** @KeyStorage Interface for encryption key management */
        private val keyStoreController: KeyStorage,
        /** Flag to depict if encryption is enabled */
        private val encryptionEnabled: Boolean,
        private val rmonAppPreferencesData : AppPreferences = RMONApplication.requireFactory().deviceSettings
) : As11DeviceController() {

    /**
     * We store a different master key for each device. The name is constructed with the device
     * serial number.
     *
     * @param deviceId The serial number of a device (With colons in it)
     * @return The filename used to store key
     */
    private fun buildMasterKeyFileName(deviceId: String?): String {
        // The name is the base plus "_" plus the serial with colons stripped, e.g. "AB:CD:01"
        // gives "masterKeyFileAs11_ABCD01". Serials differing only by colons share one key file.
        var masterKeyName = "masterKeyFileAs11"

        if (deviceId != null && deviceId.isNotEmpty()) {
            masterKeyName = masterKeyName + "_" + deviceId.replace(":", "")
        } else {
            // A null id appends the text "null"; an empty id leaves the base name unchanged.
            masterKeyName += deviceId
        }

        return masterKeyName
    }

    /**
     * Create the user's device.
     *
     * @param deviceId   The serial number of the device
     * @param versionRpc The version information
     * @return True if creation/update was successful, false otherwise
     */

    override fun createDevice(deviceId: String, versionRpc: VersionRpc): Boolean {
        // Creating a device only persists its software version for that serial.
        return rmonDeviceModelController.saveSoftwareVersion(deviceId, versionRpc)
    }

    /**
     * Clears the stored master key of the device
     *
     * @param deviceId the device serial number
     */

    override fun forgetKeyForDevice(deviceId: String) {
        val context = getAppContext()
        // Forgetting overwrites the key under the same file name with an empty value rather than
        // removing the file.
        val key = ""
        val masterKeyFileName = buildMasterKeyFileName(deviceId)
        keyStoreController.storeKey(context, key, masterKeyFileName)
    }

    /**
     * Get the calling app's context.
     *
     * @return the app context
     */

    override fun getAppContext(): Context {
        return context
    }

    /**
     * Get the client ID
     *
     * @param deviceId The serial number of the device
     * @return The clientID
     */

    override fun getClientId(deviceId: String): String? {
        return rmonDeviceModelController.getClientId(deviceId)
    }

    /**
     * Retrieves the user's mcid.
     *
     * @return the mcid of the currently logged user
     */

    override fun getMCID(): String {
        return rmonAppPreferencesData.mcid
    }

    /**
     * Get the master encryption key for device.
     *
     * @param deviceId The serial number of the device
     * @return the master encryption key
     */

    override fun getMasterPairKey(deviceId: String): String? {
        // This reads under the same name built by storeMasterPairKey, so both must keep using
        // buildMasterKeyFileName.
        return keyStoreController.readKey(getAppContext(), buildMasterKeyFileName(deviceId))
    }

    /**
     * @return whether internet is currently accessible
     */

    override fun isConnectedToInternet(): Boolean {
        return rmonDeviceNetworkController.isNetworkConnected()
    }

    /**
     * @return whether encryption is enabled
     */

    override fun isEncryptionEnabled(): Boolean {
        return encryptionEnabled
    }

    /**
     * Log tracking analytics
     */

    override fun reportEvent(name: AnalyticsEvent2, params: Map<String, String>) {
        // Events are dropped when no tracker was supplied.
        if (analyticsManager != null)
            analyticsManager.logEventWithMap(name, params)
    }

    /**
     * Send request (callback)
     */

    override fun sendNetworkRequest(verb: Verb, url: String, data: String, headers: Map<String, String>, callback: ResponseCallback<JsonString>) {
        rmonDeviceNetworkController.sendRequest(verb, url, data, headers, callback)
    }

    /**
     * Store the client ID to the device model.
     *
     * @param clientId The client ID to persist
     * @param deviceId The serial number of the device
     * @return True if serialization was successful, false otherwise
     */

    override fun storeClientId(clientId: String, deviceId: String): Boolean {
        return rmonDeviceModelController.setClientId(deviceId, clientId)
    }

    /**
     * Store a master encryption key.
     *
     * @param masterKey The master encryption key
     * @param deviceId  The serial number of the device
     * @return True if the key was successfully stored, false otherwise
     */

    override fun storeMasterPairKey(masterKey: String, deviceId: String): Boolean {
        return keyStoreController.storeKey(getAppContext(), masterKey, buildMasterKeyFileName(deviceId))
    }

    /**
     * Update the last authenticated connection time of the specified device.
     *
     * @param deviceId The serial number of the device
     * @param date     The last connection time stamp
     * @return True if the value was successfully updated, false otherwise
     */

    override fun updateLastAuthenticatedConnectionTime(deviceId: String, date: Date): Boolean {
        return rmonDeviceModelController.setLastConnectionTime(deviceId, date)
    }

    /**
     * Update the time difference with the phone of the specified device
     *
     * @param deviceId  The serial number of the device
     * @param timeDelta The time difference with the device
     * @return True if the value was successfully updated, false otherwise
     */

    override fun updateTimeDifferenceWithPhone(deviceId: String, timeDelta: Int): Boolean {
        return rmonDeviceModelController.setTimeDifference(deviceId, timeDelta)
    }
}
