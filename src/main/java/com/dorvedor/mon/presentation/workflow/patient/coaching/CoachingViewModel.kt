/*
 * Loads coaching content through CoachingRepository and exposes it to a screen as LiveData with a
 * progress state. It registers itself in onRepositoryReady as the repository callback, so results
 * come back through onResponse. Click handlers turn UI actions into one-shot Event values or
 * selected content items for the screen to observe, and createIntent maps a selected tip or media
 * asset to a player or web view intent. Equipment lists are snapshotted from the shared
 * EquipmentRepository, and refreshEquipment reloads coaching only when those lists change.
 */
package com.dorvedor.mon.presentation.workflow.patient.coaching

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.SharedViewModel
import com.dorvedor.mon.data.net.util.RMONNetworkErrorResponse
import com.dorvedor.mon.data.objects.CoachingHistoryData
import com.dorvedor.mon.data.objects.PushNotification
import com.dorvedor.mon.data.objects.SleepLibraryData
import com.dorvedor.mon.data.objects.card.appsync.AppSyncAction
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.EquipmentRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.dialog.TestDriveDialogActivity
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.machinesetup.MachineSetupActivity
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.masksetup.MaskSetupActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.PostLoginWebViewActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData

import type.FgDeviceType

class CoachingViewModel(
        private val appComponent: AppServices
) : BaseViewModel<CoachingRepository>(CoachingRepository::class.java, appComponent, BaseViewModel.defaultNavigationBar()),
        ResponseCallback<CoachingData> {

    /**
     * Each value is posted once through singleLiveEvent. The setup and test drive values carry the
     * activity to launch. The other three carry null, and mapEventToLabel turns them into labels
     * instead.
     */
    enum class Event(var activity: Class<*>?) {
        MACHINE_SETUP(MachineSetupActivity::class.java),
        MASK_SETUP(MaskSetupActivity::class.java),
        TEST_DRIVE(TestDriveDialogActivity::class.java),
        EQUIPMENT_MACHINE(null),
        EQUIPMENT_MASK(null),
        LEARN_MORE_ABOUT_TREATMENT(null),
    }

    /**
     * Written by setSection and read back through section. filterMediaAssets takes its section as
     * an argument and does not read this field.
     */
    private var selectedSection: String? = null

    /**
     * The as cast throws if the GET_EQUIPMENT entry is missing or is not an EquipmentRepository.
     * Because it is lazy, that only happens on first use.
     */
    private val equipmentRepository: EquipmentRepository by lazy {
        repositoryMap[SharedId.GET_EQUIPMENT] as EquipmentRepository
    }

    private val eventLiveData = MutableLiveData<SharedViewModel.Event>()
    /**
     * Starts from the repository's current loading flag with no response, so repository must
     * already be usable while the constructor runs.
     */
    private val progressState = DefaultMutableLiveData<ProgressViewState<CoachingData>>(
            ProgressViewState(repository.isLoading, null))

    val singleLiveEvent = SingleLiveEvent<Event>()

    private val contentLiveData = MutableLiveData<JsonSerializable>()

    /**
     * These initializers call equipment, which works because the lazy delegate above is declared
     * earlier. The snapshots taken here are what refreshEquipment compares against.
     */
    var fgDevices: List<MyEquipmentData.FgDevice>? = equipment.myEquipment?.fgDevices
        private set
    var masks: List<MyEquipmentData.Mask>? = equipment.myEquipment?.masks
        private set

    constructor() : this(RMONApplication.requireFactory())

    /**
     * Registering here sends every loadCoaching result to onResponse. onCleared removes the
     * registration.
     */
    override fun onRepositoryReady(repository: CoachingRepository) {
        repository.callback = this
    }

    /**
     * Returns null when there is no activity; otherwise returns the repository call's result.
     */
    fun openNotificationSettings(activity: Activity?): Unit? {
        return activity?.let {
            repository.enablePushNotifications(it)
        }
    }

    fun clearCache() {
        repository.cancelNotifications()
    }

    /**
     * Always asks the network, unlike fetchEquipment. Progress is only switched to loading if the
     * repository reports loading after the call, so a load that has already finished leaves the
     * state alone.
     */
    fun refreshEquipmentNetworkOnly() {
        repository.loadCoaching(AppSyncResponseFetchers.NETWORK_ONLY)
        if (repository.isLoading) {
            progressState.value = ProgressViewState(true, null)
        }
    }

    /**
     * Returns null in three cases: when offline, after posting an error state; when the type is
     * unknown; or when a video has no id. The last two cases are logged.
     */
    fun createIntent(context: Context, dataItem: JsonSerializable): Intent? {
        // content can only be opened with a network connection
        if (!appComponent.netUtil.isConnected()) {
            val error = RMONNetworkErrorResponse.NO_INTERNET_CONNECTION
            val errorCode = error.code
            val errorText = error.toString()
            val localizedError = error.getLocalizedString(context)

            // A missing localized message falls back to an empty string.
            val errorViewState = ProgressViewState.error<CoachingData>(
                    RMONResponse.errorResponse(errorCode, errorText, localizedError ?: "", null), null)

            progressState.postValue(errorViewState)
            return null
        }

        var intent: Intent? = null
        var type: String? = null
        var videoId: String? = null
        var url: String? = null
        var title: String? = null
        var screenName: String? = null
        val push = AppSyncAction.Transition.Push

        // Only these two item types supply fields. Any other JsonSerializable leaves type null and
        // ends in the unknown-type branch.
        if (dataItem is SleepLibraryData.MediaAssetMetaData) {
            type = dataItem.type
            videoId = dataItem.mediaAsset?.videoId
            url = dataItem.mediaAsset?.url
            title = dataItem.mediaAsset?.title
            screenName = dataItem.analyticsScreenName
        } else if (dataItem is CoachingHistoryData.CoachingTip) {
            type = dataItem.type
            url = dataItem.url
            videoId = dataItem.videoId
            title = dataItem.title
            screenName = dataItem.analyticsScreenName
        }

        // For example, a tip with type "video" and videoId set yields a player intent. An "html"
        // item passes url and title through even when they are null.
        if (type == "video") {
            if (videoId == null) {
                AppLog.error("com.dorvedor.mon", "VideoId is null", analyticsManager = appComponent.modelController)
            } else {
                intent = MyAirBrightcovePlayerActivity.createIntent(context, videoId, push, screenName)
            }
        } else if (type == "html") {
            intent = PostLoginWebViewActivity.createIntent(context, url, title, screenName, push)
        } else {
            AppLog.error("com.dorvedor.mon", "Unknown type: " + type, analyticsManager = appComponent.modelController)
        }
        return intent
    }

    fun onTestDriveClicked() {
        postEvent(Event.TEST_DRIVE)
    }

    fun onLearnMoreClicked() {
        postEvent(Event.LEARN_MORE_ABOUT_TREATMENT)
    }

    fun onEquipmentMachineClicked() {
        postEvent(Event.EQUIPMENT_MACHINE)
    }

    fun onEquipmentMaskClicked() {
        postEvent(Event.EQUIPMENT_MASK)
    }

    fun onMachineSetupClicked() {
        postEvent(Event.MACHINE_SETUP)
    }

    fun onMaskSetupClicked() {
        postEvent(Event.MASK_SETUP)
    }

    fun onCoachingTipClicked(coachingTip: CoachingHistoryData.CoachingTip) {
        postContent(coachingTip)
    }

    fun onMediaAssetClicked(mediaAssetMetaData: SleepLibraryData.MediaAssetMetaData) {
        postContent(mediaAssetMetaData)
    }

    /**
     * postValue lets this be called from any thread; observers receive the value on the main
     * thread.
     */
    fun postContent(item: JsonSerializable?) {
        contentLiveData.postValue(item)
    }

    fun postEvent(event: Event) {
        singleLiveEvent.postValue(event)
    }

    fun unbindActivity(activity: Activity?): Unit? {
        return activity?.let {
            repository.disablePushNotifications(it)
        }
    }

    fun reset() {
        repository.refreshCoachingData()
    }

    fun setSection(section: String?) {
        this.selectedSection = section
    }

    /**
     * shouldShowPushPermissionDialog below is the exact negation of this check.
     */
    fun areNotificationsEnabled(): Boolean = repository.isPushEnabled()

    val equipment: EquipmentRepository get() = equipmentRepository

    fun shouldShowPushPermissionDialog(): Boolean = !repository.isPushEnabled()

    /**
     * Skips the reload only when both stored lists are non-null and equal to the new ones. If a
     * stored list is null, every call reloads; for example, a user with no masks triggers a fetch
     * each time.
     */
    fun refreshEquipment() {
        val newFgDevices: List<MyEquipmentData.FgDevice>? = equipment.myEquipment?.fgDevices
        val newMasks: List<MyEquipmentData.Mask>? = equipment.myEquipment?.masks

        if (this.fgDevices != null && this.fgDevices == newFgDevices && this.masks != null && this.masks == newMasks) {
            return // no equipment changes have happened
        }

        // store the newly loaded equipment
        this.fgDevices = newFgDevices
        this.masks = newMasks

        fetchEquipment()
    }

    fun isAS11Device(): Boolean {
        // False when no equipment has been loaded or when there is no last device.
        val myEquipment = equipment.myEquipment ?: return false
        return myEquipment.lastDevice?.deviceType == FgDeviceType.AS11
    }

    val coachingLiveData: MutableLiveData<CoachingData>?
        get() = repository.coachingLiveData

    val progressViewState: DefaultMutableLiveData<ProgressViewState<CoachingData>> get() = progressState

    val contentLiveDataProperty: MutableLiveData<JsonSerializable> get() = contentLiveData

    fun getPushNotification(activity: Activity?): PushNotification? {
        return activity?.let {
            repository.getLastPushNotification(it)
        }
    }

    /**
     * Equality also matches null to null, so a null section returns the assets that have no
     * section. With no coaching data, the result is an empty list.
     */
    fun filterMediaAssets(section: String?): ArrayList<SleepLibraryData.MediaAssetMetaData> {
        val mediaAssets = ArrayList<SleepLibraryData.MediaAssetMetaData>()
        val allMediaAssets = coachingLiveData?.value?.sleepLibraryData?.mediaAssetMetaData ?: arrayOf()
        for (asset in allMediaAssets) {
            if (asset.section == section) mediaAssets.add(asset)
        }
        return mediaAssets
    }

    val section: String?
        get() {
            return selectedSection
        }

    /**
     * Setup events, the test drive event and null all map to null.
     */
    fun mapEventToLabel(event: Event?): String? {
        when (event) {
            Event.EQUIPMENT_MACHINE -> return "Device"
            Event.EQUIPMENT_MASK -> return "Mask"
            Event.LEARN_MORE_ABOUT_TREATMENT -> return "General"
            else -> return null
        }
    }

    fun fetchEquipment() {
        // Uses cached data when the repository says it is up to date; otherwise tries the network
        // first.
        val fetcher = if (repository.isCoachingDataUpToDate()) AppSyncResponseFetchers.CACHE_ONLY else AppSyncResponseFetchers.NETWORK_FIRST
        repository.loadCoaching(fetcher)

        if (repository.isLoading) {
            progressState.value = ProgressViewState(true, null)
        }
    }

    override fun onCleared() {
        // Only detaches if the callback still points here, so a view model that registered later
        // keeps its callback.
        if (repository.callback == this) {
            repository.callback = null
        }
        super.onCleared()
    }

    val event: MutableLiveData<SharedViewModel.Event>
        get() = eventLiveData

    fun onEvent(event: SharedViewModel.Event) {
        this.eventLiveData.postValue(event)
    }

    override fun onResponse(response: RMONResponse<CoachingData>) {
        // Loading ends on every response, successful or not, and the response is attached for the
        // screen to read.
        progressState.postValue(ProgressViewState(false, response))
        val content = response.content
        if (response.isSuccessful) {
            // Also true when content is null, so a successful response without coaching content
            // posts PUSH_NOTIFICATIONS_ENABLED.
            if (content !is CoachingData) {
                onEvent(SharedViewModel.Event.PUSH_NOTIFICATIONS_ENABLED)
            }
        }
    }
}
