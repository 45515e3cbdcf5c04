/*
 * Returns register-application headers through PatientPortalCommand.buildHeaders, API key
 * included.
 */
package com.dorvedor.mon.data.net.patient.api

object RegisterApplicationHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
