/*
 * Records which multi-screen flows are active and, when a screen reports a finishing event,
 * chooses the next activity from those flows. Workflows are kept in a queue without duplicates.
 * Routing only checks which workflows are present, so their order matters only for the debug log.
 * Screens register flows with addWorkflow and report events through onFinishWorkflow, which may
 * remove finished flows itself. The class-name helpers sort activities into authentication,
 * excluded and normal groups for isActivityInClassList. One shared instance is reached through
 * getInstance.
 */
package com.dorvedor.mon.presentation.ui.base

import android.content.Intent
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.presentation.ui.base.WorkflowModel.Event
import com.dorvedor.mon.presentation.ui.base.WorkflowModel.Workflow
import com.dorvedor.mon.presentation.ui.pacific.connection.device.SelectDeviceActivity
import com.dorvedor.mon.presentation.ui.pacific.connection.onboarding.OnboardingStartActivity
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.masksetup.MaskSetupActivity
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.start.VirtualCoachActivity
import com.dorvedor.mon.presentation.workflow.authentication.termsofuse.TermsOfUseChangedActivity
import com.dorvedor.mon.presentation.workflow.authentication.termsofuse.TermsOfUseWebViewActivity
import com.dorvedor.mon.presentation.workflow.patient.coaching.CoachingTabActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.DeviceUpdateActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentActivity
import type.FgDeviceType
import java.util.Arrays
import java.util.LinkedList
import java.util.Queue

class WorkflowNavigator {
    /**
     * Despite its name this collection is not used as a stack. The routing code only tests
     * membership, removes a value or clears it.
     */
    private val workflowStack: Queue<Workflow> = LinkedList()

    fun isExcludedActivity(baseActivity: BaseActivity): Boolean {
        // Activities are grouped by substring match against their class name, so any class under
        // one of these packages is excluded.
        val className = baseActivity.localClassName
        return className.contains("com.dorvedor.mon.presentation.ui.pacific.connection") ||
            className.contains("com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate") ||
            className.contains("com.dorvedor.mon.presentation.ui.pacific.testdrive") ||
            className.contains("com.dorvedor.mon.presentation.workflow.patient.profile.support.MachineHelpActivity") ||
            className.contains("com.dorvedor.mon.presentation.ui.pacific.virtualcoach")
    }

    fun isAuthenticationActivity(baseActivity: BaseActivity): Boolean {
        val className = baseActivity.localClassName
        return className.contains("com.dorvedor.mon.presentation.workflow.authentication")
    }

    fun addWorkflow(workflow: Workflow) {
        // The check keeps each workflow at most once, so removeWorkflow clears it completely with
        // a single call.
        if (!workflowStack.contains(workflow)) {
            workflowStack.add(workflow)
        }
    }

