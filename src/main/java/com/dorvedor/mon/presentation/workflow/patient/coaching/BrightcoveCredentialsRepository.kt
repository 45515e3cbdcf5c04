/*
 * Supplies Brightcove playback credentials to observers through progressViewState, trying the copy
 * kept in key storage first and falling back to a network request. fetchCredentials posts loading,
 * then loadLocalCredentials parses the stored JSON. On a miss, fetchRemoteCredentials runs
 * BrightcoveCredentialsTask on the network executor, and onRemoteCredentialsResponse checks the
 * response. A good result is written back to storage before success is posted. The inherited
 * isLoading flag blocks overlapping fetches, and requestToken lets only the latest remote request
 * settle the state. deleteLocalCredentials removes the stored copy so the next fetch goes to the
 * network.
 */
package com.dorvedor.mon.presentation.workflow.patient.coaching

import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.security.KeyStorage
import com.dorvedor.mon.common.security.KeyStoreController
import com.dorvedor.mon.data.model.MyAirBrightcoveCredentials
import com.dorvedor.mon.data.net.patient.task.BrightcoveCredentialsTask
import com.dorvedor.mon.data.objects.BrightcoveCredentialsResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

/**
 * Both dependencies have defaults, so a no-argument construction uses the application factory and
 * KeyStoreController.INSTANCE.
 */
