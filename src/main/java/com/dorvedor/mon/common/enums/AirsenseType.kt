package com.dorvedor.mon.common.enums

/**
 * [AirsenseType] enumeration to represent different AirSense devices.
 *
 */
enum class AirsenseType(val value: Int) {

    /**
     * value is an explicit code, separate from the enum's ordinal.
     */
    AIRSENSE_10(value = 1),
    AIRSENSE_10_V2(value = 2),
    ;

    companion object
}
