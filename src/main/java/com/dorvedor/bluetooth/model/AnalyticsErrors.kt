/*
 * Lists error constants, each holding a fixed number string; toString returns that errorNumber
 * instead of the constant name, so analytics sees the number rather than
 * BLUETOOTH_LIBRARY_ERROR_12.
 */
package com.dorvedor.bluetooth.model

import com.dorvedor.mon.common.model.controller.AnalyticsEvent2

enum class AnalyticsErrors(private val errorNumber: String) :  AnalyticsEvent2 {
    BLUETOOTH_LIBRARY_ERROR_12("65601012"),
    BLUETOOTH_LIBRARY_ERROR_13("65601013"),
    BLUETOOTH_LIBRARY_ERROR_14("65601014"),
    BLUETOOTH_LIBRARY_ERROR_15("65601015"),
    BLUETOOTH_LIBRARY_ERROR_16("65601016"),
    BLUETOOTH_LIBRARY_ERROR_17("65601017"),
    BLUETOOTH_LIBRARY_ERROR_18("65601018"),
    ;

    override fun toString(): String {
        return errorNumber
    }
}