class BrightcoveCredentialsRepository(
    private val appComponent: AppServices = RMONApplication.requireFactory(),
    private val keyStoreController: KeyStorage = KeyStoreController.INSTANCE
) : BaseRepository(appComponent) {

    // Identifies the latest remote request; responses to older requests are ignored
    private var requestToken: Any? = null

    /**
     * Starts empty; each fetch moves it to loading and then to success or error. Values are posted
     * rather than set, since results from fetchRemoteCredentials can come back on a network
     * executor thread.
     */
    val progressViewState =
        DefaultMutableLiveData<ProgressViewState<MyAirBrightcoveCredentials>>(
            ProgressViewState.empty()
        )

    fun fetchCredentials() {
        // A second call while a fetch is running returns at once, so its caller simply sees the
        // running fetch's outcome on progressViewState.
        if (isLoading) return
        isLoading = true
        progressViewState.postValue(ProgressViewState.loading())

        loadLocalCredentials(object : CredentialsLoadCallback {
            override fun onLocalCredentialsLoaded(credentials: MyAirBrightcoveCredentials) {
                AppLog.debug(TAG, "Using local credentials")
                isLoading = false
                progressViewState.postValue(ProgressViewState.success(credentials))
            }

            override fun onLocalCredentialsMissing() {
                // A fresh object is made per remote request and compared by identity. If
                // resetAdditionalFields clears it or a later fetch replaces it, this request's
                // response is dropped and leaves isLoading and the state untouched.
                requestToken = Any()
                val token = requestToken
                fetchRemoteCredentials(object : CredentialsFetchCallback {
                    override fun onCredentialsReceived(credentials: MyAirBrightcoveCredentials) {
                        AppLog.debug(TAG, "Using remote credentials")
                        if (token !== requestToken) {
                            return
                        }
                        isLoading = false
                        // Stored before posting so a later fetchCredentials finds them locally; a
                        // storage failure is only logged and success is still posted.
                        storeLocalCredentials(credentials)
                        progressViewState.postValue(ProgressViewState.success(credentials))
                    }

                    override fun onCredentialsError(response: RMONResponse<BrightcoveCredentialsResponse>) {
                        if (token !== requestToken) {
                            return
                        }
                        isLoading = false
                        AppLog.error(
                                TAG,
                                "Unable to get remote Brightcove credentials",
                                analyticsManager = appComponent.modelController
                        )
                        progressViewState.postValue(ProgressViewState.error(response, null))
                    }
                })
            }
        })
    }

    /**
     * Clearing the token makes any in-flight remote response stale, because the token captured for
     * it can no longer match null.
     */
    override fun resetAdditionalFields() {
        requestToken = null
    }
    
    private fun loadLocalCredentials(callback: CredentialsLoadCallback) {
        AppLog.debug(TAG, "Getting local credentials")
        val keyString =
            keyStoreController.readKey(
                appComponent.appContextGetter.getContext(),
                "brightcoveCredentialsKeyFile"
            )
        // A null parse result counts as a miss and sends the fetch down the remote path.
        val credentials = MyAirBrightcoveCredentials.fromJson(keyString)
        if (credentials != null) {
            AppLog.debug(TAG, "Success getting local credentials")
            callback.onLocalCredentialsLoaded(credentials)
        } else {
            AppLog.debug(TAG, "Unable to get local credentials")
            callback.onLocalCredentialsMissing()
        }
    }

    private fun storeLocalCredentials(credentials: MyAirBrightcoveCredentials) {
        val keyString = credentials.toJson()
        if (keyStoreController.storeKey(
                appComponent.appContextGetter.getContext(),
                keyString,
                "brightcoveCredentialsKeyFile"
            )
        ) {
            AppLog.debug(TAG, "Success storing local Brightcove credentials")
        } else {
            AppLog.error(
                TAG,
                "Error storing local Brightcove credentials",
                analyticsManager = appComponent.modelController
            )
        }
    }

    /**
     * Returns the key store's success flag; the view model calls this before refetching so
     * rejected stored credentials are not read again.
     */
    fun deleteLocalCredentials(): Boolean {
        return if (keyStoreController.deleteKey(
                appComponent.appContextGetter.getContext(),
                "brightcoveCredentialsKeyFile"
            )
        ) {
            AppLog.debug(TAG, "Success deleting local Brightcove credentials")
            true
        } else {
            AppLog.error(
                TAG,
                "Error deleting local Brightcove credentials",
                analyticsManager = appComponent.modelController
            )
            false
        }
    }

    private fun fetchRemoteCredentials(callback: CredentialsFetchCallback) {
        AppLog.debug(TAG, "Getting remote credentials")
        // The task runs on the inherited network executor and hands its response to
        // onRemoteCredentialsResponse, which calls exactly one method of the given callback.
        appExecutors.networkIO
            .execute(
                BrightcoveCredentialsTask(
                    appComponent
                ) { response ->
                    onRemoteCredentialsResponse(
                        callback,
                        response
                    )
                })
    }

    private fun onRemoteCredentialsResponse(
        callback: CredentialsFetchCallback,
        response: RMONResponse<BrightcoveCredentialsResponse>
    ) {
        val policyKey: String? = response.content?.entity?.policyKey
        val accountId: String? = response.content?.entity?.accountId
        // Both fields must be present even when the response is successful. For example, a
        // successful response whose entity has an accountId but a null policyKey still goes to
        // onCredentialsError.
        if (response.isSuccessful && policyKey != null && accountId != null) {
            AppLog.debug(TAG, "Success getting remote credentials: $accountId")
            val credentials = MyAirBrightcoveCredentials(policyKey, accountId)
            callback.onCredentialsReceived(credentials)
        } else {
            AppLog.debug(TAG, "Unable to get remote credentials")
            callback.onCredentialsError(response)
        }
    }

    /**
     * Outcome of the key-store lookup; loadLocalCredentials calls exactly one of these per lookup.
     */
    private interface CredentialsLoadCallback {
        fun onLocalCredentialsLoaded(credentials: MyAirBrightcoveCredentials)
        fun onLocalCredentialsMissing()
    }

    /**
     * Outcome of a remote request; a success carries complete credentials, and an error carries
     * the raw response for observers.
     */
    private interface CredentialsFetchCallback {
        fun onCredentialsReceived(credentials: MyAirBrightcoveCredentials)
        fun onCredentialsError(response: RMONResponse<BrightcoveCredentialsResponse>)
    }

    companion object {
        private const val TAG = "com.dorvedor.mon.myair_brightcove"
    }
}
