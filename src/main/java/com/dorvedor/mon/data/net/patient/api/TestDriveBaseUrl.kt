/*
 * Supplies the test-drive base URL from the static resolver's defaults.
 */
package com.dorvedor.mon.data.net.patient.api

object TestDriveBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsStaticBaseUrl()
}
