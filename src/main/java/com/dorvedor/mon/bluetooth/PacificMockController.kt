/*
 * Simulates a Pacific device for testing: it serves canned RPC responses and command templates
 * from app assets, reports pressure and leak figures from settings, and keeps the simulated
 * flow-generator, test-drive and error states. State changes come in through the set*ValueType
 * methods. Each is checked against an allowed set in the companion, stored in a private field and
 * pushed to the single registered DataChangeListener. setDataType replays a stored value on
 * demand. Events raised before setChangeListener is called are dropped, and the companion holds
 * one eagerly created instance.
 */
package com.dorvedor.mon.bluetooth

import com.dorvedor.devices.rad.pacific.mock.PacificMockController as PacificMockControllerApi
import com.dorvedor.devices.rad.pacific.mock.PacificMockController.DataChangeListener
import com.dorvedor.devices.rad.shared.connection.RadDeviceType
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand
import com.dorvedor.devices.rad.shared.rpc.base.RpcRequestResponseFactory
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification.DataType
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification.ValueType
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.security.Sha256Digester
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.utils.AppSettings
import com.dorvedor.myair.canada.R
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream
import java.security.NoSuchAlgorithmException
import java.util.Locale

class PacificMockController : PacificMockControllerApi {
    /**
     * With the debug dashboard on and baseValue at its initial 24.0, this reports 100.0; otherwise
     * it reports baseValue, so 24.0 with the dashboard off.
     */
    override val pressure: Float
        get() {
            return if (AppSettings.isDebugDashboardEnabled && baseValue <= 24.0f) {
                100.0f
            } else {
                baseValue
            }
        }

    override val maskPressure: Float
        get() {
            // The default is the current pressure, used as a flow rate when no preference is
            // stored. Both values stay in liters per minute; the stream threads convert them.
            return getPrefValue(R.string.simulated_pref_leak_end_value,
                pressure)
        }

    /**
     * Reads the leak start preference and falls back to pressure, so with nothing stored and the
     * debug dashboard on this reports 100.0.
     */
    override val leakRate: Float
        get() {
            return getPrefValue(R.string.simulated_pref_leak_start_value,
            pressure)
        }

    /**
     * Starting pressure for the pressure getter; the debug override applies only while it is at
     * most 24.0.
     */
    private var baseValue = 24.0f

    /**
     * Reports stepValue, which is 0.5 unless stepValue is changed.
     */
    override val rampTime: Float
        get() = stepValue

    /**
     * Target pressure as last passed to setTargetPressure; it starts at 0 and getTargetPressure
     * reads it back unchanged.
     */
    var currentValue = 0f

    private var stepValue = 0.5f

    /**
     * Hashes the named asset with SHA-256 through Sha256Digester; a missing asset reaches the
     * caller as IOException.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    override fun getFileHash(testFileName: String): String {
        return Sha256Digester.digestAsset(RMONApplication.getInstance(), testFileName)
    }

    /**
     * Opens the named asset through the application's AssetManager; the caller owns the returned
     * stream and must close it.
     */
    @Throws(IOException::class)
    override fun openTestFile(testFileName: String): InputStream {
        return RMONApplication.getInstance().resources.assets.open(testFileName)
    }

    /**
     * Reports the string form of the current error, so it changes whenever setPrimaryValueType
     * stores a new error.
     */
    override val deviceName: String
        get() = currentError.toString()

    override fun setTargetPressure(targetPressure: Float) {
        currentValue = targetPressure
    }

    override fun getTargetPressure(): Float {
        return currentValue
    }

