package com.dorvedor.mon.bluetooth

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Process
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.dorvedor.bluetooth.arch.api.DeviceLookup
import com.dorvedor.bluetooth.arch.connection.AppState
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceStatus
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.ipc.IpcCommand
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.controller.ContextProvider
import com.dorvedor.mon.data.controller.AccountController
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.authentication.launch.LaunchActivity
import com.dorvedor.myair.canada.R

class RMONServiceIpcManager(appComponent: AppServices = RMONApplication.requireFactory()) : Service(), LifecycleOwner, ContextProvider {

    override fun getLifecycle(): Lifecycle {
        return this.lifecycleRegistry
    }

    private val bluetoothRepository: BluetoothDeviceRepository

    private val appController: AccountController

    private val deviceFactory: DeviceLookup

    /**
     * chanel for the notification
     */
    private var notificationChannel: NotificationChannel? = null

    /**
     * true if app connected to the device
     */
    private var connected: Boolean = false

    /**
     * Text shown in the foreground notification.
     */
    private var notificationText: String? = null

    /**
     * Bluetooth Ipc notification builder
     */
    private var notificationBuilder: NotificationCompat.Builder =
            getNotificationBuilder(RMONApplication.getInstance().applicationContext)

    /**
     * Lifecycle registry used to create lifecycle for Service based on service onStartCommand
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    override fun getContext(): Context {
        return this.applicationContext
    }

    init {
        this.bluetoothRepository =
                appComponent.sharedRepositories.getRepository(SharedId.BLUETOOTH) as BluetoothDeviceRepository
        this.appController = appComponent.syncController
        this.deviceFactory = DorvedorDeviceFactory()
    }

    /**
     * Called when the devices's connection state changes
     *
     * @param dorvedorDeviceStatus DorvedorDeviceStatus object that contains parameters of device and current connection status
     */
    private fun onDeviceStatusChanged(dorvedorDeviceStatus: DorvedorDeviceStatus<*>?) {
        // This is true only when a status exists, its app state is not INVALID_AUTHENTICATION and
        // the device is in TEST_DRIVE. A null status therefore fails the second check and ends the
        // service.
        val isForeground = dorvedorDeviceStatus?.deviceConnectionStatus?.appState != AppState.INVALID_AUTHENTICATION &&
                dorvedorDeviceStatus?.deviceConnectionStatus?.deviceState === FgState.TEST_DRIVE

        if (!isForeground) {
            terminateService()
            return
        }

        var connectionChanged = false
        dorvedorDeviceStatus?.let {
            // This is true only on a connected-to-disconnected transition. It must be read before
            // `connected` is overwritten on the next line.
            connectionChanged = connected && !(dorvedorDeviceStatus.deviceConnectionStatus.isConnected)
            connected = dorvedorDeviceStatus.deviceConnectionStatus.isConnected
            // buildStatusText reads the `connected` field, so it has to run after that field is
            // updated above.
            notificationText = buildStatusText(dorvedorDeviceStatus)
        }

        handleConnectionChange(connectionChanged)
    }

    /**
     * Stops the foreground service and removes its notification.
     */
    private fun terminateService() {
        AppLog.debug("com.dorvedor.mon.ble", "Terminating service. Notification removed")
        stopForeground(true)
        stopSelf()
    }

    /**
     * Builds the notification with the current status text
     * @return the notification to show
     */
    private fun buildNotification(): Notification {
        AppLog.debug("com.dorvedor.mon.ble", "Updating notification string to: $notificationText")
        notificationBuilder.setContentTitle(notificationText)
        val notification = notificationBuilder.build()

        return notification
    }

