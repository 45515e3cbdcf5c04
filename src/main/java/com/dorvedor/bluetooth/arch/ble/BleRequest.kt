/*
 * Base for BLE requests. Each carries an id, a target service and characteristic, a data type and
 * a callback, and subclasses decide the timeout, whether it is a notification request, and how to
 * match and handle a BleResponse. Only id reaches the JSON output, since every other field is
 * transient.
 */
package com.dorvedor.bluetooth.arch.ble

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.Objects
import java.util.UUID

abstract class BleRequest(id: Int, service: UUID, characteristic: UUID, bleDataType: BleDataType) : JsonSerializable {

    @SerializedName("id")
    open var id: Int = id

    @Transient
    @SerializedName("service")
    open var service: UUID = service

    @Transient
    @SerializedName("characteristic")
    open var characteristic: UUID = characteristic

    @Transient
    open var bleDataType: BleDataType = bleDataType

    @Transient
    open var callback: BleCallback? = null

    @Transient
    open var response: BleResponse? = null

    /**
     * Equality needs the same class and compares id, characteristic, callback and response, but
     * not service or bleDataType, so requests with equal ids to the same characteristic in
     * different services count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other == null || javaClass != other.javaClass)
            return false
        val request = other as BleRequest?
        return id == request!!.id && characteristic == request.characteristic && callback == request.callback && response == request.response
    }

    override fun hashCode(): Int {
        return Objects.hash(id, characteristic, callback, response)
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    /**
     * Returns the JSON form, so a logged request shows only its id plus any subclass fields.
     */
    override fun toString(): String {
        return toJson()
    }

    abstract val timeout: Long

    abstract val isNotificationRequest: Boolean

    abstract fun handleResponse(bleResponse: BleResponse)

    abstract fun matchesBleResponse(bleResponse: BleResponse): Boolean

    interface BleCallback {
        fun onSuccess(response: RMONResponse<JsonSerializable>?)

        fun onError(response: RMONResponse<*>?)

        fun onTimeout()
    }

    companion object {

        const val NO_ID = -1
    }
}
