package com.dorvedor.mon.utils

import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import kotlin.reflect.KProperty0
import type.FgDeviceType

object VariantsSupport {

    enum class Feature {
        AS11,
        FURIGANA,
        PATIENT_MESSAGING,
        // add more here!
    }

    // This method will resolve features support based on backend configuration
    fun isFeatureSupportedFor(appComponent: AppServices, feature: Feature): Boolean {
        return when (feature) {
            Feature.AS11 -> {
                appComponent.dataController.getDeviceTypes().contains(FgDeviceType.AS11)
            }
            Feature.FURIGANA -> {
                // Exact, case-sensitive match against "JP".
                appComponent.dataController.getCountryCode() == "JP"
            }
            Feature.PATIENT_MESSAGING -> {
                // Enabled only while version 2.11.0 is lower than 2.11.1
                FileUtils.isVersionLower("2.11.0", "2.11.1")
            }
            else -> {
                // A feature without its own branch is logged and reported as supported.
                AppLog.debug("com.dorvedor.mon.model", "${feature.name} feature support undefined - defaulting to support == true")
                true
            }
        }
    }

    // This method will resolve features support based on backend configuration
    fun isFeatureSupported(feature: Feature): Boolean {
        return isFeatureSupportedFor(RMONApplication.requireFactory(), feature)
    }

    // This method will resolve features support based on a build config flag
    fun isBuildConfigFlagEnabled(buildConfigValue: KProperty0<Boolean>): Boolean {
        // Reads the property when called, not when the reference was made.
        return buildConfigValue.get()
    }
}
