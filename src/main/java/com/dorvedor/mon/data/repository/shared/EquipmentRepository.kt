/*
 * Holds the patient's equipment in myEquipment and the list of missing equipment types, and turns
 * that list into an activity-launch event that it publishes through LiveData. Equipment comes in
 * from MyEquipmentTask through fetchEquipment, or from a coaching query through
 * processEquipmentResponse. setMissingEquipment and removeMissingEquipment rewrite the missing
 * list, adjust the equipment and post the matching event. At construction it reads a mask-setup
 * index from assets, which getMaskSetupSteps uses to load the steps for the last mask. Forgetting
 * a device goes through the BluetoothDeviceRepository found in repositoryMap.
 */
package com.dorvedor.mon.data.repository.shared

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.net.appsync.api.AppSyncUtils
import com.dorvedor.mon.data.net.appsync.task.MyEquipmentTask
import com.dorvedor.mon.data.net.appsync.task.PatientInfoTask
import com.dorvedor.mon.data.objects.AdditionalInfo
import com.dorvedor.mon.data.objects.AdditionalInfo.MissingEquipmentType
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.MaskSetupStep
import com.dorvedor.mon.data.repository.base.SharedRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.events.ActivityStartSharedEvent
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.LiveDataProvider
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.pacific.connection.device.SelectDeviceActivity
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.masksetup.MaskSetupFile
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.mask.MaskUpdateActivity
import com.dorvedor.myair.canada.R
import unnamed.GetCoachingQuery

