/*
 * Returns change-password headers through PatientPortalCommand.buildHeaders with default
 * arguments.
 */
package com.dorvedor.mon.data.net.patient.api

object ChangePasswordHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
