/*
 * Returns metadata headers with includeApiKey = false, leaving the API key out.
 */
package com.dorvedor.mon.data.net.patient.api

object MetadataHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders(includeApiKey = false)
}
