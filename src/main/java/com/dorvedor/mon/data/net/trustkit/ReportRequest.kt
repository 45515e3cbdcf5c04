/*
 * Wraps the sending of one report: execute starts a new thread on every call and returns at once.
 * The caller gets no result, and the response code goes only to the debug log.
 */
package com.dorvedor.mon.data.net.trustkit

import com.datatheorem.android.trustkit.reporting.PinningFailureReport
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.network.Verb
import com.dorvedor.mon.presentation.ui.base.RMONApplication

/**
 * Posts one pinning-failure report (its JSON form) to the report address, off the caller's thread,
 * since the report broadcast arrives on the main thread.
 */
class ReportRequest(
    private val uri: String,
    private val headerDetails: Map<String, String>,
    private val report: PinningFailureReport
) {
    fun execute() {
        Thread {
            // The HTTP connector is taken from the application's factory at send time, on the new
            // thread.
            val response = RMONApplication.requireFactory().httpConnector
                .sendJson(uri, Verb.POST, report.toString(), headerDetails)
            AppLog.debug("com.dorvedor.mon.net", "Pinning failure report sent: ${response.responseCode}")
        }.start()
    }
}