class EquipmentRepository(appComponent: AppServices = RMONApplication.requireFactory()) : SharedRepository(appComponent, SharedId.BLUETOOTH),
                                                                   LiveDataProvider<ActivityStartSharedEvent> {

    val setupId: SharedId = SharedId.GET_EQUIPMENT

    private var missingEquipment = emptyList<MissingEquipmentType>()

    /**
     * FG is checked first, so a list holding both FG and MASK opens SelectDeviceActivity. An empty
     * list gives null, which clears the event.
     */
    fun eventForMissing(missing: List<MissingEquipmentType>): ActivityStartSharedEvent? {
        return when {
            missing.contains(MissingEquipmentType.FG) -> ActivityStartSharedEvent(arrayOf(
                ActivityStartSharedEvent.ActivityLaunch(SelectDeviceActivity::class.java, enterAnim = R.anim.slide_up_in, exitAnim = R.anim.no_anim)))
            missing.contains(MissingEquipmentType.MASK) -> ActivityStartSharedEvent(arrayOf(
                ActivityStartSharedEvent.ActivityLaunch(MaskUpdateActivity::class.java, enterAnim = R.anim.slide_up_in, exitAnim = R.anim.no_anim)))
            else -> null
        }
    }

    override fun getLiveData(): LiveData<ActivityStartSharedEvent> = eventLiveData

    private val eventLiveData = MutableLiveData<ActivityStartSharedEvent>(null)

    override fun resetAdditionalFields() {
        myEquipment = null
        missingEquipment = emptyList()
        // setValue is the LiveData main-thread setter, so a reset must run on the main thread.
        eventLiveData.value = null
    }

    fun refreshEquipment(responseCallback: ResponseCallback<GenericServerResponse>?) {
        // Runs PatientInfoTask network-only on the diskIO executor. It does not update myEquipment
        // here.
        appExecutors.diskIO.execute { fetchEquipmentNetwork(responseCallback) }
    }

    fun fetchEquipment(fetcherType: ResponseFetcher,
                       responseCallback: ResponseCallback<MyEquipmentData>?) {
        // A call made while a fetch is in flight returns without invoking its callback.
        if (isLoading) {
            return
        }
        isLoading = true
        val queryCallback = ResponseCallback<MyEquipmentData> { response ->
            isLoading = false
            // On failure or null content the previous myEquipment is kept. The caller still
            // receives the response.
            if (response.isSuccessful && response.content != null) {
                myEquipment = response.content
            }
            responseCallback?.onResponse(response)
        }
        appExecutors.diskIO.execute { runEquipmentQuery(fetcherType, queryCallback) }
    }

    private fun runEquipmentQuery(fetcherType: ResponseFetcher,
                                  queryCallback: ResponseCallback<MyEquipmentData>) {
        MyEquipmentTask(fetcherType, queryCallback).execute()
    }

    private fun fetchEquipmentNetwork(responseCallback: ResponseCallback<GenericServerResponse>?) {
        PatientInfoTask(AppSyncResponseFetchers.NETWORK_ONLY, responseCallback).execute()
    }

    fun setMissingEquipment(missingEquipment: List<MissingEquipmentType>) {
        // disconnectAndForgetDevice reads the user's stored FG device to find its Bluetooth id, so
        // it has to run before deleteFgDevice removes that device.
        if (missingEquipment.contains(MissingEquipmentType.FG)) {
            // kill the existing bluetooth session
            disconnectAndForgetDevice()
            loginManager.getCurrentUser()?.let {
                databaseController.deleteFgDevice(it)
            }
        }

        if (missingEquipment.isNotEmpty()) {
            // either one or both, reuse current data if present
            val prevData = myEquipment
            // For example, missing = [MASK] keeps the current fgDevices and empties masks. Missing
            // = [FG, MASK] empties both lists.
            myEquipment = MyEquipmentData(
                // preserve current FG devices if only updating Mask
                if (missingEquipment.contains(MissingEquipmentType.FG)) emptyList() else prevData?.fgDevices ?: emptyList(),
                // preserve current Masks if only updating FG
                if (missingEquipment.contains(MissingEquipmentType.MASK)) emptyList() else prevData?.masks ?: emptyList()
                                         )
        }
        // set value and post event for activity start
        this.missingEquipment = missingEquipment
        // postValue can be called from any thread.
        eventLiveData.postValue(eventForMissing(missingEquipment))
    }

    fun removeMissingEquipment(equipmentType: AdditionalInfo.MissingEquipmentType) {
        // Copies the missing list without the given type.
        val missingList = mutableListOf<MissingEquipmentType>()
        missingEquipment.forEach {
            if (it != equipmentType) {
                missingList.add(it)
            }
        }
        // For example, [FG] minus FG leaves an empty list, which triggers a network refresh.
        // Removing a type from an already empty list does not.
        if (missingEquipment.isNotEmpty() && missingList.isEmpty()) {
            // fetch equipment to prime cache now that there is a device added
            refreshEquipment { response -> onPrimeFailed(response) }
        }
        // update the missing list and post event for activity start
        missingEquipment = missingList
        // Posting null when nothing is missing clears the launch event.
        eventLiveData.postValue(eventForMissing(missingList))
    }

    private var maskSetupModels: Array<MaskSetupFile>? = null

    /**
     * If parsing fails, maskSetupModels stays null and getMaskSetupSteps returns null.
     */
    init {
        val jsonString = FileUtils.readAssetAsString(RMONApplication.getInstance(), "MaskSetup/mask_setup_models.json")
        try {
            maskSetupModels = MaskSetupFile.fromJsonArray(jsonString)
        } catch (e: Exception) {
            AppFileLog.log(AppFileLog.LogType.UserAction, "Error reading mask setup json file: $e")
        }

    }

    fun getMaskSetupSteps(): List<MaskSetupStep>? {
        // The lookup is keyed on the code of the last mask. Without equipment or a mask code, the
        // method returns null.
        myEquipment?.lastMask?.code?.let { maskModelId ->
            try {
                val models = maskSetupModels ?: return null
                val maskModel: MaskSetupFile? = models.firstOrNull { it.maskCode == maskModelId }
                // Strips "/json/" from the path, so "/json/steps.json" becomes "steps.json" before
                // it is read from assets.
                val jsonPath = maskModel?.path?.replace("/json/", "")
                // Logs whether a matching model path was found.
                FileUtils.logMessage(jsonPath != null)
                return jsonPath?.let {
                    val jsonString = FileUtils.readAssetAsString(RMONApplication.getInstance(), it)
                    val maskSetupSteps = MaskSetupStep.fromJsonArray(jsonString)
                    maskSetupSteps.toList()
                }
            } catch (e: Exception) {
                AppFileLog.log(AppFileLog.LogType.UserAction, "Error reading mask setup json file: $e")
            }

        }
        return null
    }

    /**
     * This is false both when no steps are found and when the step list is empty.
     */
    fun hasMaskSetupSteps(): Boolean = getMaskSetupSteps()?.isNotEmpty() == true

    fun disconnectAndForgetDevice() {
        // If there is no current user, no stored device, or no Bluetooth id, nothing is forgotten.
        val lastDevice = loginManager.getCurrentUser()?.getRMON_FGDevice()

        lastDevice?.getBluetoothDeviceId()?.run {
            (repositoryMap.get(SharedId.BLUETOOTH) as BluetoothDeviceRepository).forgetDevice(this)
        }
    }

    private fun onPrimeFailed(response: RMONResponse<*>) {
        AppLog.debug("com.dorvedor.mon.net", "Post equipment update - failed priming the cache!")
    }

    var myEquipment: MyEquipmentData? = null
        private set

    fun processEquipmentResponse(response: Response<GetCoachingQuery.Data>) {
        val equipment = response.data()?.getPatientWrapper()

        val fgDevices = equipment?.fgDevices()
        val masks = equipment?.masks()

        // Both lists must be non-empty. Otherwise myEquipment is left unchanged and the response
        // is only logged.
        if (fgDevices != null && fgDevices.isNotEmpty() && masks != null && masks.isNotEmpty()) {
            val devices = fgDevices.map {
                // The last sleep report time arrives as an AWS datetime string and is parsed with
                // AppSyncUtils.
                MyEquipmentData.FgDevice(it.serialNumber(), it.deviceType(), it.localizedName(), it.imageUrl(), AppSyncUtils.parseAwsDatetime(it.lastSleepDataReportTime()))
            }
            val masksData = masks.map {
                MyEquipmentData.Mask(it.maskManufacturerName(), it.maskCode(), it.localizedName(), it.imageUrl())
            }

            myEquipment = MyEquipmentData(devices,
                            masksData)
            return
        }

        AppLog.debug("com.dorvedor.mon.net", "Ignoring processing coaching equipment response - invalid data")
    }
}
