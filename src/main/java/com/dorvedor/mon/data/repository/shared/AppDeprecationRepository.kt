/*
 * Turns a store URL into a one-off request to open the update screen as a fresh task, then reports
 * the event to analytics. showDeprecationScreen posts an ActivityStartSharedEvent to a LiveData
 * that observers read through getLiveData, and only then calls reportDeprecatedEvent.
 * resetAdditionalFields posts null to clear the held event.
 */
package com.dorvedor.mon.data.repository.shared

import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.base.SharedRepository
import com.dorvedor.mon.data.repository.shared.events.ActivityStartSharedEvent
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.LiveDataProvider
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.authentication.appupdate.AppUpdateActivity
import java.util.HashMap

class AppDeprecationRepository(
    appComponent: AppServices = RMONApplication.requireFactory()
) : SharedRepository(appComponent), LiveDataProvider<ActivityStartSharedEvent> {

    val sharedId = SharedId.APP_DEPRECATION

    private val _deprecationEvents: MutableLiveData<ActivityStartSharedEvent> = MutableLiveData()
    override fun getLiveData(): LiveData<ActivityStartSharedEvent> = _deprecationEvents

    fun showDeprecationScreen(appDeprecationUrl: String) {
        val extras = Bundle()
        extras.putString(AppUpdateActivity.getStoreUrlKey(), appDeprecationUrl)
        // postValue hands the event to the main thread later, so this method can be called from
        // any thread; NEW_TASK with CLEAR_TASK makes the update screen the only activity left in
        // its task.
        _deprecationEvents.postValue(
            ActivityStartSharedEvent(arrayOf(
                ActivityStartSharedEvent.ActivityLaunch(
                    activityClass = AppUpdateActivity::class.java,
                    intentData = extras,
                    flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK
                )
            ))
        )
        // Runs after the launch request is posted, and reportDeprecatedEvent catches its own
        // errors, so a failed report cannot stop the screen from opening.
        reportDeprecatedEvent(appDeprecationUrl)
    }

    private fun reportDeprecatedEvent(url: String) {
        try {
            val map = HashMap<String, String>()
            // The reason code is fixed for every report and matches the code named in the failure
            // log below.
            map[AnalyticsEvent.Param.ERROR_REASON.toString()] = "601"
            map[AnalyticsEvent.Param.APP_GUID.toString()] = appPreferencesData.mcid
            map[AnalyticsEvent.Param.APP_STORE_URL.toString()] = url
            analyticsManager.logEventWithMap(AnalyticsEvent.APP_DEPRECATED_SCREEN, map)
        } catch (e: Exception) {
            AppFileLog.log(
                AppFileLog.LogType.Net,
                "Error reporting 601 event to analytics" + e.message
            )
        }
    }

    override fun resetAdditionalFields() {
        _deprecationEvents.postValue(null)
    }

}
