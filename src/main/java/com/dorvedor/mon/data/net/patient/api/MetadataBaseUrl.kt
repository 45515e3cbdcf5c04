package com.dorvedor.mon.data.net.patient.api

/**
 * Only base URL that passes apiVersion "v2" to the static resolver.
 */
object MetadataBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsStaticBaseUrl(apiVersion = "v2")
}
