/*
 * Keeps a catalogue of mask manufacturers, families and models, cached in a local JSON file and
 * refreshed from the network, and changes the patient's recorded mask by removing the old one and
 * then adding the new one. All three requests share the isLoading flag and the requestToken
 * object, and each callback compares its captured token with the current one, so responses that
 * arrive after a newer request or after resetAdditionalFields are dropped. Observers follow
 * progress through progressViewState, which moves from loading to success or error and is set back
 * to empty by updateMaskResponseProcessed. Equipment is read and refreshed through the
 * EquipmentRepository stored in repositoryMap under GET_EQUIPMENT.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.mask

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.MaskSelection
import com.dorvedor.mon.data.net.appsync.task.AddMaskTask
import com.dorvedor.mon.data.net.appsync.task.RemoveMaskTask
import com.dorvedor.mon.data.net.okta.task.LogoutTask
import com.dorvedor.mon.data.net.patient.task.MaskDataTask
import com.dorvedor.mon.data.objects.AdditionalInfo
import com.dorvedor.mon.data.objects.MaskData
import com.dorvedor.mon.data.objects.MaskDataResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.EquipmentRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.view.tools.PicassoCacheManager
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import type.AddMaskInput
import type.RemoveMaskInput

class MaskUpdateRepository(appComponent: AppServices = RMONApplication.requireFactory()) : BaseRepository(appComponent, SharedId.GET_EQUIPMENT) {

    /**
     * This is declared var because resetAdditionalFields swaps in a new instance, and observers
     * still attached to the old instance receive nothing from the new one.
     */
    var progressViewState = DefaultMutableLiveData<ProgressViewState<out JsonSerializable>>(ProgressViewState.empty())

    /**
     * Clearing requestToken makes every in-flight callback fail its token check, and clearing
     * maskData makes the next read load the JSON file again.
     */
    override fun resetAdditionalFields() {
        progressViewState = DefaultMutableLiveData(ProgressViewState.empty())
        isLoading = false
        requestToken = null

        maskData = null
    }

    /**
     * Compared with != in the callbacks, which for a plain Any is an identity check, so only the
     * most recently issued request can deliver a result.
     */
    private var requestToken: Any? = null
    private val maskAssetsFileName = "UpdateMaskModels.json"

    // Lazily loaded from the local JSON file on first access
    private var maskData: MaskData? = null
        get() {
            // readMaskDataFromJsonFile never returns null, so after the first read the field stays
            // set, even to an empty catalogue, until it is assigned again.
            if (field == null) field = readMaskDataFromJsonFile()
            return field
        }

    private fun readMaskDataFromJsonFile(): MaskData {
        // A missing file gives an empty catalogue, and the getter keeps that empty catalogue until
        // a network response replaces it.
        val jsonMaskData = FileUtils.readFileAsString(RMONApplication.getInstance(), maskAssetsFileName) ?: return MaskData(emptyArray())
        return try {
            MaskData.fromJson(jsonMaskData)
        } catch (e: Exception) {
            // A file that cannot be parsed is deleted, so a later reload returns an empty
            // catalogue instead of failing the same way again.
            analyticsManager.logException(e)
            FileUtils.deleteFile(RMONApplication.getInstance(), maskAssetsFileName)
            MaskData(emptyArray())
        }
    }

    fun requestGetMaskAssets(language: String) {
        // A call made while any request is running is dropped, not queued.
        if (isLoading) return

        isLoading = true
        progressViewState.value = ProgressViewState.loading()
        val newToken = Any()
        requestToken = newToken
        val user = loginManager.getCurrentUser() ?: return
        val callback = ResponseCallback<MaskDataResponse> { httpResponse ->
            if (newToken != requestToken) return@ResponseCallback
            isLoading = false

            if (httpResponse.isSuccessful && httpResponse.content != null) {
                saveMaskDataFromResponse(httpResponse.content)
            }

            // Success carries the current maskData, not the response itself, so a successful
            // response with no manufacturers still reports the previous catalogue.
            progressViewState.postValue(if (httpResponse.isSuccessful) {
                ProgressViewState.success(maskData)
            } else {
                ProgressViewState.error(httpResponse, httpResponse.content)
            })
        }
        // The catalogue request is keyed by the user's ISO country code and the given language.
        appExecutors.networkIO.submitTask(MaskDataTask(user.isoCountryCode, language, callback))
    }

    /**
     * Returns false when the response has no availableMasks, true when the manufacturer list is
     * null or empty (the old catalogue is kept), and otherwise the result of writing the file.
     */
    private fun saveMaskDataFromResponse(maskDataResponse: MaskDataResponse?): Boolean {
        val availableMasks = maskDataResponse?.entity?.availableMasks ?: return false

        if (availableMasks.manufacturers.isNullOrEmpty()) return true

        // This runs before the assignment below, so it receives the old catalogue to compare with
        // the new one.
        PicassoCacheManager.clearMaskImages(maskData, availableMasks)

        maskData = availableMasks

        return FileUtils.saveJsonToFile(RMONApplication.getInstance(), availableMasks, maskAssetsFileName)
    }

    private fun requestAddNewMask(manufacturerName: String, maskCode: String) {
        if (isLoading) return
        isLoading = true
        // postValue is used here because this method is also reached from the removal callback in
        // requestUpdateMask.
        progressViewState.postValue(ProgressViewState.loading())
        val newToken = Any()
        requestToken = newToken
        val callback = ResponseCallback<MyEquipmentData> { httpResponse ->
            if (newToken != requestToken) return@ResponseCallback
            isLoading = false
            // Success is posted only after the equipment refetch returns and the MASK
            // missing-equipment entry is removed, so observers see refreshed equipment when they
            // handle it.
            if (httpResponse.isSuccessful && httpResponse.content != null) {
                (repositoryMap.get(SharedId.GET_EQUIPMENT) as EquipmentRepository).fetchEquipment(AppSyncResponseFetchers.CACHE_FIRST, ResponseCallback {
                    (repositoryMap.get(SharedId.GET_EQUIPMENT) as EquipmentRepository).removeMissingEquipment(AdditionalInfo.MissingEquipmentType.MASK)
                    logEvent(AnalyticsEvent.ADD_MASK_SUCCESSFUL)
                    progressViewState.postValue(ProgressViewState.success(httpResponse.content))
                })
            } else {
                progressViewState.postValue(ProgressViewState.error(httpResponse, httpResponse.content))
                return@ResponseCallback
            }
        }
        // The mutation input is built and the task run on the diskIO executor.
        appExecutors.diskIO.execute {
            val addMaskInput = AddMaskInput.builder()
                    .manufacturer(manufacturerName)
                    .maskCode(maskCode)
                    .build()
            AddMaskTask(addMaskInput, callback).execute()
        }
    }

    fun requestUpdateMask(maskSelectionData: MaskSelection) {
        // An incomplete selection is ignored, and the non-null assertions below rely on
        // isSelectionComplete having returned true.
        if (isLoading || !maskSelectionData.isSelectionComplete()) return
        val newMask = maskSelectionData.maskModel!!
        val newMaskCode = newMask.maskCode
        val newManufacturer = maskSelectionData.manufacturer!!
        val newManufacturerName = newManufacturer.manufacturerName
        val previousMask = (repositoryMap.get(SharedId.GET_EQUIPMENT) as EquipmentRepository).myEquipment?.lastMask

        // The mask is unchanged when both the code and the manufacturer name match, so success is
        // reported with the current equipment and no request is sent.
        if (previousMask != null && previousMask.code == newMaskCode && previousMask.manufacturerName == newManufacturerName) {
            // Mask did not change.
            progressViewState.value = ProgressViewState.success((repositoryMap.get(SharedId.GET_EQUIPMENT) as EquipmentRepository).myEquipment)
            return
        }

        // With no recorded mask there is nothing to remove, so only the add runs.
        if (previousMask == null) {
            requestAddNewMask(newManufacturerName, newMaskCode)
            return
        }

        // Otherwise the change is a remove followed by an add: previous A/X and new B/Y send
        // RemoveMask(A, X) and then, on success, AddMask(B, Y).
        isLoading = true
        progressViewState.value = ProgressViewState.loading()
        val newToken = Any()
        requestToken = newToken
        val callback = ResponseCallback<MyEquipmentData> { httpResponse ->
            if (newToken != requestToken) return@ResponseCallback
            isLoading = false
            if (httpResponse.isSuccessful && httpResponse.content != null) {
                // isLoading was set to false just above, which lets requestAddNewMask pass its
                // guard; when removal fails, an error is posted and no add is attempted.
                requestAddNewMask(newManufacturerName, newMaskCode)
                return@ResponseCallback
            } else {
                progressViewState.postValue(ProgressViewState.error(httpResponse, httpResponse.content))
            }
        }
        appExecutors.diskIO.execute {
            val removeMaskInput = RemoveMaskInput.builder()
                    .manufacturer(previousMask.manufacturerName)
                    .code(previousMask.code)
                    .build()
            RemoveMaskTask(removeMaskInput, callback).execute()
        }
    }

    fun getManufacturerDataByName(manufacturerName: String): MaskData.Manufacturer? {
        return try {
            // single throws on zero matches and on more than one match, so a missing or duplicated
            // name both give null.
            maskData?.manufacturers?.single { it.manufacturerName == manufacturerName }
        } catch (e: Exception) {
            AppLog.debug(TAG, "Could not find manufacturer data for name $manufacturerName - $e")
            null
        }
    }

    fun getManufacturerDataById(manufacturerId: Int): MaskData.Manufacturer? {
        return try {
            maskData?.manufacturers?.single { it.manufacturerId == manufacturerId }
        } catch (e: Exception) {
            AppLog.debug(TAG, "Could not find manufacturer data for ID $manufacturerId - $e")
            null
        }
    }

    fun familyNamesForManufacturer(manufacturerName: String): List<String> {
        // Gives the localized family names, or an empty list for an unknown manufacturer.
        return getManufacturerDataByName(manufacturerName)?.maskFamilies?.map { it.localizedMaskFamilyName }.orEmpty()
    }

    fun modelNamesForManufacturer(manufacturerName: String): List<String> {
        val models = ArrayList<String>()
        // Model names from all families are returned in one flat list, kept in family order.
        val maskFamilies = getManufacturerDataByName(manufacturerName)?.maskFamilies ?: return emptyList()
        for (family in maskFamilies) {
            models.addAll(family.models.map { it.modelName })
        }
        return models
    }

    fun otherManufacturers(): List<String> {
        // If there is no DORVEDOR-type manufacturer, this name is null and every manufacturer is
        // listed; otherwise every entry with that name is left out.
        val dorvedorName = maskData?.manufacturers?.firstOrNull { it.manufacturerId == MaskData.Manufacturer.ManufacturerType.DORVEDOR.value }?.manufacturerName
        // With manufacturers [DORVEDOR-type "D", "M", "M"], the result is ["M"]: "D" is filtered
        // out and distinct removes the duplicate.
        return maskData?.manufacturers?.filter { it.manufacturerName != dorvedorName }?.map { it.manufacturerName }?.distinct().orEmpty()
    }

    fun hasMask(): Boolean {
        // Returns false when equipment or its mask list is null, as well as when the list is
        // empty.
        return (repositoryMap.get(SharedId.GET_EQUIPMENT) as EquipmentRepository).myEquipment?.masks?.isNotEmpty() == true
    }

    fun updateMaskResponseProcessed() {
        // Sets the state back to empty once the UI has handled a result, so that result is not
        // delivered again.
        progressViewState.value = ProgressViewState.empty()
    }

    fun updateLastCoachingSyncTime() {
        // The coaching sync time is updated on the diskIO executor for the current user, if there
        // is one.
        appExecutors.diskIO.execute {
            if (loginManager.getCurrentUser() != null) {
                val tempUser = loginManager.getCurrentUser()
                databaseController.updateCoachingSync(tempUser!!)
            }
        }
    }

    fun logout() {
        // Without a current account identifier, nothing is sent.
        val accountIdentifier = loginManager.getCurrentAccountIdentifier() ?: return
        requestNetworkTask(LogoutTask(accountIdentifier, AnalyticsEvent.ParamValue.USER_INITIATED, false))
    }

    companion object {
        private const val TAG = "com.dorvedor.mon.model"
    }
}
