/*
 * Supplies the accept-policies base URL from the resolver's default REST base.
 */
package com.dorvedor.mon.data.net.patient.api

object AcceptPoliciesBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsRestBaseUrl()
}
