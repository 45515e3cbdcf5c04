/*
 * Wraps a platform BluetoothAdapter behind BluetoothAdapterApi and forwards bonded-device,
 * remote-device and enabled queries to it unchanged. The companion factory gets the adapter from
 * the BluetoothManager system service of the supplied context. Callers therefore receive either a
 * working wrapper or BluetoothNotSupportedException.
 */
package com.dorvedor.bluetooth.arch.rmon

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import com.dorvedor.bluetooth.arch.api.BluetoothAdapterApi
import com.dorvedor.bluetooth.arch.exception.BluetoothNotSupportedException
import com.dorvedor.mon.common.model.controller.ContextProvider

/**
 * Android specific adapter that delegates to any of the android bluetooth classes.
 */
internal class AndroidBluetoothAdapter constructor(private val bluetoothAdapter: BluetoothAdapter) :
    BluetoothAdapterApi {

    override fun getBondedDevices(): Set<BluetoothDevice> {
        return bluetoothAdapter.bondedDevices
    }

    override fun getRemoteDevice(address: String): BluetoothDevice {
        return bluetoothAdapter.getRemoteDevice(address)
    }

    override fun isEnabled(): Boolean {
        return bluetoothAdapter.isEnabled
    }

    companion object AdapterFactory {
        @Throws(BluetoothNotSupportedException::class)
        internal fun createAdapter(contextGetter: ContextProvider): BluetoothAdapterApi {
            // Any exception from the context lookup or the cast to BluetoothManager is caught
            // below and rethrown as BluetoothNotSupportedException.
            try {
                val adapter: BluetoothAdapter? =
                    (contextGetter.getContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

                // BluetoothManager.adapter is null on hardware without Bluetooth, which is
                // reported as unsupported.
                if (adapter != null) {
                    return AndroidBluetoothAdapter(adapter)
                } else {
                    throw BluetoothNotSupportedException()
                }
            } catch (e: Exception) {
                // The exception thrown just above is caught here too, so the caller still sees
                // BluetoothNotSupportedException.
                throw BluetoothNotSupportedException()
            }
        }
    }

}
