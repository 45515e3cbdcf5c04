/*
 * Runs a sign-in sequence as a chain of network tasks: password authentication, an optional email
 * passcode step, a session-token-to-code exchange, a code-and-verifier token exchange, then app
 * registration and creation of the local user. Each task's callback lambda passes its result to
 * the next handler, so the chain moves forward only by callbacks and ends in the caller's
 * ResponseCallback. firstName and lastName are read from the first authentication response and
 * written into the local user record at the end, so one instance should carry one whole login.
 * validateResponse is the shared gate: it reports a failed step through the callback and returns
 * true only when the chain may go on.
 */
package com.dorvedor.mon.presentation.workflow.authentication.login

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.net.appsync.api.ErrorType
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.net.appsync.task.PatientInfoTask
import com.dorvedor.mon.data.net.okta.response.AuthCodeResponse
import com.dorvedor.mon.data.net.okta.response.OktaCredentialsResponse
import com.dorvedor.mon.data.net.okta.task.AuthCodeTask
import com.dorvedor.mon.data.net.okta.task.AuthenticationTask
import com.dorvedor.mon.data.net.okta.task.MfaResendTask
import com.dorvedor.mon.data.net.okta.task.RefreshTokenTask
import com.dorvedor.mon.data.net.okta.task.SendMfaPasscodeTask
import com.dorvedor.mon.data.net.okta.task.VerifyMfaPasscodeTask
import com.dorvedor.mon.data.net.patient.task.RegisterApplicationTask
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

/**
 * email is used for authentication, for the local user record and as the last logged-in user, so
 * it must match the account that authenticates; appComponent defaults to the application-wide
 * factory.
 */
