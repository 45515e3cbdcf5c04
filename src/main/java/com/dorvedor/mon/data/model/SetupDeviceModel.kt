/*
 * Carries the device details shown during device setup and serializes them to JSON with
 * GsonFactory's Gson. The factory builds one from an FGDevice, copying its serial number and image
 * path, deriving the device type from the stored version name and formatting the last sleep report
 * time. The drawable and display-name getters pick resources by device type and need a Context,
 * returning null without one.
 */
package com.dorvedor.mon.data.model

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.data.database.local.FGDevice
import com.dorvedor.mon.utils.Consts
import com.dorvedor.myair.canada.R
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import type.FgDeviceType

data class SetupDeviceModel(
    val serialNumber: String? = null,
    val deviceNumber: String? = null,
    var imagePath: String? = null,
    val lastSyncDisplayDate: String? = null,
    val airsenseVersion: FgDeviceType = FgDeviceType.AS10,
    val isBtConnected: Boolean = false,
    var deviceModelName: String? = null
) : JsonSerializable {

    fun getDeviceDrawable(context: Context?): Drawable? {
        // AS10 devices get the default device image and every other type gets the new one.
        return context?.let {
            when (airsenseVersion) {
                FgDeviceType.AS10 -> ContextCompat.getDrawable(it, R.drawable.myequip_newport_device_default)
                else -> ContextCompat.getDrawable(it, R.drawable.myequip_newport_device_new)
            }
        }
    }


    fun getDisplayModelName(context: Context?): String? {
        // A null or empty stored name falls back to a placeholder string chosen by device type.
        // For example, a non-AS10 device with no name gets the as10_v2 placeholder.
        return if (deviceModelName.isNullOrEmpty()) {
            context?.let {
                if (airsenseVersion == FgDeviceType.AS10) {
                    it.getString(R.string.device_update_confirmation_newport_model_placeholder)
                } else {
                    it.getString(R.string.device_update_confirmation_as10_v2_model_placeholder)
                }
            }
        } else {
            deviceModelName
        }
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    companion object SetupDeviceModelFactory {
        /**
         * A null device gives null. deviceModelName is not set here, so getDisplayModelName on the
         * result uses the placeholder.
         */
        fun fromFgDevice(fgDevice: FGDevice?): SetupDeviceModel? {
            if (fgDevice == null) return null
            return SetupDeviceModel(
                serialNumber = fgDevice.serialNumber,
                deviceNumber = "123",
                imagePath = fgDevice.imagePath,
                lastSyncDisplayDate = formatLastSyncDate(fgDevice),
                airsenseVersion = FgDeviceType.valueOf(fgDevice.airSenseVersion)
            )
        }

        fun formatLastSyncDate(fgDevice: FGDevice?): String? {
            // A missing device or report time gives null.
            val lastSleepDataReportTime = fgDevice?.lastSleepDataReportTime ?: return null
            // isEqual compares instants, so the UTC conversion does not change the result. A time
            // equal to Consts.minDate gives null, the same as a missing time.
            val dateTime = DateTime(lastSleepDataReportTime, DateTimeHelper.getDateTimeZone()).withZone(DateTimeZone.UTC)
            // The displayed text is formatted from the raw report time with the app's date-time
            // format.
            return if (dateTime.isEqual(Consts.minDate)) null else DateTimeHelper.getDateTimeFormat().format(lastSleepDataReportTime)
        }
    }
}
