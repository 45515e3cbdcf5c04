/*
 * Groups two enums of pulse oximeter status conditions, each constant carrying a position number;
 * the class itself holds no state.
 */
package com.dorvedor.devices.oximeter

class PulseOximeterData {

    /** Measurement and Status */
    enum class MeasurementStatus(val position: Int) {
        /**
         * Positions start at 5 and run without gaps to INVALID_MEASUREMENT_DETECTED at 15, so
         * positions 0 through 4 match no constant.
         */
        MEASUREMENT_ONGOING(5),
        EARLY_ESTIMATED_DATA(6),
        VALIDATED_DATA(7),
        FULLYQ_UALIFIED_DATA(8),
        DATA_FROM_MEASUREMENT_STORAGE(9),
        DATA_FOR_DEMONSTRATION(10),
        DATA_FOR_TESTING(11),
        CALIBRATION_ONGOING(12),
        MEASUREMENT_UNAVAILABLE(13),
        QUESTION_ABLE_MEASUREMENT_DETECTED(14),
        INVALID_MEASUREMENT_DETECTED(15)
    }

    /** Device and Sensor status */
    enum class DeviceAndSensorStatus(val position: Int) {
        /**
         * Positions run from 0 to 15 without gaps, giving exactly one constant for each of the 16
         * positions.
         */
        EXTENDED_DISPLAY_UPDATE_ONGOING(0),
        EQUIPMENT_MALFUNCTION_DETECTED(1),
        SIGNAL_PROCESSING_IRREGULARITY_DETECTED(2),
        INADEQUITE_SIGNAL_DETECTED(3),
        POOR_SIGNAL_DETECTED(4),
        LOW_PERFUSION_DETECTED(5),
        ERRATIC_SIGNAL_DETECTED(6),
        NON_PULSATILE_SIGNAL_DETECTED(7),
        QUESTIONABLE_PULSE_DETECTED(8),
        SIGNAL_ANALYSIS_ONGOING(9),
        SENSOR_INTERFERENCE_DETECTED(10),
        SENSOR_UNCONNECTED_TO_USER(11),
        UNKNOWN_SENSOR_CONNECTED(12),
        SENSOR_DISPLACED(13),
        SENSOR_MALFUNCTIONING(14),
        SENSOR_DISCONNECTED(15)
    }
}
