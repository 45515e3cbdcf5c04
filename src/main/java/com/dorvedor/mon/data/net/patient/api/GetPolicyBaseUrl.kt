package com.dorvedor.mon.data.net.patient.api

/**
 * Only static URL passing includeVersion = false explicitly to the resolver.
 */
object GetPolicyBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsStaticBaseUrl(includeVersion = false)
}
