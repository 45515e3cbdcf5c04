/*
 * Connects the My Health screen to MyHealthRepository. requestHealthProfile and
 * updateHealthProfile set a loading state and then start the query or the mutation. The repository
 * reports back through onResponse, which keeps the latest successful healthData and posts a
 * ProgressViewState. onRepositoryReady registers the view model as the repository callback, and
 * onCleared detaches it and resets the repository. Patient metadata is read directly from the
 * repository.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.myhealth

import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.apollographql.apollo.fetcher.ResponseFetcher
import type.SleepTestType

class MyHealthViewModel(appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseViewModel<MyHealthRepository>(
        MyHealthRepository::class.java,
        appComponent,
        defaultLoggedIn()
    ), ResponseCallback<HealthViewData> {
    /**
     * Defaults to no therapy group, an AHI of 0.0 and notKnown, and only onResponse replaces it.
     */
    var healthData: HealthViewData = HealthViewData(null, 0.0f, SleepTestType.notKnown)
        private set

    val patientMetaData: MetaDataResponse?
        get() = repository.metaData

    /**
     * The initial state wraps the default healthData as a successful response.
     */
    val progressViewState = DefaultMutableLiveData(
        ProgressViewState<HealthViewData>(
            repository.isLoading,
            RMONResponse.successResponse(healthData)
        )
    )

    override fun onRepositoryReady(repository: MyHealthRepository) {
        repository.callback = this
    }

    override fun onCleared() {
        // Clears the callback only while it is still this instance, leaving any other registration
        // in place.
        if (repository.callback === this) {
            repository.callback = null
        }
        repository.reset()
        super.onCleared()
    }

    fun requestData(contentFetcherType: ResponseFetcher?) {
        requestHealthProfile(contentFetcherType)
    }

    override fun onResponse(response: RMONResponse<HealthViewData>) {
        val progressViewDataSet =
            response is AppSyncResponse && !response.isCompleted()
        // A failure or null content keeps the previous healthData.
        if (response.isSuccessful && response.content != null) {
            healthData = response.content!!
        }
        progressViewState.postValue(
            ProgressViewState(
                progressViewDataSet,
                RMONResponse.fromResponseWithContent(response, response.content)
            )
        )
    }

    fun remakeServerCall() {
        repository.remakeServerCall()
    }

    fun requestHealthProfile(contentFetcherType: ResponseFetcher?) {
        val repository = repository
        // setValue requires the main thread. If a request is already running, the state still
        // shows loading until that request answers.
        progressViewState.setValue(ProgressViewState(true, null))
        if (repository.isLoading) {
            return
        }
        // contentFetcherType must not be null, because it is force-unwrapped here.
        repository.queryHealthData(contentFetcherType!!)
    }

    fun updateHealthProfile(updatedHealthData: HealthViewData?) {
        progressViewState.setValue(ProgressViewState(true, null))
        val repository = repository
        // updatedHealthData must not be null. The repository ignores the call while a request is
        // loading.
        repository.mutateHealthProfile(updatedHealthData!!)
    }

    fun logEvent(
        event: AnalyticsEvent,
        param: AnalyticsEvent.Param,
        answer: String
    ) {
        repository.logEvent(event, param, answer)
    }

}
