/*
 * Returns delete-account headers via PatientPortalCommand.buildHeaders, API key included.
 */
package com.dorvedor.mon.data.net.patient.api

object DeleteAccountHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
