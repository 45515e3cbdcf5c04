/*
 * Drives the sign-in screen. It holds the email and the last password, sends password, passcode
 * and resend requests through LoginRepository, and turns each reply into a LoginResponseView plus
 * a one-shot LoginEvent for the screen. Each request sets its sending event and clears
 * lastResponse. The reply then flows through handleLoginResult, which stores lastResponse, logs
 * analytics, posts to loginResponse and, for sign-in and passcode, picks the next step. A
 * biometric sign-in decrypts the stored password and reuses the same login path with
 * isFingerprintLogin set. buttonEnabled combines connectivity reports with screen visibility.
 */
package com.dorvedor.mon.presentation.workflow.authentication.login

import android.content.Context
import android.content.Intent
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.net.util.NetworkConnectivityReceiver
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginEvent.CLICK_COUNTRY_SELECTION
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginEvent.CLICK_FORGOT_PASSWORD
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginEvent.CLICK_SUPPORT
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginEvent.LOGIN_OK
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginEvent.LOGIN_SESSION_EXPIRED
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginEvent.RESEND_MFA_PASSCODE
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginEvent.SEND_LOGIN_REQUEST
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginEvent.SEND_MFA_CHALLENGE
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginEvent.STORE_FINGERPRINT
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginResponseView.LoginRequest
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginResponseView.LoginResult
import java.util.Locale

