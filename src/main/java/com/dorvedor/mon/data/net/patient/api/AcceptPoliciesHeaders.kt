/*
 * Returns accept-policies headers by delegating to PatientPortalCommand.buildHeaders, API key
 * included.
 */
package com.dorvedor.mon.data.net.patient.api

object AcceptPoliciesHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
