/*
 * Holds the user's analytics mode and two opt-in flags. By default the mode is untracked and both
 * opt-ins are off. It can be built from a settings update mutation result and serializes itself to
 * JSON with Gson.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.settings

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import type.AnalyticsMode
import unnamed.UpdateUserSettingsMutation

data class UserSettingsData(
        var analyticsMode: AnalyticsMode? = AnalyticsMode.untracked,
        var shareDetailsWithProviderEnabled: Boolean = false,
        var marketingEnabled: Boolean = false) : JsonSerializable {

    /**
     * Opt-in flags that are null in the mutation result become false through the == true checks.
     */
    constructor(updatePatient: UpdateUserSettingsMutation.UpdatePatient) : this(
            updatePatient.analyticsMode,
            updatePatient.shareDetailsWithProviderOptIn == true,
            updatePatient.marketingOptIn == true)

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

}
