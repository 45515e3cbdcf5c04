package com.dorvedor.mon.presentation.workflow.patient.survey

import android.app.Activity
import android.content.Intent
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.controller.AccountController
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.EquipmentRepository
import com.dorvedor.mon.data.repository.shared.NotificationRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.AppRepository
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.coaching.CoachingTabActivity
import type.NotificationAction

class SleepConciergeSurveyViewModel(appComponent: AppServices) : BaseViewModel<AppRepository>(AppRepository::class.java, appComponent, BaseViewModel.defaultLoggedIn()) {

    /**
     * Zero args constructor using the application's component.
     */
    constructor() : this(RMONApplication.requireFactory())

    /**
     * Both casts assume repositoryMap holds these exact types under these ids. Otherwise
     * construction throws ClassCastException.
     */
    private val equipmentRepository: EquipmentRepository =
        (repositoryMap.get(SharedId.GET_EQUIPMENT) as EquipmentRepository)
    private val notificationRepository: NotificationRepository =
        (repositoryMap.get(SharedId.SERVER_NOTIFICATION) as NotificationRepository)

    private val accountController: AccountController = appComponent.syncController


    /**
     * Posted Json Response - stored for POST Decline later if exit via native close
     */
    private var responseJson: String? = null

    /**
     * Posted requestor - stored for POST Decline later if exit via native close
     */
    private var requestorName: String? = null

    /**
     * Get the serial number of the first FG device found from the response list of equipment
     *
     * @return first device serial in the response, or null if none found
     */
    private fun getFirstDeviceSerial(): String? {
        // Null when there is no equipment, no FG device list, or an empty list.
        return equipmentRepository.myEquipment?.fgDevices?.firstOrNull()?.serial
    }

    /**
     * Get the current user account identifier.
     *
     * @return patient id
     */
    private fun getPatientId() : String? {
        return accountController.getCurrentAccountIdentifier()
    }

    /**
     * Create the URL to launch the survey, with URL query parameter extensions
     * appended to the base URL
     *
     * @param   surveyURL       base url of the survey
     * @param   language        language to request in the survey
     *
     * @return  full URL to launch the survey or empty string if the base url is invalid
     */
    fun buildSurveyUrl(surveyURL: String, language: String): String {
        return UrlUtils.toHttpUrl(surveyURL)
            ?.newBuilder()
            ?.addQueryParameter("patientId", getPatientId())
            ?.addQueryParameter("language", language)
            ?.addQueryParameter("appVersion", "2.11.1")
            ?.apply {
                getFirstDeviceSerial()?.also {
                    addQueryParameter("serial", it)
                }
            }
            ?.build()
            ?.toString() ?: ""
    }

    /**
     * Extract the mediaAssetId from url string given the action
     *
     * @param urlScheme url scheme containing the action followed by the media asset id
     * @param action    action string e.g. coaching_pta_machine_setup
     * @return  mediaAssetId or null
     */
    private fun extractMediaAssetId(urlScheme: String, action: String): String? {
        // Example: "…coaching_library_mask_video/123" gives "123". A URL ending in the action
        // gives null. If "action/" is missing, substringAfter returns the whole string.
        if (!urlScheme.endsWith(action)){
            return urlScheme.substringAfter("$action/")
        }
        return null
    }

