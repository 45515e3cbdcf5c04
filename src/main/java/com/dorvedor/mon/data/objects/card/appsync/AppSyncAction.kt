/*
 * Turns a parsed action description into an Android click listener. toClickListener picks a
 * handler by actionType and hands it only the fields it uses, plus the activity getter. It covers
 * dialog, local screen, web view and Brightcove video actions. Every other type is logged and
 * yields no listener. Transition pairs an enter and an exit animation resource for the handlers
 * that take one.
 */
package com.dorvedor.mon.data.objects.card.appsync

import android.app.Activity
import android.view.View

import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.objects.card.action.BrightcoveVideoAction
import com.dorvedor.mon.data.objects.card.action.DialogAction
import com.dorvedor.mon.data.objects.card.action.LocalAction
import com.dorvedor.mon.data.objects.card.action.WebViewAction
import com.dorvedor.myair.canada.R

data class AppSyncAction(
    private val actionType: Type,
    private val value: String?,
    private val screenName: ScreenName?,
    private val analyticsScreenName: String?,
    private val transition: Transition?,
    private val additionalInfo: String?
) {
    /**
     * The when covers every Type constant, so a new constant must get a branch here. Dismiss,
     * File, Remote and Unknown all return null, so callers must cope with a missing listener.
     */
    fun toClickListener(activityGetter: () -> Activity?): View.OnClickListener? {
        return when(actionType) {
            Type.Dialog -> DialogAction(value, additionalInfo, activityGetter).toClickListener()
            Type.Dismiss -> notImplementedAction(actionType)
            Type.File -> notImplementedAction(actionType)
            Type.Local -> LocalAction(screenName, transition, additionalInfo, activityGetter).toClickListener()
            Type.Remote -> notImplementedAction(actionType)
            Type.WebView -> WebViewAction(value, additionalInfo, transition, analyticsScreenName, activityGetter).toClickListener()
            Type.BrightcoveVideo  -> BrightcoveVideoAction(value,  transition, analyticsScreenName, activityGetter).toClickListener()
            Type.Unknown -> notImplementedAction(actionType)
        }
    }

    /**
     * Logs under UserAction and returns null instead of throwing, so an unsupported type only
     * costs the listener. actionType is passed in only to name the type in the log text.
     */
    private fun notImplementedAction(actionType: Type): View.OnClickListener? {
        FileUtils.logMessage(false, AppFileLog.LogType.UserAction, "ActionType $actionType not implemented!!")
        return null
    }

    enum class Type {
        BrightcoveVideo,
        Dialog,
        Dismiss,
        File,
        Local,
        Remote,
        WebView,
        Unknown
    }

    enum class ScreenName {
        Coaching,
        GoalDetails,
        MyAchievements,
        ScoreDetails,
        Unknown
    }

    /**
     * Each constant holds an enter and an exit anim resource id. Modal and FullScreenModal use the
     * same pair. Unknown uses no_anim for both, so it falls back to no visible animation.
     */
    enum class Transition(
        val enterAnim: Int,
        val exitAnim: Int
    ) {
        Push(R.anim.slide_right_in, R.anim.slide_left_out),
        Modal(R.anim.slide_up_in, R.anim.no_anim),
        Expand(R.anim.fade_in, R.anim.no_anim),
        FullScreenModal(R.anim.slide_up_in, R.anim.no_anim),
        Unknown(R.anim.no_anim, R.anim.no_anim)
    }

    data class CardParams(
        val header: String?,
        val subHeader: String?,
        val body: String?,
        val additionalInfo: String?
    )
}
