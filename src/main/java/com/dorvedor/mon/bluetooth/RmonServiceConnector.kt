package com.dorvedor.mon.bluetooth

import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.controller.ContextProvider

/**
 * This override of the @see ServiceConnection class is used to bind to the IPC service.
 *
 * Once connected it:
 *     - Starts [intentService] as a foreground service.
 *     - Puts the IPC service in the foreground with [initialNotification].
 *     - Unbinds again.
 */
internal class RmonServiceConnector(val contextGetter: ContextProvider,
                                    val intentService: Intent,
                                    val notificationId: Int,
                                    val initialNotification: Notification)
    : ServiceConnection {

    override fun onServiceConnected(className: ComponentName?, binder: IBinder?) {
        AppLog.debug("com.dorvedor.mon.bluetooth", "RmonServiceConnector connected");

        // Any other binder is ignored and the connection stays bound, because unbind is only
        // reached below.
        if (!(binder is RMONServiceIpcManager.LocalBinder)) {
            return
        }

        val rmonServiceIpcManager: RMONServiceIpcManager = binder.service

        // The channel must exist before startForeground posts the notification on it.
        rmonServiceIpcManager.ensureNotificationChannel()

        // Android requires startForeground soon after startForegroundService, so the next step
        // must follow directly.
        contextGetter.getContext().startForegroundService(intentService)

        rmonServiceIpcManager.startForeground(notificationId, initialNotification)

        // Unbinding only after foreground keeps the service running as a started service.
        contextGetter.getContext().unbindService(this)
    }

    /**
     * The disconnect, dead-binding and null-binding callbacks only log; nothing rebinds.
     */
    override fun onServiceDisconnected(className: ComponentName?) {
        AppLog.warn("com.dorvedor.mon.bluetooth", "Service is disconnected..");
    }

    override fun onBindingDied(className: ComponentName?) {
        AppLog.warn("com.dorvedor.mon.bluetooth", "Binding has died.")
    }

    override fun onNullBinding(className: ComponentName?) {
        AppLog.warn("com.dorvedor.mon.bluetooth", "Bind was null.")
    }
}
