/*
 * Classifies whether the device can use fingerprint authentication, giving the first unmet
 * requirement as an enum value.
 */
package com.dorvedor.mon.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public enum DeviceFingerprintCompatibility {

    SUPPORTED,
    API_NOT_SUPPORTED,
    MISSING_HARDWARE,
    LOCK_SCREEN_NOT_SECURE,
    NO_ENROLLED_FINGERPRINTS;

    /**
     * The checks run in a fixed order and the first failure wins, so a device with a sensor, an
     * unsecured lock screen and no enrolled prints reports LOCK_SCREEN_NOT_SECURE.
     */
    public static DeviceFingerprintCompatibility getDeviceFingerprintCompatibility(Context context) {

        // FingerprintManager only exists from API 23, so older releases stop here.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M){
            return DeviceFingerprintCompatibility.API_NOT_SUPPORTED;
        }

        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        // A missing system service is reported as API_NOT_SUPPORTED rather than as a hardware
        // problem.
        if (fingerprintManager == null || keyguardManager == null) {
            return DeviceFingerprintCompatibility.API_NOT_SUPPORTED;

        } if(!fingerprintManager.isHardwareDetected()) {
            return DeviceFingerprintCompatibility.MISSING_HARDWARE;

        } else if (!keyguardManager.isKeyguardSecure()) {
            return DeviceFingerprintCompatibility.LOCK_SCREEN_NOT_SECURE;

        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            return DeviceFingerprintCompatibility.NO_ENROLLED_FINGERPRINTS;
        }

        return DeviceFingerprintCompatibility.SUPPORTED;
    }
}
