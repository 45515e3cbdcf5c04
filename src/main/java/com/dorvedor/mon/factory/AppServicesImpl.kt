package com.dorvedor.mon.factory

import android.app.PendingIntent
import android.content.Intent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.dorvedor.bluetooth.arch.api.BluetoothAdapterApi
import com.dorvedor.bluetooth.arch.api.BluetoothDiscover
import com.dorvedor.bluetooth.arch.api.CompanionDeviceApi
import com.dorvedor.bluetooth.arch.api.DeviceConnectionApi
import com.dorvedor.bluetooth.arch.api.DeviceLookup
import com.dorvedor.bluetooth.arch.api.ListenerRegistry
import com.dorvedor.bluetooth.arch.exception.BluetoothNotSupportedException
import com.dorvedor.bluetooth.arch.mock.MockBluetoothAdapter
import com.dorvedor.bluetooth.arch.mock.MockBluetoothAdapterAlt
import com.dorvedor.bluetooth.arch.mock.MockBluetoothDiscover
import com.dorvedor.bluetooth.arch.mock.MockDeviceScanner
import com.dorvedor.bluetooth.arch.rmon.AccessoryManager
import com.dorvedor.bluetooth.arch.rmon.AndroidBluetoothAdapter
import com.dorvedor.bluetooth.arch.rmon.BluetoothDiscoverImpl
import com.dorvedor.bluetooth.arch.rmon.CompanionDeviceFinder
import com.dorvedor.bluetooth.arch.rmon.NoOpAccessoryListener
import com.dorvedor.devices.rad.pacific.connection.As11DeviceController
import com.dorvedor.mon.adapter.tools.Marker
import com.dorvedor.mon.bluetooth.As11BluetoothController
import com.dorvedor.mon.bluetooth.DeviceDataStore
import com.dorvedor.mon.bluetooth.DeviceReconnector
import com.dorvedor.mon.bluetooth.DeviceResolver
import com.dorvedor.mon.bluetooth.HttpRequester
import com.dorvedor.mon.bluetooth.DorvedorDeviceFactory
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.controller.AnalyticsTracker
import com.dorvedor.mon.common.model.controller.ContextProvider
import com.dorvedor.mon.common.security.KeyStoreController
import com.dorvedor.mon.data.controller.AccountController
import com.dorvedor.mon.data.controller.AnalyticsController
import com.dorvedor.mon.data.controller.AppPreferences
import com.dorvedor.mon.data.controller.AudioPlayerFactory
import com.dorvedor.mon.data.controller.CountryInfoProvider
import com.dorvedor.mon.data.controller.RMONDatabaseController
import com.dorvedor.mon.data.executor.AppExecutors
import com.dorvedor.mon.data.net.appsync.api.AppSyncApi
import com.dorvedor.mon.data.net.appsync.api.AppSyncClientProvider
import com.dorvedor.mon.data.net.http.HttpClient
import com.dorvedor.mon.data.net.okta.api.OktaConnectorTask
import com.dorvedor.mon.data.net.patient.api.RMONPatientOkHttpConnector
import com.dorvedor.mon.data.net.util.NetUtil
import com.dorvedor.mon.data.push.notifications.RMONPushNotificationManager
import com.dorvedor.mon.data.workmanager.WorkManagerScheduler
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.utils.AppSettings
import com.dorvedor.testsupport.simulated.AppSyncDelegate
import com.dorvedor.testsupport.simulated.DefaultInstances
import com.dorvedor.testsupport.simulated.DisabledHttpClient
import com.dorvedor.testsupport.simulated.NullHttpClient
import com.dorvedor.testsupport.ui.TestSupportActivity

/**
 * Creates service instances lazily and caches them in the fields below. Several getters re-read an
 * AppSettings override on every call and swap between the simulated and real implementation when
 * the setting changes.
 */
