/*
 * Drives the password login and its fingerprint add-on. loginWithPassword starts a LoginWorkflow
 * kept in authRequest, and its response stores stateToken and factorId. submitPasscode and
 * verifyFactor then need both tokens on that same workflow. A successful login or passcode
 * response schedules a reset of the shared dashboard and equipment repositories and a session
 * login on the main thread, then posts the response. The fingerprint methods wrap one
 * BiometricCipherManager that encrypts and decrypts the password per emailHash, and they read
 * per-user flags from appPreferencesData to choose the next LoginEvent.
 */
package com.dorvedor.mon.presentation.workflow.authentication.login

import android.content.Context
import android.security.keystore.KeyPermanentlyInvalidatedException
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.controller.BiometricCipherManager
import com.dorvedor.mon.data.controller.RMONDatabaseController
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.EquipmentRepository
import com.dorvedor.mon.data.repository.shared.SessionRepository
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.utils.DeviceBiometricCompatibility
import java.security.UnrecoverableKeyException

/**
 * resetSessionData casts the repositoryMap entries for LOGGED_OUT, DATA_SYNC and GET_EQUIPMENT to
 * their concrete repository types, so these ids must stay registered here.
 */
class LoginRepository(appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseRepository(appComponent, SharedId.LOGGED_OUT,
        SharedId.DATA_SYNC, SharedId.GET_EQUIPMENT) {

    /**
     * stateToken and factorId are set by each password login response. submitPasscode and
     * verifyFactor do nothing while either one is null.
     */
    private var stateToken: String? = null
    var factorId: String? = null
    /**
     * Null until loginWithPassword runs. While it is null, the ?. calls in submitPasscode and
     * verifyFactor do nothing.
     */
    internal var authRequest: LoginWorkflow? = null
    /**
     * One instance serves every fingerprint call until resetAdditionalFields replaces it.
     */
    private var fingerprintCrypto: BiometricCipherManager = BiometricCipherManager()

//  ========================================================================================
//  fingerprint calls
//  ========================================================================================

    override fun resetAdditionalFields() {
        // A new BiometricCipherManager replaces the old one, so ciphers prepared before the reset
        // are not reused.
        databaseController = RMONDatabaseController.getInstance()
        fingerprintCrypto = BiometricCipherManager()
        // Unlike the calls in generateFingerprintKey, an exception here is not caught and
        // propagates out of resetAdditionalFields.
        fingerprintCrypto.initKeyStore()
    }

    /**
     * Failure to create the key or prepare the encrypt cipher returns false instead of throwing.
     * determineLoginNextStep then falls back to LOGIN_OK.
     */
    fun generateFingerprintKey(): Boolean {
        try {
            // These steps run in order, and the first one that throws skips the rest and gives
            // false.
            fingerprintCrypto.ensureKey(false)
            fingerprintCrypto.initEncryptCipher()
        } catch (e: Exception) {
            return false
        }
        return true
    }

    fun deleteFingerprintKey(): Boolean {
        try {
            // Calls only initKeyStore. True means only that this call did not throw.
            fingerprintCrypto.initKeyStore()
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * Any exception during encryption is reported as false. The caller only logs it and still lets
     * the login go on.
     */
    fun storeEncryptedPassword(emailHash: Int, password: String, cryptoObject: BiometricPrompt.CryptoObject?): Boolean {
        try {
            fingerprintCrypto.encryptLoginData(cryptoObject, emailHash, password)
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * Returns null both when decryption throws and when it yields an empty string, so callers
     * cannot tell the two cases apart.
     */
    fun decryptPassword(emailHash: Int, cryptoObject: BiometricPrompt.CryptoObject?): String? {
        try {
            val decryptedPassword = fingerprintCrypto.decryptLoginData(cryptoObject, emailHash)
            if(decryptedPassword.isNotEmpty()) return decryptedPassword
            AppLog.debug("com.dorvedor.mon.auth", "Decryption was unsuccessful!")
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * A non-null event needs all of these: a supported device, a known fingerprint user and
     * fingerprint enabled. Anything else gives null.
     */
    fun getFingerprintLoginEvent(emailHash: Int): LoginEvent? {
        // isFingerprintEnabled is checked here and again in the when below, so the first when
        // branch in effect depends only on isFingerprintDataComplete.
        if (DeviceBiometricCompatibility.getBiometricCompatibility(RMONApplication.getInstance()) == DeviceBiometricCompatibility.SUPPORTED
            && appPreferencesData.hasFingerprintAuth(emailHash) && appPreferencesData.isFingerprintEnabled(emailHash)) {
            return when {

                // When fingerprint is enabled but nothing is saved, this gives
                // FINGERPRINT_NOT_SETUP without touching the key store.
                appPreferencesData.isFingerprintEnabled(emailHash) && !appPreferencesData.isFingerprintDataComplete(emailHash) ->
                    LoginEvent.FINGERPRINT_NOT_SETUP

                else -> {
                    val cipherData = appPreferencesData.getFingerprintAuth(emailHash)
                    try {
                        // Preparing the decrypt cipher is where a permanently invalidated key
                        // shows up. KeyPermanentlyInvalidatedException and
                        // UnrecoverableKeyException map to FINGERPRINT_INVALIDATED. Any other
                        // failure gives null, and that includes missing cipher data throwing on
                        // the !!.
                        fingerprintCrypto.initDecryptCipher(cipherData!!)
                        LoginEvent.LOGIN_WITH_FINGERPRINT
                    } catch (e: Exception) {
                        when {
                            (e is KeyPermanentlyInvalidatedException) ||
                                    (e is UnrecoverableKeyException) -> LoginEvent.FINGERPRINT_INVALIDATED
                            else -> null
                        }
                    }
                }
            }
        } else {
            return null
        }
    }

    fun checkFingerprintInvalidated(emailHash: Int): LoginEvent? {
        // The invalidated flag is cleared when it is read. The next call therefore falls through
        // to getFingerprintLoginEvent.
        return if (appPreferencesData.hasKeyInvalidatedError(emailHash)) {
            appPreferencesData.setKeyInvalidatedError(emailHash, false)
            LoginEvent.FINGERPRINT_INVALIDATED
        } else { getFingerprintLoginEvent(emailHash) }
    }

    fun clearFingerprint(emailHash: Int) {
        // Only this user's stored fingerprint auth in preferences is reset. The key store is not
        // touched.
        appPreferencesData.resetFingerprintAuth(emailHash)
    }

    fun isFingerprintEvent(loginEvent: LoginEvent?): Boolean {
        // These are exactly the three events that resolveLoginEvent lets through. LOGIN_OK,
        // ASK_FINGERPRINT, STORE_FINGERPRINT and null give false.
        return (loginEvent == LoginEvent.LOGIN_WITH_FINGERPRINT ||
                loginEvent == LoginEvent.FINGERPRINT_INVALIDATED ||
                loginEvent == LoginEvent.FINGERPRINT_NOT_SETUP)
    }

    fun getCryptoObject(): BiometricPrompt.CryptoObject? {
        return fingerprintCrypto.buildCryptoObject()
    }

//  ========================================================================================
//  web calls
//  ========================================================================================

    private fun handleLoginResponse(liveData: MutableLiveData<RMONResponse<GenericServerResponse>?>, it: RMONResponse<GenericServerResponse>) {
        // These are overwritten before success is checked, so a failed response also replaces
        // them, possibly with null.
        this.stateToken = it.content?.result?.stateToken
        this.factorId = it.content?.result?.factorId

        if (it.isSuccessful) {
            // Shared repositories are reset only on success, on the main thread (their live data) before the
            // response is published. The response is published either way.
            appExecutors.mainThread.execute { resetSessionData(it.content) }
        }
        liveData.postValue(it)
    }

    private fun handlePasscodeResponse(liveData: MutableLiveData<RMONResponse<GenericServerResponse>?>, it: RMONResponse<GenericServerResponse>) {
        // Unlike handleLoginResponse, this leaves stateToken and factorId as they were, so another
        // passcode attempt can use them again.
        if (it.isSuccessful) {
            appExecutors.mainThread.execute { resetSessionData(it.content) }
        }
        liveData.postValue(it)
    }

    fun loginWithPassword(email: String, password: String): LiveData<RMONResponse<GenericServerResponse>?> {
        // A new LiveData per call, so each caller gets only the response of its own login, posted
        // by handleLoginResponse.
        val liveData = MutableLiveData<RMONResponse<GenericServerResponse>?>()
        // The workflow is kept in authRequest because the passcode and factor calls must run on
        // the same instance.
        this.authRequest = LoginWorkflow(email, password).apply {
            login(ResponseCallback { handleLoginResponse(liveData, it) })
        }
        return liveData
    }

    fun determineLoginNextStep(emailHash: Int, response: RMONResponse<GenericServerResponse>): LoginEvent? {
        // Order matters. An unsupported device always ends at LOGIN_OK. Enabled-but-unsaved gets a
        // new key before STORE_FINGERPRINT. A user never asked gets ASK_FINGERPRINT.
        return when {
            DeviceBiometricCompatibility.getBiometricCompatibility(RMONApplication.getInstance())
                    != DeviceBiometricCompatibility.SUPPORTED -> LoginEvent.LOGIN_OK
            appPreferencesData.isFingerprintEnabled(emailHash) && !appPreferencesData.isFingerprintDataComplete(emailHash) ->
                if (generateFingerprintKey()) LoginEvent.STORE_FINGERPRINT else LoginEvent.LOGIN_OK
            // Traces on a supported device: enabled but incomplete data with the key created gives
            // STORE_FINGERPRINT. No fingerprint auth gives ASK_FINGERPRINT. Auth present with
            // complete data gives LOGIN_OK.
            !appPreferencesData.hasFingerprintAuth(emailHash) -> LoginEvent.ASK_FINGERPRINT
            else -> LoginEvent.LOGIN_OK
        }
    }

    fun submitPasscode(passcode: String, rememberDevice: Boolean): LiveData<RMONResponse<GenericServerResponse>?> {
        val liveData = MutableLiveData<RMONResponse<GenericServerResponse>?>()
        // Without a factor id or state token, the returned LiveData never receives a value.
        val fId = this.factorId ?: return liveData
        val sToken = this.stateToken ?: return liveData
        // If authRequest is null, the call is skipped and the LiveData also stays empty.
        authRequest?.verifyPasscode(sToken, passcode, fId, rememberDevice, ResponseCallback { handlePasscodeResponse(liveData, it) })
        return liveData
    }

//  ========================================================================================
//  other functions
//  ========================================================================================

    fun isBiometricLoginEnabled(emailHash: Int): Boolean {
        // A saved password or an invalidated key both count as enabled.
        return DeviceBiometricCompatibility.getBiometricCompatibility(RMONApplication.getInstance()) == DeviceBiometricCompatibility.SUPPORTED &&
                appPreferencesData.hasFingerprintAuth(emailHash) &&
                appPreferencesData.isFingerprintEnabled(emailHash) &&
                (appPreferencesData.isFingerprintDataComplete(emailHash) || appPreferencesData.hasKeyInvalidatedError(emailHash))
    }

    fun logEncryptionResult(emailHash: Int, password: String, cryptoObject: BiometricPrompt.CryptoObject?): LoginEvent? {
        // Logs only whether a crypto object was passed in, before the !! below can throw.
        FileUtils.logMessage(cryptoObject != null )
        // cryptoObject must be non-null. The !! throws here, outside storeEncryptedPassword's try.
        val storedPassword = storeEncryptedPassword(emailHash, password, cryptoObject!!)
        AppLog.debug("com.dorvedor.mon.auth", "Encryption was " + (if (storedPassword) "" else "NOT ") + "successful!")
        return LoginEvent.LOGIN_OK // allow login with fingerprint setup failed
    }

    fun setSyncEnabled(b: Boolean) {
        // True asks workManager to sync the FCM token; false cancels that sync.
        if (b) workManager.requestSyncFcmToken(false) else workManager.cancelSyncFcmToken()
    }

    fun setBiometricsEnabled(it: Boolean, emailHash: Int) {
        // The analytics event, with ON or OFF as its string parameter, is logged before the
        // preference is written.
        analyticsManager.logEventWithStringParam(AnalyticsEvent.BIOMETRICS_ENABLED, AnalyticsEvent.Param.ON_OFF.toString(),
            (if (it) AnalyticsEvent.ParamValue.ON else AnalyticsEvent.ParamValue.OFF).toString())
        // Called for both true and false, always with null, null and false as the remaining
        // arguments.
        appPreferencesData.createFingerprintAuth(it, emailHash, null, null, false)
    }

    fun getLoginStatus(): String? {
        return loginManager.getLastLoggedInUser()
    }

    fun resolveLoginEvent(emailHash: Int): LoginEvent? {
        // Narrows the result to the three fingerprint events. Anything else becomes null.
        return getFingerprintLoginEvent(emailHash).let {
            when {
                isFingerprintEvent(it) -> it
                else -> null
            }
        }
    }

    /**
     * The flag image URL of the chosen country, which the login screen shows.
     */
    fun getCountryCode(context: Context): String? {
        // Null when no country is chosen. The flag URL is built against
        // UrlResolver.getAwsStaticBaseUrl(false).
        return countryLookupController.currentCountry()?.getFlagUrl(UrlResolver.getAwsStaticBaseUrl(false))
    }

    /**
     * Dashboard and equipment repositories are reset even for null data. login2 runs only when
     * sessionData is non-null.
     */
    fun resetSessionData(sessionData : GenericServerResponse?) {
        (repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository).reset()
        (repositoryMap[SharedId.GET_EQUIPMENT] as EquipmentRepository).reset()
        sessionData ?: return
        (repositoryMap[SharedId.LOGGED_OUT] as SessionRepository).login()
    }

    fun verifyFactor(callback: ResponseCallback<GenericServerResponse>) {
        // Returns without invoking the callback when either token is missing.
        val sToken = stateToken ?: return
        val fId = factorId ?: return
        // The callback is invoked by challengeFactor, not here. With authRequest null, nothing is
        // called at all.
        authRequest?.challengeFactor(sToken, fId, callback)
    }

}
