/*
 * Used as a () -> Map value; each invocation builds the headers anew through PatientPortalCommand.
 */
package com.dorvedor.mon.data.net.patient.api

/**
 * Default headers with API key for the authenticated engagement calls.
 */
object EngagementHeaders : () -> Map<String, String> {
    override fun invoke() = PatientPortalCommand.buildHeaders()
}
