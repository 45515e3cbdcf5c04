/*
 * Builds a click listener that opens the post-login web view activity for a URL, passing a toolbar
 * title, the analytics screen name and the transition. The title is taken from additionalInfo,
 * which is parsed as JSON with a title field.
 */
package com.dorvedor.mon.data.objects.card.action

import android.app.Activity
import android.view.View
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.data.objects.card.appsync.AppSyncAction
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.PostLoginWebViewActivity

class WebViewAction(
        private val url: String?,
        private val additionalInfo: String?,
        private val transition: AppSyncAction.Transition?,
        private val analyticsScreenName: String?,
        private val activityGetter: () -> Activity?
) : Action {
    override fun toClickListener(): View.OnClickListener? {
        return View.OnClickListener {
            val activity = activityGetter()
            activity ?: return@OnClickListener
            // Any exception while parsing leaves the title null rather than aborting the click;
            // for example {"title":"Help"} gives the title "Help", while malformed JSON gives
            // null.
            val toolbarTitle = if (additionalInfo != null) {
                try {
                    AdditionalInfo.fromJson(additionalInfo).title
                } catch (e: Exception) {
                    null
                }
            } else null
            activity.startActivity(
                    PostLoginWebViewActivity.createIntent(
                            activity,
                            url, toolbarTitle, analyticsScreenName, transition
                    )
            )
            if (transition != null) {
                activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
            }
        }
    }

    /**
     * Gson model for the additionalInfo JSON; both serialising and parsing use an instance from
     * the shared Gson factory.
     */
    data class AdditionalInfo(
            @SerializedName("title") val title: String?
    ) : JsonSerializable {
        override fun toJson(): String = GsonFactory.createGson().toJson(this)
        companion object {
            fun fromJson(json: String): AdditionalInfo {
                return GsonFactory.createGson().fromJson(json, AdditionalInfo::class.java)
            }
        }
    }
}
