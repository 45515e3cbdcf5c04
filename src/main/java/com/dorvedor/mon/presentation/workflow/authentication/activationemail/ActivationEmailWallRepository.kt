/*
 * Holds state that SendActivationEmailCallback reads. It compares token by identity to pick the
 * current lookup and sends that lookup's event to listener.
 */
package com.dorvedor.mon.presentation.workflow.authentication.activationemail

import com.dorvedor.mon.data.objects.ServerResponse
import com.dorvedor.mon.data.repository.base.BaseRepository

/**
 * Holds the activation-e-mail wall's request state: the view model listening for its events and
 * the token of the country lookup in flight.
 */
class ActivationEmailWallRepository : BaseRepository() {
    var listener: ActivationEmailEvent.Listener<ServerResponse>? = null
    /**
     * Replacing the token makes replies to earlier lookups be ignored.
     */
    var token: Any? = null

    fun register(listener: ActivationEmailEvent.Listener<ServerResponse>) {
        this.listener = listener
    }

    /**
     * Clears nothing here, so this method leaves listener and token as they are.
     */
    override fun resetAdditionalFields() {
    }
}
