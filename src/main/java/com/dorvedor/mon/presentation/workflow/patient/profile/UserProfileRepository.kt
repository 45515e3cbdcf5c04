/*
 * Fetches the patient profile on a background executor and passes each response to one settable
 * callback. The inherited isLoading flag keeps only one profile query running at a time. Once a
 * response reports completion, a metadata request finds the current country and sets analytics
 * tracking from it. Badges are stored in the database as a bit mask, and clearing the last one
 * also clears the shared profile repository's loading state. Logout reuses the isLoading flag.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile

import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.ProfileBadge
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.task.UserProfileTask
import com.dorvedor.mon.data.net.okta.task.LogoutTask
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.UserProfileRepository as ProfileSharedRepository
import com.dorvedor.mon.data.net.patient.task.MetaDataTask
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class UserProfileRepository(private val appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseRepository(appComponent, SharedId.USER_PROFILE) {

    var callback: ResponseCallback<UserProfileModel>? = null

    /**
     * Returns 0 when no user is signed in or the signed-in user has no profile.
     */
    val profileBadgesFromDb: Int
        get() {
            val user = loginManager.getCurrentUser()
            return if (user != null && user.profile != null) {
                user.profile.badges
            } else 0
        }

    override fun resetAdditionalFields() {
        callback = null
    }

    fun requestAllProfileInformation(fetcher: ResponseFetcher?) {
        queryProfileProgress(fetcher)
    }

    fun removeBadgeItem(profileBadge: ProfileBadge) {
        removeBadge(profileBadge)
    }

    /**
     * Removes a badge from the database
     *
     * @param badge to be removed
     */
    private fun removeBadge(badge: ProfileBadge?) {
        // Clears only this badge's bits: a stored mask of 0b0110 and a badge value of 0b0010 give
        // 0b0110 and ~0b0010, which is 0b0100. The call throws if badge is null.
        val badges = databaseController.getBadges(loginManager.getCurrentUser())
                .and(badge!!.value.inv())
        databaseController.setBadges(badges, loginManager.getCurrentUser())
        if (badges == ProfileBadge.NONE.value) {
            val sharedRepo = repositoryMap.get(SharedId.USER_PROFILE) as ProfileSharedRepository
            sharedRepo.clearLoading()
        }
    }

    fun logout() {
        isLoading = true
        // Returns before any logout task is scheduled when there is no account identifier.
        val token = loginManager.getCurrentAccountIdentifier() ?: run {
            return
        }
        appExecutors.networkIO.execute(
                LogoutTask(token, AnalyticsEvent.ParamValue.USER_INITIATED, false, {
                    isLoading = false
                }, appComponent)
        )
    }

    fun queryProfileProgress(fetcher: ResponseFetcher?) {
        // While a query is running, later calls do nothing until its handler clears the flag.
        if (isLoading) return
        isLoading = true
        val handler = ResponseCallback<UserProfileModel> { response ->
            isLoading = response is AppSyncResponse && response.isCompleted().not()
            if (!isLoading) {
                setAllowAnalyticsOptInOut()
            }
            callback?.onResponse(response)
        }

        appExecutors.diskIO.execute {
            // Throws if fetcher is null.
            UserProfileTask(fetcher!!, handler, appComponent).execute()
        }
    }

    private fun setAllowAnalyticsOptInOut() {
        appExecutors.networkIO.execute(
            MetaDataTask({ response ->
                if (response.isSuccessful) {
                    response.content?.countries?.also {
                        val currentCountry = countryLookupController.currentCountryCode()
                        response.content!!.countries!!.forEach { it ->
                            if (currentCountry.equals(it.code, true)) {
                                analyticsManager.setTrackingEnabled(it.allowAnalyticsOptIn())
                            }
                        }
                    }
                }
            }, appComponent)
        )
    }
}