    /**
     * Builds a fresh map on every read by parsing the AS11FigData.json asset; nothing is cached.
     */
    override val settings: HashMap<String, String>
        get() {
            val templates = HashMap<String, String>()

            try {
                // Get the entire config file in assets as text
                val configText = FileUtils.readAssetAsString(
                    RMONApplication.getInstance(), "AS11FigData.json"
                )
                // Convert to JSON and read the key-value pairs
                val jsonConfig = JSONObject(configText)
                val configIterator = jsonConfig.keys()
                while (configIterator.hasNext()) {
                    val cmdName = configIterator.next()
                    // Only object-valued entries are used, and other top-level values are skipped.
                    // The key is the jsonCommand name with every ".json" removed and then
                    // lowercased, so "GetSettings.json" becomes "getsettings". A later entry with
                    // the same key replaces an earlier one.
                    if (jsonConfig.get(cmdName) is JSONObject) {
                        // For each command-response pair, cast to JSON object
                        val jsonCmdResp = JSONObject(jsonConfig.get(cmdName).toString())
                        // Add the command and the response to the map
                        templates[jsonCmdResp
                            .getString("jsonCommand")
                            .replace(".json", "")
                            .lowercase(Locale.getDefault())
                        ] = jsonCmdResp.getString("jsonResponse")
                    }
                }
            } catch (ex: Exception) {
                // Any failure, such as a missing asset, bad JSON or an entry without jsonCommand
                // or jsonResponse, is only logged, and the entries added before it are still
                // returned.
                AppLog.debug("com.dorvedor.mon.sim", "RMONPacificMockController exception trying to get command-response template: $ex")
            }

            return templates
        }

    override val valueType: ValueType
        get() = flowGenState

    /**
     * Only values in errorTypes are accepted, and repeating the current error sends nothing, so
     * each listener event marks a real change.
     */
    override fun setPrimaryValueType(error: ValueType) {
        if (error !in errorTypes.values || currentError == error) {
            // Unknown error or already in this state, no need to notify listeners
            return
        }

        // Clearing the error is reported for both error types
        if (error == ValueType.NO_ERROR) {
            currentError = ValueType.NO_ERROR
            listener?.onDataChanged(DataType.RECOVERABLE_ERROR, error)
            listener?.onDataChanged(DataType.SYSTEM_ERROR, error)
        } else {
            // Otherwise set the new error
            currentError = error
            // A recoverable error goes on the RECOVERABLE_ERROR channel and any other error goes
            // on SYSTEM_ERROR.
            listener?.onDataChanged(
                if (error.isRecoverable) DataType.RECOVERABLE_ERROR else DataType.SYSTEM_ERROR,
                error
            )
        }
    }

    /**
     * Accepts only STANDBY, MASK_FIT, TEST_DRIVE or SYSTEM_ERROR, and ignores a repeat of the
     * stored state.
     */
    override fun setSecondaryValueType(flowGenState: ValueType) {
        if (flowGenState !in flowGenStates.values || this.flowGenState == flowGenState) {
            // Unknown state or already in this state, no need to notify listeners
            return
        }

        this.flowGenState = flowGenState
        listener?.onDataChanged(DataType.STATE, flowGenState)
    }

    override fun setTertiaryValueType(testDrState: ValueType) {
        // Unlike the other setters, this one has no repeat check, so setting the same test-drive
        // state again still notifies the listener.
        if (testDrState !in testDriveStates.values) {
            return
        }

        this.testDriveState = testDrState
        listener?.onDataChanged(DataType.TEST_DRIVE_STATE, testDrState)
    }

    /**
     * These starting values, IDLE, STANDBY and NO_ERROR, are what setDataType replays before any
     * setter has run.
     */
    private var testDriveState: ValueType = ValueType.IDLE
    private var flowGenState: ValueType = ValueType.STANDBY

    private var currentError: ValueType = ValueType.NO_ERROR
    private var lastError = currentError

    /**
     * Only one listener is kept; each setChangeListener call replaces the previous one, and while
     * it is null every event is dropped.
     */
    private var listener: DataChangeListener? = null

    override fun setChangeListener(listener: DataChangeListener) {
        this.listener = listener
    }

    /**
     * Re-sends the stored value for the requested channel without changing state. Both error
     * channels replay the same currentError, so after a recoverable error a SYSTEM_ERROR request
     * still reports it.
     */
    override fun setDataType(type: DataType) {
        val value = when (type) {
            DataType.TEST_DRIVE_STATE -> testDriveState
            DataType.STATE -> flowGenState
            DataType.SYSTEM_ERROR, DataType.RECOVERABLE_ERROR -> currentError
        }
        if (value != null) {
            listener?.onDataChanged(type, value)
        }
    }

