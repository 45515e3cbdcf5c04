/*
 * Holds a private enum of header flags with positions 0 through 4, visible only inside this class.
 */
package com.dorvedor.devices.oximeter

class PulseOximeterSerializer {

    private enum class HeaderFlags(val position: Int) {
        SPO2_PR_FAST_PRESENT(0),
        SPO2_PR_SLOW_PRESENT(1),
        MEASUREMENT_STATUS_PRESENT(2),
        DEVICE_AND_SENSOR_STATUS_PRESENT(3),
        PULSE_AMPLITUDE_INDEX_PRESENT(4)
    }

}
