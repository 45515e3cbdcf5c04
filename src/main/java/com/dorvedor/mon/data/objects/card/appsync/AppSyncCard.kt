/*
 * Holds one parsed card and turns it into a view model for a list. toViewModel switches on
 * cardType and wraps this card in a Goal, TextWithLeftIcon, TextWithRightIcon or MediaWithContent
 * object. It then returns that object's view model. Score cards and unsupported types return null,
 * so callers must skip them. Every field but cardType defaults to null, so each wrapper reads only
 * the fields it needs.
 */
package com.dorvedor.mon.data.objects.card.appsync

import android.app.Activity

import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.objects.card.Goal
import com.dorvedor.mon.data.objects.card.MediaWithContent
import com.dorvedor.mon.data.objects.card.TextWithLeftIcon
import com.dorvedor.mon.data.objects.card.TextWithRightIcon

import type.CardTypeV2

data class AppSyncCard(
    val cardType: CardTypeV2,
    val header: String? = null,
    val subheader: String? = null,
    val body: String? = null,
    val action: AppSyncAction? = null,
    val mediaAsset: AppSyncMediaAsset? = null,
    val button: AppSyncButton? = null,
    val additionalInfo: String? = null
) {
    /**
     * The same activityGetter goes to whichever wrapper is chosen. Null comes back for four types:
     * score, contentOverMedia, contentOverGradient and unknown.
     */
    fun toViewModel(activityGetter: () -> Activity?): BaseModelView? {
        return when(cardType) {
            // A score card reaching this path is logged to the file log as a missed implementation
            // rather than as a plain warning.
            CardTypeV2.score -> {
                FileUtils.logMessage(false, AppFileLog.LogType.MissedImpl, "${cardType.name} should not be instantiated via AppSyncCard.toViewModel()!!")
                null
            }
            CardTypeV2.goal -> Goal(this).toViewModel(activityGetter)
            CardTypeV2.textWithLeftIcon -> TextWithLeftIcon(this).toViewModel(activityGetter)
            CardTypeV2.textWithRightIcon -> TextWithRightIcon(this).toViewModel(activityGetter)
            CardTypeV2.mediaWithContent -> MediaWithContent(this).toViewModel(activityGetter)
            // Known but unsupported types share the unknown branch, so they are only warned about
            // under TAG.
            CardTypeV2.contentOverMedia, CardTypeV2.contentOverGradient, CardTypeV2.unknown -> {
                AppLog.warn(TAG, "Ignoring unsupported card type: $cardType")
                null
            }
        }
    }

    companion object {
        private const val TAG = "AppSyncCard"
    }
}
