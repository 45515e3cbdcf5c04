/*
 * Joins two arrays into a new array, with a's elements before b's.
 */
package com.dorvedor.mon.common.tools

object ArrayConcat {

    @JvmStatic
    fun <T> concat(a: Array<T>, b: Array<T>): Array<T> {
        return a + b
    }
}
