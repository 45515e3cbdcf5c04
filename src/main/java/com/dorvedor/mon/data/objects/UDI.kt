/*
 * Builds a bracketed identifier string from fixed codes and a batch number derived from a version
 * string.
 */
package com.dorvedor.mon.data.objects

/**
 * Device identifier built from fixed codes and the app version.
 */
class UDI {
    private val COUNTRY_CODE: Int = 1
    private val GTIN: Any = "111111111111".toLongOrNull() ?: 0
    private val BATCH_PREFIX: Int = 8012
    private val BATCH_NUMBER: String = getVersionNumber("2.11.1.427.8-canada")

    /**
     * Takes the text before the first dot and the text between the first and second dots, and
     * zero-pads each to two digits, so "2.11.1.427.8-canada" gives "0211". Input with fewer than
     * two dots, or with non-numeric parts, throws.
     */
    fun getVersionNumber(version: String): String {
        val firstDotIndex = version.indexOf('.')
        val major = version.substring(0, firstDotIndex)

        val minor = version.substring(firstDotIndex + 1).let {
            it.substring(0, it.indexOf('.'))
        }

        return String.format("%02d", major.toInt()).plus(String.format("%02d", minor.toInt()))
    }

    override fun toString(): String
    {
        return String.format("(%02d)%012d(%04d)%s", COUNTRY_CODE, GTIN, BATCH_PREFIX, BATCH_NUMBER)
    }
}
