/*
 * Supplies the resend-change-email base URL from the default REST base.
 */
package com.dorvedor.mon.data.net.patient.api

object ResendChangeEmailBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsRestBaseUrl()
}
