/*
 * A base ViewModel that lazily gets one repository of type T and a map of shared repositories,
 * then sends analytics calls for screen views, events and exceptions through that repository. The
 * primary constructor takes lazy getters, and the secondary one builds them from the app services,
 * so nothing is fetched until repository or repositoryMap is first read. The first read of
 * repository also calls onRepositoryReady. getSharedRepositoryEvents collects LiveData from the
 * shared repositories, and onCleared clears the map. Companion functions build SharedId arrays for
 * common screen setups.
 */
package com.dorvedor.mon.presentation.ui.base

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.controller.AnalyticsEvent2
import com.dorvedor.mon.common.model.controller.AnalyticsTracker
import com.dorvedor.mon.common.tools.ArrayConcat
import com.dorvedor.mon.data.controller.ScreenNameMap
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.repository.base.ActivityCallback
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.base.SharedRepository
import com.dorvedor.mon.data.repository.base.SharedRepositoryMap
import com.dorvedor.mon.data.repository.shared.AnalyticsSharedRepository.AnalyticsAction
import com.dorvedor.mon.factory.AppServices

abstract class BaseViewModel<T : BaseRepository>(
    repositoryGetter: Lazy<T>,
    repositoryMapGetter: Lazy<SharedRepositoryMap>,
) : ViewModel() {

    /**
     * Defaults come from RMONApplication.requireFactory(). With no sharedIds the map has no entries, and
     * getSharedRepositoryEvents returns an empty list.
     */
    constructor(
        repositoryClass: Class<T>,
        appComponent: AppServices = RMONApplication.requireFactory(),
        sharedIds: Array<SharedId> = arrayOf()
    ) : this(
        repositoryGetter = lazy { appComponent.repositoryCache.get(repositoryClass) },
        repositoryMapGetter = lazy {
             // Each id maps to a factory that ignores its argument and asks
             // appComponent.sharedRepositories for that id. Because associateWith is used, a
             // duplicated id in sharedIds gives only one map entry.
             SharedRepositoryMap(
                sharedIds.associateWith { id -> { _: SharedId -> appComponent.sharedRepositories.getRepository(id) } },
            )
        },
    )

    val repository: T by lazy {
        // onRepositoryReady runs inside the lazy initializer, before the value is stored.
        // Overrides should use the parameter, because reading repository from there would start
        // the initializer again.
        repositoryGetter.value.also { onRepositoryReady(it) }
    }

    open fun onRepositoryReady(repository: T) {

    }

    val repositoryMap: SharedRepositoryMap by lazy {
        repositoryMapGetter.value
    }

    fun executeAnalyticsAction(call: AnalyticsAction?) {
        // A null action throws NullPointerException here, so callers must pass a non-null action.
        repository.executeAnalyticsAction(call!!)
    }

    fun logScreenName(activity: Activity, fragment: Fragment? = null) {

        // A given fragment takes precedence over the activity, so its class names the screen.
        val activityOrFragment: Any = fragment ?: activity

        val screenClassName = activityOrFragment.javaClass.simpleName

        // A screen that implements HasAnalyticsScreenName names itself. Otherwise the simple class
        // name is looked up in ScreenNameMap, and an unmapped class such as FooFragment is logged
        // as "FooFragment" for both the name and the class.
        val name = when (activityOrFragment) {
            is ScreenNameMap.HasAnalyticsScreenName -> activityOrFragment.getAnalyticsScreenName()
            else -> ScreenNameMap.getScreenName(screenClassName) ?: screenClassName
        }

        AppLog.debug("com.dorvedor.mon.analytics", "screen name for %s is %s ".format(screenClassName, name))

        // The resolved name and the class name go with the screen view event.
        repository.executeAnalyticsAction {
            it.logEventWithMap(AnalyticsEvent.SCREEN_VIEW, mapOf(AnalyticsEvent.Param.SCREEN_NAME.toString() to name,
                AnalyticsEvent.Param.CLASS_NAME.toString() to screenClassName))
        }
    }

    /**
     * Each overload wraps one tracker call in an AnalyticsAction lambda and passes it to
     * executeAnalyticsAction, which hands it to the repository.
     */
    fun logEvent(analyticsEvent: AnalyticsEvent2) {
        executeAnalyticsAction { analyticsManager: AnalyticsTracker ->
            analyticsManager.logEvent(analyticsEvent)
        }
    }

    fun logEvent(analyticsEvent: AnalyticsEvent2, map: Map<String, String>) {
        executeAnalyticsAction { analyticsManager: AnalyticsTracker ->
            analyticsManager.logEventWithMap(analyticsEvent, map)
        }
    }

    fun logEvent(analyticsEvent: String) {
        executeAnalyticsAction { analyticsManager: AnalyticsTracker ->
            analyticsManager.logStringEvent(analyticsEvent)
        }
    }

    fun recordException(e: Throwable) {
        executeAnalyticsAction { analyticsManager: AnalyticsTracker ->
            analyticsManager.logException(e)
        }
    }

    /**
     * This will try to return the current [Context] from the [Fragment] or return null
     * and record the exception if the [Context] hasn't been attached yet.
     */
    fun getContextOrReport(fragment: Fragment): Context? {
        // requireContext throws IllegalStateException while the fragment is detached. The
        // exception is sent to recordException, and the method falls through to return null.
        try {
            return fragment.requireContext()
        } catch (e: IllegalStateException) {
            // The Fragment may not be attached to a context. Report this.
            recordException(e)
        }
        return null
    }

    fun getSharedRepositoryEvents(): List<LiveData<out ActivityCallback>> {
        val eventsList = mutableListOf<LiveData<out ActivityCallback>>()

        // Entries follow the order of sharedIds. Only repositories that implement LiveDataProvider
        // and return non-null LiveData add an entry.
        repositoryMap.sharedIds.forEach { sharedId ->
            val repository = repositoryMap.get<SharedRepository>(sharedId)

            if (repository is LiveDataProvider<*>) {
                repository.getLiveData()?.let { eventsList.add(it) }
            }
        }

        return eventsList
    }

    public override fun onCleared() {
        // If repositoryMap was never read, this line creates the map first and then clears it.
        repositoryMap.clear()
    }

    companion object {

        @JvmStatic
        fun common(): Array<SharedId> {
            return arrayOf(
                SharedId.ANALYTICS,
                SharedId.COOKIE_CONSENT,
                SharedId.LOGGED_OUT,
                SharedId.ROOT_DETECTION
            )
        }

        @JvmStatic
        fun defaultLoggedIn(): Array<SharedId> {
            return ArrayConcat.concat(arrayOf(
                SharedId.GET_EQUIPMENT,
                SharedId.SERVER_NOTIFICATION,
                SharedId.POLICY_ACCEPTANCE,
                SharedId.APP_DEPRECATION,
                SharedId.DATA_SYNC,
            ), common())
        }

        @JvmStatic
        fun defaultLoggedIn(vararg params: SharedId): Array<SharedId> {
            // The vararg ids are appended after the default logged-in ids. Repeats are allowed,
            // and the constructor collapses them into one entry per id.
            return defaultLoggedIn() + params
        }

        @JvmStatic
        fun defaultNavigationBar(): Array<SharedId> {
            return ArrayConcat.concat(defaultLoggedIn(), arrayOf(SharedId.USER_PROFILE))
        }

        @JvmStatic
        fun defaultNavigationBarAndSync(): Array<SharedId> {
            // DATA_SYNC is already among the logged-in defaults, so it can appear twice in this
            // array, but the map still holds one entry for it.
            return ArrayConcat.concat(defaultNavigationBar(), arrayOf(SharedId.DATA_SYNC))
        }
    }
}
