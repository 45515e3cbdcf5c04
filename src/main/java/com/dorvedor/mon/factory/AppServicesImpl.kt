/*
 * Implements AppServices as a service locator in which each getter builds its service on first
 * use, stores it in a private nullable field and returns that field on later calls. Getters call
 * one another, so reading pushNotificationManager, bluetoothService or deviceController can build
 * syncController, databaseController, modelController, httpConnector and executor as a side
 * effect. Several getters re-read AppSettings on every access and swap between simulated and real
 * implementations when the cached type no longer matches the setting. The companion init keeps one
 * process-wide instance and calls reset each time, which drops most cached services so the next
 * reads rebuild them.
 */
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
 * contextGetter is captured once at construction and supplies the Context for analytics, the
 * device controller, the Bluetooth reconnector, the AppSync client provider and the simulated
 * scanner's PendingIntent. Unlike appContextGetter, it is never re-fetched from RMONApplication.
 */
open class AppServicesImpl(val contextGetter: ContextProvider) :
    AppServices {
    private var _executor: AppExecutors? = null
    private var _deviceController: As11DeviceController? = null
    private var _databaseController: RMONDatabaseController? = null
    private var _dataController: CountryInfoProvider? = null
    private var _pushNotificationManager: RMONPushNotificationManager? = null
    private var _workManager: WorkManagerScheduler? = null
    private var _bluetoothService: DeviceConnectionApi? = null
    private var _modelController: AnalyticsTracker? = null
    private var _syncController: AccountController? = null
    private var _repositoryCache: RepositoryCache? = null
    private var _sharedRepositories: SharedRepositoryFactory? = null
    private var _netUtil: NetUtil? = null
    /**
     * True when the cached _netUtil was created while simulated sync was on. It forces one more
     * rebuild after the setting is switched off, so the simulated instance does not linger.
     */
    private var _netUtilSimulated = false
    private var _httpConnector: HttpClient? = null
    private var _oktaConnector: HttpClient? = null
    private var httpClient: HttpClient? = null
    private var appSyncApi: AppSyncApi? = null
    private var _sessionController: AudioPlayerFactory? = null
    private var _remoteConfig: FirebaseRemoteConfig? = null
    private var _bluetoothDiscover: BluetoothDiscover? = null
    private var _companionDevice: CompanionDeviceApi? = null
    private var toolsAdapter: Marker? = null

    /**
     * Drops the cached instances that have to be created again.
     */
    open fun reset() {
        // reset does not clear _deviceController, _workManager, _bluetoothService, _remoteConfig,
        // _bluetoothDiscover or _companionDevice. Those instances survive a reset.
        _executor = null
        _databaseController = null
        _dataController = null
        _pushNotificationManager = null
        _modelController = null
        _syncController = null
        _repositoryCache = null
        _sharedRepositories = null
        _netUtil = null
        _httpConnector = null
        _oktaConnector = null
        httpClient = null
        appSyncApi = null
        _sessionController = null
        toolsAdapter = null
    }

    override val netUtil: NetUtil
        get() {
        // While simulated sync is enabled, _netUtil is reassigned on every call. Otherwise the
        // first real NetUtil created is kept.
        if (_netUtil == null || AppSettings.isSimulatedSyncEnabled || _netUtilSimulated) {
            // Example: with simulated sync on, each call stores
            // DefaultInstances.getDefaultInstance() and sets the flag to true. After the setting
            // turns off, the next call still sees the flag, builds a NetUtil and clears the flag,
            // and later calls return that same NetUtil.
            _netUtilSimulated = AppSettings.isSimulatedSyncEnabled
            _netUtil = if (AppSettings.isSimulatedSyncEnabled) {
                DefaultInstances.getDefaultInstance()
            } else {
                NetUtil()
            }
        }
        return _netUtil!!
    }

    override val pushNotificationManager: RMONPushNotificationManager
        get() {
        if (_pushNotificationManager == null) {
            // Building the manager reads syncController, modelController and databaseController in
            // argument order, so any that are not cached yet are created here first.
            _pushNotificationManager = RMONPushNotificationManager(
                this,
                syncController,
                modelController,
                databaseController
            )
        }
        return _pushNotificationManager!!
    }

    override fun getAppSyncApi(forceInit: Boolean): AppSyncApi? {
        // Check simulation override setting every access
        var api: AppSyncApi? = appSyncApi
        // Rebuilds when forced, when nothing is cached, or when the cached type disagrees with the
        // setting, for example a real client cached while simulated sync is now on, or an
        // AppSyncDelegate cached after it was turned off.
        if (forceInit || api == null || (AppSettings.isSimulatedSyncEnabled != (api is AppSyncDelegate))) {
            if (AppSettings.isSimulatedSyncEnabled) {
                api = AppSyncDelegate.INSTANCE
            } else {
                val context = contextGetter.getContext().applicationContext

                val provider = AppSyncClientProvider(context, this)
                api = provider.getClient(forceInit)
            }

            // A null from the provider leaves any previously cached client in place but is still
            // returned to this caller. A later call with forceInit false can then return the old
            // client, or retry if nothing was cached.
            if (api != null) {
                appSyncApi = api
            }
        }
        return api
    }

    /**
     * Returns the [RMONDatabaseController] instance used for database operations.
     */
    override val databaseController: RMONDatabaseController
        get() {
        if (_databaseController == null) {
            // Only the reference is cached here. reset clears it, so the next access asks
            // RMONDatabaseController.getInstance() again.
            _databaseController = RMONDatabaseController.getInstance()
        }
        return _databaseController!!
    }

    override val appContextGetter: ContextProvider
        get() {
        // Not cached: each access asks RMONApplication for a provider instead of returning the
        // contextGetter given to the constructor.
        return RMONApplication.getInstance().createContextProvider()
    }

    override val modelController: AnalyticsTracker
        get() {
        if (_modelController == null) {
            // Dropped by reset, so objects already built with the earlier tracker, such as the
            // device controller, keep using that one.
            _modelController = AnalyticsController(this.contextGetter)
        }
        return _modelController!!
    }

    override val bluetoothDiscover: BluetoothDiscover?
        get() {
        // Check simulation override setting every access
        val simulatedSessionEnabled = AppSettings.isDemoSessionEnabled
        val discover = _bluetoothDiscover
        if (discover != null && simulatedSessionEnabled == (discover is MockBluetoothDiscover)) {
            return discover
        }
        val implementationName = "Using " + (if (simulatedSessionEnabled) "SimulatedBluetoothDiscover" else "RMONBluetoothDiscover") + " instance"
        AppLog.debug("com.dorvedor.mon.sim", implementationName)
        // Switch between simulated and real based on override setting
        if (simulatedSessionEnabled) {
            // In demo mode a new MockBluetoothDiscover is built on every access from a fresh
            // DeviceResolver lookup and DeviceResolver.defaultDevices(). If that construction
            // throws BluetoothNotSupportedException, the error is reported and logged and a
            // BluetoothDiscoverImpl is returned instead.
            try {
                return MockBluetoothDiscover(
                    createBluetoothAdapter(),
                    DeviceResolver.defaultDevices()
                )
            } catch (e: BluetoothNotSupportedException) {
                RMONApplication.reportError(e)
                AppFileLog.log(
                    AppFileLog.LogType.Bluetooth,
                    "Bluetooth not supported on this device: $e"
                )
                return BluetoothDiscoverImpl()
            }
        }
        // Outside demo mode this returns null. The result of this method is never stored in
        // _bluetoothDiscover.
        return null
    }

    override val remoteConfig: FirebaseRemoteConfig
        get() {
        if (_remoteConfig == null) {
            _remoteConfig = FirebaseRemoteConfig.getInstance()
        }
        return _remoteConfig!!
    }

    override val httpConnector: HttpClient
        get() {
        // Check simulation override setting every access
        if (_httpConnector == null || AppSettings.isSimulatedSyncEnabled != (_httpConnector is NullHttpClient)) {
            // Example: with simulated sync on, the cached value becomes NullHttpClient.INSTANCE.
            // Once the setting is off, the type check fails and a new RMONPatientOkHttpConnector
            // replaces it; switching back on restores the shared NullHttpClient instance.
            _httpConnector = if (AppSettings.isSimulatedSyncEnabled) {
                NullHttpClient.INSTANCE
            } else {
                RMONPatientOkHttpConnector()
            }
        }
        return _httpConnector!!
    }

    override val defaultAppSyncApi: AppSyncApi?
        get() {
        return getAppSyncApi(false)
    }

    override val syncController: AccountController
        get() {
        if (_syncController == null) {
            // Reads databaseController first, creating it if needed, then takes the AppPreferences
            // instance.
            _syncController = AccountController(databaseController, deviceSettings)
        }
        return _syncController!!
    }

    override val bluetoothService: DeviceConnectionApi
        get() {
        if (_bluetoothService == null) {
            // Building DeviceReconnector also builds deviceController, syncController, workManager
            // and sharedRepositories if they are not cached yet. If it throws
            // BluetoothNotSupportedException, the error is reported and a NoOpAccessoryListener
            // takes its place, so an AccessoryManager is still created.
            val registry: ListenerRegistry = try {
                DeviceReconnector(
                    this.contextGetter.getContext(),
                    deviceController,
                    syncController,
                    workManager,
                    sharedRepositories
                )
            } catch (e: BluetoothNotSupportedException) {
                RMONApplication.reportError(e)
                NoOpAccessoryListener()
            }
            // The AccessoryManager survives reset. Its registry therefore keeps the syncController
            // and sharedRepositories instances it was built with, even after reset makes other
            // callers receive new ones.
            _bluetoothService = AccessoryManager(registry)
        }
        return _bluetoothService!!
    }

    override val sharedRepositories: SharedRepositoryFactory
        get() {
        if (_sharedRepositories == null) {
            // reset drops this factory, so the next access starts with an empty repository map and
            // every shared repository is created again.
            _sharedRepositories = SharedRepositoryFactory()
        }
        return _sharedRepositories!!
    }

    override val deviceSettings: AppPreferences
        get() {
        // Not cached here; each access returns AppPreferences.getInstance().
        return AppPreferences.getInstance()
    }

    /**
     * Returns either a simulated or real connector depending on an [AppSettings] override.
     */
    override val oktaConnector: HttpClient
        get() {
        // Check simulation override setting every access
        if (_oktaConnector == null || AppSettings.loggingOverrideEnabled != (_oktaConnector is DisabledHttpClient)) {
            // The cached type is checked against loggingOverrideEnabled on each access. With it
            // on, DisabledHttpClient.INSTANCE is used; once it is off, a new OktaConnectorTask
            // replaces it.
            _oktaConnector = if (AppSettings.loggingOverrideEnabled) {
                DisabledHttpClient.INSTANCE
            } else {
                OktaConnectorTask()
            }
        }
        return _oktaConnector!!
    }

    override val repositoryCache: RepositoryCache
        get() {
        if (_repositoryCache == null) {
            _repositoryCache = RepositoryCache()
        }
        return _repositoryCache!!
    }

    override val deviceController: As11DeviceController
        get() {
        // Survives reset, so after reset the httpConnector, executor and modelController getters
        // hand out new instances while this controller keeps the ones it was created with.
        if (_deviceController != null) {
            return _deviceController!!
        }
        // Building this may create the HTTP connector, _executor and analytics tracker. The
        // connector passed in is the one matching the simulated-sync setting at that moment; a
        // later switch does not reach this controller.
        _deviceController = As11BluetoothController(
            contextGetter.getContext(),
            DeviceDataStore(contextGetter.getContext()),
            HttpRequester(httpConnector, executor),
            modelController,
            KeyStoreController.INSTANCE,
            true
        )
        return _deviceController!!
    }

    /**
     * Returns either a simulated or real companion device depending on an [AppSettings] override.
     */
    override val companionDevice: CompanionDeviceApi
        get() {
        val simulatedSessionEnabled = AppSettings.isDemoSessionEnabled
        // Runs on every access, so toggling the demo setting swaps the implementation on the next
        // read. The debug line below is written only on a first build or a swap, not on cached
        // reads.
        if (_companionDevice == null || simulatedSessionEnabled != (_companionDevice is MockDeviceScanner)) {
            // Switch between simulated and real based on override setting
            _companionDevice =  if (simulatedSessionEnabled) {
                MockDeviceScanner(
                    createBluetoothAdapter()
                ) {
                    // The supplied lambda builds an activity PendingIntent that opens
                    // TestSupportActivity. FLAG_IMMUTABLE stops the receiver from changing its
                    // Intent, and FLAG_ONE_SHOT lets it be sent only once.
                    PendingIntent.getActivity(
                        this.contextGetter.getContext(),
                        Math.random().toInt(),
                        Intent(contextGetter.getContext(), TestSupportActivity::class.java),
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
                    )
                }
            } else {
                // Outside demo mode the finder gets either the real adapter or the
                // MockBluetoothAdapterAlt fallback from createBluetoothDiscover, plus a
                // DorvedorDeviceFactory from createBluetoothAdapter, since both helpers check the
                // same demo setting.
                CompanionDeviceFinder(this.createBluetoothDiscover(), this.createBluetoothAdapter())
            }

            val implementationName =
                "Using " + (if (simulatedSessionEnabled) "SimulatedCompanionDevice" else "RmonCompanionDevice") + " instance"
            AppLog.debug("com.dorvedor.mon.sim", implementationName)
        }
        return _companionDevice!!
    }

    override val sessionController: AudioPlayerFactory
        get() {
        if (_sessionController == null) {
            _sessionController = AudioPlayerFactory()
        }
        return _sessionController!!
    }

    override val dataController: CountryInfoProvider
        get() {
        if (_dataController == null) {
            _dataController = CountryInfoProvider(deviceSettings)
        }
        return _dataController!!
    }

    override val executor: AppExecutors
        get() {
        if (_executor == null) {
            _executor = AppExecutors()
        }
        return _executor!!
    }

    override val workManager: WorkManagerScheduler
        get() {
        if (_workManager == null) {
            // Not cleared by reset, so one scheduler stays for the life of this instance and
            // matches the one held by the Bluetooth reconnector.
            _workManager = WorkManagerScheduler()
        }
        return _workManager!!
    }

    /**
     * Returns either a simulated or real discovery adapter depending on an [AppSettings] override.
     *
     * @return MockBluetoothAdapterAlt (if an exception occurs)
     */
    private fun createBluetoothDiscover(): BluetoothAdapterApi {
        try {
            return if (AppSettings.isDemoSessionEnabled) {
                MockBluetoothAdapter()
            } else AndroidBluetoothAdapter.createAdapter(contextGetter)
        } catch (e: Exception) {
            // Catches every Exception, not only BluetoothNotSupportedException, so the caller
            // always receives an adapter after the error has been reported and logged.
            RMONApplication.reportError(e)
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
        return if (AppSettings.isDemoSessionEnabled) {
            // Called afresh on every use, so each MockBluetoothDiscover, MockDeviceScanner or
            // CompanionDeviceFinder gets its own lookup instance.
            DeviceResolver()
        } else DorvedorDeviceFactory()

    }

    companion object {
        /**
         * Holds the one instance across init calls. It is created with the first application's
         * context provider and is never replaced.
         */
        private var instance: AppServicesImpl? = null

        fun init(application: RMONApplication): AppServicesImpl {
            if (instance == null) {
                instance = AppServicesImpl(application.createContextProvider())
            }
            // reset runs on every init, including the first, so a repeated init returns the same
            // object with most of its cached services dropped.
            instance!!.reset()
            return instance!!
        }
    }
}
