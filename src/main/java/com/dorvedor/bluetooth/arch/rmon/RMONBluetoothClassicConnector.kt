/*
 * Holds only FallbackException, a message-less exception with an empty companion.
 */
package com.dorvedor.bluetooth.arch.rmon

internal class RMONBluetoothClassicConnector {

    class FallbackException : Exception() {

        companion object
    }
}
