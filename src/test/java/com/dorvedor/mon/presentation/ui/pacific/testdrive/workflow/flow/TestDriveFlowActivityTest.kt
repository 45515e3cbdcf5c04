/*
 * Drives the mask-fit test drive screens against the paired demo device, with readings that come
 * from the device or are fed in by hand. Every test first switches on, signs in and pairs.
 * startAir then walks intro, starting dialog and flow screen until the live pressure shows.
 * openLeakScreen builds on startAir and pushes two leak readings through the flow's
 * TestDriveViewModel. Screens are built one by one from the intent that the previous screen
 * started, taken from the application's started-activity queue. The queue is cleared just before a
 * step whose next start is awaited, so an older intent cannot match. The local await moves the
 * main looper's clock in step with real time, so the device's timeouts fire.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.flow

import android.app.Activity
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.TextView
import com.dorvedor.devices.rad.shared.notification.StreamNotification
import com.dorvedor.devices.rad.shared.rpc.notification.NotificationRpc
import com.dorvedor.devices.rad.shared.rpc.notification.StreamDataNotification
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveViewModel
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.dialog.TestDriveDialogActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.intro.TestDriveIntroActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.leak.TestDriveLeakActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.leak.TestDriveLeakFixedActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.completed.TestDriveCompletedActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.troubleshooting.TestDriveLeakTroubleshootActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.troubleshooting.TestDriveLeakTroubleshootFinalActivity
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.start.VirtualCoachViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.mon.testsupport.DemoDevice
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration

/** Mask-fit test drive on the paired demo device: intro, starting dialog, flow with the device's live pressure, leak. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TestDriveFlowActivityTest {
    /**
     * Each test gets its own local server for the sign-in and the patient's data.
     */
    @get:Rule val localServer = AppTest.LocalServerRule()

    @Before
    fun signInAndPairTheDemoDevice() {
        // The demo device is switched on before pairing. assertTrue stops the test right here if
        // the sign-in fails.
        DemoDevice.switchOn()
        assertTrue(AppTest.signIn().isSuccessful)
        DemoDevice.pair()
    }

    /**
     * Waits as AppTest.await does, with the main looper's clock following real time as on a phone: the demo device
     * does not answer GetDateTime (sent after pairing), so the device's request queue goes on only after that
     * request's 5 s timeout on the main looper.
     */
    private fun <T : Any> await(timeoutMillis: Long = 20_000, done: () -> T?): T {
        // last starts at the call, so the first try advances the looper only by the time since
        // then.
        var last = System.currentTimeMillis()
        return AppTest.await(timeoutMillis) {
            val now = System.currentTimeMillis()
            // If two tries are 300 ms apart, the looper is advanced 300 ms. The 5 s GetDateTime
            // timeout therefore fires after about 5 s of real waiting, not never.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
            done()
        }
    }

    /**
     * Intro, continue, the starting dialog puts the device into test drive, then the flow screen opens with the air
     * started. The test drive screens watch the device from onPostCreate, so they are built through it.
     */
    private fun startAir(): ActivityController<TestDriveFlowActivity> {
        val intro = Robolectric.buildActivity(TestDriveIntroActivity::class.java).create().start().postCreate(null).resume().get()
        // findViewById gives null until the intro has laid out its button, so the wait retries
        // until then.
        val go = await { intro.findViewById<View>(R.id.test_drive_intro_positive_button) }
        assertTrue(intro.getString(R.string.cancel) in AppTest.draw(intro, "test_drive_intro"))
        go.performClick()
        // nextStartedActivity takes one intent off the queue and gives null until something has
        // been started.
        val starting = await { shadowOf(app).nextStartedActivity }
        assertEquals(TestDriveDialogActivity::class.java.name, starting.component?.className)
        val dialog = Robolectric.buildActivity(TestDriveDialogActivity::class.java, starting).create().start().postCreate(null).resume().get()
        // The dialog finishes itself once the device is in test drive; takeIf keeps the wait going
        // while it is not finishing.
        await { dialog.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).resultCode)
        // The dialog's result is handed to the intro by hand. The intro only starts the flow
        // screen after it gets RESULT_OK for the starting intent.
        shadowOf(intro).receiveResult(starting, Activity.RESULT_OK, null)
        val next = await { shadowOf(app).nextStartedActivity }
        assertEquals(TestDriveFlowActivity::class.java.name, next.component?.className)
        val controller = Robolectric.buildActivity(TestDriveFlowActivity::class.java, next).create().start().postCreate(null).resume()
        val flow = controller.get()
        // The gauge button is clicked only once it is visible; that click starts the air.
        await { flow.findViewById<View>(R.id.test_drive_gauge_button).takeIf { it.visibility == View.VISIBLE } }.performClick()
        val pressure = flow.findViewById<TextView>(R.id.gauge_progress_value)
        // Pressure text that is not a number, or is zero, gives null, so the wait lasts until the
        // device reports a positive pressure.
        await { pressure.text.toString().toIntOrNull()?.takeIf { it > 0 } }
        return controller
    }

    /** A leak reading as the device streams it (Leak-50hz, in L/s). */
    private fun leakReading(litersPerSecond: Float) = StreamNotification(NotificationRpc.fromJson(null,
        """{"jsonrpc":"2.0","method":"StreamData","params":{"data":[{"Leak-50hz":[$litersPerSecond]}],"intervalMs":500,"startTime":"2026-12-15T00:00:00.000Z","streamId":9}}""").params as StreamDataNotification)

    @Test
    fun startingTheAirShowsTheDevicesLivePressure() {
        // startAir has already clicked the gauge, so the button now offers to stop the air.
        val flow = startAir().get()
        assertEquals(flow.getString(R.string.test_drive_stop_air), flow.findViewById<TextView>(R.id.test_drive_gauge_button).text.toString())
        // The step has no recording, so its text is spoken (SpeechFragment's text-to-speech).
        val step = flow.getString(R.string.test_drive_flow_low_pressure_description)
        assertEquals(step, flow.findViewById<TextView>(R.id.test_drive_flow_description).text.toString())
        assertTrue(AppTest.draw(flow, "test_drive_flow").contains(step))
        // This is the TextToSpeech instance that the flow screen created last. Its init listener
        // is called by hand before the spoken text is checked.
        val speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        speech.onInitListener.onInit(TextToSpeech.SUCCESS) // the speech engine is ready
        assertEquals(step, speech.lastSpokenText)
    }

    /** On the first leak-check step, two readings of 30 L/min in a row open the leak screen. */
    private fun openLeakScreen(): ActivityController<TestDriveLeakActivity> {
        val controller = startAir()
        val flow = controller.get()
        // Next goes on to the first leak-check step.
        await { flow.findViewById<View>(R.id.test_drive_flow_button).takeIf { it.isEnabled } }.performClick()
        // Clearing the queue here means the await below can only see what the leak readings start.
        shadowOf(app).clearNextStartedActivities()
        // These are the readings fed into the flow's own view model, as if the device had streamed
        // them.
        val testDrive = ViewModels.getViewModel(flow, TestDriveViewModel::class.java)
        // Two readings of 0.5 L/s, which is 30 L/min each, arrive in a row.
        repeat(2) { testDrive.handleRmonNotification(leakReading(0.5f)) }

        val leak = await { shadowOf(app).nextStartedActivity }
        assertEquals(TestDriveLeakActivity::class.java.name, leak.component?.className)
        // The flow screen is taken down completely before the leak screen is built from its
        // intent.
        controller.pause().stop().destroy()
        return Robolectric.buildActivity(TestDriveLeakActivity::class.java, leak).create().start().postCreate(null).resume()
    }

    /**
     * Plain application, unlike the shadowing getter in the onboarding test; callers wrap it in
     * shadowOf themselves.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Draws [screen] and checks that its step's description shows. */
    private fun assertDrawsItsStep(screen: Activity, name: String) {
        val description = screen.findViewById<TextView>(R.id.test_drive_flow_description).text.toString()
        // isNotBlank keeps an empty description from passing, since any drawing contains an empty
        // string.
        assertTrue(description.isNotBlank() && AppTest.draw(screen, name).contains(description))
    }

    /** Draws [screen] and checks that each of [words] shows. */
    private fun assertShows(screen: Activity, name: String, vararg words: Int) {
        val shown = AppTest.draw(screen, name)
        // Each failure message names the missing word and the whole drawn text.
        for (word in words) assertTrue("${screen.getString(word)} not in $shown", screen.getString(word) in shown)
    }

    @Test
    fun aLeakOpensTheLeakScreenAndTheSealedMaskTheLeakFixedScreen() {
        assertDrawsItsStep(openLeakScreen().get(), "test_drive_leak")
        // The demo device itself streams a sealed mask (24 L/min): the leak is fixed.
        val fixed = await { shadowOf(app).nextStartedActivity }
        assertEquals(TestDriveLeakFixedActivity::class.java.name, fixed.component?.className)
        // The fixed screen is built the same way, through postCreate, and must draw its own step's
        // description.
        assertDrawsItsStep(Robolectric.buildActivity(TestDriveLeakFixedActivity::class.java, fixed).create().start().postCreate(null).resume().get(), "test_drive_leak_fixed")
    }

    @Test
    fun leakTroubleshootingGoesThroughTheMasksStepsToTheFinalScreen() {
        val leak = openLeakScreen()
        val leakScreen = leak.get()
        val testDrive = ViewModels.getViewModel(leakScreen, TestDriveViewModel::class.java)
        // The mask keeps leaking until the patient stops the air (leak readings count only while the air runs).
        fun leaking() = testDrive.handleRmonNotification(leakReading(0.5f))
        leaking()
        val gauge = leakScreen.findViewById<TextView>(R.id.test_drive_gauge_button)
        gauge.performClick()
        // A leaking reading is fed on every try, so the leak stays current until the gauge reads
        // restart air.
        await { leaking(); gauge.takeIf { it.text.toString() == leakScreen.getString(R.string.test_drive_restart_air) } }
        // With the air stopped, Next starts the troubleshooting screen.
        leakScreen.findViewById<View>(R.id.test_drive_flow_button).performClick()
        val next = await { shadowOf(app).nextStartedActivity }
        assertEquals(TestDriveLeakTroubleshootActivity::class.java.name, next.component?.className)
        leak.pause().stop() // covered by the troubleshooting screen

        // The AirFit F20's steps (TestDriveTroubleshootingTask), then the final screen.
        val screen = Robolectric.buildActivity(TestDriveLeakTroubleshootActivity::class.java, next).create().start().postCreate(null).resume().get()
        // Each step is awaited by its text before Next is pressed. After the second step, Next
        // starts the final screen.
        for (step in listOf(R.string.test_drive_troubleshooting_air_fit_f20_step_1, R.string.test_drive_troubleshooting_air_fit_f20_step_2)) {
            await { screen.findViewById<TextView>(R.id.troubleshooting_text).takeIf { it.text.toString() == screen.getString(step) } }
            screen.findViewById<View>(R.id.troubleshooting_next).performClick()
        }
        val last = await { shadowOf(app).nextStartedActivity }
        assertEquals(TestDriveLeakTroubleshootFinalActivity::class.java.name, last.component?.className)
        // The final screen shows its heading, text and both buttons' words; Try again, touched where drawn, closes it.
        val final = Robolectric.buildActivity(TestDriveLeakTroubleshootFinalActivity::class.java, last).create().start().postCreate(null).resume().visible().get()
        assertShows(final, "test_drive_troubleshoot_final", R.string.test_drive_troubleshooting_final_heading, R.string.test_drive_troubleshooting_final_description,
            R.string.test_drive_troubleshooting_mask_setup, R.string.test_drive_troubleshooting_try_again)
        AppTest.tap(final.window.decorView, final.findViewById(R.id.restart_troubleshooting_button))
        // The tap alone must leave the final screen finishing.
        assertTrue(final.isFinishing)
    }

    @Test
    fun goingThroughEveryStepWithoutALeakCompletesTheTestDrive() {
        val flow = startAir().get()
        val next = flow.findViewById<View>(R.id.test_drive_flow_button)
        // Next becomes enabled once the air runs; it moves on to the leak check.
        await { next.takeIf { it.isEnabled } }.performClick()
        // The leak check runs on its own (2.5 s later) into the last step, then Next completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The last step is known by the mask-seal description, with Next enabled again.
        await { next.takeIf { it.isEnabled && flow.findViewById<TextView>(R.id.test_drive_flow_description).text.toString() == flow.getString(R.string.test_drive_flow_mask_seal_description) } }
        shadowOf(app).clearNextStartedActivities()
        next.performClick()

        val completed = await { shadowOf(app).nextStartedActivity }
        assertEquals(TestDriveCompletedActivity::class.java.name, completed.component?.className)
        // Completion is stored under TEST_DRIVE's activityCode. The == true comparison makes a
        // missing entry fail as well.
        assertTrue(RMONApplication.requireFactory().deviceSettings.getVirtualSteps()[VirtualCoachViewModel.Event.TEST_DRIVE.activityCode] == true)
        // The end screen shows its heading, text and both buttons' words; Done, touched where drawn, closes it.
        val end = Robolectric.buildActivity(TestDriveCompletedActivity::class.java, completed).create().start().postCreate(null).resume().visible().get()
        assertShows(end, "test_drive_completed", R.string.test_drive_completed_heading, R.string.test_drive_completed_description,
            R.string.label_test_drive_restart_test_drive, R.string.done)
        AppTest.tap(end.window.decorView, end.findViewById(R.id.test_drive_completed_button))
        assertTrue(end.isFinishing)
    }

    /** The end screen shows its checkmark a second after it opens; closed before that, nothing of it runs on. */
    @Test
    fun closingTheEndScreenWithinASecondLeavesNothingRunning() {
        // Built without an intent and made visible, so the one-second checkmark delay starts.
        val end = Robolectric.buildActivity(TestDriveCompletedActivity::class.java).create().start().postCreate(null).resume().visible()
        end.pause().stop().destroy()
        // Runs the clock 2 s past the destroy. The test passes only if nothing scheduled by the
        // end screen throws after it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }
}
