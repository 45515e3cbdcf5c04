/*
 * Marks types that are Java-serializable and can render themselves as JSON.
 */
package com.dorvedor.mon.common.interfaces

import java.io.Serializable

interface JsonSerializable : Serializable {
    fun toJson(): String
}
