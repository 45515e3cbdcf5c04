/*
 * Drives a Brightcove video screen by turning credentials from BrightcoveCredentialsRepository and
 * a requested video id into PlayerState values on stateFlow. On creation it starts a fetch and
 * mirrors the repository's progress into its own credentials LiveData. Once loading ends, it keeps
 * the credentials and emits UiLoaded, or Idle if no video id was given. The UI then calls
 * loadVideo, which asks the Brightcove catalog for the video and emits VideoReadyToPlay or handles
 * catalog errors. A credential rejection triggers one delete-and-refetch, counted in the saved
 * state so the retry is not repeated after the state is restored.
 */
package com.dorvedor.mon.presentation.workflow.patient.coaching

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.brightcove.player.appcompat.BrightcovePlayerActivity
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.CatalogError
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.model.Video
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.livedata.DefaultLiveData
import com.dorvedor.mon.data.controller.ScreenNameMap
import com.dorvedor.mon.data.model.MyAirBrightcoveCredentials
import com.dorvedor.mon.data.model.PlaybackRequest
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.utils.AppSettings
import com.dorvedor.myair.canada.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Built by the factory in create, which passes only the handle, so appComponent comes from the
 * application factory.
 */
class BrightcoveVideoViewModel(private val savedStateHandle: SavedStateHandle, val appComponent: AppServices = RMONApplication.requireFactory()) :
        BaseViewModel<BrightcoveCredentialsRepository>(
            BrightcoveCredentialsRepository::class.java, appComponent, BaseViewModel.common()
        ) {

    /**
     * Replaced each time the repository finishes loading; loadVideo emits Idle while it is null.
     */
    private var credentials: MyAirBrightcoveCredentials? = null

    /**
     * Unavailable until credentials finish loading, and again while a refetch after rejected
     * credentials is under way.
     */
    private val mutableStateFlow = MutableStateFlow<PlayerState>(PlayerState.Unavailable)
    val stateFlow: StateFlow<PlayerState> = mutableStateFlow.asStateFlow()

    private val liveData = DefaultLiveData<ProgressViewState<MyAirBrightcoveCredentials>>(ProgressViewState.empty())

    /**
     * Read from the saved state, which can be filled from the defaultArgs given to create.
     */
    private val videoId: String? =
            savedStateHandle.get<String>("com.dorvedor.mon.presentation.workflow.patient.coaching.myair_brightcove_video_id")
    /**
     * Restored from the saved state, so a retry already spent before the ViewModel was recreated
     * stays spent; init writes it back so the key is present from the start.
     */
    private var errorCount =
            savedStateHandle.get<Int>("com.dorvedor.mon.presentation.workflow.patient.coaching.num_catalog_errors") ?: 0

    private val analyticsScreenName =
            savedStateHandle.get<String?>("com.dorvedor.mon.ui.base.analytics_screen_name")

    /**
     * A non-empty saved name wins; otherwise the ScreenNameMap entry for activityName is used, and
     * failing that activityName itself.
     */
    fun getAnalyticsScreenName(activityName: String) =
            if (!analyticsScreenName.isNullOrEmpty()) analyticsScreenName
            else ScreenNameMap.getScreenName(activityName) ?: activityName

    fun getCredentialsState(): LiveData<ProgressViewState<MyAirBrightcoveCredentials>> = liveData

    init {
        // Runs on every creation, so a recreated ViewModel fetches again, local storage first.
        repository.fetchCredentials()

        // While the repository is loading, updates are only forwarded. Otherwise the value's
        // content replaces credentials and the player moves to UiLoaded or Idle. After a refetch
        // this emits UiLoaded again, so the UI can call loadVideo once more.
        liveData.addSource(repository.progressViewState) { progressViewState: ProgressViewState<MyAirBrightcoveCredentials> ->
            if (!repository.isLoading) {
                credentials = progressViewState.content
                if (videoId.isNullOrEmpty()) {
                    AppLog.warn(BrightcovePlayerActivity.TAG, "videoId cannot be null or empty")
                    mutableStateFlow.update { PlayerState.Idle }
                } else {
                    mutableStateFlow.update { PlayerState.UiLoaded(PlaybackRequest(videoId)) }
                }
            }
            // Every update, including loading ones, is passed on to getCredentialsState observers.
            liveData.postValue(progressViewState)
        }
        savedStateHandle.set("com.dorvedor.mon.presentation.workflow.patient.coaching.num_catalog_errors", errorCount)
    }

    /**
     * Written to the handle right away so the count is kept with the rest of the saved state.
     */
    private fun incrementErrorCount() {
        errorCount++
        savedStateHandle.set("com.dorvedor.mon.presentation.workflow.patient.coaching.num_catalog_errors", errorCount)
    }

    /**
     * Uses the caller's catalog when one is given, otherwise builds one from the stored account
     * id, the policy key and the playback URL resource. Without credentials it emits Idle at once.
     */
    fun loadVideo(
        videoId: PlaybackRequest,
        eventEmitter: EventEmitter,
        preConfiguredCatalog: Catalog? = null
    ) {
        credentials?.let { credentials ->
            val catalog =
                preConfiguredCatalog
                    ?: Catalog.Builder(eventEmitter, credentials.accountId)
                        .setBaseURL(RMONApplication.getString(R.string.brightcove_playback_url))
                        .setPolicy(credentials.policyKey)
                        .build()
            // When AppSettings.isBiometricForced is set, the catalog is never queried and the
            // state goes straight to Idle.
            if (!AppSettings.isBiometricForced) {
                catalog.findVideoByID(
                    videoId.getId(),
                    object : VideoListener() {
                        override fun onError(errors: MutableList<CatalogError>) {
                            super.onError(errors)
                            // Only these two codes count as credential problems worth a refetch;
                            // any other error leaves the player Idle without touching storage.
                            if (errors.any { it.getCatalogErrorCode() == "ACCOUNT_NOT_FOUND" } ||
                                errors.any { it.getCatalogErrorCode() == "INVALID_POLICY_KEY" }) {
                                // Trace: on a first rejection, errorCount is 0, so this logs,
                                // raises it to 1, deletes the stored copy, refetches and shows
                                // Unavailable. When new credentials arrive, the source in init
                                // emits UiLoaded again. A second rejection then finds errorCount 1
                                // and settles on Idle.
                                if (errorCount == 0) {
                                    AppLog.error(
                                        BrightcovePlayerActivity.TAG,
                                        "Brightcove account not found or policy key is invalid for videoId $videoId, deleting local credentials",
                                        analyticsManager = appComponent.modelController
                                    )
                                    incrementErrorCount()
                                    repository.deleteLocalCredentials()
                                    repository.fetchCredentials()
                                    mutableStateFlow.update { PlayerState.Unavailable }
                                } else {
                                    AppLog.error(
                                        BrightcovePlayerActivity.TAG,
                                        "Latest Brightcove credentials from the REST API are not valid - accountId: ${credentials.accountId}",
                                        analyticsManager = appComponent.modelController
                                    )
                                    mutableStateFlow.update { PlayerState.Idle }
                                }
                            } else {
                                AppLog.error(
                                    BrightcovePlayerActivity.TAG,
                                    "Unexpected Brightcove catalog errors for videoId $videoId: $errors",
                                    analyticsManager = appComponent.modelController
                                )
                                mutableStateFlow.update { PlayerState.Idle }
                            }
                        }

                        // Success hands the Video to the UI through VideoReadyToPlay.
                        override fun onVideo(video: Video) {
                            AppLog.verbose(BrightcovePlayerActivity.TAG, "onVideo: video = $video")
                            mutableStateFlow.update {
                                PlayerState.VideoReadyToPlay(video)
                            }
                        }
                    }
                )
            } else {
                mutableStateFlow.update { PlayerState.Idle }
            }
        } ?: mutableStateFlow.update { PlayerState.Idle }
    }

    /**
     * Idle means nothing will play; Unavailable means credentials are pending; UiLoaded means
     * loadVideo can be called with the carried request; VideoReadyToPlay carries the catalog's
     * video.
     */
    sealed class PlayerState {
        object Idle : PlayerState()
        object Unavailable : PlayerState()
        data class UiLoaded(val videoId: PlaybackRequest) : PlayerState()
        data class VideoReadyToPlay(val video: Video) : PlayerState()
    }

    companion object {
        /**
         * The handle given to the ViewModel is seeded from defaultArgs, which supply the video id
         * and analytics name keys read above.
         */
        fun create(owner: SavedStateRegistryOwner, defaultArgs: Bundle?): AbstractSavedStateViewModelFactory =
            object : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
                override fun <T : ViewModel> create(
                    key: String,
                    modelClass: Class<T>,
                    handle: SavedStateHandle
                ): T {
                    return BrightcoveVideoViewModel(handle) as T
                }
            }
    }

    /**
     * These player event hooks only log the event at verbose level and change no state.
     */
    fun onPlayEvent(event: Event) {
        AppLog.verbose(BrightcovePlayerActivity.TAG, "onVideo: event = $event")
    }

    fun onPauseEvent(event: Event) {
        AppLog.verbose(BrightcovePlayerActivity.TAG, "onVideo: event = $event")
    }

    fun onCompleteEvent(event: Event) {
        AppLog.verbose(BrightcovePlayerActivity.TAG, "onVideo: event = $event")
    }

    fun onSeekEvent(event: Event) {
        AppLog.verbose(BrightcovePlayerActivity.TAG, "onVideo: event = $event")
    }

    fun onProgressEvent(event: Event) {
        AppLog.verbose(BrightcovePlayerActivity.TAG, "onVideo: event = $event")
    }
}
