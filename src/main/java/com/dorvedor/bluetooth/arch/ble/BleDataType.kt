/*
 * Tags BLE data as written, read, or changed.
 */
package com.dorvedor.bluetooth.arch.ble

enum class BleDataType {
    WRITE,
    READ,
    CHANGED
}
