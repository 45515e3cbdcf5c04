package com.dorvedor.mon.factory

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.dorvedor.bluetooth.arch.api.BluetoothDiscover
import com.dorvedor.bluetooth.arch.api.CompanionDeviceApi
import com.dorvedor.bluetooth.arch.api.DeviceConnectionApi
import com.dorvedor.devices.rad.pacific.connection.As11DeviceController
import com.dorvedor.mon.common.model.controller.AnalyticsTracker
import com.dorvedor.mon.common.model.controller.ContextProvider
import com.dorvedor.mon.data.controller.AccountController
import com.dorvedor.mon.data.controller.AppPreferences
import com.dorvedor.mon.data.controller.AudioPlayerFactory
import com.dorvedor.mon.data.controller.CountryInfoProvider
import com.dorvedor.mon.data.controller.RMONDatabaseController
import com.dorvedor.mon.data.executor.AppExecutors
import com.dorvedor.mon.data.net.appsync.api.AppSyncApi
import com.dorvedor.mon.data.net.http.HttpClient
import com.dorvedor.mon.data.net.util.NetUtil
import com.dorvedor.mon.data.push.notifications.RMONPushNotificationManager
import com.dorvedor.mon.data.workmanager.WorkManagerScheduler

/**
 * App-wide service locator. Most getters hand back one shared instance; the simulated and real
 * variants are chosen by AppSettings overrides.
 */
interface AppServices {
    fun getNetUtil(): NetUtil
    fun getPushNotificationManager(): RMONPushNotificationManager
    /**
     * When forceInit is true, a new client is requested even if one is cached. A null result means
     * no client could be provided.
     */
    fun getAppSyncApi(forceInit: Boolean): AppSyncApi?
    fun getDatabaseController(): RMONDatabaseController
    fun getAppContextGetter(): ContextProvider
    fun getModelController(): AnalyticsTracker
    /**
     * This can be null, so callers must handle a missing discover.
     */
    fun getBluetoothDiscover(): BluetoothDiscover?
    fun getRemoteConfig(): FirebaseRemoteConfig
    fun getHttpConnector(): HttpClient
    /**
     * Same as getAppSyncApi(false).
     */
    fun getDefaultAppSyncApi(): AppSyncApi?
    fun getSyncController(): AccountController
    fun getBluetoothService(): DeviceConnectionApi
    fun getSharedRepositories(): SharedRepositoryFactory
    fun getDeviceSettings(): AppPreferences
    fun getOktaConnector(): HttpClient
    fun getRepositoryCache(): RepositoryCache
    fun getDeviceController(): As11DeviceController
    fun getCompanionDevice(): CompanionDeviceApi
    fun getSessionController(): AudioPlayerFactory
    fun getDataController(): CountryInfoProvider
    fun getExecutor(): AppExecutors
    fun getWorkManager(): WorkManagerScheduler
}
