/*
 * One-shot event that launches a list of screens in a single startActivities call when it is
 * attached to an activity. It can also start the equipment workflow and apply a transition. Once
 * the finishing check passes, attachToActivity marks the event handled, so any later attachment
 * does nothing.
 */
package com.dorvedor.mon.data.repository.shared.events

import android.content.Intent
import android.os.Bundle
import androidx.annotation.AnimRes
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.repository.base.ActivityCallback
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.WorkflowModel
import com.dorvedor.mon.presentation.ui.pacific.connection.device.SelectDeviceActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.mask.MaskUpdateActivity

class ActivityStartSharedEvent(
    private val screens: Array<ActivityLaunch>,
    override var hasBeenHandled: Boolean = false
) : ActivityCallback {

    override fun attachToActivity(baseActivity: BaseActivity) {
        // A finishing activity logs an error and returns before the handled flag is set, which
        // leaves the event for the next activity.
        if (baseActivity.isFinishing) {
            RMONApplication.logAnalyticsError(DebugErrors.UI_ERROR_5)
            return
        }

        // The event is marked handled before the skip check, so a workflow the activity chooses to
        // skip is consumed and not retried.
        if (hasBeenHandled) return
        hasBeenHandled = true

        val screenTypes = screens.map { it.activityClass }
        if (baseActivity.shouldSkipWorkflow(screenTypes)) return

        val intents = screens.map { launch ->
            Intent(baseActivity, launch.activityClass).apply {
                launch.intentData?.let { putExtras(it) }
                // -1 is the default and means no flags are set; any other value replaces the
                // intent's flags.
                if (launch.flags != -1) setFlags(launch.flags)
            }
        }

        val requiresEquipment = screens.any {
            it.activityClass == SelectDeviceActivity::class.java ||
            it.activityClass == MaskUpdateActivity::class.java
        }

        if (requiresEquipment) {
            baseActivity.onStartWorkflow(WorkflowModel.Workflow.EQUIPMENT_REQUIRED)
        }

        baseActivity.startActivities(intents.toTypedArray())

        // Apply animation only for single-activity launches with valid anims
        if (screens.size == 1) {
            val screen = screens[0]
            if (screen.enterAnim != -1 && screen.exitAnim != -1) {
                baseActivity.overridePendingTransition(screen.enterAnim, screen.exitAnim)
            }
        }
    }

    class ActivityLaunch(
        val activityClass: Class<*>,
        val intentData: Bundle? = null,
        val flags: Int = -1,
        @AnimRes val enterAnim: Int = -1,
        @AnimRes val exitAnim: Int = -1
    )
}
