/*
 * Supplies the register-application base URL from the resolver's default REST base.
 */
package com.dorvedor.mon.data.net.patient.api

object RegisterApplicationBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsRestBaseUrl()
}
