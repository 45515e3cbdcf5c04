/*
 * Gives the jsonadapter screens a BaseRepository built by default from the application's factory;
 * resetAdditionalFields does nothing, since no extra fields are declared.
 */
package com.dorvedor.mon.presentation.workflow.patient.jsonadapter

import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class JsonAdapterRepository(appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseRepository(appComponent) {

    override fun resetAdditionalFields() {
        // Do nothing at the moment
    }
}
