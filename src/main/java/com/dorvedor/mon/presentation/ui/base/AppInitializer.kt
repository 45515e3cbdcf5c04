/*
 * Runs process start-up work and the app's background and foreground transitions. initialize sets
 * the timezone offset, logging and shared models, and sets the force-sync flag. It switches off
 * the WorkManager wrapper, applies remote-config defaults, starts a config fetch and installs a
 * Coil image loader with SVG support. A fetch finishes in onConfigFetched, which activates the
 * values; onConfigActivated then syncs AppSettings and clears the stale flag, and each failure is
 * reported through logDebugEvent. The background and foreground hooks post their work to the
 * diskIO executor, where they log analytics, refetch stale config and update Bluetooth
 * reconnection.
 */
package com.dorvedor.mon.presentation.ui.base

import android.content.Context
import android.os.Process
import coil.Coil
import coil.ComponentRegistry
import coil.ImageLoader
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.dorvedor.devices.rad.shared.rpc.model.SupportedRpcs
import com.dorvedor.devices.rad.shared.rpc.notification.StreamDataNotification
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.controller.ContextProvider
import com.dorvedor.mon.common.model.json.JsonBoolean
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.data.controller.RemoteConfigDefaults
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.CookieConsentRepository
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.utils.AppSettings
import java.util.HashMap
import java.util.concurrent.TimeUnit

