/*
 * Sends a contact-support request for the signed-in user on the network executor, and reads
 * support content from a bundled asset file. Each send takes the user's first name, email and
 * device serial from the login manager and the FAQ fields and description from the caller's
 * request. isLoading stops a second send until a reply arrives, and a per-send token lets only the
 * latest send's reply reach callback. resetAdditionalFields clears the loading flag and drops the
 * listener.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.contactsupport

import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.net.patient.task.ContactSupportTask
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.JsonAdapterData
import com.dorvedor.mon.data.objects.ContactSupportRequest
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class ContactMyAirSupportRepository(appComponent: AppServices = RMONApplication.requireFactory()) : BaseRepository(appComponent) {
    /**
     * Receives the reply of the latest send. resetAdditionalFields sets it back to null.
     */
    var callback: ResponseCallback<GenericServerResponse>? = null

    /**
     * Identity of the latest send. A reply whose captured token differs from it is dropped.
     */
    private var requestToken: Any? = null
    fun readMyAirSupportItems(jsonFile: String): JsonAdapterData = JsonAdapterData.fromJson(FileUtils.readAssetAsString(RMONApplication.getInstance(), jsonFile))

    override fun resetAdditionalFields() {
        isLoading = false
        callback = null
    }

    companion object {
        private const val CATEGORY = "category"
        private const val SUBCATEGORY = "subcategory"
        private const val QUESTION = "question"
        private const val DESCRIPTION = "description"
    }

    fun sendContactContactSupportRequest(contactSupport: ContactSupportRequest) {
        // If a send is already running, or no user is signed in, the call ends silently and
        // callback never hears about it.
        if (isLoading) return
        val user = loginManager.getCurrentUser() ?: return

        isLoading = true
        // A fresh object for each send, compared by reference in the reply handler below.
        val callbackToken = Any()
        requestToken = callbackToken

        val myAirSupportCallback = object : ResponseCallback<GenericServerResponse> {
            override fun onResponse(response: RMONResponse<GenericServerResponse>) {
                if (callbackToken != requestToken) return

                // The flag is cleared before forwarding, so the listener sees the repository as
                // idle.
                isLoading = false
                callback?.onResponse(response)
            }
        }
        // A user with no device is reported with the serial "unknown".
        val deviceSerialNumber = user.getRMON_FGDevice().let { device -> if (device != null) device.serialNumber else "unknown" }
        val deviceRequestInfo = ContactSupportRequest(user.profile.firstName,
                user.email,
                deviceSerialNumber,
                contactSupport.faqCategory,
                contactSupport.faqSubcategory,
                contactSupport.faqQuestion,
                contactSupport.description
        )

        this.appExecutors.networkIO.execute(ContactSupportTask(deviceRequestInfo, myAirSupportCallback))
    }
}
