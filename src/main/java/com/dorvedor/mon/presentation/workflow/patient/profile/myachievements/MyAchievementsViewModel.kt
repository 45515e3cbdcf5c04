/*
 * Loads the achievements list through the repository and publishes it, along with a loading state,
 * as LiveData for the screen. onRepositoryReady makes the view model the repository's callback, so
 * every result arrives in onResponse. loadMyAchievements posts a loading state and then starts the
 * request. onResponse stores any successful content and posts a progress state that stays loading
 * only while an AppSync response is not yet completed. onItemSelected pairs the chosen entry with
 * its view for a transition.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.myachievements

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

class MyAchievementsViewModel(val appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseViewModel<MyAchievementsRepository>(
        MyAchievementsRepository::class.java,
        appComponent,
        defaultLoggedIn()
    ), ResponseCallback<MyAchievementsData> {
    var progressViewState: DefaultMutableLiveData<ProgressViewState<MyAchievementsData>> =
        DefaultMutableLiveData(ProgressViewState(repository.isLoading, null))

    /**
     * Starts as an empty list so the value is not null before the first response arrives.
     */
    var myAchievementsData: DefaultMutableLiveData<MyAchievementsData> =
        DefaultMutableLiveData(MyAchievementsData(emptyList()))
    val onAchievementSelected: MutableLiveData<MyAchievementsTransitionData> = MutableLiveData()

    fun loadMyAchievements(achievementsFetcherType: ResponseFetcher?) {
        // postValue lets this run from any thread, but the value is applied later on the main
        // thread.
        progressViewState.postValue(ProgressViewState(true, null))
        repository.requestMyAchievements(achievementsFetcherType)
    }

    /**
     * itemIndex must lie within the current achievements list, because an out-of-range index
     * throws.
     */
    fun onItemSelected(itemIndex: Int, view: View?) {
        onAchievementSelected.postValue(
            MyAchievementsTransitionData(
                myAchievementsData.value!!.achievements[itemIndex],
                view
            )
        )
    }

    override fun onRepositoryReady(repository: MyAchievementsRepository) {
        repository.callback = this
    }

    override fun onResponse(response: RMONResponse<MyAchievementsData>) {
        // A failed response keeps the previous list, and a successful response with null content
        // becomes an empty list.
        if (response.isSuccessful) {
            myAchievementsData.postValue(
                response.content ?: MyAchievementsData(emptyList())
            )
        }
        // Only an AppSync response that is not yet completed keeps the spinner on. Any other
        // response ends it, and the response goes along so the screen can handle errors.
        progressViewState.postValue(
            ProgressViewState(
                response is AppSyncResponse && !response.isCompleted(),
                response
            )
        )
    }
}
