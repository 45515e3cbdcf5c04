/*
 * Returns contact-support headers via PatientPortalCommand.buildHeaders, API key included.
 */
package com.dorvedor.mon.data.net.patient.api

object ContactSupportHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
