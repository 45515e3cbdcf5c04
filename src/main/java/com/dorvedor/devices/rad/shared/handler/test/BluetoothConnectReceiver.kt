/*
 * Listens for Bluetooth ACL-connected broadcasts and republishes each one on the given notifier as
 * an FG_RECONNECT notification carrying the connected device. Broadcasts with any other action are
 * ignored.
 */
package com.dorvedor.devices.rad.shared.handler.test

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorvedor.bluetooth.arch.request.AccessoryNotification
import com.dorvedor.devices.rad.shared.ipc.IpcNotification
import com.dorvedor.devices.rad.shared.notification.RmonNotification
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.model.observable.ObservableNotifier
import com.dorvedor.mon.common.tools.GsonFactory

internal class BluetoothConnectReceiver(private val notificationChannel: ObservableNotifier<AccessoryNotification>) : BroadcastReceiver() {
    /**
     * Replaced on each ACL connect; null when the intent had no device extra.
     */
    var device: BluetoothDevice? = null

    override fun onReceive(context: Context, event: Intent) {
        if (BluetoothDevice.ACTION_ACL_CONNECTED != event.action)
            return

        device = extractDevice(event)

        val connectedDeviceEvent = ConnectedDeviceEvent(device)

        notificationChannel.notifyChange(RmonNotification(IpcNotification.FG_RECONNECT, connectedDeviceEvent))
    }

    private fun extractDevice(event: Intent): BluetoothDevice? {
        // Returns null when the intent has no EXTRA_DEVICE.
        return event.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
    }

    /**
     * toJson serializes the whole event, including the device object, with a Gson from
     * GsonFactory.
     */
    class ConnectedDeviceEvent(val device: BluetoothDevice?) : JsonSerializable {

        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }

    }
}
