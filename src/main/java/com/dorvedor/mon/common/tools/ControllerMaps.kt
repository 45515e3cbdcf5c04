/*
 * Builds small immutable string maps from AnalyticsEvent2 keys, using each event's toString for
 * the keys and, in controllerPair, for the value too.
 */
package com.dorvedor.mon.common.tools

import com.dorvedor.mon.common.model.controller.AnalyticsEvent2

object ControllerMaps {

    @JvmStatic
    fun controllerPair(key: AnalyticsEvent2, value: AnalyticsEvent2) = mapOf(key.toString() to value.toString())

    @JvmStatic
    fun controllerEntry(key: AnalyticsEvent2, value: String) = mapOf(key.toString() to value)

    /**
     * If both keys give the same string, the map has one entry holding value2.
     */
    @JvmStatic
    fun controllerEntries(key1: AnalyticsEvent2, value1: String, key2: AnalyticsEvent2, value2: String) =
            mapOf(key1.toString() to value1, key2.toString() to value2)

}
