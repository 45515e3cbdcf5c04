/*
 * Exposes the first notification of the current dashboard data and reports the outcome of clearing
 * it as CardEvent values on cardEvents. clearNotification sends the clear request through the
 * notification repository. It then posts POSITIVE or NEGATIVE either after the response or right
 * away, depending on waitForResponse.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement

import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.data.objects.DashboardData
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.NotificationRepository
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.AppRepository
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

open class BaseEngagementCardViewModel(appComponent: AppServices) :
    BaseViewModel<AppRepository>(AppRepository::class.java, appComponent, defaultLoggedIn()) {
    constructor() : this(RMONApplication.requireFactory())

    enum class CardEvent {
        DEFAULT, NEGATIVE, POSITIVE, LOADING
    }

    /**
     * Computed once on first access, so later dashboard updates are not reflected. It is null when
     * there is no content or no notification.
     */
    val notification by lazy {
        ((repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository).dashboardLiveData.value as ProgressViewState<DashboardData>).content?.notifications?.firstOrNull()
    }

    /**
     * Starts at DEFAULT, which is the cue the card fragment uses to fill in its fields.
     */
    val cardEvents = DefaultMutableLiveData(CardEvent.DEFAULT)

    fun clearNotification(actionBoolean: Boolean, waitForResponse: Boolean) {
        val notification = this.notification
        if (notification != null) {
            // Example: (true, true) posts LOADING now and POSITIVE in the callback. (true, false)
            // posts POSITIVE right after sending, and the response is only logged.
            if (waitForResponse) cardEvents.postValue(CardEvent.LOADING)
            (repositoryMap[SharedId.SERVER_NOTIFICATION] as NotificationRepository).clearNotification(
                notification.id(),
                notification.action(),
                actionBoolean,
                null,
                null
            ) { response ->
                AppLog.debug(
                    "com.dorvedor.mon.net",
                    "Clearing notification [${notification.id()}] ${if (response.isSuccessful) "succeeded" else "failed"}"
                )
                if (waitForResponse) cardEvents.postValue(if (actionBoolean) CardEvent.POSITIVE else CardEvent.NEGATIVE)
            }
            if (!waitForResponse) cardEvents.postValue(if (actionBoolean) CardEvent.POSITIVE else CardEvent.NEGATIVE)
        } else {
            AppLog.debug("com.dorvedor.mon.model", "No notification data to clear")
            // The outcome is still posted, so observers can move on when there is no notification.
            cardEvents.postValue(if (actionBoolean) CardEvent.POSITIVE else CardEvent.NEGATIVE)
        }
    }
}
