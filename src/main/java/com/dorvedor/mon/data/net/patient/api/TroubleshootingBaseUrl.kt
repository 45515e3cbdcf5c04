/*
 * Supplies the troubleshooting base URL from the static resolver's default arguments.
 */
package com.dorvedor.mon.data.net.patient.api

object TroubleshootingBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsStaticBaseUrl()
}
