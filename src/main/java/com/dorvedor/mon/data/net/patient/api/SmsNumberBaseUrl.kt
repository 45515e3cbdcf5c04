/*
 * A () -> String value whose every invocation asks UrlResolver for the address again.
 */
package com.dorvedor.mon.data.net.patient.api

/**
 * REST resolver with default version, same as change email.
 */
object SmsNumberBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsRestBaseUrl()
}
