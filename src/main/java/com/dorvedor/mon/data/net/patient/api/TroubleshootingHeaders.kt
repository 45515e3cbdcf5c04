/*
 * Returns troubleshooting headers through PatientPortalCommand.buildHeaders, API key included.
 */
package com.dorvedor.mon.data.net.patient.api

object TroubleshootingHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
