/*
 * Returns validate-device headers via PatientPortalCommand.buildHeaders with default arguments.
 */
package com.dorvedor.mon.data.net.patient.api

object ValidateDeviceHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
