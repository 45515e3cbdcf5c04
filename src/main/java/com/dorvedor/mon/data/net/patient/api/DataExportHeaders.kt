/*
 * Returns data-export headers through PatientPortalCommand.buildHeaders with default arguments.
 */
package com.dorvedor.mon.data.net.patient.api

object DataExportHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
