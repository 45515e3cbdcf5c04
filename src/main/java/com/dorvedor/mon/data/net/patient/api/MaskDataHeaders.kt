/*
 * Returns mask-data headers via PatientPortalCommand.buildHeaders, API key included.
 */
package com.dorvedor.mon.data.net.patient.api

object MaskDataHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
