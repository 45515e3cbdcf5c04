/*
 * Drives the onboarding survey prompt: it holds the survey id, supplies the user's first name and
 * turns the two button choices into LOADING, CONTINUE and FINISH events for the activity. Starting
 * the survey logs an analytics event and continues at once. Skipping first shows loading, then
 * clears the survey notification through the notification repository, and finishes when that call
 * answers.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.onboarding

import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.data.controller.AccountController
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.NotificationRepository
import com.dorvedor.mon.data.repository.shared.SessionRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.AppRepository
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import type.NotificationAction

class OnboardingStartViewModel(appComponent: AppServices) : BaseViewModel<AppRepository>(
        AppRepository::class.java,
        appComponent,
        BaseViewModel.defaultLoggedIn()
) {
    enum class Event {
        LOADING, CONTINUE, FINISH
    }

    private var surveyId: String? = null
    private val loggedOutRepository: SessionRepository? =
            repositoryMap.get(SharedId.LOGGED_OUT) as SessionRepository?
    private val notificationRepository: NotificationRepository =
            repositoryMap.get(SharedId.SERVER_NOTIFICATION) as NotificationRepository

    init {
        // Initializers and init blocks run in declaration order, so this block must stay below
        // notificationRepository's assignment.
        notificationRepository.resetState()
    }

    private val eventLiveData = SingleLiveEvent<Event>()
    private val userController: AccountController = appComponent.syncController

    constructor() : this(RMONApplication.requireFactory())

    /**
     * Returns an empty string when there is no current user, profile or first name.
     */
    fun getUserFirstName(): String = userController.getCurrentUser()?.profile?.firstName.orEmpty()

    fun getEventLiveData(): SingleLiveEvent<Event> = eventLiveData

    fun startSurvey() {
        notificationRepository.logEvent(
                AnalyticsEvent.ONBOARDING_SURVEY_START,
                mapOf(AnalyticsEvent.Param.SURVEY_ID.toString() to surveyId.orEmpty())
        )
        eventLiveData.postValue(Event.CONTINUE)
    }

    fun fetchSurvey() {
        eventLiveData.postValue(Event.LOADING)
        surveyId?.let {
            // The callback's argument is ignored, so the skip is logged and FINISH is sent however
            // the clear turned out.
            notificationRepository.clearNotification(it, NotificationAction.survey, false, null, null) { _ ->
                notificationRepository.logEvent(
                    AnalyticsEvent.ONBOARDING_SURVEY_SKIP,
                    mapOf(AnalyticsEvent.Param.SURVEY_ID.toString() to surveyId.orEmpty())
                )
                eventLiveData.postValue(Event.FINISH)
            }
        } ?: run { eventLiveData.postValue(Event.FINISH) }
    }

    fun setSurveyId(surveyId: String?) {
        this.surveyId = surveyId
    }
}
