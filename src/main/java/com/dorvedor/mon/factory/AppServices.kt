/*
 * Declares the single set of app-wide services that callers read from one object: networking,
 * sync, database, analytics, Bluetooth, preferences, background scheduling and repository access.
 * AppServicesImpl in the same package implements it. It builds each service the first time it is
 * read and caches most of them, while a few getters switch between simulated and real
 * implementations.
 */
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

interface AppServices {
    val netUtil: NetUtil
    val pushNotificationManager: RMONPushNotificationManager
    /**
     * In AppServicesImpl, passing true rebuilds the client even when one is cached. The result can
     * still be null when no client could be obtained.
     */
    fun getAppSyncApi(forceInit: Boolean): AppSyncApi?
    val databaseController: RMONDatabaseController
    val appContextGetter: ContextProvider
    val modelController: AnalyticsTracker
    /**
     * Nullable because AppServicesImpl returns a value only while the demo session setting is on
     * and returns null otherwise.
     */
    val bluetoothDiscover: BluetoothDiscover?
    val remoteConfig: FirebaseRemoteConfig
    val httpConnector: HttpClient
    /**
     * AppServicesImpl answers this with getAppSyncApi(false), so a cached client is reused when
     * its type still matches the simulated-sync setting.
     */
    val defaultAppSyncApi: AppSyncApi?
    val syncController: AccountController
    val bluetoothService: DeviceConnectionApi
    val sharedRepositories: SharedRepositoryFactory
    val deviceSettings: AppPreferences
    val oktaConnector: HttpClient
    val repositoryCache: RepositoryCache
    val deviceController: As11DeviceController
    val companionDevice: CompanionDeviceApi
    val sessionController: AudioPlayerFactory
    val dataController: CountryInfoProvider
    val executor: AppExecutors
    val workManager: WorkManagerScheduler
}
