/*
 * Gives device controllers shared reconnection and RPC compatibility checks on top of abstract
 * storage for pair keys, device records and connection times. canReconnect depends on the
 * subclass's encryption setting and stored key. isRpcCompatible reads the asset named by
 * getSupportedRpcsFile, parses it into SupportedRpcs and compares it with the versions the device
 * reported.
 */
package com.dorvedor.devices.rad.shared.connection

import android.content.Context
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener
import com.dorvedor.devices.rad.shared.rpc.model.SupportedRpcs
import com.dorvedor.devices.rad.shared.rpc.response.VersionRpc
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.model.controller.AnalyticsEvent2
import com.dorvedor.mon.common.tools.FileUtils
import java.io.IOException
import java.util.Date

abstract class RadDeviceController : ConnectionEventListener {
    abstract fun storeMasterPairKey(masterKey: String, deviceId: String): Boolean
    abstract fun forgetKeyForDevice(fgIdentifier:String)
    abstract fun updateLastAuthenticatedConnectionTime(deviceId: String, date: Date): Boolean
    abstract fun updateTimeDifferenceWithPhone(deviceId: String, timeDelta: Int):Boolean
    abstract fun createDevice(deviceId: String, versionRpc: VersionRpc): Boolean
    abstract fun getMasterPairKey(fgIdentifier: String): String?
    abstract fun getSupportedRpcsFile(): String?
    abstract fun getAppContext():Context
    abstract fun getMCID(): String
    abstract fun isEncryptionEnabled():Boolean

    override fun canReconnect(deviceId: String): Boolean {
        // Reconnection needs encryption on and a stored master pair key; a null or empty key
        // counts as none.
        if (!isEncryptionEnabled())
            return false
        else
            return !getMasterPairKey(deviceId).isNullOrEmpty()
    }

    /**
     * Return whether the RPC responses indicate that the device is compatible with
     * the app, or not.
     *
     * @param supportedRpcs The Rpc versionning results to compare against the supported version set.
     * @return True if the device supports all the rpcs + their specific versions, false otherwise.
     */
    @Throws(IOException::class)
    fun isRpcCompatible(supportedRpcs: SupportedRpcs): Boolean {

        // A read failure is logged inside getSupportedRpcs, which then returns null, and this line
        // turns that null back into an IOException for the caller.
        val spec =
            getSupportedRpcs(getAppContext()) ?: throw IOException("Error!! Can't verify deprecation check because the RPC file is corrupted")
        return spec.compatibleWith(supportedRpcs)
    }

    private fun getSupportedRpcs(context: Context): SupportedRpcs? {
        try {
            val rpcSpecFile = getSupportedRpcsFile()
            // With no asset name, null is passed to SupportedRpcs.fromJson and its result is
            // returned as is; only IOException is caught here.
            val rpcSpecString = if (rpcSpecFile != null) FileUtils.readAssetAsString(context, rpcSpecFile) else null
            return SupportedRpcs.fromJson(rpcSpecString)
        } catch (e: IOException) {
            AppFileLog.log(AppFileLog.LogType.RPC, "Device type RPC specification for Airmini is invalid or missing.")
        }
        return null
    }

    /**
     * Declared abstract override, so every concrete subclass must implement reporting even if
     * ConnectionEventListener provides a body.
     */
    abstract override fun reportEvent(event: AnalyticsEvent2, params: Map<String, String>)
}
