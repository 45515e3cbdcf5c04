/*
 * Defines what a simulated device exposes: the pressures, ramp time, leak rate, value type and
 * settings it reports. Callers can change the target pressure and the primary, secondary and
 * tertiary value types or the data type. Implementations also format RPC request strings and open
 * test files for the simulator. A listener registered through setChangeListener is the contract
 * for reporting which data type and value type changed.
 */
package com.dorvedor.devices.rad.pacific.mock

import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification
import java.io.IOException
import java.io.InputStream
import java.security.NoSuchAlgorithmException
import java.util.HashMap

/** Defines an interface for the mock controller that can be implemented to return device specific information. */
interface PacificMockController {
    /**
     * Both declared exceptions are visible to Java callers, which must handle a failed file read
     * or an unavailable hash algorithm.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun getFileHash(testFileName: String): String

    fun getTargetPressure() : Float
    val rampTime: Float
    val leakRate: Float
    val pressure: Float
    val maskPressure: Float
    val valueType: SubscriptionNotification.ValueType?
    val settings: HashMap<String, String>
    fun setPrimaryValueType(primaryType: SubscriptionNotification.ValueType)
    fun setSecondaryValueType(secondaryType: SubscriptionNotification.ValueType)
    fun setTertiaryValueType(tertiaryType: SubscriptionNotification.ValueType)
    fun setTargetPressure(targetPressure: Float)
    fun setDataType(dataType: SubscriptionNotification.DataType)
    fun formatRpcRequest(id: Int, command: RpcCommand?, filename: String?): String?

    @Throws(IOException::class)
    fun openTestFile(testFileName: String): InputStream?

    /** interface for classes that should be notified when data has changed  */
    interface DataChangeListener {
        // Either argument may be null, so a listener has to cope with a change that names only one
        // of them.
        fun onDataChanged(dataTypeChange: SubscriptionNotification.DataType?, valueType: SubscriptionNotification.ValueType?)
    }

    val deviceName: String

    fun setChangeListener(dataChangeListener: DataChangeListener)
}
