/*
 * Enum with one constant, MIN_VALUE, whose float value is 0.
 */
package com.dorvedor.mon.data.objects

enum class EventsPerHourType(val value: Float) {
    MIN_VALUE(0f)
}
