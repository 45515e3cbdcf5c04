/*
 * Base for repositories: it holds the app's shared controllers, a map of lazily created shared
 * repositories, and the last network task so that task can be run again. Subclasses get their
 * dependencies either directly or from the application's AppServices factory, whose
 * shared-repository registry supplies a creator for each SharedId. requestNetworkTask records a
 * task before running it on the network executor, remakeServerCall runs that recorded task again,
 * and reset clears the loading flag, the recorded task and subclass state. Analytics calls either
 * go straight to the tracker or, through executeAnalyticsAction, run on the disk executor.
 */
package com.dorvedor.mon.data.repository.base

import com.dorvedor.mon.common.model.controller.AnalyticsTracker
import com.dorvedor.mon.data.controller.AccountController
import com.dorvedor.mon.data.controller.AppPreferences
import com.dorvedor.mon.data.controller.CountryInfoProvider
import com.dorvedor.mon.data.controller.RMONDatabaseController
import com.dorvedor.mon.data.executor.AppExecutors
import com.dorvedor.mon.data.executor.SingleTaskObserver
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.repository.shared.AnalyticsSharedRepository
import com.dorvedor.mon.data.workmanager.WorkManagerScheduler
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

abstract class BaseRepository {
    val repositoryMap: SharedRepositoryMap
    var countryLookupController: CountryInfoProvider
    var databaseController: RMONDatabaseController
    /**
     * Set true by remakeServerCall and false by reset; requestNetworkTask does not change it.
     */
    open var isLoading = false
    /**
     * Holds only the most recent task passed to requestNetworkTask, and is null again after reset.
     */
    var lastSingleTaskRequest: SingleTaskObserver<*>? = null
    val loginManager: AccountController
    val analyticsManager: AnalyticsTracker
    val appExecutors: AppExecutors
    val workManager: WorkManagerScheduler
    val appPreferencesData: AppPreferences

    abstract fun resetAdditionalFields()

    constructor(
        repositoryMap: SharedRepositoryMap,
        loginManager: AccountController,
        countryLookupController: CountryInfoProvider,
        analyticsManager: AnalyticsTracker,
        appExecutors: AppExecutors,
        workManager: WorkManagerScheduler,
        appPreferencesData: AppPreferences,
        databaseController: RMONDatabaseController
    ) {
        this.repositoryMap = repositoryMap
        this.loginManager = loginManager
        this.countryLookupController = countryLookupController
        this.analyticsManager = analyticsManager
        this.appExecutors = appExecutors
        this.workManager = workManager
        this.appPreferencesData = appPreferencesData
        this.databaseController = databaseController
    }

    /**
     * Passes no shared ids, so repositoryMap gets no creators.
     */
    constructor() : this(RMONApplication.requireFactory())

    constructor(vararg sharedId: SharedId) : this(RMONApplication.requireFactory(), *sharedId)

    /**
     * Each id gets a creator lambda that asks appComponent.sharedRepositories for that id only
     * when the map first needs it. The other arguments are matched by position: syncController
     * becomes loginManager, dataController becomes countryLookupController, modelController
     * becomes analyticsManager and deviceSettings becomes appPreferencesData.
     */
    constructor(appComponent: AppServices, vararg sharedId: SharedId) : this(
        SharedRepositoryMap(sharedId.associateWith { { id: SharedId -> appComponent.sharedRepositories.getRepository(id) } }),
        appComponent.syncController,
        appComponent.dataController,
        appComponent.modelController,
        appComponent.executor,
        appComponent.workManager,
        appComponent.deviceSettings,
        appComponent.databaseController
    )

    fun executeAnalyticsAction(analyticsRunnable: AnalyticsSharedRepository.AnalyticsAction) {
        // The action runs later on a disk executor thread, not on the caller's thread.
        appExecutors.diskIO.execute { analyticsRunnable.apply(analyticsManager) }
    }

    /**
     * Submits the recorded task object again on the network executor, and does nothing if no task
     * was recorded or reset has run since.
     */
    fun remakeServerCall() {
        val lastTask = lastSingleTaskRequest
        if (lastTask != null) {
            isLoading = true
            appExecutors.networkIO.execute(lastTask)
        }
    }

    fun requestNetworkTask(singleTask: SingleTaskObserver<*>) {
        // The task is stored before it runs so that remakeServerCall can resubmit the same object.
        lastSingleTaskRequest = singleTask
        appExecutors.networkIO.execute(singleTask)
    }

    fun reset() {
        isLoading = false
        lastSingleTaskRequest = null
        // Runs after the base fields are cleared so subclasses can drop their own state too.
        resetAdditionalFields()
    }

    fun logEvent(analyticsEvent: AnalyticsEvent) {
        analyticsManager.logEvent(analyticsEvent)
    }

    fun logEvent(event: AnalyticsEvent, param: AnalyticsEvent.Param, paramValue: String) {
        // The param enum is passed as its toString() text.
        analyticsManager.logEventWithStringParam(event, param.toString(), paramValue)
    }

    fun logEvent(event: AnalyticsEvent, params: Map<String, String>) {
        analyticsManager.logEventWithMap(event, params)
    }
}
