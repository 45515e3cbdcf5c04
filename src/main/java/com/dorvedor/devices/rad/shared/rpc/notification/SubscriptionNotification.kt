/*
 * Models a subscription notification that Gson reads from and writes to JSON: the kind of data
 * reported, the subscription id, and an array of events, each with type, report time, backdate
 * seconds and value. The nested enums map wire strings through @SerializedName, and their
 * serializedName getters read that annotation back by reflection so toString and lookup use the
 * wire string. fromJson and toJson both go through GsonFactory.
 */
package com.dorvedor.devices.rad.shared.rpc.notification

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.Date

class SubscriptionNotification(
    @SerializedName("dataId")
    val dataId: DataType,

    @SerializedName("subscriptionId")
    val subscriptionId: Int,

    @SerializedName("events")
    val events: Array<Event>
) : JsonSerializable {

    enum class EventType {
        @SerializedName("ValueChange") CHANGE;

        // Reads the @SerializedName value declared on this constant.
        val serializedName: String
            get() {
                // Enum constants are static fields named after the constant, so
                // getDeclaredField(name) finds this one; the reflection runs on every access, and
                // each constant must carry @SerializedName, or getAnnotation returns null.
                val clazz = EventType::class.java
                val annotation = clazz.getDeclaredField(name)
                    .getAnnotation(SerializedName::class.java)
                return annotation.value
            }

        /**
         * Returns the wire name, so CHANGE prints as ValueChange while name still gives CHANGE.
         */
        override fun toString(): String {
            return serializedName
        }
    }

    /**
     * Unlike the other two enums, toString is not overridden, so STATE prints as STATE although
     * its wire name is FGState.
     */
    enum class DataType {
        @SerializedName("TestDriveState") TEST_DRIVE_STATE,
        @SerializedName("FGState") STATE,
        @SerializedName("RecoverableError") RECOVERABLE_ERROR,
        @SerializedName("SystemError") SYSTEM_ERROR;

        // Reads the @SerializedName value declared on this constant.
        val serializedName: String
            get() {
                val clazz = DataType::class.java
                val annotation = clazz.getDeclaredField(name)
                    .getAnnotation(SerializedName::class.java)
                return annotation.value
            }

        companion object {
            /**
             * Built once when the companion is first used, keyed by wire name, e.g. FGState maps
             * to STATE.
             */
            private val serializedNameMap = values().associateBy { it.serializedName }

            /**
             * Exact, case-sensitive lookup by wire name: STATE or any unknown string gives null.
             */
            fun fromSerializedName(serializedName: String): DataType? {
                return serializedNameMap[serializedName]
            }
        }
    }

    /**
     * isRecoverable is true only for HOSE_DISCONNECTED. errorNumber is -1 for THERAPY through
     * SETUP and repeats among the rest, e.g. 1 belongs to NO_ERROR, HOSE_DISCONNECTED,
     * MOTOR_ERROR_HW_STALL_DETECTION and MOTOR_ERROR_HW_MITIGATION, so it cannot identify a
     * constant alone.
     */
    enum class ValueType(val isRecoverable: Boolean, val errorNumber: Int) {
        @SerializedName("NoError") NO_ERROR(false, 1),
        @SerializedName("Therapy") THERAPY(false, -1),
        @SerializedName("Standby") STANDBY(false, -1),
        @SerializedName("MaskFit") MASK_FIT(false, -1),
        @SerializedName("Reset") RESET(false, -1),
        @SerializedName("Disconnected") DISCONNECTED(false, -1),
        @SerializedName("TestDrive") TEST_DRIVE(false, -1),
        @SerializedName("Idle") IDLE(false, -1),
        @SerializedName("Running") RUNNING(false, -1),
        @SerializedName("Checking Version") CHECKING_VERSION(false, -1),
        @SerializedName("UpgradePreparation") UPGRADE_PREPARATION(false, -1),
        @SerializedName("App Upgrade Required") APP_UPGRADE_REQUIRED(false, -1),
        @SerializedName("Upgrade") UPGRADE(false, -1),
        @SerializedName("Not Authenticated") NOT_AUTHENTICATED(false, -1),
        @SerializedName("Authorizing") AUTHORIZING(false, -1),
        @SerializedName("ResetCompliance") RESET_COMPLIANCE(false, -1),
        @SerializedName("TestMode") TEST_MODE(false, -1),
        @SerializedName("SystemError") SYSTEM_ERROR(false, -1),
        @SerializedName("Setup") SETUP(false, -1),
        @SerializedName("HoseDisconnected") HOSE_DISCONNECTED(true, 1),
        @SerializedName("MotorStallHW") MOTOR_ERROR_HW_STALL_DETECTION(false, 1),
        @SerializedName("SlowOverPressure") MOTOR_ERROR_SLOW_OVER_PRESSURE(false, 2),
        @SerializedName("FastOverPressure") MOTOR_ERROR_FAST_OVER_PRESSURE(false, 3),
        @SerializedName("OverTemperature") MOTOR_ERROR_OVER_TEMP(false, 4),
        @SerializedName("OverVoltage") MOTOR_ERROR_OVER_VOLTAGE(false, 5),
        @SerializedName("MotorStallSW") MOTOR_ERROR_STALL(false, 6),
        @SerializedName("MotorHwFault") MOTOR_ERROR_HW_OUT_OF_BOUNDS(false, 7),
        @SerializedName("MotorSticky") MOTOR_ERROR_STICKY(false, 8),
        @SerializedName("MotorFETs") MOTOR_ERROR_H_BRIDGE(false, 9),
        /**
         * errorNumber runs 1 to 9 from MOTOR_ERROR_HW_STALL_DETECTION, is 0 here, then restarts at
         * 1.
         */
        @SerializedName("MotorESD") MOTOR_ERROR_ESD(false, 0),
        @SerializedName("MotorHwMitigationIC") MOTOR_ERROR_HW_MITIGATION(false, 1),
        @SerializedName("NoFlowData") NO_FLOW_SENSOR_DATA(false, 2),
        @SerializedName("SettingsReset") EEPROM_DATA_ERROR(false, 3),
        @SerializedName("CalibrationReset") CALIBRATION_DATA_ERROR(false, 4),
        @SerializedName("PressureStuckHigh") PRESSURE_STUCK_HIGH(false, 5),
        @SerializedName("PressureStuckLow") PRESSURE_STUCK_LOW(false, 6),
        @SerializedName("PressureStuckMid") PRESSURE_STUCK_MID(false, 7),
        @SerializedName("PressureSensorDrift") PRESSURE_SENSOR_DRIFT(false, 8);

        // Reads the @SerializedName value declared on this constant.
        val serializedName: String
            get() {
                // Same reflective lookup as EventType; wire names here may contain spaces, e.g.
                // Checking Version.
                val clazz = ValueType::class.java
                val annotation = clazz.getDeclaredField(name)
                    .getAnnotation(SerializedName::class.java)
                return annotation.value
            }

        override fun toString(): String {
            return serializedName
        }
    }

    class Event(
        @SerializedName("event") var event: EventType?,
        @SerializedName("reportTime") var reportTime: Date?,
        @SerializedName("backdateSeconds") var backdateSeconds: Int?,
        @SerializedName("value") var value: ValueType?
    )

    /**
     * Checks only dataId, never the events' ValueType.isRecoverable, so any RECOVERABLE_ERROR
     * notification counts whatever its values.
     */
    fun isRecoverableError(): Boolean {
        return this.dataId == DataType.RECOVERABLE_ERROR
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    companion object {
        fun fromJson(json: String?): SubscriptionNotification {
            return GsonFactory.createGson().fromJson(
                json,
                SubscriptionNotification::class.java
            )
        }
    }
}
