package com.dorvedor.devices.rad.shared.handler

import android.os.Bundle
import com.google.gson.annotations.SerializedName
import com.dorvedor.bluetooth.arch.ble.BleRequest
import com.dorvedor.devices.rad.shared.connection.RadDeviceType
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand
import com.dorvedor.devices.rad.shared.rpc.request.GetRpcRequest
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.tools.gson

/**
 * Handles GET_SETTINGS by rebuilding the GET RPC request that the caller put as JSON into the IPC
 * data bundle.
 */
class GetSettingsHandler : IpcRpcHandler() {

    companion object {

        /**
         * Creates the IPC data bundle requesting the FG state setting.
         */
        @JvmStatic
        fun bundleFor(deviceType: RadDeviceType?): Bundle = buildBundle(deviceType, GetSettingsRpcParams.FG_STATE.serializedName)

        /**
         * Creates the IPC data bundle holding a GET_SETTINGS request for the given nodes.
         */
        fun buildBundle(deviceType: RadDeviceType?, vararg nodes: String): Bundle {
            val bundle = Bundle()
            // The node names go to the request unchanged, so each should be a serializedName value
            // such as "FGState".
            val getRpcRequest = GetRpcRequest(RpcCommand.GET_SETTINGS, deviceType, *nodes)
            // The key "GET_REQUEST" must match the key read in createBleRequest.
            bundle.putString("GET_REQUEST", getRpcRequest.toJson())

            return bundle
        }
    }

    /**
     * Creates the GET RPC request stored in the IPC request data
     * @param ipcRequest Pending IPC request
     * @return The created request
     */
    override fun createBleRequest(ipcRequest: DeviceIpcRequest): BleRequest {
        // Requests with no data bundle throw here, so requests for this handler must be built with
        // buildBundle.
        val data = ipcRequest.data!!
        val request: BleRequest = GetRpcRequest.fromJson(data.getString("GET_REQUEST"), ipcRequest.deviceType)
        // The callback keeps both the BLE request and the IPC request so the RPC result can be
        // routed back to the IPC caller.
        request.callback = RpcCallback(request, ipcRequest)
        return request
    }

    @Suppress("NON_EXPORTABLE_TYPE")
    enum class GetSettingsRpcParams {

        /**
         * Stores FlowGenState
         */
        @SerializedName("FGState")
        FG_STATE,
        /**
         * Stores ActiveTherapyProfile
         */
        @SerializedName("ActiveTherapyProfile")
        ACTIVE_THERAPY_PROFILE,
        /**
         * Stores FeatureProfiles
         */
        @SerializedName("FeatureProfiles")
        FEATURE_SETTINGS,
        /**
         * Stores TherapyProfiles
         */
        @SerializedName("TherapyProfiles")
        THERAPY_SETTINGS;

        /**
         * @return the name of this enum constant, as contained in the annotation.
         */
        val serializedName: String
            get() = declaringJavaClass.getDeclaredField(name)
                    .getAnnotation(SerializedName::class.java)
                    .value

        /**
         * @return a String containing this serialized enum object annotation.
         */
        fun toJson(): String = gson.toJson(this)

        override fun toString(): String {
            // Returns the wire name, not the constant name, so string templates still produce a
            // value the device accepts.
            AppLog.warn(javaClass.simpleName, "Do not use toString(). Use getSerializedName() instead.")
            return serializedName
        }

        companion object {
            /**
             * Serializes an array of enum params into their Serialized names combined as a JSON Array
             * @param params Array of the enum params
             * @return The Serialized names combined into a JSON Array
             */
            @JvmStatic
            fun toJsonArray(params: Array<GetSettingsRpcParams>?): String = gson.toJson(params)
        }
    }

}
