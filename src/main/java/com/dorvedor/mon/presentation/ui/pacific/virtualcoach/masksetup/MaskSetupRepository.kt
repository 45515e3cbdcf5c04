/*
 * Records whether mask setup is finished by passing an activity code and a completion flag to the
 * app preferences that BaseRepository provides.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.masksetup

import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class MaskSetupRepository(appComponent: AppServices = RMONApplication.requireFactory()) : BaseRepository(appComponent) {
    override fun resetAdditionalFields() {

    }
    fun saveMaskSetupFlag(activityCode: Int, isComplete: Boolean){
        appPreferencesData.setVirtualStep(activityCode, isComplete)
    }
}
