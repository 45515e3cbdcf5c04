/*
 * Shared repository for analytics consent, passing both consent flags to the tracker inherited
 * from BaseRepository. It also defines AnalyticsAction, the single-method type that
 * BaseRepository.executeAnalyticsAction runs on the disk executor, with the tracker as its
 * argument.
 */
package com.dorvedor.mon.data.repository.shared

import com.dorvedor.mon.common.model.controller.AnalyticsTracker
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.base.SharedRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class AnalyticsSharedRepository(appComponent: AppServices = RMONApplication.requireFactory()) : SharedRepository(appComponent) {
    private val sharedId = SharedId.ANALYTICS

    fun updateAnalyticsConsent(analyticsEnabled: Boolean,
                               crashReportingEnabled: Boolean) {
        analyticsManager.setPermissions(analyticsEnabled, crashReportingEnabled)
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface AnalyticsAction {
        fun apply(analyticsTracker: AnalyticsTracker)
    }

    override fun resetAdditionalFields() {
        //Empty
    }
}
