/*
 * Returns policy headers via PatientPortalCommand.buildHeaders, keeping the API key.
 */
package com.dorvedor.mon.data.net.patient.api

object GetPolicyHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
