/*
 * Reacts centrally to a ResponseError from a network call. handleResponseError logs it, then
 * either logs the user out or drives a shared repository: the deprecation screen, the terms of
 * use, missing equipment or the onboarding survey. OKTA_NOT_AVAILABLE and CACHE_MISS cause a
 * logout only after repeated occurrences. Those occurrences are counted in deviceSettings by the
 * two limit functions, which pause counting while the dashboard sync is loading. logoutWithError
 * posts the actual sign-out to the main-thread executor.
 */
package com.dorvedor.mon.data.net.patient.api

import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.net.appsync.api.ErrorType
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.objects.AdditionalInfo
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.AppDeprecationRepository
import com.dorvedor.mon.data.repository.shared.EquipmentRepository
import com.dorvedor.mon.data.repository.shared.SessionRepository
import com.dorvedor.mon.data.repository.shared.PolicyAcceptanceRepository
import com.dorvedor.mon.data.repository.shared.NotificationRepository
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.factory.SharedRepositoryFactory
import com.dorvedor.mon.presentation.ui.base.RMONApplication

object ResponseErrorHandler {
    /**
     * Every error is logged with its string code before dispatch. The result is true when the
     * error ended the session (a logout was started), so the caller's callback is not told;
     * every other error is passed on to the caller as well.
     */
    fun handleResponseError(
        appComponent: AppServices,
        responseError: ResponseError,
        additionalInfo: AdditionalInfo?,
        tag: String
    ): Boolean {
        // Repositories are looked up by SharedId and cast to their concrete type, so a mismatched
        // registration would throw ClassCastException.
        val repositories: SharedRepositoryFactory = appComponent.sharedRepositories
        RMONApplication
            .logEvent(
                DebugErrors
                    .APPSYNC_TASK_5.toString() +
                        "_" + responseError.stringErrorCode
            )
        when (responseError) {
            ResponseError.UNAUTHORIZED -> {
                logoutWithError(
                    DebugErrors.LOGOUT_ERROR_1.toString(),
                    responseError,
                    repositories
                )
                return true
            }

            // Below the limit this case does not return early and falls through to return false,
            // so the caller still sees the error.
            ResponseError.OKTA_NOT_AVAILABLE -> {
                RMONApplication
                    .logAnalyticsError(DebugErrors.CREDENTIALS_ERROR_17)
                if (isOktaErrorLimitReached(appComponent)) {
                    logoutWithError(
                        DebugErrors.LOGOUT_ERROR_5.toString(),
                        responseError,
                        repositories
                    )
                    return true
                }
            }

            ResponseError.CACHE_MISS -> {
                RMONApplication
                    .logAnalyticsError(DebugErrors.APPSYNC_TASK_9)
                if (isCacheCorruptedLimitReached(appComponent)) {
                    logoutWithError(
                        DebugErrors.LOGOUT_ERROR_6.toString(),
                        responseError,
                        repositories
                    )
                    return true
                }
            }

            ResponseError.PATIENT_NOT_EXISTS_IN_HYPERDRIVE -> {
                logoutWithError(
                    DebugErrors.LOGOUT_ERROR_3
                        .toString(), responseError, repositories
                )
                return true
            }

            // A missing appStoreUrl is passed as an empty string instead of null.
            ResponseError.APP_DEPRECATED -> {
                val deprecation = repositories.getRepository(SharedId.APP_DEPRECATION)
                (deprecation as AppDeprecationRepository).showDeprecationScreen(
                    additionalInfo?.appStoreUrl ?: ""
                )
            }

            ResponseError.POLICY_NOT_ACCEPTED -> {
                val policiesRepo = repositories.getRepository(SharedId.POLICY_ACCEPTANCE)
                (policiesRepo as PolicyAcceptanceRepository).showTermsOfUseIfNeeded(true)
            }

            ResponseError.EQUIPMENT_NOT_ASSIGNED -> {
                // Unknown type names are dropped by mapNotNull. A null additionalInfo or
                // equipmentMissing falls back to FG and MASK, but an empty list stays empty.
                val missing = additionalInfo?.equipmentMissing?.mapNotNull {
                    AdditionalInfo.MissingEquipmentType.fromTypeName(it)
                }?.toList() ?: listOf(
                    AdditionalInfo.MissingEquipmentType.FG,
                    AdditionalInfo.MissingEquipmentType.MASK
                )

                val equipmentRepository =
                    repositories.getRepository(SharedId.GET_EQUIPMENT) as EquipmentRepository
                equipmentRepository.setMissingEquipment(missing)
            }

            // Either value may be null and is passed to showOnboardingSurvey unchanged.
            ResponseError.SURVEY_PENDING -> {
                val notificationId = additionalInfo?.notificationId
                val surveyEnrollUrl = additionalInfo?.surveyEnrollUrl
                val notificationRepository = repositories.getRepository(
                    SharedId.SERVER_NOTIFICATION
                ) as NotificationRepository

                notificationRepository.showOnboardingSurvey(notificationId, surveyEnrollUrl)
            }

            else -> {
                // Any other error is only logged here and returns false, leaving it to the caller.
                AppLog.debug(
                    "com.dorvedor.mon.net", "ResponseError "
                            + "handleErrorResponse" + " of " + responseError + " ignored"
                )
            }
        }
        return false
    }

