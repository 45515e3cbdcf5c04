/*
 * Supplies the change-email base URL from the resolver's default REST base.
 */
package com.dorvedor.mon.data.net.patient.api

object ChangeEmailBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsRestBaseUrl()
}
