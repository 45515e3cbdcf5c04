/*
 * Passes Bluetooth adapter state broadcasts to registered listeners, using one shared receiver
 * that callers get from instance. registerListener adds a listener and registers the receiver for
 * ACTION_STATE_CHANGED once. unregisterListener removes the listener and unregisters the receiver
 * when no listeners are left. onReceive reads the new state, logs its name, and calls
 * onBluetoothOn, onBluetoothOff or onBluetoothDisconnected on each listener; any other state is
 * only logged.
 */
package com.dorvedor.bluetooth.arch.receivers

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.SparseArray
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import java.util.concurrent.ConcurrentLinkedQueue

class BluetoothStateChangesReceiver : BroadcastReceiver() {
    interface BluetoothStateListener {
        fun onBluetoothOn()

        fun onBluetoothOff()
        fun onBluetoothDisconnected()
    }

    /**
     * Stops register and unregister from acting twice. It is set before registerReceiver and
     * cleared before unregisterReceiver, so it shows the requested state even if that call throws.
     */
    var registered = false
    /**
     * A concurrent queue lets onReceive iterate while listeners are being added or removed.
     */
    val listeners = ConcurrentLinkedQueue<BluetoothStateListener>()

    fun addListener(listener: BluetoothStateListener) {
        // Skipping duplicates means a listener is called only once per broadcast, however many
        // times it was added.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    fun register(context: Context) {
        if (registered) return
        AppLog.debug(LOG_TAG, TAG + " register " + context)
        registered = true
        context.registerReceiver(this, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    fun registerListener(appContext: Context, listener: BluetoothStateListener) {
        AppLog.debug(LOG_TAG, "$TAG registerListener listener:$listener")
        addListener(listener)
        register(appContext)
    }

    fun removeListener(listener: BluetoothStateListener) {
        listeners.remove(listener)
    }

    fun unregister(context: Context) {
        // If the receiver is already unregistered, nothing happens.
        if (!registered) return
        AppLog.debug(LOG_TAG, "$TAG unregister$context")
        registered = false
        // Any exception from unregisterReceiver is printed and not rethrown.
        try {
            context.unregisterReceiver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun unregisterListener(appContext: Context, listener: BluetoothStateListener) {
        AppLog.debug(LOG_TAG, "$TAG registerListener unregisterListener:$listener")
        removeListener(listener)
        // The receiver stays registered while any listener remains.
        if (listeners.isEmpty()) {
            unregister(appContext)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED != intent.action) return
        val state =
            intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
        AppFileLog.log(AppFileLog.LogType.Bluetooth, "ACTION_STATE_CHANGED New state: " + stateNames[state])
        when (state) {
            BluetoothAdapter.STATE_ON -> for (bluetoothStateListener in listeners) {
                bluetoothStateListener.onBluetoothOn()
            }
            BluetoothAdapter.STATE_OFF -> for (bluetoothStateListener in listeners) {
                bluetoothStateListener.onBluetoothOff()
            }
            BluetoothAdapter.STATE_DISCONNECTED -> for (bluetoothStateListener in listeners) {
                bluetoothStateListener.onBluetoothDisconnected()
            }
        }
    }

    companion object {
        protected const val TAG = "BluetoothStateChangesReceiver"
        private const val LOG_TAG = "com.dorvedor.mon.bluetooth"
        /**
         * Maps adapter state constants to their names for logging; looking up a value that is not
         * listed returns null.
         */
        val stateNames: SparseArray<*> = object : SparseArray<String>() {
            init {
                append(BluetoothAdapter.STATE_OFF, "STATE_OFF")
                append(BluetoothAdapter.STATE_TURNING_ON, "STATE_TURNING_ON")
                append(BluetoothAdapter.STATE_ON, "STATE_ON")
                append(BluetoothAdapter.STATE_CONNECTING, "STATE_CONNECTING")
                append(BluetoothAdapter.STATE_CONNECTED, "STATE_CONNECTED")
                append(BluetoothAdapter.STATE_DISCONNECTING, "STATE_DISCONNECTING")
                append(BluetoothAdapter.STATE_DISCONNECTED, "STATE_DISCONNECTED")
                append(BluetoothAdapter.STATE_TURNING_OFF, "STATE_TURNING_OFF")
            }
        }
        private var sharedInstance: BluetoothStateChangesReceiver? = null

        /**
         * Gets the instance.
         *
         */
        val instance: BluetoothStateChangesReceiver
            /**
             * Synchronized lazy creation, so concurrent callers share one receiver and one
             * listener queue.
             */
            @Synchronized get() {
                if (sharedInstance == null) {
                    sharedInstance = BluetoothStateChangesReceiver()
                }
                return sharedInstance!!
            }
    }
}
