package com.dorvedor.mon.data.net.patient.api

/**
 * Only static URL passing isV2 = false explicitly to the resolver.
 */
object GetPolicyBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsStaticBaseUrl(isV2 = false)
}
