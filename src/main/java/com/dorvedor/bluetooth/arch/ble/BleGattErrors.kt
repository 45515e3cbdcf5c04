/*
 * Maps GATT status codes to named constants, which Gson writes under the "value" field.
 */
package com.dorvedor.bluetooth.arch.ble

import com.google.gson.annotations.SerializedName

enum class BleGattErrors constructor(@field:SerializedName("value")
                                     val value: Int) {

    UNKNOWN(-1),
    GATT_SUCCESS(0),
    GATT_READ_NOT_PERMITTED(0x2),
    GATT_WRITE_NOT_PERMITTED(0x3),
    GATT_INSUFFICIENT_AUTHENTICATION(0x5),
    GATT_REQUEST_NOT_SUPPORTED(0x6),
    GATT_INSUFFICIENT_ENCRYPTION(0x0f),
    GATT_INVALID_OFFSET(0x7),
    GATT_INVALID_ATTRIBUTE_LENGTH(0x0d),
    GATT_CONNECTION_CONGESTED(0x8f),
    GATT_FAILURE(0x101);

    companion object {

        /**
         * Scans all constants for a matching code; null or any unlisted code, such as 0x1, returns
         * UNKNOWN, so callers never get null.
         */
        fun fromValue(value: Int?): BleGattErrors {
            BleGattErrors.values().forEach {
                if (null != value && it.value == value) {
                    return it
                }
            }
            return UNKNOWN
        }
    }

}