open class AppServicesImpl(val contextGetter: ContextProvider) :
    AppServices {
    private var executor: AppExecutors? = null
    private var deviceController: As11DeviceController? = null
    private var databaseController: RMONDatabaseController? = null
    private var dataController: CountryInfoProvider? = null
    private var pushNotificationManager: RMONPushNotificationManager? = null
    private var workManager: WorkManagerScheduler? = null
    private var bluetoothService: DeviceConnectionApi? = null
    private var modelController: AnalyticsTracker? = null
    private var syncController: AccountController? = null
    private var repositoryCache: RepositoryCache? = null
    private var sharedRepositories: SharedRepositoryFactory? = null
    private var netUtil: NetUtil? = null
    private var httpConnector: HttpClient? = null
    private var oktaConnector: HttpClient? = null
    private var httpClient: HttpClient? = null
    private var appSyncApi: AppSyncApi? = null
    private var sessionController: AudioPlayerFactory? = null
    private var remoteConfig: FirebaseRemoteConfig? = null
    private var bluetoothDiscover: BluetoothDiscover? = null
    private var companionDevice: CompanionDeviceApi? = null
    private var toolsAdapter: Marker? = null

    /**
     * Drops the cached instances that have to be created again.
     */
    open fun reset() {
        // reset does not clear deviceController, workManager, bluetoothService, remoteConfig,
        // bluetoothDiscover or companionDevice. Those instances survive a reset.
        executor = null
        databaseController = null
        dataController = null
        pushNotificationManager = null
        modelController = null
        syncController = null
        repositoryCache = null
        sharedRepositories = null
        netUtil = null
        httpConnector = null
        oktaConnector = null
        httpClient = null
        appSyncApi = null
        sessionController = null
        toolsAdapter = null
    }

    override fun getNetUtil(): NetUtil {
        // While simulated sync is enabled, netUtil is reassigned on every call. Otherwise the
        // first NetUtil created is kept.
        if (netUtil == null || AppSettings.isSimulatedSyncEnabled()) {
            netUtil = if (AppSettings.isSimulatedSyncEnabled()) {
                DefaultInstances.getInstance()
            } else {
                NetUtil()
            }
        }
        return netUtil!!
    }

    override fun getPushNotificationManager(): RMONPushNotificationManager {
        // Building this also creates the sync, analytics and database controllers if they don't
        // exist yet.
        if (pushNotificationManager == null) {
            pushNotificationManager = RMONPushNotificationManager(
                this,
                getSyncController(),
                getModelController(),
                getDatabaseController()
            )
        }
        return pushNotificationManager!!
    }

    override fun getAppSyncApi(forceInit: Boolean): AppSyncApi? {
        // Check simulation override setting every access
        var api: AppSyncApi? = appSyncApi
        // The client is rebuilt when forced, when nothing is cached, or when the cached type no
        // longer matches the simulated-sync setting. A cached AppSyncDelegate means simulated; any
        // other type means real.
        if (forceInit || api == null || (AppSettings.isSimulatedSyncEnabled() != (api is AppSyncDelegate))) {
            if (AppSettings.isSimulatedSyncEnabled()) {
                api = AppSyncDelegate
            } else {
                val context = contextGetter.appContext.applicationContext

                val provider = AppSyncClientProvider(context, this)
                api = provider.getClient(forceInit)
            }

            // A null client from the provider never replaces the cached one, but the null is still
            // returned to this caller.
            if (api != null) {
                appSyncApi = api
            }
        }
        return api
    }

    /**
     * Returns the [RMONDatabaseController] instance used for database operations.
     */
    override fun getDatabaseController(): RMONDatabaseController {
        if (databaseController == null) {
            databaseController = RMONDatabaseController.getInstance()
        }
        return databaseController!!
    }

    override fun getAppContextGetter(): ContextProvider {
        // This reads from the application singleton, not from this object's contextGetter.
        return RMONApplication.getInstance().contextGetter
    }

    override fun getModelController(): AnalyticsTracker {
        if (modelController == null) {
            modelController = AnalyticsController(this.contextGetter)
        }
        return modelController!!
    }

    override fun getBluetoothDiscover(): BluetoothDiscover? {
        // Check simulation override setting every access
        val simulatedSessionEnabled = AppSettings.isDemoSessionEnabled()
        val discover = bluetoothDiscover
        // The cached discover is returned only while its type still matches the demo-session
        // setting. Mock means demo, anything else means real.
        if (discover != null && simulatedSessionEnabled == (discover is MockBluetoothDiscover)) {
            return discover
        }
        val implementationName = "Using " + (if (simulatedSessionEnabled) "SimulatedBluetoothDiscover" else "RMONBluetoothDiscover") + " instance"
        AppLog.debug("com.dorvedor.mon.sim", implementationName)
        // Switch between simulated and real based on override setting
        if (simulatedSessionEnabled) {
            // In demo mode a mock discover is built. If that throws
            // BluetoothNotSupportedException, the exception is logged and a BluetoothDiscoverImpl
            // is returned instead.
            try {
                return MockBluetoothDiscover(
                    createBluetoothAdapter(),
                    DeviceResolver.getDefault()
                )
            } catch (e: BluetoothNotSupportedException) {
                RMONApplication.logException(e)
                AppFileLog.log(
                    AppFileLog.LogType.Bluetooth,
                    "Bluetooth not supported on this device: $e"
                )
                return BluetoothDiscoverImpl()
            }
        }
        // Outside demo mode this returns null. The result of this method is never stored in
        // bluetoothDiscover.
        return null
    }

    override fun getRemoteConfig(): FirebaseRemoteConfig {
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance()
        }
        return remoteConfig!!
    }

    override fun getHttpConnector(): HttpClient {
        // Check simulation override setting every access
        if (httpConnector == null || AppSettings.isSimulatedSyncEnabled() != (httpConnector is NullHttpClient)) {
            httpConnector = if (AppSettings.isSimulatedSyncEnabled()) {
                NullHttpClient
            } else {
                RMONPatientOkHttpConnector()
            }
        }
        return httpConnector!!
    }

    override fun getDefaultAppSyncApi(): AppSyncApi? {
        return getAppSyncApi(false)
    }

    override fun getSyncController(): AccountController {
        if (syncController == null) {
            // Creates the database controller first if needed. Preferences come from the
            // AppPreferences singleton.
            syncController = AccountController(getDatabaseController(), getDeviceSettings())
        }
        return syncController!!
    }

    override fun getBluetoothService(): DeviceConnectionApi {
        if (bluetoothService == null) {
            // If DeviceReconnector throws BluetoothNotSupportedException, a no-op listener is used
            // instead. That way AccessoryManager is still created and cached.
            val registry: ListenerRegistry = try {
                DeviceReconnector(
                    this.contextGetter.appContext,
                    getDeviceController(),
                    getSyncController(),
                    getWorkManager(),
                    getSharedRepositories()
                )
            } catch (e: BluetoothNotSupportedException) {
                RMONApplication.logException(e)
                NoOpAccessoryListener()
            }
            bluetoothService = AccessoryManager(registry)
        }
        return bluetoothService!!
    }

    override fun getSharedRepositories(): SharedRepositoryFactory {
        if (sharedRepositories == null) {
            sharedRepositories = SharedRepositoryFactory()
        }
        return sharedRepositories!!
    }

    override fun getDeviceSettings(): AppPreferences {
        // Nothing is cached here; every call asks AppPreferences for its singleton.
        return AppPreferences.getInstance()
    }

    /**
     * Returns either a simulated or real connector depending on an [AppSettings] override.
     */
    override fun getOktaConnector(): HttpClient {
        // Check simulation override setting every access
        if (oktaConnector == null || AppSettings.isLoggingOverrideEnabled() != (oktaConnector is DisabledHttpClient)) {
            oktaConnector = if (AppSettings.isLoggingOverrideEnabled()) {
                DisabledHttpClient
            } else {
                OktaConnectorTask()
            }
        }
        return oktaConnector!!
    }

    override fun getRepositoryCache(): RepositoryCache {
        if (repositoryCache == null) {
            repositoryCache = RepositoryCache()
        }
        return repositoryCache!!
    }

    override fun getDeviceController(): As11DeviceController {
        // Once created, this instance is kept for the life of the object, because reset does not
        // clear it.
        if (deviceController != null) {
            return deviceController!!
        }
        // Building this may create the HTTP connector, executor and analytics tracker. The
        // connector passed in is the one matching the simulated-sync setting at that moment; a
        // later switch does not reach this controller.
        deviceController = As11BluetoothController(
            contextGetter.appContext,
            DeviceDataStore(contextGetter.appContext),
            HttpRequester(getHttpConnector(), getExecutor()),
            getModelController(),
            KeyStoreController,
            true
        )
        return deviceController!!
    }

    /**
     * Returns either a simulated or real companion device depending on an [AppSettings] override.
     */
    override fun getCompanionDevice(): CompanionDeviceApi {
        val simulatedSessionEnabled = AppSettings.isDemoSessionEnabled()
        // The companion device is rebuilt when the demo-session setting no longer matches the
        // cached type, where MockDeviceScanner means demo.
        if (companionDevice == null || simulatedSessionEnabled != (companionDevice is MockDeviceScanner)) {
            // Switch between simulated and real based on override setting
            companionDevice =  if (simulatedSessionEnabled) {
                MockDeviceScanner(
                    createBluetoothAdapter()
                ) {
                    // Math.random() returns a value in [0, 1), so toInt() always gives request
                    // code 0. FLAG_ONE_SHOT lets the intent be sent only once.
                    PendingIntent.getActivity(
                        this.contextGetter.appContext,
                        Math.random().toInt(),
                        Intent(contextGetter.appContext, TestSupportActivity::class.java),
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
                    )
                }
            } else {
                // The real finder gets a fresh adapter and a fresh device lookup on each rebuild.
                CompanionDeviceFinder(this.createBluetoothDiscover(), this.createBluetoothAdapter())
            }

            val implementationName =
                "Using " + (if (simulatedSessionEnabled) "SimulatedCompanionDevice" else "RmonCompanionDevice") + " instance"
            AppLog.debug("com.dorvedor.mon.sim", implementationName)
        }
        return companionDevice!!
    }

    override fun getSessionController(): AudioPlayerFactory {
        if (sessionController == null) {
            sessionController = AudioPlayerFactory()
        }
        return sessionController!!
    }

    override fun getDataController(): CountryInfoProvider {
        if (dataController == null) {
            dataController = CountryInfoProvider(getDeviceSettings())
        }
        return dataController!!
    }

    override fun getExecutor(): AppExecutors {
        if (executor == null) {
            executor = AppExecutors()
        }
        return executor!!
    }

    override fun getWorkManager(): WorkManagerScheduler {
        if (workManager == null) {
            workManager = WorkManagerScheduler()
        }
        return workManager!!
    }

    /**
     * Returns either a simulated or real discovery adapter depending on an [AppSettings] override.
     *
     * @return MockBluetoothAdapterAlt (if an exception occurs)
     */
    private fun createBluetoothDiscover(): BluetoothAdapterApi {
        // Any exception during creation is logged and replaced by MockBluetoothAdapterAlt, so this
        // method always returns an adapter.
        try {
            return if (AppSettings.isDemoSessionEnabled()) {
                MockBluetoothAdapter()
            } else AndroidBluetoothAdapter.create(contextGetter)
        } catch (e: Exception) {
            RMONApplication.logException(e)
            AppFileLog.log(
                AppFileLog.LogType.Bluetooth,
                "Bluetooth not supported on this device: $e"
            )
            return MockBluetoothAdapterAlt()
        }
    }

    /**
     * Returns either a simulated or real device lookup depending on an [AppSettings] override.
     */
    private fun createBluetoothAdapter(): DeviceLookup {
        // Switch between simulated and real based on override setting
        return if (AppSettings.isDemoSessionEnabled()) {
            // A new lookup is created on every call. It is never cached.
            DeviceResolver()
        } else DorvedorDeviceFactory()

    }

    companion object {
        private var instance: AppServicesImpl? = null

        /**
         * The instance is created only on the first call, but every call resets it. A later call
         * therefore returns the same object with most of its caches cleared.
         */
        fun init(application: RMONApplication): AppServicesImpl {
            if (instance == null) {
                instance = AppServicesImpl(application.contextGetter)
            }
            instance!!.reset()
            return instance!!
        }
    }
}
