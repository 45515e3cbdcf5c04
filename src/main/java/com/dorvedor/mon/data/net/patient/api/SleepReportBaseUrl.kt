/*
 * Supplies the sleep-report base URL from the resolver's default REST base.
 */
package com.dorvedor.mon.data.net.patient.api

object SleepReportBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsRestBaseUrl()
}