    /**
     * Creates the channel for the ipc notification.
     *
     * @param context used to get notification parameters, like name, description
     */
    private fun createNotificationChannel(context: Context) {

        // The channel is created at most once per service instance.
        if (notificationChannel != null) {
            return
        }

        val name = context.getString(R.string.notification_channel_name)
        val description = context.getString(R.string.notification_channel_description)
        val importance = NotificationManager.IMPORTANCE_DEFAULT

        // Channel id "1" must match the id given to NotificationCompat.Builder in
        // getNotificationBuilder.
        notificationChannel = NotificationChannel("1", name, importance)

        notificationChannel?.description = description

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel!!)
    }

    /**
     * Form foreground service notification string for status bar depends on connection state
     * @param instance @nullable DorvedorDeviceStatus object that contains parameters of device and current connection status
     * @return String status depends on connection state
     */
    private fun buildStatusText(instance: DorvedorDeviceStatus<*>?): String {
        val notificationText: String

        // This uses the `connected` field, not the flag inside `instance`, so callers set
        // `connected` first (see onCreate).
        if (connected && instance != null) {
            if (instance.deviceConnectionStatus.deviceState === FgState.TEST_DRIVE) {
                notificationText = getString(R.string.notification_connected_for_test_drive)
            } else {
                notificationText = getString(R.string.notification_connected_devices) + ' ' + instance.dorvedorDevice.name
            }
        } else {
            notificationText = getString(R.string.notification_connecting)
        }

        return notificationText
    }

    /**
     * Triggers processing of scan results received from Bluetooth adapter.
     *
     * @param intent intent data coming from Bluetooth adapter with scanned results and callback type
     */
    private fun processScanResults(intent: Intent) {
        val adapter = BluetoothAdapter.getDefaultAdapter()

        // A missing adapter does not stop processing; only a present but disabled adapter does.
        if (adapter != null && !adapter.isEnabled) {
            return
        }

        val callbackType = intent.getIntExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, -1)
        // -1 is the default when the extra is absent, so an intent without a callback type is
        // ignored.
        if (callbackType == -1) {
            return
        }

        AppLog.debug("com.dorvedor.mon.ble", "Service - Passive system scan callback type: $callbackType")

        @Suppress("DEPRECATION")
        val list = intent.getParcelableArrayListExtra<ScanResult>(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT) ?: return

        val reconnect = appController.hasValidCredentials()

        for (scanResult in list) {
            AppLog.debug("com.dorvedor.mon.ble", "Service - processScanResult(): $scanResult")

            val device = deviceFactory.findDevice(scanResult)

            if (device == null) {
                AppLog.debug("com.dorvedor.mon.ble", "Error reconnecting!! Not able to create device")
                continue
            }

            if (reconnect) {
                AppLog.debug("com.dorvedor.mon.ble", "Service - reconnecting to device ${scanResult.device}")
                bluetoothRepository.connectDevice(this, device)
                // Only the first resolvable result triggers a connection; the remaining results in
                // the list are ignored.
                return
            }

            // Without valid credentials, reconnection is disabled and termination is posted 300 ms
            // later on the main looper. This runs once per resolvable result, so several results
            // post several terminations.
            bluetoothRepository.toggleReconnection(false)

            // Terminate the service after a short delay
            Handler(Looper.getMainLooper()).postDelayed({ terminateService() }, 300L)
        }
    }

    /**
     * Refreshes the foreground notification if it is currently shown.
     */
    private fun updateForegroundNotification() {
        val notificationManager = RMONApplication.getInstance().getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager

        for (notification in notificationManager.activeNotifications) {
            // Refreshes only while notification id 1 from this package is active, so this never
            // posts the notification itself. The id matches startForeground(1, …) and the id
            // passed to RmonServiceConnector.
            if (notification?.packageName == "com.dorvedor.myair.canada" && notification.id == 1) {
                AppLog.debug("com.dorvedor.mon.ble", "Service - updating foreground notification - is connected? $connected")
                notificationManager.notify(1, buildNotification())
                break
            }
        }
    }

    /**
     * Handles changes in Bluetooth connection state.
     *
     * @param shouldTerminate if bluetooth was disconnected and it is set to true, it will terminate the service
     */
    private fun handleConnectionChange(shouldTerminate: Boolean) {
        if (shouldTerminate) {
            terminateService()
        } else {
            updateForegroundNotification()
        }
    }

    /**
     * Creates a new notification channel if it has not been created already.
     *
     */
    internal fun ensureNotificationChannel() {
        createNotificationChannel(this)
    }

    companion object {
        /**
         * Prepares notification for IPC foreground service
         *
         * @return builder for the notification. It is used to construct and link all the components like name of the channel, description, icon
         */
        @Suppress("DEPRECATION")
        private fun getNotificationBuilder(appContext: Context): NotificationCompat.Builder {
            val launchIntent = Intent(appContext, LaunchActivity::class.java)

            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

            val uniqueNotificationId = 0
            // FLAG_UPDATE_CURRENT keeps this PendingIntent usable for every tap. FLAG_IMMUTABLE stops receivers
            // from altering the intent.
            val pendingIntent = PendingIntent.getActivity(appContext, uniqueNotificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            val builder = NotificationCompat.Builder(appContext, "1")
                    // Open activity, for example LaunchActivity onNotification click
                    .setContentIntent(pendingIntent)
                    .setDefaults(4)
                    // Vibrate settings. Vibration below means that there will be no vibration after notification registered (status bar item received)
                    .setVibrate(longArrayOf(0))
                    // Notification icon
                    .setSmallIcon(R.drawable.ic_myair_notification)
                    .setOngoing(true)
                    // Notification icon background color
                    .setColor(ContextCompat.getColor(appContext, R.color.blue))
                    // Notification icon large. Usually shown while dropdown notification panel
                    .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_myair))
                    // Main text for notification
                    .setContentTitle(appContext.getString(R.string.notification_connecting))
                    // Small description text. Usually shown while dropdown notification panel as a second text line
                    .setContentText(appContext.getString(R.string.notification_description))
                    // Sub text
                    .setSubText("")

            return builder
        }

        /**
         * Starts and binds service that maintains notification for background Bluetooth connection with device
         * @param contextGetter ContextGetter interface implementation instance
         */
        fun startNotificationService(contextGetter: ContextProvider) {
            val context = contextGetter.getContext()
            // The caller's thread must have a Looper, otherwise `!!` throws. The binding work
            // below runs later, posted to that looper.
            val handler = Handler(Looper.myLooper()!!)
            val intent = Intent(context, RMONServiceIpcManager::class.java)
            handler.post {
                val appContext = contextGetter.getContext()
                try {
                    val builder = getNotificationBuilder(appContext)
                    val notification = builder.build()
                    val serviceConnection = RmonServiceConnector(contextGetter, intent, 1, notification)
                    appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                } catch (e: Exception) {
                    RMONApplication.reportError(e)
                    appContext.startForegroundService(intent)
                }
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    data class LocalBinder(val service: RMONServiceIpcManager) : Binder()

    private val binder = LocalBinder(this)

    override fun onCreate() {
        super.onCreate()
        lifecycleRegistry.markState(Lifecycle.State.CREATED)
        AppFileLog.log(AppFileLog.LogType.IPC, "Bluetooth Service created. Pid:" + Process.myPid())
        ensureNotificationChannel()

        /**
         * Seeds state from the current value so the first notification text is right before any
         * observer callback arrives.
         */
        val beacon = bluetoothRepository.statusLiveData.value
        connected = beacon?.deviceConnectionStatus?.isConnected ?: false
        notificationText = buildStatusText(beacon)
        updateForegroundNotification()
        /**
         * LiveData delivers to this observer only once the registry is STARTED or RESUMED, which
         * happens in onStartCommand. Marking DESTROYED in onDestroy removes the observer.
         */
        bluetoothRepository.statusLiveData.observe(this, Observer<DorvedorDeviceStatus<*>?> { newValue -> onDeviceStatusChanged(newValue) })
    }

    override fun onDestroy() {
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
        AppFileLog.log(AppFileLog.LogType.IPC, "Bluetooth Ipc Service onDestroy!!")
        stopForeground(true)
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AppFileLog.log(AppFileLog.LogType.IPC, "Bluetooth Ipc Service onLowMemory!!")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLog.debug("com.dorvedor.mon.ipc", "Bluetooth Ipc Service onStartCommand")

        // Moving to RESUMED here is what activates the LiveData observer registered in onCreate.
        lifecycleRegistry.markState(Lifecycle.State.RESUMED)

        try {
            // A failure is reported and the service keeps running, so scan results are still
            // processed.
            startForeground(1, buildNotification())
        } catch (e: Exception) {
            RMONApplication.reportError(e)
        }

        if (intent != null && intent.hasExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT)) {
            processScanResults(intent)
        }

        updateForegroundNotification()
        // The system will not recreate the service after its process is killed.
        return START_NOT_STICKY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Returning true makes the system call onRebind when clients bind again.
        return true
    }

    /**
     * This is called if the user swipes the app from recent apps or clear all. If the device
     * is in test drive, it is asked to enter standby.
     *
     * @param rootIntent Intent that was used to create the task
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        AppLog.debug("com.dorvedor.mon.ble", "onTaskRemoved called. The app has been removed from recent tasks")
        val beacon: DorvedorDeviceStatus<*>? = bluetoothRepository.statusLiveData.value
        val fgState = bluetoothRepository.statusLiveData.value?.deviceConnectionStatus?.deviceState

        // Standby is requested only when the last known state is TEST_DRIVE. That implies the
        // status value is non-null when dereferenced below.
        if (FgState.TEST_DRIVE == fgState) {
            // Request the device to switch to standby.
            val deviceIpcRequest = DeviceIpcRequest(IpcCommand.ENTER_STANDBY, beacon!!.dorvedorDevice)
            bluetoothRepository.sendIpcRequest(deviceIpcRequest)
        }
        super.onTaskRemoved(rootIntent)
    }
}
