/*
 * Supplies the change-password base URL from the default REST base.
 */
package com.dorvedor.mon.data.net.patient.api

object ChangePasswordBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsRestBaseUrl()
}
