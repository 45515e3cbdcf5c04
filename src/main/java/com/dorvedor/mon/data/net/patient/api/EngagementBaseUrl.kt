/*
 * Used as a () -> String value; each invocation asks UrlResolver again instead of keeping the
 * address.
 */
package com.dorvedor.mon.data.net.patient.api

/**
 * REST resolver, default version, for the engagement survey, answer and analytics calls.
 */
object EngagementBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsRestBaseUrl()
}
