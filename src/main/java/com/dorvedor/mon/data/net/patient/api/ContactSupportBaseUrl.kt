/*
 * Supplies the contact-support base URL from the resolver's default REST base.
 */
package com.dorvedor.mon.data.net.patient.api

object ContactSupportBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsRestBaseUrl()
}
