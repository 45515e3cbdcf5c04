/*
 * Each command carries a numeric id and a timeout, 1000 for both.
 */
package com.dorvedor.devices.oximeter

enum class PulseOximeterCommand(val id: Int, val timeout: Long) {
    POST_CONNECTION(10, 1000L),
    READ_VALUE(11, 1000L),
    ;

    companion object {
    }
}
