/*
 * Supplies the forgot-password base URL from the default REST base.
 */
package com.dorvedor.mon.data.net.patient.api

object ForgotPasswordBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsRestBaseUrl()
}
