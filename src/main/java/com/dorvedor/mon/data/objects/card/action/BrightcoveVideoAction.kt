/*
 * Builds a click listener that opens the video player activity for one video id, passing an
 * optional transition and analytics screen name. The activity is fetched through the getter at
 * click time, so the listener does nothing if none is available then. A connectivity check runs
 * first and reports a failure through an error dialog. A null or empty id is written to the file
 * log and to analytics instead of starting the player.
 */
package com.dorvedor.mon.data.objects.card.action

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.objects.card.appsync.AppSyncAction
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.workflow.patient.coaching.MyAirBrightcovePlayerActivity
import com.dorvedor.myair.canada.R

class BrightcoveVideoAction(
        private val videoId: String?,
        private val transition: AppSyncAction.Transition?,
        private val analyticsScreenName: String?,
        private val activityGetter: () -> Activity?
) : Action {
    override fun toClickListener(): View.OnClickListener? {
        return View.OnClickListener {
            val activity = activityGetter()
            activity ?: return@OnClickListener
            // The offline dialog is only reachable for an AppCompatActivity; any other activity
            // skips the connectivity check, is logged as an error, and still goes on to the launch
            // below.
            if (activity is AppCompatActivity) {
                if (!RMONApplication.requireFactory().netUtil.isConnected()) {
                    DialogFactory.createCloudErrorDialog(activity.getString(R.string.network_not_reachable_patient_portal_server_error))
                            .show(activity, "com.dorvedor.mon.ui.fragment.dialog.tag")
                    return@OnClickListener
                }
            } else {
                AppLog.error(
                        "com.dorvedor.mon.ui",
                        "Activity not an AppCompatActivity when displaying general error dialog: " + activity.javaClass.simpleName
                )
            }
            // A null or empty id never starts the player; the failure is recorded to the file log
            // and analytics instead.
            if (videoId == null || videoId.isEmpty()) {
                val message = "videoId: $videoId cannot be null or empty"
                FileUtils.logMessage(
                        !(videoId == null || videoId.isEmpty()),
                        AppFileLog.LogType.UserAction,
                        message
                )
                RMONApplication.logAnalyticsError(
                        DebugErrors.CARD_ACTION_ERROR_1,
                        message
                )
                View.OnClickListener { }
            } else {
                activity.startActivity(
                        MyAirBrightcovePlayerActivity.createIntent(
                                activity,
                                videoId,
                                transition,
                                analyticsScreenName
                        )
                )
                // The override comes after startActivity so that the transition's own enter and
                // exit animations apply to this launch.
                if (transition != null) {
                    activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
                }
            }
        }
    }
}
