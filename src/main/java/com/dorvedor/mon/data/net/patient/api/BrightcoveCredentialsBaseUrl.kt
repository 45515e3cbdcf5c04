/*
 * Supplies the Brightcove credentials base URL from the default REST base.
 */
package com.dorvedor.mon.data.net.patient.api

object BrightcoveCredentialsBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsRestBaseUrl()
}