    /**
     * Returns null when command or filename is null, or when reading or converting the asset
     * fails. For id 7, the asset's result is decoded as the result class of the AIRSENSE_11
     * request for command and wrapped in a new response with id 7.
     */
    override fun formatRpcRequest(id: Int, command: RpcCommand?, filename: String?): String? {
        var response: String? = null
        if (command != null && filename != null) {
            try {
                // Read the contents of the file as a plain-text string
                val fileContents = FileUtils.readAssetAsString(
                    RMONApplication.getInstance(),
                            filename
                )
                // Convert contents to a response RPC message
                val responseRpc = ResponseRpc.fromJson(fileContents)
                // Get the corresponding request RPC type
                val requestRpc = RpcRequestResponseFactory.createRequest(
                    command,
                    RadDeviceType.AIRSENSE_11
                )
                // Extract the template result from the response RPC, using the data type from
                // request RPC
                val template = responseRpc.getResult(requestRpc.resultClass)
                // Generate the JSON response by replacing the ID and result portion, leaving
                // the rest unaltered
                response = ResponseRpc(id, template).toJson()
            } catch (e: Exception) {
                AppLog.debug("com.dorvedor.mon.sim", "PacificSim exception trying to get response template: $e")
            }
        }

        return response
    }

    // Reads a stored float preference, in liters per minute
    private fun getPrefValue(resString: Int, defaultValue: Float): Float {
        // The key is the full resource name of resString in Android's package:type/entry form, not
        // the string's text; defaultValue is returned when nothing is stored under that key.
        val prefs = RMONApplication.requireFactory().deviceSettings
        val key = RMONApplication.getInstance().resources.getResourceName(resString)
        val prefValue = prefs.getFloat(key, defaultValue)
        return prefValue
    }

    /**
     * The three maps are keyed by serializedName, but the setters use only their values, as
     * allowed sets; SYSTEM_ERROR appears in both flowGenStates and testDriveStates.
     */
    companion object {
        private val flowGenStates: Map<String, ValueType>
                = object : HashMap<String, ValueType>() {
            init {
                for (key in listOf(
                    ValueType.STANDBY,
                    ValueType.MASK_FIT,
                    ValueType.TEST_DRIVE,
                    ValueType.SYSTEM_ERROR
                )) {
                    put(key.serializedName, key)
                }
            }
        }

        private val testDriveStates: Map<String, ValueType>
                = object : HashMap<String, ValueType>() {
            init {
                for (key in listOf(
                    ValueType.IDLE,
                    ValueType.RUNNING,
                    ValueType.SYSTEM_ERROR
                )) {
                    put(key.serializedName, key)
                }
            }
        }

        private val errorTypes: Map<String, ValueType>
                = object : HashMap<String, ValueType>() {
            init {
                for (key in listOf(
                    ValueType.NO_ERROR,
                    ValueType.HOSE_DISCONNECTED,
                    ValueType.MOTOR_ERROR_HW_STALL_DETECTION,
                    ValueType.MOTOR_ERROR_SLOW_OVER_PRESSURE,
                    ValueType.MOTOR_ERROR_FAST_OVER_PRESSURE,
                    ValueType.MOTOR_ERROR_OVER_TEMP,
                    ValueType.MOTOR_ERROR_OVER_VOLTAGE,
                    ValueType.MOTOR_ERROR_STALL,
                    ValueType.MOTOR_ERROR_HW_OUT_OF_BOUNDS,
                    ValueType.MOTOR_ERROR_STICKY,
                    ValueType.MOTOR_ERROR_H_BRIDGE,
                    ValueType.MOTOR_ERROR_ESD,
                    ValueType.MOTOR_ERROR_HW_MITIGATION,
                    ValueType.NO_FLOW_SENSOR_DATA,
                    ValueType.EEPROM_DATA_ERROR,
                    ValueType.CALIBRATION_DATA_ERROR,
                    ValueType.PRESSURE_STUCK_HIGH,
                    ValueType.PRESSURE_STUCK_LOW,
                    ValueType.PRESSURE_STUCK_MID
                )) {
                    put(key.serializedName, key)
                }
            }
        }

        /**
         * Created eagerly with the companion; the public constructor still allows other instances,
         * each with its own state.
         */
        val instance: PacificMockController = PacificMockController()
    }
}
