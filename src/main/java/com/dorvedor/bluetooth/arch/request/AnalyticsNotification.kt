/*
 * Analytics notification whose data is an event name with optional key/value params; each part
 * renders itself as Gson JSON in toString.
 */
package com.dorvedor.bluetooth.arch.request

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.HashMap

data class AnalyticsNotification(
    override val data: Notification
) : AccessoryNotification(data) {
    class Notification(
        val event: String, val params: Array<Param>? = null,
    ) : JsonSerializable {
        /**
         * Rebuilt on every read. Null params give an empty map, and a repeated key keeps its last
         * value: a=1 followed by a=2 yields {a=2}.
         */
        val paramMap: Map<String, String>
            get() {
                val m: MutableMap<String, String> = HashMap()
                if (params != null) for (p in params) {
                    m[p.key] = p.value
                }
                return m
            }

        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }

        override fun toString(): String {
            return toJson()
        }
    }

    class Param(val key: String, val value: String) : JsonSerializable {
        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }

        override fun toString(): String {
            return toJson()
        }
    }
}
