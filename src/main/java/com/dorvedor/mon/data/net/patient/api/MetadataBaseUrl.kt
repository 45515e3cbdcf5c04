package com.dorvedor.mon.data.net.patient.api

/**
 * Only base URL that passes version "v2" to the static resolver.
 */
object MetadataBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsStaticBaseUrl(version = "v2")
}
