/*
 * Covers the virtual coach's step list, its closing screen, the no-thanks card, and the machine
 * and mask setup screens, with the rule signing in first. Screens that are tapped are built
 * visible, so AppTest.tap can touch views where they are drawn. The setup tests first load the
 * patient's equipment, because the steps shown depend on it. Finishing a setup is checked through
 * stepDone, which reads the flag stored in device settings under the step's activityCode. That
 * flag is the one the coach uses for its checkmark.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.start

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.dialog.TestDriveDialogActivity
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.machinesetup.MachineSetupActivity
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.machinesetup.MachineSetupViewModel
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.card.VCEngagementCardDismissedActivity
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.masksetup.MaskSetupActivity
import com.dorvedor.mon.presentation.workflow.patient.coaching.CoachingTabActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.mon.testsupport.DemoDevice
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Virtual coach: the step list (each step opens its screen), machine setup and mask setup, each done step stored for its checkmark. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VirtualCoachActivityTest {
    @get:Rule val localServer = AppTest.LocalServerRule(signIn = true)

    /**
     * Looks up the stored flag for the step's activityCode; only finishing a setup screen stores
     * it.
     */
    private fun stepDone(step: VirtualCoachViewModel.Event) =
        RMONApplication.requireFactory().deviceSettings.getVirtualSteps()[step.activityCode]

    @Test
    fun eachStepOpensItsScreen() {
        val activity = Robolectric.buildActivity(VirtualCoachActivity::class.java).create().start().resume().visible().get()
        // Waits until the machine setup row exists before drawing and checking the three labels.
        AppTest.await { activity.findViewById<View>(R.id.virtual_coach_machine_setup_view) }
        val shown = AppTest.draw(activity, "virtual_coach")
        for (step in listOf(R.string.label_virtual_coach_machine_setup, R.string.label_virtual_coach_mask_setup, R.string.label_virtual_coach_test_drive)) {
            assertTrue(shown.contains(activity.getString(step)))
        }

        // Each row is tapped in turn, and each tap's intent is taken from the queue before the
        // next tap. The test drive row opens the starting dialog directly, not the intro.
        for ((step, screen) in listOf(R.id.virtual_coach_machine_setup_view to MachineSetupActivity::class.java,
                R.id.virtual_coach_mask_setup_view to MaskSetupActivity::class.java, R.id.virtual_coach_test_drive_view to TestDriveDialogActivity::class.java)) {
            AppTest.tap(activity.window.decorView, activity.findViewById(step))
            assertEquals(screen.name, AppTest.nextStartedActivity().component?.className)
        }
    }

    @Test
    fun doneOnTheClosingScreenLeavesForTheCoachingLibrary() {
        val activity = Robolectric.buildActivity(VirtualCoachActivity::class.java).create().start().resume().visible().get()
        AppTest.draw(activity, "virtual_coach")
        // Tapping virtual_coach_done shows the closing screen in the same activity; its done
        // button is awaited because it appears only then.
        AppTest.tap(activity.window.decorView, AppTest.await { activity.findViewById<View>(R.id.virtual_coach_done) })
        val done = AppTest.await { activity.findViewById<View>(R.id.virtual_coach_done_button) }
        assertTrue(AppTest.draw(activity, "virtual_coach_done").contains(activity.getString(R.string.label_virtual_coach_done_title)))
        AppTest.tap(activity.window.decorView, done)

        val coaching = AppTest.nextStartedActivity()
        assertEquals(CoachingTabActivity::class.java.name, coaching.component?.className)
        // The coaching tab is started with a true boolean under this extra key, which sends it to
        // the library section.
        assertTrue(coaching.getBooleanExtra("com.dorvedor.mon.ui.base.go_to_library_section", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noThanksCardTellsWhereToFindTheCoachAndCloses() {
        // "No thanks" on the coach's engagement card opens this card (VCEngagementCardActivity, NEGATIVE).
        val card = Robolectric.buildActivity(VCEngagementCardDismissedActivity::class.java).create().start().resume().get()
        val text = card.getString(R.string.vc_engagement_card_no_thanks_description)
        // The description may be missing or still unbound, and each ?. step gives null until the
        // no-thanks text is shown.
        AppTest.await { card.findViewById<TextView>(R.id.engagementcard_description)?.text?.toString()?.takeIf { it == text } }
        card.findViewById<View>(R.id.positiveButton).performClick()
        // Idles 200 ms so work posted by the click runs before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(card.isFinishing)
    }

    @Test
    fun machineSetupThroughItsStepsMarksMachineSetupDone() {
        // The steps are those of the patient's machine, known once the dashboard has loaded the equipment.
        DemoDevice.loadPatientEquipment()
        // setup() runs create, start, postCreate, resume and visible in that order.
        val activity = Robolectric.buildActivity(MachineSetupActivity::class.java).setup().get()
        val setup = ViewModels.getViewModel(activity, MachineSetupViewModel::class.java)
        // The patient's AS11 steps from the server: a plain step, a tubing choice, a plain last step.
        assertEquals(3, AppTest.await { setup.machineSetup }.steps.size)
        val root = activity.window.decorView
        // Each step shows its instruction, and its choices their labels, where a finger touches them.
        fun show(name: String, vararg words: Int) = AppTest.await {
            AppTest.draw(activity, name).takeIf { shown -> words.all { activity.getString(it) in shown } } }
        // Touches the view where it is drawn, through the decor view.
        fun touch(id: Int) = AppTest.tap(root, activity.findViewById(id))

        show("machine_setup", R.string.machine_setup_as11_step_1, R.string.stepper_next)
        touch(R.id.virtual_coach_device_setup_next)
        show("machine_setup_tubing", R.string.machine_setup_as11_step_2, R.string.machine_setup_tubing_heated, R.string.machine_setup_tubing_standard)
        touch(R.id.tubing_standard_area)
        // Choosing standard tubing records "standard" under the tubing attribute of the setup view
        // model.
        assertEquals("standard", setup.getAttribute("tubing"))
        touch(R.id.select_tubing_continue_button)
        show("machine_setup_last", R.string.machine_setup_as11_step_3, R.string.done)
        touch(R.id.virtual_coach_device_setup_next)

        // The last Done finishes the activity; only then is the machine setup flag checked.
        AppTest.await { activity.isFinishing.takeIf { it } }
        assertTrue(stepDone(VirtualCoachViewModel.Event.MACHINE_SETUP))
    }

    @Test
    fun maskSetupOfThePatientsMaskShowsItsStepsAndMarksMaskSetupDone() {
        DemoDevice.loadPatientEquipment()
        // Opened from the virtual coach, to which it returns when done.
        val coach = Robolectric.buildActivity(VirtualCoachActivity::class.java).create().start().resume()
        val activity = Robolectric.buildActivity(MaskSetupActivity::class.java).setup().get()
        val start = activity.findViewById<TextView>(R.id.virtual_coach_select_mask_continue_button)
        // Waits until the start button reads Continue before anything is drawn or clicked.
        AppTest.await { start.text.toString().takeIf { it == activity.getString(R.string.continue_button) } }
        // The patient's mask shows its picture from the server (the seed's red AirFit F20).
        AppTest.draw(activity, "mask_setup_select")
        // pictureColour is retried until the image holds a picture, and it must match the seed's
        // colour.
        assertEquals(0xFFD32F2F.toInt(), AppTest.await { AppTest.pictureColour(activity.findViewById<ImageView>(R.id.virtual_coach_mask_image)) })
        // Drawn again now that the picture has loaded.
        AppTest.draw(activity, "mask_setup_select")
        start.performClick()

        val description = AppTest.await { activity.findViewById<TextView>(R.id.virtual_coach_mask_setup_description) }
        for (step in listOf(R.string.mask_setup_air_fit_f20_step_1, R.string.mask_setup_air_fit_f20_step_2, R.string.mask_setup_air_fit_f20_step_3)) {
            AppTest.await { description.text.toString().takeIf { it == activity.getString(step) } }
            // The queue is cleared before each Next, so the check after the loop sees only what
            // the last Next started.
            shadowOf(activity.application).clearNextStartedActivities()
            activity.findViewById<View>(R.id.virtual_coach_mask_setup_next).performClick()
        }

        // The last Next returns to the virtual coach and stores the mask setup as done.
        assertEquals(VirtualCoachActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
        assertTrue(stepDone(VirtualCoachViewModel.Event.MASK_SETUP))
        // The coach that was built first is taken down at the end.
        coach.pause().stop().destroy()
    }
}
