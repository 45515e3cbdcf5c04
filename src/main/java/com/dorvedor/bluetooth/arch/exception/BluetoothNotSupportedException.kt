package com.dorvedor.bluetooth.arch.exception

/** Thrown when the phone has no Bluetooth adapter. */
class BluetoothNotSupportedException : Exception()
