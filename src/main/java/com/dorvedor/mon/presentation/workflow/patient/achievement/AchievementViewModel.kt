/*
 * Holds the state of the achievement screen: the achievement read from the Intent, a one-shot Done
 * event and the progress of clearing its server notification. acknowledgeNotification posts
 * PENDING_NOTIFICATION_RESPONSE and asks the notification repository to clear the notification as
 * achievementEarned. Its callback posts NOTIFICATION_CLEARED whether the request succeeded or
 * failed, so the screen closes either way.
 */
package com.dorvedor.mon.presentation.workflow.patient.achievement

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.NotificationRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.AppRepository
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import type.NotificationAction

class AchievementViewModel(appComponent: AppServices) :
    BaseViewModel<AppRepository>(AppRepository::class.java, appComponent, defaultLoggedIn()) {

    enum class Event { BUTTON_DONE, PENDING_NOTIFICATION_RESPONSE, NOTIFICATION_CLEARED }

    constructor() : this(RMONApplication.requireFactory())

    var fromServerNotification = false
        private set
    val achievementData = MutableLiveData<AchievementData>()
    val events = SingleLiveEvent<Event>()
    /**
     * clearedEvents is plain LiveData, so its latest value is replayed to each new observer,
     * including one added after the request was already answered.
     */
    val clearedEvents: MutableLiveData<Event?> = MutableLiveData()

    fun onDoneClicked() {
        events.postValue(Event.BUTTON_DONE)
    }
    fun acknowledgeNotification(notificationId: String) {
        // This is posted before the request so the screen can show its loading dialog at once.
        // postValue may be called from any thread.
        clearedEvents.postValue(Event.PENDING_NOTIFICATION_RESPONSE)
        val viewModel = this
        (repositoryMap.get(SharedId.SERVER_NOTIFICATION) as NotificationRepository).clearNotification(
            notificationId,
            NotificationAction.achievementEarned,
            true,
            null,
            null
        ) { response: RMONResponse<GenericServerResponse> -> this.onNotificationCleared(notificationId, viewModel, response) }
    }

    fun loadFromIntent(intent: Intent) {
        fromServerNotification = intent
            .getBooleanExtra("EXTRA_ACHIEVEMENT_FROM_SERVER_NOTIFICATION", false)
        (intent.getSerializableExtra("EXTRA_ACHIEVEMENT_DATA") as? AchievementData)?.let {
            achievementData.value = it
        }
    }

    fun logAchievement(achievementId: String, userTriggered: Boolean) {
        // A userTriggered value of true logs ACHIEVEMENT_EARNED and false logs ACHIEVEMENT_SHOWN.
        // In both cases the id is sent under the ACHIEVEMENT parameter name.
        val action =
            if (userTriggered) AnalyticsEvent.ACHIEVEMENT_EARNED else AnalyticsEvent.ACHIEVEMENT_SHOWN
        logEvent(action, mapOf(AnalyticsEvent.Param.ACHIEVEMENT.toString() to achievementId))
    }

    private fun onNotificationCleared(
        notificationId: String,
        viewModel: AchievementViewModel,
        rMONResponse: RMONResponse<GenericServerResponse>
    ) {
        AppLog.debug(
            "com.dorvedor.mon.net",
            "Clearing notification [" + notificationId + "] " + (if (rMONResponse.isSuccessful) "succeeded" else "failed")
        )
        // This is posted regardless of success, so a failed clear shows up only in the debug log.
        viewModel.clearedEvents.postValue(Event.NOTIFICATION_CLEARED)
    }
}
