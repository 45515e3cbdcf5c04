/*
 * A () -> Map value that delegates every invocation to PatientPortalCommand.buildHeaders.
 */
package com.dorvedor.mon.data.net.patient.api

/**
 * Default headers, API key included, built fresh for each request.
 */
object SmsNumberHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