    fun logoutWithError(
        methodName: String,
        error: ResponseError,
        repositories: SharedRepositoryFactory
    ) {
        // The caller's tag is logged first, then LOGOUT_ERROR_2, so each logout leaves both its
        // cause and a common marker.
        RMONApplication.logEvent(methodName)
        RMONApplication.logEvent(DebugErrors.LOGOUT_ERROR_2.toString())
        val logoutRepository = repositories.getRepository(SharedId.LOGGED_OUT) as SessionRepository
        // NEED_REGISTRATION logs out with code 2626. Every other error uses the UNAUTHORIZED HTTP
        // code. On the main thread: the sign-out resets repositories' live data.
        RMONApplication.requireFactory().executor.mainThread.execute { logoutRepository.performLogout(
            AnalyticsEvent.ParamValue.NETWORK_INITIATED,
            false,
            if (error === ResponseError.NEED_REGISTRATION) 2626 else ErrorType.UNAUTHORIZED.httpCode
        ) }
    }

    fun isCacheCorruptedLimitReached(component: AppServices): Boolean {
        // While the dashboard sync is loading, the counter is neither read nor changed, so these
        // errors never trigger a logout during that time.
        if ((component.sharedRepositories.getRepository(SharedId.DATA_SYNC) as SharedDashboardRepository).isLoading) {
            return false
        }
        val count: Int = component.deviceSettings
            .getInt("com.dorvedor.mon.app.preferences.cache_corrupted_error_count", 0)
        // Each counted call reads the stored count and stores it plus one. Call n therefore reads
        // n-1, and the limit is reached on the 12th counted call, which reads 11.
        val isLimitReached: Boolean = count > 10
        // On reaching the limit the count resets to 0, so a further logout needs another full run
        // of 12 counted errors.
        component.deviceSettings.putInt(
            "com.dorvedor.mon.app.preferences.cache_corrupted_error_count",
            if (isLimitReached) 0 else count + 1
        )
        return isLimitReached
    }

    fun isOktaErrorLimitReached(component: AppServices): Boolean {
        if ((component.sharedRepositories.getRepository(SharedId.DATA_SYNC) as SharedDashboardRepository).isLoading) {
            return false
        }
        val count: Int = component.deviceSettings
            .getInt("com.dorvedor.mon.app.preferences.okta_error_count", 0)
        // With the threshold at count > 5, the 7th counted call, which reads 6, reaches the limit
        // and resets the stored count to 0.
        val isLimitReached: Boolean = count > 5
        component.deviceSettings.putInt(
            "com.dorvedor.mon.app.preferences.okta_error_count",
            if (isLimitReached) 0 else count + 1
        )
        return isLimitReached
    }
}
