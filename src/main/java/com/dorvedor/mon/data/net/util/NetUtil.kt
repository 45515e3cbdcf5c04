/*
 * Checks connectivity through the application instance, so callers pass no Context. isConnected is
 * the same check under another name, and both methods are open for overriding.
 */
package com.dorvedor.mon.data.net.util

import android.content.Context
import android.net.ConnectivityManager
import com.dorvedor.mon.presentation.ui.base.RMONApplication

/**
 * Network reachability, read from the system's active network on every call.
 */
open class NetUtil {

    @Suppress("DEPRECATION")
    open fun isNetworkAvailable(): Boolean {
        // A missing service or no active network gives false.
        val connectivityManager = RMONApplication.getInstance()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }

    open fun isConnected(): Boolean = isNetworkAvailable()
}
