/*
 * Returns patient-registration headers via PatientPortalCommand.buildHeaders with default
 * arguments.
 */
package com.dorvedor.mon.data.net.patient.api

object PatientRegistrationHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
