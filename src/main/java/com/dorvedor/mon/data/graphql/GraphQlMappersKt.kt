/*
 * Converts AppSync GraphQL query results into the app's own card, action and therapy-summary
 * objects. Dashboard cards are mapped top-down: toCard builds its optional action, media asset and
 * button, and a button in turn maps its required action through toActionV2. The generated enum
 * types are translated constant by constant in when expressions. toErrorResult pulls a typed
 * result out of a response's GraphQL errors. The two therapy-summary mappers flatten nested,
 * nullable patient data into lists that are empty rather than null.
 */
package com.dorvedor.mon.data.graphql

import com.apollographql.apollo.api.Response
import com.dorvedor.mon.common.tools.gson
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.TherapySummary
import com.dorvedor.mon.data.objects.card.appsync.AppSyncAction
import com.dorvedor.mon.data.objects.card.appsync.AppSyncButton
import com.dorvedor.mon.data.objects.card.appsync.AppSyncCard
import com.dorvedor.mon.data.objects.card.appsync.AppSyncMediaAsset
import type.ActionTypeV2
import type.ButtonTypeV2
import type.CardTypeV2
import type.MediaAssetSourceTypeV2
import type.MediaAssetTypeV2
import type.ScreenNameV2
import type.TransitionV2
import unnamed.GetDashboardQuery
import unnamed.GetHistoryQuery

/**
 * Picks the first error whose custom attributes have an errorType key, some value equal to
 * myAir:result, and an errorInfo key. Its errorInfo is turned back into JSON with gson and parsed
 * by Result.fromJson. With no matching error the result is null.
 */
fun <T> Response<T>.toErrorResult(): GenericServerResponse.Result? =
        errors().find { error ->
            error.customAttributes().containsKey("errorType") and error.customAttributes().containsValue("myAir:result") &&
                    error.customAttributes().containsKey("errorInfo")
        }?.let { error ->
            GenericServerResponse.Result
                    .fromJson(gson.toJson(error.customAttributes()["errorInfo"]!!))
        }

/**
 * Maps the Action1 shape, which a button carries. screenName and transition are translated only
 * when present and stay null otherwise. value, analyticsScreenName and additionalInfo pass through
 * unchanged.
 */
fun GetDashboardQuery.Action1.toActionV2(): AppSyncAction {
    val actionTypeValue: AppSyncAction.Type = this.actionType().toActionType()
    val valueValue = value()

    var screenNameValue: AppSyncAction.ScreenName? = null
    val screenName = screenName()

    if (screenName != null) {
        screenNameValue = screenName.toScreenName()
    }
    val analyticsScreenNameValue = analyticsScreenName()
    var transitionValue: AppSyncAction.Transition? = null
    val transition = transition()

    if (transition != null) {
        transitionValue = transition.toTransition()
    }
    val additionalInfoValue = additionalInfo()

    return AppSyncAction(
            actionType = actionTypeValue,
            value = valueValue,
            screenName = screenNameValue,
            analyticsScreenName = analyticsScreenNameValue,
            transition = transitionValue,
            additionalInfo = additionalInfoValue)
}

/**
 * Same field-by-field mapping as toActionV2, for the Action shape a card carries directly; the
 * generated Action and Action1 are distinct classes, so each needs its own mapper.
 */
fun GetDashboardQuery.Action.toAction(): AppSyncAction {
    val actionTypeValue: AppSyncAction.Type = this.actionType().toActionType()
    val valueValue = value()

    var screenNameValue: AppSyncAction.ScreenName? = null
    val screenName = screenName()

    if (screenName != null) {
        screenNameValue = screenName.toScreenName()
    }
    val analyticsScreenNameValue = analyticsScreenName()
    var transitionValue: AppSyncAction.Transition? = null
    val transition = transition()

    if (transition != null) {
        transitionValue = transition.toTransition()
    }
    val additionalInfoValue = additionalInfo()

    return AppSyncAction(
            actionType = actionTypeValue,
            value = valueValue,
            screenName = screenNameValue,
            analyticsScreenName = analyticsScreenNameValue,
            transition = transitionValue,
            additionalInfo = additionalInfoValue)
}

/**
 * buttonType stays as the generated ButtonTypeV2 rather than being translated; the action is
 * non-null here and is always mapped.
 */
fun GetDashboardQuery.Button.toButton(): AppSyncButton {
    val buttonTypeValue: ButtonTypeV2 = this.buttonType()
    val backgroundHexColorValue = backgroundHexColor()
    val iconValue = icon()
    val textValue = text()
    val textHexColorValue = textHexColor()
    val action: GetDashboardQuery.Action1 = this.action()
    val actionV2Value: AppSyncAction = action.toActionV2()

    return AppSyncButton(
            buttonType = buttonTypeValue,
            backgroundHexColor = backgroundHexColorValue,
            icon = iconValue,
            text = textValue,
            textHexColor = textHexColorValue,
            action = actionV2Value)
}

/**
 * cardType stays as CardTypeV2. action, mediaAsset and button are each mapped only when non-null,
 * so a card without one gets null for that field.
 */