class LoginViewModel(appComponent: AppServices)
    : BaseViewModel<LoginRepository>(LoginRepository::class.java, appComponent, common()),
        NetworkConnectivityReceiver.ConnectivityListener {

    /**
     * Used when the framework creates the model without arguments; it takes its services from the
     * application.
     */
    constructor() : this(RMONApplication.requireFactory())

    val buttonEnabled = DefaultMutableLiveData(false) // For Button sign-in
    val fingerprintVisible = DefaultMutableLiveData(false) // For fingerprint button
    val loginEvents = SingleLiveEvent<LoginEvent>()
    val loginResponse = MediatorLiveData<LoginResponseView>()
    val flagUrl = MutableLiveData<String>()

    var email = ""
        private set
    /**
     * Kept after a password login so that onFingerprintResult can encrypt it for biometric use and
     * tryAutoLogin can resend it. It is replaced by the decrypted value on a biometric sign-in and
     * blanked in onCleared.
     */
    private var storedPassword: String? = null // Password or authentication key for Fingerprint
    private var isFingerprintLogin = false
    private var isVisible = false // Keep track of visible screen
    /**
     * Null while a request is pending. handleLoginResponse needs it set before a SUCCESS result is
     * handled, and handleLoginResult assigns it first.
     */
    private var lastResponse: RMONResponse<GenericServerResponse>? = null

    private var isNetworkConnected = true
    private val connectivityReceiver = NetworkConnectivityReceiver(this, RMONApplication.getInstance())

    /**
     * Falls back to the repository's stored login only while the field is empty; a null from the
     * repository leaves email as the empty string.
     */
    fun resolveEmail(): String {
        if (email.isEmpty()) {
            email = repository.getLoginStatus() ?: ""
        }
        return email
    }

    fun logEvent(event: AnalyticsEvent, param: AnalyticsEvent.Param, paramValue: String) {
        repository.logEvent(event, param, paramValue)
    }

    fun logEvent(event: AnalyticsEvent) {
        repository.logEvent(event)
    }

    fun getCryptoObject(): BiometricPrompt.CryptoObject? {
        return repository.getCryptoObject()
    }

    fun readEmailFromIntent(activityIntent: Intent) {
        val emailIntent = getEmailFromIntent(activityIntent)
        // An absent or empty extra leaves any email already set untouched.
        if (!emailIntent.isNullOrEmpty()) {
            email = emailIntent
        }
    }

    fun getEmailFromIntent(intent: Intent): String? {
        return intent.getStringExtra("com.dorvedor.mon.ui.signin.email")
    }

    fun emailHash(): Int {
        return email.lowercase(Locale.ROOT).hashCode()
    }

    public override fun onCleared() {
        super.onCleared()
        RMONApplication.getInstance().unregisterReceiver(connectivityReceiver)
        // Blanked rather than nulled; either way, tryAutoLogin then returns false.
        storedPassword = ""
        repository.reset()
    }

    fun onEmailChanged(newEmail: String) {
        email = newEmail
        // An empty email hides the button at once. Otherwise the posted visibility follows whether
        // biometrics are enabled for that email's hash.
        if (newEmail.isEmpty()) {
            fingerprintVisible.value = false
        } else {
            fingerprintVisible.postValue(repository.isBiometricLoginEnabled(emailHash()))
        }
    }

    fun updateFingerprintState() {
        fingerprintVisible.postValue(repository.isBiometricLoginEnabled(emailHash()))
        loginEvents.value = repository.resolveLoginEvent(emailHash())
    }

    fun declineFingerprint() {
        repository.setBiometricsEnabled(false, emailHash())
        loginEvents.value = LOGIN_OK
    }

    /**
     * With isEncrypting true, the password kept from the preceding password login is sealed with
     * the unlocked key, and the resulting event is posted. Otherwise the key decrypts the saved
     * password. A null result clears the account's fingerprint data and refreshes the button so
     * the user types a password, while a value starts a biometric login.
     */
    fun onFingerprintResult(cryptoObject: BiometricPrompt.CryptoObject?, isEncrypting: Boolean) {
        val emailHash = emailHash()
        if (isEncrypting) {
            loginEvents.postValue(repository.logEncryptionResult(emailHash, storedPassword!!, cryptoObject))
        } else {
            storedPassword = repository.decryptPassword(emailHash, cryptoObject)
            if (storedPassword == null) {
                // let user enter password
                repository.clearFingerprint(emailHash)
                fingerprintVisible.postValue(repository.isBiometricLoginEnabled(emailHash()))
            } else {
                // fingerprint not cancelled and key data ready, now you can login
                isFingerprintLogin = true
                login(email, storedPassword!!)
            }
        }
    }

    fun onSignInClicked() {
        loginEvents.value = repository.checkFingerprintInvalidated(emailHash())
    }

    fun loginWithCredentials(email: String, password: String) {
        // Marks the attempt as a password login, so a later UNAUTHORIZED maps to
        // LOGIN_UNAUTHORIZED and analytics records PASSWORD.
        isFingerprintLogin = false
        login(email, password)
    }

    fun login(email: String, password: String) {
        // Stored before sending, so a successful login can later be encrypted for fingerprint use
        // or retried by tryAutoLogin.
        storedPassword = password
        loginEvents.value = SEND_LOGIN_REQUEST
        lastResponse = null
        // Each call adds the repository's LiveData as a source; null emissions are skipped.
        loginResponse.addSource(repository.loginWithPassword(email, password)) { response ->
            response?.let { rmonResponse ->
                handleLoginResult(LoginRequest.SIGN_IN, rmonResponse)
            }
        }
    }

    private fun handleLoginResult(request: LoginRequest, response: RMONResponse<GenericServerResponse>) {
        lastResponse = response
        val loginResponseView: LoginResponseView = LoginResponseView.create(isFingerprintLogin, request, response)
        logAnalytics(loginResponseView)

        loginResponse.postValue(loginResponseView)

        // Resend replies are only logged and posted; they never change the next step or the
        // fingerprint state.
        if (request == LoginRequest.SIGN_IN || request == LoginRequest.MFA_CODE) { // Handle SignIn and MFA
            handleLoginResponse(loginResponseView)
        }
    }

    fun handleLoginResponse(loginResponse: LoginResponseView) {
        if (loginResponse.result == LoginResult.SUCCESS) {
            repository.setSyncEnabled(true)
            // The hash matches emailHash(). When this is called from handleLoginResult,
            // lastResponse is the reply that was just classified.
            val emailHash = email.lowercase(Locale.ROOT).hashCode()
            loginEvents.postValue(repository.determineLoginNextStep(emailHash, lastResponse!!))
        } else if (loginResponse.result == LoginResult.FINGERPRINT_NEEDS_PASSWORD) {
            // fingerprint error
            repository.clearFingerprint(emailHash())
            fingerprintVisible.postValue(repository.isBiometricLoginEnabled(emailHash()))
        }
    }

    /**
     * True from sending a sign-in, passcode or resend request until its response arrives.
     */
    fun isRequestInFlight(): Boolean {
        // For example, after login() the event is SEND_LOGIN_REQUEST and lastResponse is null,
        // which gives true. Once handleLoginResult stores the reply, this becomes false even while
        // the event value is still SEND_LOGIN_REQUEST.
        return lastResponse == null && loginEvents.value.let {
            it == SEND_LOGIN_REQUEST || it == SEND_MFA_CHALLENGE || it == RESEND_MFA_PASSCODE
        }
    }

    fun tryAutoLogin(): Boolean {
        // Fires only when both the email and a non-empty kept password exist, so it returns false
        // before any login and after onCleared.
        if (email.isNotEmpty() && !storedPassword.isNullOrEmpty()) {
            login(email, storedPassword!!)
            return true
        }
        return false
    }

    fun handleLogoutIntent(context: Context, intent: Intent?) {
        // Deleting the key reports whether the fingerprint was invalidated. If it was, the button
        // stays hidden even when biometrics are enabled for the account.
        val fingerprintInvalidated = repository.deleteFingerprintKey()
        fingerprintVisible.postValue(!fingerprintInvalidated && repository.isBiometricLoginEnabled(emailHash()))
        flagUrl.value = repository.getCountryCode(context)
        // The manual-logout extra defaults to true, so only an explicit false takes this branch.
        // The extra is then removed, so handling the same intent again falls through to the normal
        // fingerprint path. Logout error 2626 leads to LOGIN_NEED_REGISTRATION; any other value,
        // or none, leads to LOGIN_SESSION_EXPIRED.
        if (intent != null && !intent.getBooleanExtra("com.dorvedor.mon.ui.signin.manual_logout", true)) {
            intent.removeExtra("com.dorvedor.mon.ui.signin.manual_logout")
            val logoutError = intent.getIntExtra("com.dorvedor.mon.ui.signin.logout_error", 0)
            loginEvents.value = if (logoutError == 2626)
                LoginEvent.LOGIN_NEED_REGISTRATION else LOGIN_SESSION_EXPIRED
        } else {
            updateFingerprintState()
        }
    }

    //-----MFA--------//
    fun submitPasscode(passcode: String, remember: Boolean) {
        submitMfaChallenge(passcode, remember)
    }

    fun submitMfaChallenge(passcode: String, remember: Boolean) {
        loginEvents.value = SEND_MFA_CHALLENGE
        lastResponse = null

        loginResponse.addSource(repository.submitPasscode(passcode, remember)) { response ->
            response?.let { rmonResponse ->
                handleLoginResult(LoginRequest.MFA_CODE, rmonResponse)
            }
        }
    }

    fun resendPasscode() {
        loginEvents.value = RESEND_MFA_PASSCODE
        lastResponse = null
        // The callback receives the reply directly, without going through the loginResponse
        // sources.
        repository.verifyFactor { response ->
            handleLoginResult(LoginRequest.RESEND_CODE, response)
        }
    }

    fun setVisible(isVisible: Boolean) {
        this.isVisible = isVisible
        // Enabled only when the screen is visible and the network is reported up.
        buttonEnabled.value = isNetworkConnected && isVisible
    }

    override fun handleNetworkConnectivityState(isConnected: Boolean) {
        isNetworkConnected = isConnected

        // Reposts only when connectivity differs from the current button value. The posted value
        // still requires the screen to be visible as well.
        if (isNetworkConnected != buttonEnabled.value) {
            buttonEnabled.postValue(isNetworkConnected && isVisible)
        }
    }

    private fun logAnalytics(loginResponseView: LoginResponseView) {
        // eventType is the failure event that matches the request, and the generic failure
        // branches below use it.
        val eventType: AnalyticsEvent = when (loginResponseView.request) {
            LoginRequest.SIGN_IN -> AnalyticsEvent.LOGIN_FAILED
            LoginRequest.MFA_CODE -> AnalyticsEvent.MFA_PASSCODE_VERIFICATION_FAILED
            LoginRequest.RESEND_CODE -> AnalyticsEvent.MFA_PASSCODE_RESEND_FAILED
        }

        // A null result logs nothing. Results without a branch of their own, such as
        // NO_CONNECTION, NOT_ASSIGNED or OTHER_ERROR, log the request's failure event with the
        // first 100 characters of the server message, or an empty string.
        loginResponseView.result?.let { result: LoginResult ->
            when (result) {
                LoginResult.SUCCESS -> logEvent(AnalyticsEvent.LOGGED_IN,
                        AnalyticsEvent.Param.TYPE,
                        (if (isFingerprintLogin) AnalyticsEvent.ParamValue.FINGERPRINT else AnalyticsEvent.ParamValue.PASSWORD).toString())
                LoginResult.MFA_CHALLENGE -> logEvent(AnalyticsEvent.MFA_PASSCODE_REQUIRED)
                LoginResult.RESEND_PASSCODE_SUCCESS -> logEvent(AnalyticsEvent.MFA_PASSCODE_RESEND_SUCCESSFUL)
                LoginResult.INVALID_PASSCODE -> logEvent(AnalyticsEvent.MFA_PASSCODE_VERIFICATION_FAILED,
                        AnalyticsEvent.Param.TYPE, AnalyticsEvent.INCORRECT_PASSCODE.toString())
                LoginResult.LOGIN_UNAUTHORIZED -> logEvent(eventType, AnalyticsEvent.Param.TYPE,
                        AnalyticsEvent.SESSION_EXPIRED.toString())
                LoginResult.ACCOUNT_FROZEN_ERROR -> logEvent(eventType, AnalyticsEvent.Param.TYPE, AnalyticsEvent.ACCOUNT_FROZEN.toString())
                LoginResult.RESEND_PASSCODE_TOO_MANY_ATTEMPT -> logEvent(AnalyticsEvent.MFA_PASSCODE_RESEND_FAILED,
                        AnalyticsEvent.Param.TYPE, AnalyticsEvent.TOO_MANY_ATTEMPTS_TO_RESEND_PASSCODE.toString())
                else -> logEvent(eventType, AnalyticsEvent.Param.TYPE, loginResponseView.response?.errorMessage?.take(100)
                        ?: "")
            }
        }
    }

    fun checkFingerprintStorage() {
        // Biometrics are enabled for the account only when a key could be generated; otherwise the
        // flow goes straight to LOGIN_OK.
        if (repository.generateFingerprintKey()) {
            repository.setBiometricsEnabled(true, emailHash())
            // user logged in, switch to screen where user can opt to store password for fingerprint
            loginEvents.value = STORE_FINGERPRINT
        } else {
            loginEvents.value = LOGIN_OK
        }
    }

    fun onCountrySelectionClicked() {
        loginEvents.value = CLICK_COUNTRY_SELECTION
    }

    fun onForgotPasswordClicked() {
        // Only the forgot-password click is logged to analytics here.
        logEvent(AnalyticsEvent.FORGET_PASSWORD)
        loginEvents.value = CLICK_FORGOT_PASSWORD
    }

    fun onSupportClicked() {
        loginEvents.value = CLICK_SUPPORT
    }
}
