/*
 * Describes a card drawn as content over a colour gradient, whose gradient settings are read from
 * the card's additionalInfo JSON. Build instances with fromCardData, which parses that JSON into
 * AdditionalInfo before wrapping the card. This card type produces no view model.
 */
package com.dorvedor.mon.data.objects.card

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.gson
import com.dorvedor.mon.data.objects.card.appsync.AppSyncCard

class ContentOverGradient internal constructor(override val cardData: AppSyncCard, val additionalInfo: AdditionalInfo) : Card {

    /**
     * Always returns null, so callers get no list item for this card type.
     */
    override fun toViewModel(activityGetter: () -> Activity?): BaseModelView? = null

    data class AdditionalInfo(
        @SerializedName("gradientStart")
        val gradientStart: String,
        @SerializedName("gradientCenter")
        val gradientCenter: String,
        @SerializedName("gradientEnd")
        val gradientEnd: String,
        @SerializedName("gradientDirection")
        val gradientDirection: String) : JsonSerializable {
        companion object {
            fun fromJson(json: String) : AdditionalInfo {
                return gson.fromJson(json, AdditionalInfo::class.java)
            }
        }

        override fun toJson(): String = gson.toJson(this)

        // Unknown direction names fall back to top-left to bottom-right
        @get:JvmName("getGradientDirection")
        val gradientOrientation: GradientDrawable.Orientation
            get() = GradientDrawable.Orientation.values()
                    .associateBy { it.name.lowercase() }[gradientDirection]
                    ?: GradientDrawable.Orientation.TL_BR
    }

    companion object {
        /**
         * The gradient fields are parsed from the card's additionalInfo JSON, and a Gson parse
         * error is not caught.
         */
        fun fromCardData(data: AppSyncCard) = ContentOverGradient(data, AdditionalInfo.fromJson(data.additionalInfo!!))
    }
}
