/*
 * Maps each battery detection state to an integer, 0 through 3.
 */
package com.dorvedor.devices.poc.data

enum class PocBatteryDetected(val value: Int) {
    NO_BATTERY(0),
    INTERNAL_BATTERY(1),
    INVALID_BATTERY(2),
    UNKNOWN_BATTERY(3);

    companion object {
    }
}
