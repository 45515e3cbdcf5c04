/*
 * Supplies the validate-device base URL, passing "V2" to the REST resolver.
 */
package com.dorvedor.mon.data.net.patient.api

object ValidateDeviceBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsRestBaseUrl("V2")
}