    fun onFinishWorkflow(event: Event, baseActivity: BaseActivity?) {
        // Nothing happens while the activity cannot commit, and the event is dropped rather than
        // queued.
        if (baseActivity == null || !baseActivity.isReadyToCommit) {
            return
        }
        AppLog.debug(
            "com.dorvedor.mon.ui",
            "onFinishWorkflow " + event.toString() + " " + baseActivity.javaClass.simpleName + ". Stack:" + Arrays.toString(
                workflowStack.toTypedArray<Workflow>()
            )
        )
        when (event) {
            // The first matching workflow wins, in the order EQUIPMENT_REQUIRED, TEST_DRIVE,
            // MY_EQUIPMENT. If none is present, nothing is started.
            Event.ADD_EQUIPMENT_SUCCESS -> {
                if (workflowStack.contains(Workflow.EQUIPMENT_REQUIRED)) {
                    // Clearing the task makes the dashboard the new root, and finishAffinity
                    // closes the activities that remain below it.
                    baseActivity.startActivityWithFlags(
                        DashboardActivity::class.java,
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                    baseActivity.finishAffinity()
                    return
                } else if (workflowStack.contains(Workflow.TEST_DRIVE)) {
                    // For example, a queue holding TEST_DRIVE and VIRTUAL_COACH reopens
                    // VirtualCoachActivity with the extra flag set to true. With TEST_DRIVE alone,
                    // CoachingTabActivity opens instead.
                    val startVcIntent: Intent = if (workflowStack.contains(Workflow.VIRTUAL_COACH)) {
                        Intent(baseActivity, VirtualCoachActivity::class.java)
                    } else {
                        Intent(baseActivity, CoachingTabActivity::class.java)
                    }
                    startVcIntent.putExtra("SHOULD_START_TD_DIALOG_ACTIVITY", true)
                    startVcIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    baseActivity.startActivity(startVcIntent)
                    return
                } else if (workflowStack.contains(Workflow.MY_EQUIPMENT)) {
                    baseActivity.startActivityClearTop(MyEquipmentActivity::class.java)
                    return
                }
            }
            Event.ADD_EQUIPMENT_ERROR -> {
                if (workflowStack.contains(Workflow.VIRTUAL_COACH)) {
                    baseActivity.startActivityClearTop(VirtualCoachActivity::class.java)
                } else if (workflowStack.contains(Workflow.COACHING)) {
                    baseActivity.startActivityClearTop(CoachingTabActivity::class.java)
                } else if (workflowStack.contains(Workflow.EQUIPMENT_REQUIRED) || workflowStack.contains(
                        Workflow.MY_EQUIPMENT
                    )
                ) {
                    // Two activities are started together, with the update screen on top. Backing
                    // out of the update screen lands on device selection when equipment is
                    // required, and on My Equipment otherwise.
                    val myEquipmentIntent: Intent
                    if (workflowStack.contains(Workflow.EQUIPMENT_REQUIRED)) {
                        myEquipmentIntent = Intent(baseActivity, SelectDeviceActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    } else {
                        myEquipmentIntent = Intent(baseActivity, MyEquipmentActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                    val updateIntent = Intent(baseActivity, DeviceUpdateActivity::class.java)
                    // The update screen is always opened for the AS11 device type, whatever the
                    // failing device was.
                    updateIntent.putExtras(DeviceUpdateActivity.createBundleForDeviceType(FgDeviceType.AS11))
                    baseActivity.startActivities(arrayOf(myEquipmentIntent, updateIntent))
                    return
                }
            }
            Event.MASK_SETUP_DONE -> {
                // The flow is removed before the checks, so a later event no longer treats mask
                // setup as active.
                removeWorkflow(Workflow.MASK_SETUP)
                if (workflowStack.contains(Workflow.VIRTUAL_COACH)) {
                    baseActivity.startActivityClearTop(VirtualCoachActivity::class.java)
                } else if (workflowStack.contains(Workflow.COACHING)) {
                    baseActivity.startActivityClearTop(CoachingTabActivity::class.java)
                }
                return
            }
            Event.ADD_MASK_SUCCESS -> {
                // MASK_WIZARD is removed before routing. MASK_SETUP and COACHING take precedence
                // over EQUIPMENT_REQUIRED, which takes precedence over MY_EQUIPMENT.
                removeWorkflow(Workflow.MASK_WIZARD)
                if (workflowStack.contains(Workflow.MASK_SETUP) || workflowStack.contains(Workflow.COACHING)) {
                    baseActivity.startActivityClearTop(MaskSetupActivity::class.java)
                } else if (workflowStack.contains(Workflow.EQUIPMENT_REQUIRED)) {
                    baseActivity.startActivityWithFlags(
                        DashboardActivity::class.java,
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                } else if (workflowStack.contains(Workflow.MY_EQUIPMENT)) {
                    baseActivity.startActivityClearTop(MyEquipmentActivity::class.java)
                }
                return
            }
            Event.GO_TO_MASK_SETUP -> {
                if (workflowStack.contains(Workflow.MASK_SETUP)) {
                    baseActivity.startActivityClearTop(MaskSetupActivity::class.java)
                    return
                } else if (workflowStack.contains(Workflow.VIRTUAL_COACH) || workflowStack.contains(
                        Workflow.COACHING
                    )
                ) {
                    // The coaching screen is restored under the mask setup screen, so closing
                    // setup returns to coaching.
                    val openCoachingIntent: Intent
                    if (workflowStack.contains(Workflow.VIRTUAL_COACH)) {
                        openCoachingIntent =
                            Intent(baseActivity, VirtualCoachActivity::class.java)
                    } else {
                        openCoachingIntent = Intent(baseActivity, CoachingTabActivity::class.java)
                    }
                    openCoachingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    val setupIntent = Intent(baseActivity, MaskSetupActivity::class.java)
                    baseActivity.startActivities(arrayOf(openCoachingIntent, setupIntent))
                    return
                } else {
                    // With no related flow active, setup opens on top of the current stack without
                    // clear-top.
                    baseActivity.startActivity(MaskSetupActivity::class.java)
                    return
                }
            }
            else -> {
            }
        }
    }

    fun removeWorkflow(workflow: Workflow) {
        workflowStack.remove(workflow)
    }

    fun clearWorkflows() {
        workflowStack.clear()
    }

    fun canSafelyRemove(workflowToRemove: Workflow): Boolean {
        // The removal is done on a copy, so the live queue is unchanged. For example, with
        // VIRTUAL_COACH and MASK_SETUP active, removing MASK_SETUP leaves VIRTUAL_COACH and gives
        // false. With only MY_EQUIPMENT active, the result is true.
        val tmpStack: Queue<Workflow> = LinkedList(workflowStack)
        tmpStack.remove(workflowToRemove)
        return !(tmpStack.contains(Workflow.VIRTUAL_COACH) ||
            tmpStack.contains(Workflow.MASK_SETUP) ||
            tmpStack.contains(Workflow.TEST_DRIVE))
    }

    fun isNormalActivity(baseActivity: BaseActivity): Boolean {
        return !(isAuthenticationActivity(baseActivity) || isExcludedActivity(baseActivity))
    }

    /**
     * Returns true if the activity is in the class list or belongs to the group of activities
     * that a listed class stands for.
     */
    fun isActivityInClassList(baseActivity: BaseActivity, classList: List<Class<*>>): Boolean {
        // An exact class match is checked first. After that, a listed marker class stands for its
        // whole group, and only the first marker found is considered.
        if (classList.contains(baseActivity.javaClass)) {
            return true
        }
        if (classList.contains(SelectDeviceActivity::class.java)) {
            // SelectDeviceActivity in the list matches any authentication or excluded activity.
            // Because the method returns here, later markers in the same list are ignored.
            return !isNormalActivity(baseActivity)
        }
        if (classList.contains(OnboardingStartActivity::class.java)) {
            return isAuthenticationActivity(baseActivity)
        }
        if (classList.any { it == TermsOfUseChangedActivity::class.java || it == TermsOfUseWebViewActivity::class.java }) {
            return baseActivity.javaClass == TermsOfUseChangedActivity::class.java ||
                baseActivity.javaClass == TermsOfUseWebViewActivity::class.java
        }

        return false
    }

    companion object {
        /**
         * Created eagerly with the class, so every caller shares the same workflow queue.
         */
        private val instance = WorkflowNavigator()

        @JvmStatic
        fun getInstance(): WorkflowNavigator {
            return instance
        }
    }
}
