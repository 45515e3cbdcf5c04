/*
 * Holds a user's equipment as a list of FgDevice entries and a list of masks. Each level
 * serialises itself to JSON with a Gson from GsonFactory. Each device can also give a display text
 * for the date of its last sleep report. That text falls back to a localized unknown text when the
 * date is null or equals Consts.minDate.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.utils.Consts
import com.dorvedor.myair.canada.R
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import type.FgDeviceType
import java.util.Date

class MyEquipmentData(
    val fgDevices: List<FgDevice> = emptyList(),
    val masks: List<Mask> = emptyList()
) : JsonSerializable {

    /**
     * Last element of the list, or null when it is empty; with three devices the third is
     * returned.
     */
    val lastDevice: FgDevice?
        get() = fgDevices.lastOrNull()

    val lastMask: Mask?
        get() = masks.lastOrNull()

    override fun toJson(): String = GsonFactory.createGson().toJson(this)

    data class Mask(
        val manufacturerName: String,
        val code: String,
        val localizedName: String,
        val imageUrl: String
    ) : JsonSerializable {

        // Same value as imageUrl, exposed under a nullable type.
        val maskImageUrl: String?
            get() = imageUrl

        override fun toJson(): String = GsonFactory.createGson().toJson(this)
    }

    data class FgDevice(
        val serial: String,
        val deviceType: FgDeviceType,
        val localizedName: String = "",
        private val imageUrl: String = "",
        private val lastSleepDataReportDate: Date? = null
    ) : JsonSerializable {

        /**
         * A null date gives the unknown text. Otherwise the date is placed in the helper's zone
         * and moved to UTC for comparison with Consts.minDate; a match also gives the unknown
         * text. Any other date is formatted from its raw milliseconds with the helper's date-time
         * format.
         */
        val relativeLastSleepReportTime: String
            get() = if (lastSleepDataReportDate == null) {
                RMONApplication.getInstance().getString(R.string.unknown_value)
            } else {
                val lastSleepData = DateTime(
                    lastSleepDataReportDate,
                    DateTimeHelper.getDateTimeZone()
                ).withZone(DateTimeZone.UTC)
                when {
                    lastSleepData.isEqual(Consts.minDate) -> {
                        RMONApplication.getInstance().getString(R.string.unknown_value)}
                    else -> DateTimeHelper.getDateTimeFormat().format(lastSleepDataReportDate.time)
                }
            }

        /**
         * Read-only access to the private imageUrl; empty when none was given.
         */
        val deviceImageUrl: String
            get() = imageUrl

        override fun toJson(): String = GsonFactory.createGson().toJson(this)
    }
}
