/*
 * Checks whether the device is rooted each time the repository is built and, on a first detection,
 * asks an observing screen to show a warning dialog. The constructor calls startRootCheck, which
 * does nothing when isFeatureAvailable() is true; otherwise, on the disk executor, it reads the
 * stored rooted flag, runs the detector, clears the flag once root is gone, and times the check.
 * When root or simulated mode is seen and the flag was not set, it logs an analytics event and
 * posts a DialogSharedEvent. The flag becomes true only when the dialog's completion block runs,
 * so until then later checks can post the dialog again. The detector is a constructor parameter,
 * so any RootDetector can stand in for RootBeer.
 */
package com.dorvedor.mon.data.repository.shared

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.controller.ContextProvider
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.base.SharedRepository
import com.dorvedor.mon.data.repository.shared.events.DialogSharedEvent
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.LiveDataProvider
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.utils.AppSettings
import com.dorvedor.myair.canada.R
import com.scottyab.rootbeer.RootBeer
import java.util.HashMap

class RootDetectionRepository(
    private val rootDetector: RootDetector = RootDetectorImpl(object : ContextProvider {
        /**
         * RootBeer is built once, on the first root check, with the context read here.
         */
        override fun getContext(): Context = RMONApplication.getInstance()
    }),
    appComponent: AppServices = RMONApplication.requireFactory(),
) : SharedRepository(appComponent), LiveDataProvider<DialogSharedEvent> {

    val sharedId: SharedId = SharedId.ROOT_DETECTION

    override fun getLiveData(): LiveData<DialogSharedEvent> = rootEvents

    private val rootEvents = MutableLiveData<DialogSharedEvent>()

    // Kotlin runs initializers in declaration order, so rootEvents is created before this check
    // can post to it.
    init {
        startRootCheck()
    }

    fun startRootCheck() {
        if (appPreferencesData.isFeatureAvailable()) {
            return
        }
        appExecutors.diskIO.execute {
            val startTime = System.currentTimeMillis()

            // In the simulated (fake backend) mode the device counts as rooted for the dialog. This mode also
            // stops the stored flag from being cleared.
            val mockedRootedStatus = AppSettings.isSimulatedSyncEnabled
            val previouslyRootedStatus = appPreferencesData.isPhoneRooted()
            // The first call builds the RootBeer instance lazily, here on the disk executor
            // thread.
            val currentRootedStatus = rootDetector.isRooted()
            
            // Clear the stored flag once the device is no longer detected as rooted
            if(previouslyRootedStatus && !currentRootedStatus && !mockedRootedStatus){
                // The same key is written as true in the dialog's completion block, so both
                // strings must stay identical.
                appPreferencesData.putBoolean("com.dorvedor.mon.app.preferences.is_phone_rooted", false)
            }

            // The measured time covers both preference reads, the root check and any flag
            // clearing.
            val elapsedTime = System.currentTimeMillis() - startTime
            AppLog.debug("com.dorvedor.mon", "Time to get checkForRootedPhone: $elapsedTime")

            // Fires only when the flag was false: for example stored false, detected false,
            // simulated true still posts the dialog, while stored true never does, even on a
            // device that is still rooted.
            if ((currentRootedStatus || mockedRootedStatus) && !previouslyRootedStatus) {
                val extras = HashMap<String, String>()
                extras[AnalyticsEvent.Param.ELAPSED_TIME.toString()] = FileUtils.elapsedSecs(elapsedTime)
                analyticsManager.logEventWithMap(AnalyticsEvent.DEVICE_ROOTED, extras)

                rootEvents.postValue(
                    DialogSharedEvent(
                        messageId = R.string.phone_rooted_error_message,
                        completionBlock = {
                            appPreferencesData.putBoolean("com.dorvedor.mon.app.preferences.is_phone_rooted", true)
                        }
                    )
                )
                AppLog.debug("com.dorvedor.mon.model", "Phone is Rooted!!! App notified.")
            }
        }
    }

    override fun resetAdditionalFields() {
        rootEvents.postValue(null)
    }

    class RootDetectorImpl(contextGetter: ContextProvider) : RootDetector {
        /**
         * by lazy is synchronized by default, so concurrent first checks still create a single
         * RootBeer.
         */
        val rootBeer by lazy { RootBeer(contextGetter.getContext()) }
        override fun isRooted() = rootBeer.isRooted
    }

    interface RootDetector {
        fun isRooted(): Boolean
    }

}
