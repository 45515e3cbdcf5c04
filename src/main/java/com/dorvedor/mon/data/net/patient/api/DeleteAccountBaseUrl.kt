/*
 * Supplies the delete-account base URL, asking the REST resolver for "V2".
 */
package com.dorvedor.mon.data.net.patient.api

object DeleteAccountBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsRestBaseUrl("V2")
}
