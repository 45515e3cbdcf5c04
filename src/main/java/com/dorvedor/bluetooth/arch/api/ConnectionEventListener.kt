/*
 * Answers whether a device id may reconnect, and receives analytics events with string parameters.
 */
package com.dorvedor.bluetooth.arch.api

import com.dorvedor.mon.common.model.controller.AnalyticsEvent2

interface ConnectionEventListener {
    fun canReconnect(deviceId: String): Boolean
    fun reportEvent(event: AnalyticsEvent2, params: Map<String, String>)
}