class AppInitializer(
    private val appComponent: AppServices
) {
    /**
     * This is the fetch completion listener. Only a successful fetch is activated, and activation
     * continues asynchronously in onConfigActivated. A failed fetch reports REMOTE_CONFIG_ERROR_1
     * and leaves the stale flag as it was.
     */
    private fun onConfigFetched(firebaseRemoteConfig: FirebaseRemoteConfig, task: Task<Void>) {
        if (task.isSuccessful) {
            AppLog.debug("com.dorvedor.mon.remote_config", "Fetch successful")
            firebaseRemoteConfig.activate()
                .addOnCompleteListener { task1: Task<Boolean> ->
                    onConfigActivated(task1)
                }
        } else {
            AppLog.debug("com.dorvedor.mon.remote_config", "Config params fetch failed!!!")
            logDebugEvent(DebugErrors.REMOTE_CONFIG_ERROR_1.toString())
        }
    }

    /**
     * After a successful activation, AppSettings re-reads the config and the stale flag is
     * cleared. Later fetches then use the 12-hour cache, and onEnterForeground skips refetching. A
     * failure reports REMOTE_CONFIG_ERROR_2 and keeps the flag set.
     */
    private fun onConfigActivated(task: Task<Boolean>) {
        if (task.isSuccessful) {
            val updated = task.result
            AppSettings.syncRemoteConfig()
            AppLog.debug("com.dorvedor.mon.remote_config", "Config params updated: $updated")
            appComponent.deviceSettings.putBoolean(
                "com.dorvedor.mon.app.preferences.remote_config_stale", false)
        } else {
            AppLog.debug("com.dorvedor.mon.remote_config", "Config params activate failed!!!")
            logDebugEvent(DebugErrors.REMOTE_CONFIG_ERROR_2.toString())
        }
    }

    private fun createImageLoader(context: Context): ImageLoader {
        val loader = ImageLoader.Builder(context)
        val componentRegistry = ComponentRegistry.Builder()
        componentRegistry.add(coil.decode.SvgDecoder.Factory(false))
        loader.components(componentRegistry.build())
        return loader.build()
    }

    private fun initImageLoader(context: Context) {
        // Coil is given a factory lambda rather than a built loader, so createImageLoader runs
        // only when Coil first asks for its loader.
        Coil.setImageLoader {
            val loader = createImageLoader(context)
            loader
        }
    }

    private fun scheduleConfigFetch(firebaseRemoteConfig: FirebaseRemoteConfig) {
        // A stale config gives an expiry of 0, which forces a network fetch. Otherwise the expiry
        // is 12 hours, or 43200 seconds, so a fetch within that window of the last one can be
        // served from cache.
        val cacheExpiration = if (appComponent.deviceSettings.isRemoteConfigStale()) 0L else TimeUnit.HOURS.toSeconds(
            12)
        AppLog.debug("com.dorvedor.mon.remote_config", "Fetch with cache expiration: $cacheExpiration")
        firebaseRemoteConfig.fetch(cacheExpiration)
            .addOnCompleteListener { task: Task<Void> ->
                onConfigFetched(firebaseRemoteConfig,
                    task)
            }
    }

    private fun setDefaultTimezone() {
        // When the preference has never been stored, Int.MAX_VALUE is what gets passed on.
        DateTimeHelper.setOffset(appComponent.deviceSettings.getInt(
            "com.dorvedor.mon.preferences.default_timezone", Int.MAX_VALUE))
    }

    private fun initSharedModels() {
        JsonBoolean.init()
        SupportedRpcs.init()
        StreamDataNotification.StreamValues.init()
    }

    /**
     * The timezone and logging are set up before anything else logs. Defaults are set before the
     * fetch, so values remain available if the fetch fails.
     */
    fun initialize(contextGetter : ContextProvider) {
        setDefaultTimezone()
        AppLog.init(false, contextGetter.getContext())
        initSharedModels()
        AppFileLog.log(AppFileLog.LogType.IPC, "RMONApplication created. Pid:" + Process.myPid())
        // Set on every start-up, and the WorkManager work of an earlier process is switched off.
        appComponent.deviceSettings.putBoolean(
            "com.dorvedor.mon.app.preferences.force_sync", true)
        appComponent.workManager.enabled = false

        val firebaseRemoteConfig = appComponent.remoteConfig

        // set default config
        firebaseRemoteConfig.setDefaultsAsync(RemoteConfigDefaults.allDefaults)

        // fetch from server
        this.scheduleConfigFetch(firebaseRemoteConfig)

        initImageLoader(contextGetter.getContext())
    }

    /**
     * Returns at once; the repository and analytics work runs on the diskIO executor, not on the
     * caller's thread.
     */
    fun onAppBackground() {
        appComponent.executor.diskIO.execute {
            onEnterBackground()
        }
    }

    /**
     * Bluetooth is updated first with false, and that method catches its own errors. A failure in
     * logging the background event is written to the file log and reported.
     */
    private fun onEnterBackground() {
        updateBluetoothState(false)
        try {
            appComponent.modelController.logEvent(AnalyticsEvent.APP_ENTER_BACKGROUND)
        } catch (e: Exception) {
            AppFileLog.log(AppFileLog.LogType.UserAction,
                "Error on App moving to background " + e.message)
            logThrowable(e)
        }
    }

    fun onAppForeground() {
        appComponent.executor.diskIO.execute {
            onEnterForeground()
        }
    }

    /**
     * All steps share one try block, so an exception in one step skips every step after it. For
     * example, a failing cookie-consent fetch means no foreground event, no SSL-pinning flag and
     * no Bluetooth update.
     */
    private fun onEnterForeground() {
        try {
            if (appComponent.deviceSettings.isRemoteConfigStale()) {
                scheduleConfigFetch(appComponent.remoteConfig)
            }
            flushCookieConsent()
            appComponent.modelController.logEvent(AnalyticsEvent.APP_ENTER_FOREGROUND)
            appComponent.deviceSettings
                .putBoolean("com.dorvedor.mon.app.preferences.ssl_pinning_enabled", true)
            updateBluetoothState(true)
        } catch (e: Exception) {
            AppFileLog.log(AppFileLog.LogType.UserAction,
                "Error on App moving to foreground " + e.message)
            logThrowable(e)
        }
    }

    private fun flushCookieConsent() {
        // A null repository lookup skips the consent fetch without error.
        val cookieRepository =
            appComponent.sharedRepositories.getRepository(SharedId.COOKIE_CONSENT) as CookieConsentRepository?
        cookieRepository?.startConsentFetch()
    }

    /**
     * A null or empty code sends nothing. The reason is cut to its first 100 characters, so a
     * 250-character reason is sent as 100. Errors while logging are printed and passed to
     * logThrowable.
     */
    fun logDebugEvent(code: String?, errorReason: String? = null) {
        try {
            if (code == null || code.isEmpty()) {
                return
            }
            val params: MutableMap<String, String> = HashMap()
            params[AnalyticsEvent.Param.NUMBER.toString()] = code
            if (!errorReason.isNullOrEmpty()) {
                params[AnalyticsEvent.Param.ERROR_REASON.toString()] = errorReason.take(100)
            }
            appComponent.modelController.logEventWithMap(AnalyticsEvent.DEBUG_EVENT, params)
        } catch (t: Exception) {
            t.printStackTrace()
            logThrowable(t)
        }
    }

    /**
     * A null throwable is ignored. If reporting fails, the error is only printed and never
     * re-reported, so this cannot loop.
     */
    fun logThrowable(throwable: Throwable?) {
        if (throwable == null) {
            return
        }
        try {
            appComponent.modelController.logException(throwable)
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    /**
     * Nothing happens without valid sync credentials or while the connected LiveData holds true; a
     * null value counts as not connected. The cast is non-null, so a missing repository throws,
     * and the exception is caught and logged here.
     */
    private fun updateBluetoothState(mute: Boolean) {
        try {
            if (!appComponent.syncController.hasValidCredentials()) {
                return
            }
            val bluetoothDeviceRepository =
                appComponent.sharedRepositories
                    .getRepository(SharedId.BLUETOOTH) as BluetoothDeviceRepository
            if (bluetoothDeviceRepository.getConnectedLiveData().value == true) {
                return
            }
            bluetoothDeviceRepository.toggleReconnection(mute)
        } catch (t: Exception) {
            logThrowable(t)
            t.printStackTrace()
        }
    }
}