fun GetDashboardQuery.Card.toCard(): AppSyncCard {
    val cardTypeValue: CardTypeV2 = this.cardType()
    val headerValue = header()
    val subheaderValue = subheader()
    val bodyValue = body()

    var actionV2Value: AppSyncAction? = null
    val action = action()

    if (action != null) {
        actionV2Value = action.toAction()
    }

    var mediaAssetValue: AppSyncMediaAsset? = null
    val mediaAsset = mediaAsset()

    if (mediaAsset != null) {
        mediaAssetValue = mediaAsset.toMediaAsset()
    }

    var buttonValue: AppSyncButton? = null
    val button = button()

    if (button != null) {
        buttonValue = button.toButton()
    }
    val additionalInfoValue = additionalInfo()

    return AppSyncCard(
            cardType = cardTypeValue,
            header = headerValue,
            subheader = subheaderValue,
            body = bodyValue,
            action = actionV2Value,
            mediaAsset = mediaAssetValue,
            button = buttonValue,
            additionalInfo = additionalInfoValue)
}

/**
 * Copies the three fields as they are; content is a non-null String.
 */
fun GetDashboardQuery.MediaAsset.toMediaAsset(): AppSyncMediaAsset {
    val assetTypeValue: MediaAssetTypeV2 = this.assetType()
    val sourceTypeValue: MediaAssetSourceTypeV2 = this.sourceType()
    val contentValue: String = this.content()

    return AppSyncMediaAsset(
            assetType = assetTypeValue,
            sourceType = sourceTypeValue,
            content = contentValue)
}

/**
 * This mapper and the two below pair each generated constant, including unknown, with the
 * like-named app constant, and they have no else branch.
 */
fun ScreenNameV2.toScreenName(): AppSyncAction.ScreenName {
    return when (this) {
        ScreenNameV2.coaching -> AppSyncAction.ScreenName.Coaching
        ScreenNameV2.goalDetails -> AppSyncAction.ScreenName.GoalDetails
        ScreenNameV2.myAchievements -> AppSyncAction.ScreenName.MyAchievements
        ScreenNameV2.scoreDetails -> AppSyncAction.ScreenName.ScoreDetails
        ScreenNameV2.unknown -> AppSyncAction.ScreenName.Unknown
    }
}

fun TransitionV2.toTransition(): AppSyncAction.Transition {
    return when (this) {
        TransitionV2.push -> AppSyncAction.Transition.Push
        TransitionV2.modal -> AppSyncAction.Transition.Modal
        TransitionV2.fullScreenModal -> AppSyncAction.Transition.FullScreenModal
        TransitionV2.expand -> AppSyncAction.Transition.Expand
        TransitionV2.unknown -> AppSyncAction.Transition.Unknown
    }
}

fun ActionTypeV2.toActionType(): AppSyncAction.Type {
    return when (this) {
        ActionTypeV2.brightcoveVideo -> AppSyncAction.Type.BrightcoveVideo
        ActionTypeV2.dialog -> AppSyncAction.Type.Dialog
        ActionTypeV2.dismiss -> AppSyncAction.Type.Dismiss
        ActionTypeV2.file -> AppSyncAction.Type.File
        ActionTypeV2.local -> AppSyncAction.Type.Local
        ActionTypeV2.remote -> AppSyncAction.Type.Remote
        ActionTypeV2.webview -> AppSyncAction.Type.WebView
        ActionTypeV2.unknown -> AppSyncAction.Type.Unknown
    }
}

/**
 * Any level of patientWrapper may be null. A null anywhere along a path gives an empty list, and a
 * missing first name gives an empty string.
 */
fun GetDashboardQuery.Data.toTherapySummary(): TherapySummary {
    val patientWrapper = patientWrapper

    // Each dashboard sleep record keeps all ten usage and score fields, unlike the history mapper
    // below.
    val sleepRecords = patientWrapper?.sleepRecords?.items()?.map {
        TherapySummary.SleepRecord(
                startDate = it.startDate(),
                totalUsage = it.totalUsage(),
                leakPercentile = it.leakPercentile(),
                ahi = it.ahi(),
                maskPairCount = it.maskPairCount(),
                sleepScore = it.sleepScore(),
                usageScore = it.usageScore(),
                ahiScore = it.ahiScore(),
                maskScore = it.maskScore(),
                leakScore = it.leakScore())
    }.orEmpty()

    // Only the last sleep-data report time is kept for each device.
    val fgDevices = patientWrapper?.fgDevices?.map {
        TherapySummary.FgDevice(
                lastSleepDataReportTime = it.lastSleepDataReportTime())
    }.orEmpty()

    val patientName = patientWrapper?.patient?.firstName().orEmpty()

    return TherapySummary(
            sleepRecords = sleepRecords,
            fgDevices = fgDevices,
            firstName = patientName)
}

/**
 * The history query supplies six record fields, so the other SleepRecord fields take their
 * constructor defaults. The result has no devices and an empty first name.
 */
fun GetHistoryQuery.Data.toTherapySummaryV2(): TherapySummary {
    val sleepRecords = getPatientWrapper?.sleepRecords?.items?.map {
        TherapySummary.SleepRecord(
                startDate = it.startDate,
                totalUsage = it.totalUsage,
                ahi = it.ahi,
                leakPercentile = it.leakPercentile,
                maskPairCount = it.maskPairCount,
                sleepScore = it.sleepScore)
    }.orEmpty()

    return TherapySummary(
            sleepRecords = sleepRecords,
            fgDevices = emptyList(),
            firstName = "")
}
