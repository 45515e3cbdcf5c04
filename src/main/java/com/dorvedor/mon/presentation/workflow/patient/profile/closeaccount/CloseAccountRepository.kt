/*
 * Sends an account-deletion request on the network executor and, when it succeeds, removes the
 * local data of the user who was signed in when the request was made. requestDeleteAccount records
 * that user and a fresh identity token. The task's callback ignores itself if the token has
 * changed since, and handleResponse runs the cleanup before forwarding the response to the
 * registered callback. isLoading blocks overlapping requests, and resetAdditionalFields clears the
 * token so late replies are ignored.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.closeaccount

import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.database.local.RMON_User
import com.dorvedor.mon.data.net.patient.task.DeleteAccountTask
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.appwidget.WidgetProvider
import java.io.File

class CloseAccountRepository(appComponent: AppServices = RMONApplication.requireFactory()) : BaseRepository(appComponent) {

    /**
     * Looked up by shared id and cast; it stays null when no repository is returned for that id.
     */
    private val radBluetoothSharedRepository: BluetoothDeviceRepository? =
        appComponent.sharedRepositories.getRepository(SharedId.BLUETOOTH) as BluetoothDeviceRepository?

    var callback: ResponseCallback<GenericServerResponse>? = null
    private var requestToken: Any? = null
    private var requestUser: RMON_User? = null

    fun requestDeleteAccount(password: String, feedback: String) {
        if (isLoading) {
            return
        }

        isLoading = true

        // A new object for each request, compared by identity, so only the reply to the latest
        // request that has not been reset is handled.
        val localRequestToken = Any()
        requestToken = localRequestToken
        // DeleteAccountTask clears the last-logged-in keys on success, so the user is read now.
        requestUser = loginManager.getCurrentUser()

        appExecutors.networkIO.execute(DeleteAccountTask(password, feedback, ResponseCallback<GenericServerResponse> { response ->
            if (localRequestToken !== requestToken) {
                return@ResponseCallback
            }

            isLoading = false

            handleResponse(response)
        }))
    }

    override fun resetAdditionalFields() {
        isLoading = false

        callback = null
        requestToken = null
    }

    private fun handleResponse(response: RMONResponse<GenericServerResponse>) {
        isLoading = false

        // Without a registered callback the reply is dropped before any local cleanup, so a
        // successful deletion then leaves local data in place.
        if (callback == null) {
            return
        }

        if (response.isSuccessful) {
            deleteContentForLastLoggedInUserUser()
        }

        callback?.onResponse(response)
    }

    private fun deleteContentForLastLoggedInUserUser() {
        val app = RMONApplication.getInstance()
        val dataDir = FileUtils.getFilesDirectory(app)

        //Get current user
        val lastLoggedInUser = requestUser ?: return

        //Delete internal
        appPreferencesData.clearLoggedInUser(lastLoggedInUser.email)

        //Delete the stored user content
        val rmonUser = databaseController.findUser(lastLoggedInUser.email, lastLoggedInUser.isoCountryCode)
        FileUtils.logMessage(rmonUser != null)
        // If no stored user matches the email and country code, the shared folder, the user row,
        // the widget and the Bluetooth connection are all left untouched.
        if (rmonUser == null) {
            return
        }

        val ourAccountIdentifier = rmonUser.accountIdentifier
        FileUtils.logMessage(ourAccountIdentifier != null)

        if (ourAccountIdentifier != null) {
            //Delete shared folder content
            val sharedDirectory = "shared/$ourAccountIdentifier"
            // Removes the shared/<accountIdentifier> folder under the directory returned by
            // FileUtils.getFilesDirectory.
            File(dataDir, sharedDirectory).let { folder ->
                FileUtils.deleteRecursively(folder)
            }
        }

        //Delete user
        databaseController.deleteUser(rmonUser)

        //Update widget
        WidgetProvider.requestWidgetUpdate(app)

        //Disconnect bluetooth if connected
        if (radBluetoothSharedRepository?.getConnectedLiveData()?.value == true) {
            // Only a connected value of true triggers the disconnect; a null or false value, or a
            // missing repository, skips it.
            radBluetoothSharedRepository?.disconnectCurrentDevice(true)
        }
    }
}
