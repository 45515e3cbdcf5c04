/*
 * Sends clear-notification requests to the backend and posts onboarding survey launch requests for
 * an observing screen. clearNotification builds a ClearNotificationInput on the calling thread,
 * then runs a ClearNotificationsTask on the disk executor and forwards its result to the optional
 * callback. showOnboardingSurvey posts an ActivityStartSharedEvent only when both its arguments
 * are present; resetState and resetAdditionalFields both post null to clear the held event.
 */
package com.dorvedor.mon.data.repository.shared

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.task.ClearNotificationsTask
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.repository.base.SharedRepository
import com.dorvedor.mon.data.repository.shared.events.ActivityStartSharedEvent
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.LiveDataProvider
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.pacific.connection.onboarding.OnboardingStartActivity
import com.dorvedor.myair.canada.R
import type.ClearNotificationInput
import type.NotificationAction

/**
 * Stores and manages state for shared workflows that involve notifications
 */
class NotificationRepository(
    appComponent: AppServices = RMONApplication.requireFactory()
) : SharedRepository(appComponent), LiveDataProvider<ActivityStartSharedEvent> {

    override fun getLiveData(): LiveData<ActivityStartSharedEvent> = notificationEvents

    private val notificationEvents = MutableLiveData<ActivityStartSharedEvent>()

    fun clearNotification(
        id: String,
        action: NotificationAction,
        confirmed: Boolean,
        response: String?,
        requestor: String?,
        callback: ResponseCallback<GenericServerResponse>?
    ) {
        AppLog.debug(
            "com.dorvedor.mon.model", "Requesting to clear notification - id[$id] " +
                    "action[$action] confirmed[$confirmed] response[$response] " +
                    "requestor[$requestor]"
        )

        // id, action and confirmed are always set; response and requestor are set only when
        // non-null, so a null leaves that builder field untouched.
        val input = ClearNotificationInput.builder()
            .id(id).action(action).confirmed(confirmed)
        response?.let { input.response(response) }
        requestor?.let { input.requestor(requestor) }
        // The input is built before the executor hop, so the background task only receives a
        // finished value.
        val cni = input.build()
        appExecutors.diskIO.execute {
            // The wrapper forwards every result to the caller; when callback is null the result is
            // simply dropped.
            val task = ClearNotificationsTask(cni, ResponseCallback<GenericServerResponse> { result ->
                callback?.onResponse(result)
            })
            task.execute()
        }
    }

    override fun resetAdditionalFields() {
        notificationEvents.postValue(null)
    }

    /**
     * Public alias that clears the posted event the same way a shared reset does.
     */
    fun resetState() = resetAdditionalFields()

    fun showOnboardingSurvey(activityId: String?, url: String?) {
        // Only null is rejected here, so empty strings still start the survey screen.
        if (activityId != null && url != null) {

            val extras = Bundle()
            extras.putString("ONBOARDING_SURVEY_ID", activityId)
            extras.putString("ONBOARDING_SURVEY_URL", url)

            // The survey screen slides up over the current one with no exit animation for the
            // screen underneath.
            notificationEvents.postValue(
                ActivityStartSharedEvent(arrayOf(
                    ActivityStartSharedEvent.ActivityLaunch(
                        activityClass = OnboardingStartActivity::class.java,
                        intentData = extras,
                        enterAnim = R.anim.slide_up_in,
                        exitAnim = R.anim.no_anim,
                    )
                ))
            )
        } else {
            // Nothing is posted in this branch, so any event already held in notificationEvents
            // stays as it was.
            AppLog.debug(
                "com.dorvedor.mon.net",
                "Required fields missing for survey workflow: $activityId, $url"
            )
        }
    }
}