    /**
     * Given the url scheme contained in the notification, create the Intent to start
     * the requested screen in the application.
     *
     * @param urlScheme url scheme from the notification
     * @return intent start the requested screen
     */
    fun buildCoachingIntent(urlScheme: String?, activity: Activity): Intent? {
        var intent: Intent? = null
        // Intent to open the Coaching library
        if (!urlScheme.isNullOrEmpty() && urlScheme.contains("coaching")) {

            intent = Intent(activity, CoachingTabActivity::class.java)
                .putExtra("com.dorvedor.mon.ui.base.go_to_library_section", true)

            // The first matching action wins. Video actions carry an optional media asset id.
            // Setup and test-drive actions carry only the section key.
            when {

                // Video actions also pass the media asset id found after the action
                urlScheme.contains(CoachingAction.EQUIPMENT_MACHINE_VIDEO.action) -> {
                    intent.putExtra("com.dorvedor.mon.ui.base.library_section_key", CoachingAction.EQUIPMENT_MACHINE_VIDEO.action)
                    val assetId = extractMediaAssetId(urlScheme, CoachingAction.EQUIPMENT_MACHINE_VIDEO.action)
                    assetId?.also {
                        intent.putExtra("com.dorvedor.mon.ui.base.media_asset_id", it)
                    }
                }
                urlScheme.contains(CoachingAction.EQUIPMENT_MASK_VIDEO.action) -> {
                    intent.putExtra("com.dorvedor.mon.ui.base.library_section_key", CoachingAction.EQUIPMENT_MASK_VIDEO.action)
                    val assetId = extractMediaAssetId(urlScheme, CoachingAction.EQUIPMENT_MASK_VIDEO.action)
                    assetId?.also {
                        intent.putExtra("com.dorvedor.mon.ui.base.media_asset_id", it)
                    }
                }
                urlScheme.contains(CoachingAction.LEARN_MORE_ABOUT_TREATMENT_VIDEO.action) -> {
                    intent.putExtra("com.dorvedor.mon.ui.base.library_section_key", CoachingAction.LEARN_MORE_ABOUT_TREATMENT_VIDEO.action)
                    val assetId = extractMediaAssetId(urlScheme, CoachingAction.LEARN_MORE_ABOUT_TREATMENT_VIDEO.action)
                    assetId?.also {
                        intent.putExtra("com.dorvedor.mon.ui.base.media_asset_id", it)
                    }
                }

                // Open the machine setup section
                urlScheme.contains(CoachingAction.MACHINE_SETUP.action) -> {
                    intent.putExtra("com.dorvedor.mon.ui.base.library_section_key", CoachingAction.MACHINE_SETUP.action)
                }
                // Open the mask setup section
                urlScheme.contains(CoachingAction.MASK_SETUP.action) -> {
                    intent.putExtra("com.dorvedor.mon.ui.base.library_section_key", CoachingAction.MASK_SETUP.action)
                }
                // Open the test drive section
                urlScheme.contains(CoachingAction.TEST_DRIVE.action) -> {
                    intent.putExtra("com.dorvedor.mon.ui.base.library_section_key", CoachingAction.TEST_DRIVE.action)
                }
            }
        }

        return intent
    }


    /**
     * The action strings are matched by substring against the notification URL, so none should be
     * contained in another.
     */
    internal enum class CoachingAction(val action: String) {
        MACHINE_SETUP("coaching_pta_machine_setup"),
        MASK_SETUP("coaching_pta_mask_setup"),
        TEST_DRIVE("coaching_pta_test_drive"),

        EQUIPMENT_MACHINE_VIDEO("coaching_library_equipment_video"),
        EQUIPMENT_MASK_VIDEO("coaching_library_mask_video"),
        LEARN_MORE_ABOUT_TREATMENT_VIDEO("coaching_library_general_learn_video")
    }

    /**
     * POST Survey response
     *
     * @param surveyId - unique ID of the survey
     *
     * @param jsonResponse - the json response detailing what questions answered
     *
     * @param requestor - requestor passed by the survey
     *
     * @param callback - callback to generate the response to the Web View
     */
    fun postSurvey(surveyId: String, jsonResponse: String, requestor: String,  callback: ResponseCallback<GenericServerResponse>?) {
        // Acceptance clears the survey notification with accept = true and the answers from the
        // page.
        notificationRepository.clearNotification(
            id = surveyId,
            action = NotificationAction.survey,
            confirmed = true,
            response = jsonResponse,
            requestor = requestor
        ){
            val status = if (it.isSuccessful) {
                "succeeded"
            } else {
                "failed"
            }
            AppLog.debug("com.dorvedor.mon.net", "Post survey $status")
            callback?.onResponse(it)
        }
    }

    /**
     * Store the result of the web view in the survey for future use if necessary (e.g. decline survey via native close)
     */
    fun storeResponse(jsonResponse: String, requestor: String) {
        responseJson = jsonResponse
        requestorName = requestor
    }

    /**
     * Post a decline response for the survey
     *
     * @param surveyId unique ID of the survey
     * @param callback callback to handle the response
     */
    fun declineSurvey(surveyId: String, callback: ResponseCallback<GenericServerResponse>?) {
        // Decline sends accept = false with the last stored answers and requestor, if any.
        notificationRepository.clearNotification(
            id = surveyId,
            action = NotificationAction.survey,
            confirmed = false,
            response = responseJson,
            requestor = requestorName
        ){
            AppLog.debug("com.dorvedor.mon.net", "Decline survey ${if (it.isSuccessful) "succeeded" else "failed"}")
            callback?.onResponse(it)
        }
    }
}
