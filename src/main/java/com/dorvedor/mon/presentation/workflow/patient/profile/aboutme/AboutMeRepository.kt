/*
 * Loads and saves the current user's profile on the disk executor, while the shared isLoading flag
 * stops a second query or update from starting. A query first fetches metadata while
 * allowChangeEmail is unknown, then the profile, and all tasks report through one internal
 * callback that forwards to the public callback.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.aboutme

import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.Gender
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.api.AppSyncUtils
import com.dorvedor.mon.data.net.appsync.task.FetchAboutMeTask
import com.dorvedor.mon.data.net.appsync.task.UpdateAboutMeTask
import com.dorvedor.mon.data.net.patient.task.MetaDataTask
import com.dorvedor.mon.data.objects.AGE_LIMIT
import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import type.UpdateUserInput

class AboutMeRepository(appComponent: AppServices = RMONApplication.requireFactory()) : BaseRepository(appComponent) {

    var allowChangeEmail: Boolean? = null
    var callback: ResponseCallback<AboutMeData>? = null
    private val aboutMeTasksCallback: ResponseCallback<AboutMeData> = ResponseCallback<AboutMeData> {
        // Casts every response to AppSyncResponse, so isLoading stays true for partial results and
        // clears only when a response is completed.
        isLoading = (it as AppSyncResponse).isCompleted().not()
        callback?.onResponse(it)
    }

    fun getAgeLimit(): Int {
        // Falls back to AGE_LIMIT when the country or its minimum age is null.
        return countryLookupController.getCountry()?.minimumAgeInYears ?: AGE_LIMIT
    }

    fun mutateAboutMe(aboutMeData: AboutMeData) {
        if (isLoading)
            return
        else
            isLoading = true

        with(UpdateUserInput.builder()) {
            firstName(aboutMeData.firstName)
            lastName(aboutMeData.lastName)
            furiganaGivenName(aboutMeData.furiganaGivenName)
            furiganaFamilyName(aboutMeData.furiganaFamilyName)
            dateOfBirth(AppSyncUtils.formatAwsDate(aboutMeData.dateOfBirth))
            gender(Gender.fromValue(aboutMeData.gender).toAwsGender())
            build()
        }.also { updateUserInput ->
            appExecutors.diskIO.execute { UpdateAboutMeTask(updateUserInput, aboutMeTasksCallback).execute() }
        }
    }

    fun queryAboutMe(responseFetcherType: ResponseFetcher) {
        if (isLoading)
            return
        else
            isLoading = true

        // A null flag means metadata was never loaded or was reset, so metadata is fetched first
        // and the profile fetch is chained after it.
        if (allowChangeEmail == null)
            requestMetaData(responseFetcherType)
        else
            appExecutors.diskIO.execute {
                FetchAboutMeTask(responseFetcherType, aboutMeTasksCallback).execute()
            }
    }

    fun requestMetaData(responseFetcherType: ResponseFetcher) {
        if (!isLoading) isLoading = true
        // Ignores the metadata response content, because updateAllowChangeEmail reads country data
        // from preferences, and the profile fetch runs whether or not the metadata call succeeded.
        val callback = ResponseCallback<MetaDataResponse> {
            updateAllowChangeEmail()
            appExecutors.diskIO.execute {
                FetchAboutMeTask(responseFetcherType, aboutMeTasksCallback).execute()
            }
        }
        requestNetworkTask(MetaDataTask(callback))
    }

    override fun resetAdditionalFields() {
        callback = null
        allowChangeEmail = null
    }

    internal fun updateAllowChangeEmail() {
        val iso2CountryCode = loginManager.getCurrentUser()?.isoCountryCode ?: return
        val metaDataResponse = appPreferencesData.getString("com.dorvedor.mon.app.preferences.country_response")?.let { MetaDataResponse.fromJson(it) } ?: return
        // The early returns above leave the flag unchanged, while zero or several matching
        // countries set it to null, so the next queryAboutMe requests metadata again.
        allowChangeEmail = metaDataResponse.countries?.filter { it.code?.equals(iso2CountryCode) == true }?.singleOrNull()?.allowChangeEmail
    }
}
