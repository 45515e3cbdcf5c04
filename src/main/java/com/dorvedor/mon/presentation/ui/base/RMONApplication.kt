/*
 * Serves as the process-wide application object. It builds the service factory, tracks foreground
 * state and the current activity, and exposes static helpers that reach resources, the factory and
 * event logging through the singleton. onCreate wires things in order: the factory, then the
 * AppInitializer built from it, the foreground flag, the process lifecycle observer, the activity
 * tracker, and finally initialize. Process start and stop events update the foreground flag, which
 * gates startLoginFlow together with the current-activity check.
 */
package com.dorvedor.mon.presentation.ui.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.controller.AnalyticsEvent2
import com.dorvedor.mon.common.model.controller.ContextProvider
import com.dorvedor.mon.common.model.json.JsonBoolean
import com.dorvedor.mon.common.model.observable.ObservableValue
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.factory.AppServicesImpl
import com.dorvedor.mon.presentation.workflow.authentication.countrylookup.CountryLookupActivity
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity
import com.dorvedor.mon.presentation.workflow.authentication.registration.MyAirRegistrationActivity
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity
import com.dorvedor.myair.canada.R
import java.util.Locale

class RMONApplication : Application(), LifecycleObserver, ContextProvider, androidx.work.Configuration.Provider {
    override fun getContext(): Context = this

    /**
     * Set in onCreate, or earlier by requireFactory if a caller needs it before onCreate runs.
     */
    private var factory: AppServices? = null
    private var activityTracker: CurrentActivityTracker? = null
    private var appController: AppInitializer? = null
    /**
     * Raised on any configuration change and cleared only by consumeConfigurationChange.
     */
    private var configurationChanged = false
    /**
     * Unset until onCreate stores FALSE; after that it is toggled by process start and stop
     * events.
     */
    private val foregroundState = ObservableValue<JsonBoolean>()

    override fun onConfigurationChanged(newConfig: Configuration) {
        configurationChanged = true
        super.onConfigurationChanged(newConfig)
    }

    init {
        // Receivers that the system creates before onCreate (the widget provider) reach the factory through this instance.
        instance = this
    }

    /** WorkManager starts on demand, on its first use (the widget provider's repository may come first). */
    override fun getWorkManagerConfiguration(): androidx.work.Configuration = androidx.work.Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()

        instance = this
        factory = AppServicesImpl.init(this)
        // The cast needs the factory to be the AppServicesImpl created just above, and
        // AppInitializer needs it before initialize runs.
        appController = AppInitializer(factory as AppServicesImpl)

        foregroundState.value = JsonBoolean.FALSE

        // These are process-level events: ON_START comes with the first visible activity and
        // ON_STOP after the last one stops, not once per activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        registerActivityLifecycleCallbacks(CurrentActivityTracker().also { activityTracker = it })

        appController?.initialize(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        AppLog.debug("com.dorvedor.mon.ui", "App moved to background")
        foregroundState.value = JsonBoolean.FALSE
        appController?.onAppBackground()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        AppLog.debug("com.dorvedor.mon.ui", "App moved to foreground")

        foregroundState.value = JsonBoolean.TRUE
        appController?.onAppForeground()
    }

