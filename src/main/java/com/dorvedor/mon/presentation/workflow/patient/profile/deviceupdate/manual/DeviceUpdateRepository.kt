/*
 * Supplies the manual device screen with account and equipment facts. It reads the shared
 * equipment repository, the current user, and the country lookup, and it can log the current
 * account out on the network executor.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual

import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.net.okta.task.LogoutTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.EquipmentRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class DeviceUpdateRepository(appComponent: AppServices) : BaseRepository(appComponent, SharedId.GET_EQUIPMENT) {

    constructor() : this(RMONApplication.requireFactory())

    /**
     * Clears only the loading flag when the base class resets this repository.
     */
    override fun resetAdditionalFields() {
        isLoading = false
    }

    fun isUpdateDevice(): Boolean {
        // Returns true only if equipment data is present and its fgDevices list has at least one
        // entry. If either is null, the result is false.
        return (repositoryMap[SharedId.GET_EQUIPMENT] as EquipmentRepository).myEquipment?.fgDevices?.isNotEmpty() ?: false
    }

    fun hasDevice(): Boolean {
        // Returns false when there is no current user, or when that user reports no device.
        return loginManager.getCurrentUser()?.takeIf { it.hasDevice() } != null
    }

    fun getProductInformationUrl(language: String): String {
        return UrlResolver.buildPortalUrl(countryLookupController.countryCode, language)
    }

    fun logout() {
        // Does nothing when no account is signed in. Otherwise the LogoutTask runs off the main
        // thread on the network I/O executor.
        val accountIdentifier = loginManager.getCurrentAccountIdentifier() ?: return

        appExecutors.networkIO.execute(
            LogoutTask(accountIdentifier, AnalyticsEvent.ParamValue.USER_INITIATED, false, null, RMONApplication.requireFactory())
        )
    }
}