internal class LoginWorkflow(
    private val email: String,
    private val password: String,
    val appComponent: AppServices = RMONApplication.requireFactory()
) {

    /**
     * Set in handleOktaResponse and only read in completeLogin; the passcode path does not
     * overwrite them, so they keep the values from the first authentication response.
     */
    private var firstName: String? = null
    private var lastName: String? = null

    /**
     * Entry point. The first response either starts the email MFA step or goes straight on to the
     * auth-code exchange.
     */
    fun login(callback: ResponseCallback<GenericServerResponse>) {
        val taskExecutor = appComponent.executor.networkIO
        taskExecutor.submitTask(
            AuthenticationTask(email, password, appComponent, callback = { response -> onOktaLoginResponse(callback, response) })
        )
    }

    /**
     * Submits MfaResendTask for an existing MFA transaction; the reply only has to carry a
     * non-empty state token to count as success.
     */
    fun challengeFactor(stateToken: String, factorId: String, callback: ResponseCallback<GenericServerResponse>) {
        appComponent.executor.networkIO.submitTask(
            MfaResendTask(stateToken, factorId, appComponent) { response -> onFactorResponse(callback, response) }
        )
    }

    /**
     * Takes the state token and factor id that handleMfaChallenge returned to the caller; a
     * session token in the reply continues the chain through handleAuthCode.
     */
    fun verifyPasscode(stateToken: String, passcode: String, factorId: String, rememberDevice: Boolean, callback: ResponseCallback<GenericServerResponse>) {
        appComponent.executor.networkIO.submitTask(
            VerifyMfaPasscodeTask(stateToken, passcode, factorId, rememberDevice, appComponent) { response -> onPasscodeResponse(callback, response) }
        )
    }

    private fun onOktaLoginResponse(callback: ResponseCallback<GenericServerResponse>, response: RMONResponse<OktaCredentialsResponse>) {
        handleOktaResponse(response, callback)
    }

    private fun onFactorResponse(callback: ResponseCallback<GenericServerResponse>, response: RMONResponse<OktaCredentialsResponse>) {
        if (validateResponse(response, callback, { it.content?.stateToken.isNullOrEmpty().not() }, { ErrorType.INVALID_DATA.httpCode })) {
            // Success is reported with isSuccessful false and code 777, so the caller has to tell
            // this outcome apart by its code and not by the flag.
            val success = RMONResponse<GenericServerResponse>(false, 777, "", "", null)
            callback.onResponse(success)
        }
    }

    private fun onPasscodeResponse(callback: ResponseCallback<GenericServerResponse>, response: RMONResponse<OktaCredentialsResponse>) {
        handlePasscodeResponse(response, callback)
    }

    private fun handleOktaResponse(oktaCredentialsRMONResponse: RMONResponse<OktaCredentialsResponse>, callback: ResponseCallback<GenericServerResponse>) {
        // Read before the status check so the names are kept on both the MFA path and the direct
        // path.
        firstName = oktaCredentialsRMONResponse.content?.embedded?.user?.profile?.firstName
        lastName = oktaCredentialsRMONResponse.content?.embedded?.user?.profile?.lastName

        // MFA_REQUIRED is handled before validateResponse because that response carries no session
        // token and would otherwise fail as INVALID_DATA.
        if (oktaCredentialsRMONResponse.content?.status == "MFA_REQUIRED") {
            // singleOrNull gives null if there is no email factor or more than one, or if factors
            // is null, and that is reported as INVALID_DATA.
            val factorId = oktaCredentialsRMONResponse.content?.embedded?.factors?.singleOrNull { item -> item.factorType == "email" }?.id
            if (factorId == null) {
                callback.onResponse(RMONResponse<GenericServerResponse>(false, ErrorType.INVALID_DATA.httpCode, "", "", null))
                return
            }
            val stateToken = oktaCredentialsRMONResponse.content!!.stateToken ?: return
            appComponent.executor.networkIO.submitTask(
                SendMfaPasscodeTask(stateToken, factorId, appComponent) { response -> onMfaSelectResponse(callback, response) })
            return
        }

        // Example: a successful reply with status LOCKED_OUT and no session token gives
        // OKTA_TOO_MANY_ATTEMPTS_ERROR_CODE; any other reply without a session token gives
        // INVALID_DATA.
        if (!validateResponse(
                oktaCredentialsRMONResponse,
                callback,
                { !it.content?.sessionToken.isNullOrEmpty() },
                { if (it.content?.status == "LOCKED_OUT") ErrorType.OKTA_TOO_MANY_ATTEMPTS_ERROR_CODE.httpCode
                else ErrorType.INVALID_DATA.httpCode
                }
            )
        ) {
            return
        }

        val taskExecutor = appComponent.executor.networkIO
        // The non-null assertion holds because the check above only passes with a non-empty
        // sessionToken.
        taskExecutor.submitTask(AuthCodeTask(
            oktaCredentialsRMONResponse.content!!.sessionToken!!,
            appComponent
        ) { response -> onSessionExchangeResponse(callback, response) })
    }

    private fun onSessionExchangeResponse(
        callback: ResponseCallback<GenericServerResponse>,
        response: RMONResponse<AuthCodeResponse>
    ) {
        handleAuthCode(response, callback)
    }

    private fun onMfaSelectResponse(
        callback: ResponseCallback<GenericServerResponse>,
        response: RMONResponse<OktaCredentialsResponse>
    ) {
        handleMfaChallenge(response, callback)
    }

    private fun handleMfaChallenge(oktaCredentialsRMONResponse: RMONResponse<OktaCredentialsResponse>, callback: ResponseCallback<GenericServerResponse>) {
        // Code -6666 with content tells the caller to ask for the passcode; Result carries
        // stateToken and factorId for verifyPasscode, and factorId!! throws if the reply has no
        // embedded factor.
        if (oktaCredentialsRMONResponse.isSuccessful && oktaCredentialsRMONResponse.content?.status == "MFA_CHALLENGE") {
            // Hand the state token and factor id back so the passcode can be verified
            val stateToken = oktaCredentialsRMONResponse.content?.stateToken
            val factorId = oktaCredentialsRMONResponse.content?.embedded?.factor?.id
            val result = GenericServerResponse.Result(false, null, null, null, null, stateToken, factorId!!)
            val successResponse = GenericServerResponse(result)
            callback.onResponse(RMONResponse<GenericServerResponse>(false, -6666, "", "", successResponse))
            return
        }

        if (!validateResponse(
                oktaCredentialsRMONResponse,
                callback,
                { !it.content?.sessionToken.isNullOrEmpty() },
                { ErrorType.INVALID_DATA.httpCode }
            )
        ) return
    }

    private fun handleAuthCode(oktaAuthCodeRMONResponse: RMONResponse<AuthCodeResponse>, callback: ResponseCallback<GenericServerResponse>) {
        // Both code and verifier are required for the token exchange; an error of "access_denied"
        // in any letter case maps to 2626, the same code completeLogin uses for NEED_REGISTRATION.
        if (!validateResponse(
                oktaAuthCodeRMONResponse,
                callback,
                { !it.content?.code.isNullOrEmpty() && !it.content?.verifier.isNullOrEmpty() },
                { if (it.content?.error?.lowercase() == "access_denied") 2626 else ErrorType.INVALID_DATA.httpCode }
            )
        ) {
            return
        }

        // The non-null assertions hold because the check above passes only with non-empty code and
        // verifier.
        val refreshTokenTask = RefreshTokenTask(
            oktaAuthCodeRMONResponse.content!!.code!!,
            oktaAuthCodeRMONResponse.content!!.verifier!!,
            appComponent
        ) { response -> onTokenExchangeResponse(callback, response) }
        appComponent.executor.networkIO.submitTask(refreshTokenTask)
    }

    private fun onTokenExchangeResponse(callback: ResponseCallback<GenericServerResponse>, response: RMONResponse<OktaCredentialsResponse>) {
        handleLoginSuccess(response, callback)
    }

    /**
     * Same handling as onSessionExchangeResponse; this one is used by the passcode path.
     */
    private fun onSessionTaskResponse(callback: ResponseCallback<GenericServerResponse>, response: RMONResponse<AuthCodeResponse>) {
        handleAuthCode(response, callback)
    }

    private fun handlePasscodeResponse(oktaCredentialsRMONResponse: RMONResponse<OktaCredentialsResponse>, callback: ResponseCallback<GenericServerResponse>) {
        // This check has to come first: any message containing E0000069 also contains E00000 and
        // would otherwise be reported as a wrong passcode.
        if (oktaCredentialsRMONResponse.errorMessage.contains("E0000069")) {
            val failedResponse = RMONResponse<GenericServerResponse>(
                false,
                ErrorType.LOCKED_OUT.httpCode,
                "",
                "",
                null
            )
            callback.onResponse(failedResponse)
            return
        }

        if (oktaCredentialsRMONResponse.errorMessage.contains("E00000")) {
            val failedResponse = RMONResponse<GenericServerResponse>(
                false,
                ErrorType.OKTA_WRONG_PASS_CODE.httpCode,
                "",
                "",
                null
            )
            callback.onResponse(failedResponse)
            return
        }

        if (!validateResponse(
                oktaCredentialsRMONResponse,
                callback,
                { !it.content?.sessionToken.isNullOrEmpty() },
                {
                    if (it.content?.status == "LOCKED_OUT") ErrorType.OKTA_TOO_MANY_ATTEMPTS_ERROR_CODE.httpCode
                    else ErrorType.INVALID_DATA.httpCode
                }
            )
        ) {
            return
        }

        // The analytics event and the auth-code exchange happen only for status SUCCESS, after the
        // session token has been checked.
        if (oktaCredentialsRMONResponse.content?.status == "SUCCESS") {
            appComponent.modelController.logEvent(AnalyticsEvent.MFA_PASSCODE_VERIFICATION_SUCCESSFUL)
            val authCodeTask = AuthCodeTask(oktaCredentialsRMONResponse.content!!.sessionToken!!, appComponent) { response -> onSessionTaskResponse(callback, response) }
            appComponent.executor.networkIO.submitTask(authCodeTask)
        }
    }

    private fun onPatientFetched(response: RMONResponse<OktaCredentialsResponse>, countryCode: String, callback: ResponseCallback<GenericServerResponse>, it: RMONResponse<GenericServerResponse>) {
        completeLogin(it, response.content!!, countryCode, callback)
    }

    private fun completeLogin(patientResponse: RMONResponse<GenericServerResponse>, response: OktaCredentialsResponse, countryCode: String, callback: ResponseCallback<GenericServerResponse>) {
        // Resolved from both the numeric and the string error code before any check, so a
        // registration-needed reply ends the login with 2626 and creates no user.
        if (ResponseError.resolve(patientResponse.errorCode, patientResponse.stringErrorCode) == ResponseError.NEED_REGISTRATION) {
            val success = RMONResponse<GenericServerResponse>(false, 2626, "", "", null)
            callback.onResponse(success)
            return
        }

        if (!validateResponse(
                patientResponse,
                callback,
                {
                    // validateResponse calls this lambda only when patientResponse is successful,
                    // so the local user is created only then, and its Boolean result decides
                    // whether login goes on.
                    appComponent.databaseController.createUser(response.getSub()!!, response.toJson(), email, countryCode, firstName, lastName)
                },
                { ErrorType.INVALID_DATA.httpCode }
            )
        ) return
        val myAirAnalyticsMode = response.getMyAirAnalyticsMode()
        val myAirAnalyticsId = response.getMyAirAnalyticsId()
        // Runs only after the user row exists, because initProfile uses the same subject id that
        // createUser was given.
        appComponent.syncController.saveLastLoggedInUser(email, countryCode)
        appComponent.databaseController.initProfile(response.getSub()!!, myAirAnalyticsMode, myAirAnalyticsId)
        // The caller is told first; the patient-info refresh runs afterwards on the disk executor
        // and its result never reaches this callback.
        callback.onResponse(patientResponse)
        appComponent.executor.diskIO.execute {
            fetchAppSyncData()
        }
    }

    private fun fetchAppSyncData() {
        // NETWORK_ONLY makes AppSync skip its local cache and query the server.
        val patientInfoTask = PatientInfoTask(AppSyncResponseFetchers.NETWORK_ONLY, null)
        patientInfoTask.execute()
    }

    private fun handleLoginSuccess(userCredentialsResponse: RMONResponse<OktaCredentialsResponse>, callback: ResponseCallback<GenericServerResponse>) {
        if (!validateResponse(
                userCredentialsResponse,
                callback,
                { response -> response.content?.let { appComponent.syncController.validateCredentials(it.getCredentials()) } ?: false },
                { ErrorType.INVALID_DATA.httpCode }
            )
        ) return

        val response = userCredentialsResponse.content!!

        val myAirCountryId = response.getMyAirCountryId()
        // Example: a null or empty myAir country id falls back to the default country; if that is
        // empty too, the login stops below.
        val countryCode: String? = if (myAirCountryId.isNullOrEmpty()) appComponent.dataController.defaultCountry() else myAirCountryId

        if (countryCode.isNullOrEmpty()) {
            val errorInfo = ErrorType.INVALID_DATA
            val errorResponse = RMONResponse<GenericServerResponse>(false, errorInfo.httpCode, "", "", null)
            callback.onResponse(errorResponse)
            RMONApplication.logAnalyticsError(DebugErrors.LOGIN_ERROR_1)
            AppLog.debug("com.dorvedor.mon.auth", "Error creating logged in user because country has a not valid value: $countryCode")
            return
        }

        // Both error counters are reset only after the credentials have been accepted and a
        // country is known.
        appComponent.deviceSettings.putInt("com.dorvedor.mon.app.preferences.okta_error_count", 0)
        appComponent.deviceSettings.putInt("com.dorvedor.mon.app.preferences.cache_corrupted_error_count", 0)
        appComponent.dataController.setCountry(countryCode)

        appComponent.executor.networkIO.submitTask(
            RegisterApplicationTask("Bearer ${response.accessToken!!}", callback = ResponseCallback { it -> onPatientFetched(userCredentialsResponse, countryCode, callback, it)
            })
        )
    }

    /**
     * Has three outcomes: a transport failure is passed on with its own codes and null content, a
     * successful reply that fails validate becomes a new failure with the code from errorInfo, and
     * only a reply that passes returns true. On false the callback has already been called once;
     * on true it has not been called, and the caller must carry on.
     */
    private fun <T : JsonSerializable> validateResponse(response: RMONResponse<T>, callback: ResponseCallback<GenericServerResponse>, validate: (RMONResponse<T>) -> Boolean, errorInfo: (RMONResponse<T>) -> Int): Boolean {
        if (!response.isSuccessful) {
            val redirect: RMONResponse<GenericServerResponse> = RMONResponse.fromResponseWithContent(response, null)
            callback.onResponse(redirect)
        } else if (!validate(response)) {
            val failedResponse = RMONResponse<GenericServerResponse>(
                false,
                errorInfo(response),
                "",
                "",
                null
            )
            callback.onResponse(failedResponse)
        } else {
            return true
        }
        return false
    }
}
