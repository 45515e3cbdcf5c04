/*
 * Supplies the patient-registration base URL from the default REST base.
 */
package com.dorvedor.mon.data.net.patient.api

object PatientRegistrationBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsRestBaseUrl()
}
