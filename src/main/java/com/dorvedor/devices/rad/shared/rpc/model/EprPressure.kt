/*
 * Names EPR pressure levels 1 to 3 plus UNKNOWN, each printed as its displayed name.
 */
package com.dorvedor.devices.rad.shared.rpc.model

enum class EprPressure constructor(val value: Int, val displayedName: String) {

    VALUE_1(1, "1"),
    VALUE_2(2, "2"),
    VALUE_3(3, "3"),
    UNKNOWN(Int.MIN_VALUE, "-");

    override fun toString(): String = displayedName

    companion object {

        /**
         * Indexes by declaration order: 2 gives VALUE_2, while 0 or 4 gives UNKNOWN.
         */
        fun fromIntValue(pressure: Int): EprPressure = if (pressure in 1..3) values()[pressure - 1] else UNKNOWN
    }
}
