/*
 * Returns test-drive headers via PatientPortalCommand.buildHeaders with default arguments.
 */
package com.dorvedor.mon.data.net.patient.api

object TestDriveHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
