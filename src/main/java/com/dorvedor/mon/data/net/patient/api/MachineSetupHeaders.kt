/*
 * Returns machine-setup headers through PatientPortalCommand.buildHeaders with default arguments.
 */
package com.dorvedor.mon.data.net.patient.api

object MachineSetupHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
