/*
 * Supplies the machine-setup base URL from the static resolver's defaults.
 */
package com.dorvedor.mon.data.net.patient.api

object MachineSetupBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsStaticBaseUrl()
}
