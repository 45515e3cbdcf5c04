/*
 * String wrapper compared by content; its JSON and toString forms are the raw value, with no
 * quotes or escaping added.
 */
package com.dorvedor.mon.common.model.json

import com.dorvedor.mon.common.interfaces.JsonSerializable

class JsonString(val value: String) : JsonSerializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is JsonString) {
            return false
        }
        val string = other as JsonString
        return if (value != string.value) {
            false
        } else true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toJson(): String {
        return value
    }

    override fun toString(): String {
        return toJson()
    }
}
