package com.dorvedor.bluetooth.util

import android.os.Build

/** Utility for checking the device's operating system version. */
public object AndroidVersion {

    /**
     * @return `true` if the Android version is equal or higher than Android 12; or false otherwise.
     */
    @JvmStatic
    fun isAtLeastAndroid12(): Boolean {
        // Android 12 is API level 31, the S version code.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }
}
