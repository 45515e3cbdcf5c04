/*
 * Supplies the mask-data base URL from the static resolver's default arguments.
 */
package com.dorvedor.mon.data.net.patient.api

object MaskDataBaseUrl : () -> String {
    override fun invoke() = UrlResolver.getAwsStaticBaseUrl()
}
