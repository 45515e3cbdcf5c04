/*
 * Returns Brightcove credentials headers through PatientPortalCommand.buildHeaders with its
 * default arguments.
 */
package com.dorvedor.mon.data.net.patient.api

object BrightcoveCredentialsHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
