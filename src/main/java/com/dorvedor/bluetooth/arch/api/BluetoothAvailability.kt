/*
 * Single read-only flag saying whether Bluetooth is available.
 */
package com.dorvedor.bluetooth.arch.api

interface BluetoothAvailability {
    val isAvailable: Boolean
}
