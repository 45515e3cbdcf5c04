/*
 * Returns resend-change-email headers via PatientPortalCommand.buildHeaders with default
 * arguments.
 */
package com.dorvedor.mon.data.net.patient.api

object ResendChangeEmailHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
