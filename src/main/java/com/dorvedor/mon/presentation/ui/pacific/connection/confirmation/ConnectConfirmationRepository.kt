/*
 * Stores in app preferences whether the device has been paired; the confirmation ViewModel writes
 * this flag.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.confirmation

import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class ConnectConfirmationRepository(
    appComponent: AppServices = RMONApplication.requireFactory()
) : BaseRepository(appComponent) {

    fun setPaired(paired: Boolean) {
        appPreferencesData.putBoolean("com.dorvedor.mon.app.preferences.as11_has_been_paired", paired)
    }

    override fun resetAdditionalFields() {
        // Only the loading flag is cleared when the base class resets this repository.
        isLoading = false
    }
}
