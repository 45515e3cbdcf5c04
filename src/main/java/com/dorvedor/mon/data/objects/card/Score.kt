/*
 * Wraps an AppSyncCard whose view model comes from a function supplied at construction, not from
 * this class. AdditionalInfo is a Gson-mapped holder of score fields that converts to and from
 * JSON through GsonFactory.
 */
package com.dorvedor.mon.data.objects.card

import android.app.Activity
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.data.objects.card.appsync.AppSyncCard

class Score(override val cardData: AppSyncCard, private val toViewModel : (() -> Activity?) -> BaseModelView?) : Card {

    /**
     * Every field is nullable with a null default, so JSON missing any key still parses and leaves
     * that field null.
     */
    data class AdditionalInfo(
            @SerializedName("dateText" ) var dateText         : String? = null,
            @SerializedName("scoreValue" ) var scoreValue     : Int? = null,
            @SerializedName("scoreValueText" ) var scoreValueText : String? = null,
            @SerializedName("scoreMessage" ) var scoreMessage   : String? = null,
            @SerializedName("scoreExplanation" ) var scoreExplanation   : String? = null
    ) : JsonSerializable {
        override fun toJson(): String = GsonFactory.createGson().toJson(this)

        companion object {
            fun fromJson(json: String): AdditionalInfo = GsonFactory.createGson().fromJson(json, AdditionalInfo::class.java)
        }

    }

    /**
     * Delegates to the constructor lambda, which may return null, so callers must handle a card
     * without a view model.
     */
    override fun toViewModel(activityGetter: () -> Activity?): BaseModelView? =
        toViewModel.invoke(activityGetter)

}
