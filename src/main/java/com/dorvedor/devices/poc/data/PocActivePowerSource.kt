/*
 * Maps each power source to an integer value, numbered 0 through 5.
 */
package com.dorvedor.devices.poc.data

enum class PocActivePowerSource(val value: Int) {
    NONE(0),
    INTERNAL_BATTERY(1),
    INTERNAL_UNKNOWN(2),
    AC_POWER(3),
    DC_POWER(4),
    INVALID_PSU(5);

    companion object {
    }
}