    val versionName: String
        get() {
            try {
                // An empty string is returned both when the lookup throws and when versionName is
                // null.
                return applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0).versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                AppLog.debug("com.dorvedor.mon.model", "Exception thrown when looking up app version = $e")
            }
            return ""
        }

    fun createContextProvider(): ContextProvider = ApplicationContextProvider()

    /**
     * The activity last started or resumed, null when none is on screen.
     */
    fun getCurrentActivity(): Activity? = activityTracker?.currentActivity

    /**
     * True only while the process is in the foreground; false before onCreate sets a value.
     */
    val isFlagEnabled: Boolean
        get() = foregroundState.value?.toBoolean() ?: false

    val isOnAuthScreen: Boolean
        get() {
            // True only when the tracked activity is one of the four authentication screens; false
            // when none is tracked.
            if (activityTracker?.currentActivity != null) {
                if (activityTracker?.currentActivity is WelcomeActivity ||
                    activityTracker?.currentActivity is CountryLookupActivity ||
                    activityTracker?.currentActivity is LoginActivity ||
                    activityTracker?.currentActivity is MyAirRegistrationActivity
                ) {
                    return true
                }
            }
            return false
        }

    /**
     * Works as read-and-reset: after one change the first call returns true, and a second call
     * returns false until another change.
     */
    fun consumeConfigurationChange(): Boolean {
        val state = configurationChanged
        configurationChanged = false
        return state
    }

    fun startLoginFlow(
        isManualSignOut: Boolean,
        isCountrySettings: Boolean,
        email: String?,
        errorDescription: Int,
    ) {
        //No flag enabled
        if (!isFlagEnabled) {
            return
        }

        // Already on an authentication screen, ignore
        if (isOnAuthScreen) {
            return
        }

        // Two intents are launched as one stack. Welcome becomes the root of a new, cleared task
        // and the second screen sits above it, so backing out of that screen lands on Welcome.
        val intents: Array<Intent?> = arrayOfNulls(2)

        intents[0] = Intent(this, WelcomeActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // isCountrySettings selects the country lookup screen, which gets only the signing-in
        // extra; the sign-out reason, error and email go only to the login screen.
        if (isCountrySettings) {
            intents[1] = Intent(this, CountryLookupActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("com.dorvedor.mon.ui.is_signing_in", true)
        } else {
            intents[1] = Intent(this, LoginActivity::class.java)
                .putExtra("com.dorvedor.mon.ui.signin.manual_logout", isManualSignOut)
                .putExtra("com.dorvedor.mon.ui.signin.logout_error", errorDescription)
                .putExtra("com.dorvedor.mon.ui.signin.email", email)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivities(intents)
    }

    fun reportError(e: Throwable?) {
        // Before onCreate creates appController, the error is dropped; the same holds for
        // trackEvent.
        appController?.logThrowable(e)
    }

    fun trackEvent(event: String?, label: String? = null) {
        appController?.logDebugEvent(event, label)
    }

    private class ApplicationContextProvider : ContextProvider {
        /**
         * Resolves the context on every call through the singleton rather than holding one.
         */
        override fun getContext(): Context = RMONApplication.getInstance().applicationContext
    }

    companion object {
        /**
         * Replaced by the init block of every constructed RMONApplication and again in onCreate.
         */
        private var instance: RMONApplication = RMONApplication()

        @JvmStatic
        fun getInstance(): RMONApplication = instance

        /**
         * Tries names from most to least specific and returns the first existing string id. For
         * name "title", variant "Beta" and country "CA" it tries "title_beta_ca", then
         * "title_beta", then "title"; the country suffix is used only with a variant. If
         * getIdentifier finds none and returns 0, R.string.empty_string is returned.
         */
        @JvmStatic
        fun findStringResource(stringName: String, variantIdentifier: String = "", countryCode: String = ""): Int {
            val stringResourceLookup = ArrayList<String>()

            if (variantIdentifier.isNotEmpty()) {
                if (countryCode.isNotEmpty()) {
                    // Lookup by country code and variant
                    stringResourceLookup.add(
                        stringName + '_' + variantIdentifier.lowercase(Locale.ROOT) +
                                '_' + countryCode.lowercase(Locale.ROOT),
                    )
                }
                // Lookup by variant
                stringResourceLookup.add(stringName + '_' + variantIdentifier.lowercase(Locale.ROOT))
            }
            // Lookup by name only
            stringResourceLookup.add(stringName)

            stringResourceLookup.forEach { stringNameToLookup ->
                val identifier = getInstance().resources
                    .getIdentifier(stringNameToLookup, "string", getInstance().packageName)
                if (identifier != 0) return identifier
            }
            return R.string.empty_string
        }

        fun getColor(id: Int): Int = ContextCompat.getColor(getInstance(), id)

        fun getDrawable(id: Int): Drawable? = ContextCompat.getDrawable(getInstance(), id)

        fun getString(stringRes: Int): String = getInstance().getString(stringRes)

        @JvmStatic
        fun getFormattedString(stringRes: Int, vararg formatArgs: Any): String = getInstance().getString(stringRes, *formatArgs)

        @JvmStatic
        fun requireFactory(): AppServices {
            // onCreate later assigns factory again unconditionally, replacing one created here.
            if (getInstance().factory == null) {
                getInstance().factory = AppServicesImpl.init(getInstance())
            }
            return getInstance().factory!!
        }

        fun reportError(e: Throwable?) {
            getInstance().reportError(e)
        }

        @JvmStatic
        fun logError(error: AnalyticsEvent2?) {
            // A null error is ignored; otherwise its toString is logged as an event name without a
            // label.
            error?.apply { logEvent(error.toString()) }
        }

        @JvmStatic
        fun logAnalyticsError(analyticsError: DebugErrors, label: String? = null) {
            logEvent(analyticsError.toString(), label)
        }

        @JvmStatic
        fun logEvent(event: String?, label: String? = null) {
            getInstance().trackEvent(event, label)
        }
    }
}
