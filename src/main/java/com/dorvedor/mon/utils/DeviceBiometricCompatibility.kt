/*
 * Maps the platform's strong-biometric availability check onto an app-level enum, which callers
 * can branch on instead of raw BiometricManager codes.
 */
package com.dorvedor.mon.utils

import android.content.Context
import androidx.biometric.BiometricManager

enum class DeviceBiometricCompatibility {
    SUPPORTED,
    API_NOT_SUPPORTED,
    MISSING_HARDWARE,
    LOCK_SCREEN_NOT_SECURE,
    ERROR_SECURITY_UPDATE,
    STATUS_UNKNOWN,
    NO_ENROLLED_BIOMETRICS;

    companion object {

        @JvmStatic
        fun getBiometricCompatibility(context: Context): DeviceBiometricCompatibility {

            // Delegates directly to resolveCompatibility without any extra handling.
            val compatibility = resolveCompatibility(context)

            return compatibility
        }

        fun resolveCompatibility(context: Context): DeviceBiometricCompatibility {
            val biometricManager = BiometricManager.from(context)
            // Only BIOMETRIC_STRONG authenticators are checked. Hardware that is temporarily
            // unavailable and hardware that is absent both map to MISSING_HARDWARE.
            return when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
                BiometricManager.BIOMETRIC_SUCCESS -> {
                    SUPPORTED
                }
                BiometricManager.BIOMETRIC_STATUS_UNKNOWN -> {
                    STATUS_UNKNOWN
                }
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    NO_ENROLLED_BIOMETRICS
                }
                BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE, BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                    MISSING_HARDWARE
                }
                BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> {
                    ERROR_SECURITY_UPDATE
                }
                BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> {
                    API_NOT_SUPPORTED
                }

                else -> {
                    SUPPORTED
                }
            }
        }
    }

}
