/*
 * Repository built on the app's services and any given SharedIds, defaulting to the application
 * factory and none; it keeps no extra fields to reset.
 */
package com.dorvedor.mon.presentation.ui.base

import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.factory.AppServices

class AppRepository(
    appComponent: AppServices = RMONApplication.requireFactory(),
    vararg sharedIds: SharedId = arrayOf()
) : BaseRepository(appComponent, *sharedIds) {

    override fun resetAdditionalFields() {
        // nothing to reset
    }
}
