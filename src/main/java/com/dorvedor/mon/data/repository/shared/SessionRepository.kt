/*
 * Holds the app-wide session state: login and logout steps, country and analytics settings, and a
 * loading flag for the UI. login requests country metadata and re-arms Bluetooth reconnection.
 * performLogout resets analytics, equipment, Bluetooth, data-sync state and AppSync caches before
 * starting the login flow. requestMetaData and performLogout share the inherited isLoading flag,
 * so a metadata request made while either is running is dropped. Sibling repositories are fetched
 * from repositoryMap by the ids passed to the superclass, and each is cast to the type expected
 * for that id.
 */
package com.dorvedor.mon.data.repository.shared

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.database.local.RMON_User
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.net.appsync.task.UserSettingsTask
import com.dorvedor.mon.data.net.okta.task.LogoutTask
import com.dorvedor.mon.data.net.patient.task.MetaDataTask
import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.base.SharedRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.appwidget.WidgetProvider
import type.AnalyticsMode

class SessionRepository(
    appComponent: AppServices = RMONApplication.requireFactory()
) : SharedRepository(
    appComponent,
    SharedId.BLUETOOTH,
    SharedId.GET_EQUIPMENT,
    SharedId.DATA_SYNC
) {
    // Id
    val id: SharedId = SharedId.LOGGED_OUT

    // State
    // Identifies the latest metadata request; responses carrying an older token are ignored
    private var currentCallbackToken: Any? = null
    /**
     * Lazy, so the starting value reflects whether valid credentials exist at first access, not at
     * construction.
     */
    val loadingState: DefaultMutableLiveData<Boolean> by lazy {
        DefaultMutableLiveData(loginManager.hasValidCredentials())
    }

    // Properties
    fun getCurrentUser(): RMON_User? = loginManager.getCurrentUser()

    
    // Country
    fun getCountryId(): String = countryLookupController.getCountryId()
    fun getCountryName(): String = countryLookupController.getCountryName()
    fun setCountryId(countryId: String?) = countryLookupController.setCountryId(countryId)

    
    // Analytics
    fun getAnalyticsEnabled(): Boolean? = analyticsManager.isTrackingEnabled()

    // Session state observation
    
    fun isLoggedIn(): Boolean {
        val accountId = loginManager.getCurrentAccountIdentifier()
        return accountId != null && loginManager.hasValidTokens(accountId)
    }

    // User lifecycle (Login/Logout)

    fun login() {
        if (loadingState.value != true) {
            loadingState.value = true
        }
        // Metadata is requested before the user check below, so the request goes out even when
        // login ends with no valid user.
        requestMetaData()
        val user = getCurrentUser()
        val capturedId = user?.getAccountIdentifier()
        
        if (user == null || capturedId == null || !loginManager.hasValidTokens(capturedId)) {
            AppFileLog.log(AppFileLog.LogType.UserAction, "Error: User null after login!!")
            return
        }
        
        // Only for users the login manager reports as using Bluetooth: reconnection is switched
        // back on and the receiver is registered.
        if (loginManager.isAs11WithBluetooth(user)) {
            (repositoryMap.get(SharedId.BLUETOOTH) as BluetoothDeviceRepository).apply {
                toggleReconnection(true)
                registerReceiver(true)
            }
        }
    }

    /**
     * Unlike login, this clears equipment state, stores the email with the current country as the
     * last user, refreshes widgets and ends the loading state.
     */
    fun loginWithEmail(email: String) {
        (repositoryMap.get(SharedId.GET_EQUIPMENT) as EquipmentRepository).reset()
        
        loginManager.saveLastLoggedInUser(
            email,
            countryLookupController.getCountryId()
        )
        WidgetProvider.requestWidgetUpdate(RMONApplication.getInstance())
        loadingState.value = false
    }

    fun logout() {
        // With no current account there is nothing to log out, so no task is sent.
        val currentAccountIdentifier = loginManager.getCurrentAccountIdentifier() ?: return
        requestNetworkTask(
            LogoutTask(
                currentAccountIdentifier,
                AnalyticsEvent.ParamValue.USER_INITIATED
            )
        )
    }

    /**
     * Tracking is cleared, the logout event is logged and Bluetooth is disconnected before the
     * login manager forgets the user. The first startLoginFlow argument is true only for
     * USER_INITIATED; a null cause logs no event and passes false.
     */
    fun performLogout(cause: AnalyticsEvent.ParamValue?, isFromError: Boolean, startFlags: Int = 0) {
        isLoading = true
        
        analyticsManager.setTrackingEnabled(null)
        
        (repositoryMap.get(SharedId.GET_EQUIPMENT) as EquipmentRepository).reset()
        WidgetProvider.requestWidgetUpdate(RMONApplication.getInstance())
        
        cause?.let {
            analyticsManager.logEventWithParam(
                AnalyticsEvent.LOGGED_OUT,
                AnalyticsEvent.Param.LOGOUT_CAUSE,
                it
            )
        }
        
        updateAnalyticsMode()
        
        val bluetoothRepository = repositoryMap.get(SharedId.BLUETOOTH) as BluetoothDeviceRepository
        // Disconnects only when a device is reported as connected; reconnection is disabled either
        // way so it does not resume after logout.
        if (bluetoothRepository.getConnectedLiveData().value == true) {
            bluetoothRepository.disconnectCurrentDevice(false)
        }
        bluetoothRepository.toggleReconnection(false)
        
        loginManager.logout()
        (repositoryMap.get(SharedId.DATA_SYNC) as SharedDashboardRepository).reset()
        
        val appSyncApi = RMONApplication.requireFactory().defaultAppSyncApi
        appSyncApi?.clearCaches()
        
        RMONApplication.getInstance().startLoginFlow(
            cause == AnalyticsEvent.ParamValue.USER_INITIATED,
            isFromError,
            loginManager.getLastLoggedInUser(),
            startFlags
        )
        
        loadingState.value = false
        isLoading = false
    }

    
    override fun resetAdditionalFields() {
        loadingState.value = false
    }

    
    // Infrastructure (Country Metadata)
    
    fun requestMetaData() {
        // Blocks overlapping requests; isLoading is cleared only by the callback of the matching
        // request or at the end of performLogout.
        if (isLoading) return
        isLoading = true
        
        // Each request gets a new Any, whose equality is identity, so only the callback of the
        // latest request passes the check below.
        currentCallbackToken = Any()
        val token = currentCallbackToken!!
        
        requestNetworkTask(MetaDataTask(ResponseCallback { response: RMONResponse<MetaDataResponse> ->
            if (token != currentCallbackToken) return@ResponseCallback // Cancellation 
            isLoading = false

            // A failed response only clears isLoading. On success, each country whose code matches
            // the selected id ignoring case, for example ca against CA, sets tracking from
            // allowAnalyticsOptIn; when that value is true it also refreshes user settings.
            if (response.isSuccessful) {
                val metaDataResponse = response.content
                metaDataResponse?.countries
                    ?.forEach { country ->
                        if (country.code != null &&
                            country.code
                                .equals(countryLookupController.getCountryId(), ignoreCase = true)
                        ) {
                            analyticsManager.setTrackingEnabled(country.allowAnalyticsOptIn())
                            if (country.allowAnalyticsOptIn() == true) {
                                refreshCountryMetaData()
                            }
                        }
                    }
            }
        }))
    }

    /**
     * Runs on the disk executor and reads user settings from the AppSync cache only, with no
     * network fetch.
     */
    fun refreshCountryMetaData() {
        appExecutors.diskIO.execute {
            val appSyncFetchPolicy = AppSyncResponseFetchers.CACHE_ONLY
            UserSettingsTask(appSyncFetchPolicy, null).execute()
        }
    }

    fun updateAnalyticsMode() {
        // The user identifier is cleared first. Analytics stays on, anonymous, only when a country
        // is selected and its opt-out mode is anonymous.
        analyticsManager.setUserIdentifier("")
        val analyticsManager = analyticsManager
        val country = countryLookupController.getSelectedCountry()
        analyticsManager.setPermissions(country?.optOutAnalyticsMode == AnalyticsMode.anonymous, true)
    }
}
