package com.dorvedor.devices.rad.shared.model

/**
 * Class representing a flow rate value for which the actual storage unit is transparent.
 *
 * Factories should be used to create instances of this class - once created, converters can be used to extract the value in the requested unit.
 *
 * Example:
 * ```
 *      val flowInLitersPerMinute = ...
 *      val flow = FlowRate.fromLitersPerMinute(flowInLitersPerMinute)
 *      val flowInLitersPerSecond = flow.litersPerSecond
 * ```
 */
class FlowRate private constructor(val litersPerSecond: Float) {
    /**
     * Stored in liters per second; for example, 0.5 L/s reads back as 30 L/min.
     */
    val litersPerMinute: Float
        get() = litersPerSecond * 60.0f

    companion object FlowRateFactory {
        /**
         * Divides by 60, so 30 L/min is stored as 0.5 L/s. Float math may not round-trip exactly.
         */
        fun fromLitersPerMinute(litersPerMinute: Float) = FlowRate(litersPerMinute / 60.0f)
        fun fromLitersPerSecond(litersPerSecond: Float) = FlowRate(litersPerSecond)

        /** Reads a plain number as liters per minute, e.g. `30f.litersPerMinute`. */
        val Float.litersPerMinute: FlowRate
            get() = fromLitersPerMinute(this)
    }
}
