/*
 * Registers itself for network-connectivity broadcasts as soon as it is constructed, using the
 * given context. On each broadcast it asks the app's network utility whether a network is
 * available and passes that boolean to the listener. Callers must call unregister with the same
 * receiver when done, because nothing else removes the registration.
 */
package com.dorvedor.mon.data.net.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class NetworkConnectivityReceiver(private val listener: ConnectivityListener,
                                  private val context: Context,
                                  val appComponent: AppServices = RMONApplication.requireFactory()) : BroadcastReceiver() {
    init {
        IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            // Inside apply, this is the IntentFilter, so the receiver has to be named by its
            // qualified this.
            context.registerReceiver(this@NetworkConnectivityReceiver, this)
        }
    }

    fun unregister() {
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The intent's extras are ignored, and availability is queried fresh on every broadcast.
        listener.handleNetworkConnectivityState(appComponent.netUtil.isNetworkAvailable())
    }

    interface ConnectivityListener {
        fun handleNetworkConnectivityState(isConnected: Boolean)
    }
}
