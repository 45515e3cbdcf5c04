/*
 * Returns sleep-report headers through PatientPortalCommand.buildHeaders, keeping the API key.
 */
package com.dorvedor.mon.data.net.patient.api

object SleepReportHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
