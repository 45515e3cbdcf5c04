/*
 * Opens the compliance-goal screen directly for a signed-in session and checks its explanation
 * text, its link to the question screen, and how it behaves after recreation. The content appears
 * asynchronously, so each test polls with AppTest.await until the content view holds non-empty
 * text before asserting. Started screens are read from the activity's own shadow, and the question
 * screen is then built from that very intent so its Done button can be pressed.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.compliance

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dorvedor.mon.presentation.workflow.patient.dashboard.compliance.goal.ComplianceGoalActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.compliance.goal.ComplianceGoalFragment
import com.dorvedor.mon.presentation.workflow.patient.dashboard.compliance.question.ComplianceQuestionActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J19: the compliance-goal page shows its explanation, its question opens the "why important" page, its Done closes it. */
@RunWith(RobolectricTestRunner::class)
class ComplianceGoalActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun goalPageLeadsToQuestionPage() {
        val activity = Robolectric.buildActivity(ComplianceGoalActivity::class.java).setup().get()
        // Yields null until the content view exists and holds text; an empty string counts as not
        // ready yet.
        val content = AppTest.await {
            activity.findViewById<TextView>(R.id.text_content_)?.text?.toString()?.takeIf { it.isNotEmpty() }
        }
        assertEquals(activity.getString(R.string.compliance_goal_explanation), content)

        activity.findViewById<TextView>(R.id.text_question_compliance_goal).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Reads only the next start of this activity, so the click must have started the question
        // screen before anything else.
        val question = shadowOf(activity).nextStartedActivity
        assertEquals(ComplianceQuestionActivity::class.java.name, question.component?.className)

        // Done closes the question page.
        val page = Robolectric.buildActivity(ComplianceQuestionActivity::class.java, question).setup().get()
        // The question screen was built from the captured intent, so it has whatever extras the
        // goal screen put on it.
        page.findViewById<View>(R.id.button_done).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // isFinishing is true once finish() has been called; the test does not wait for the
        // activity to be destroyed.
        assertTrue(page.isFinishing)
    }

    /** Turned (made again), the page shows one goal page, with its explanation. */
    @Test
    fun turnedPageKeepsOneGoalPageWithExplanation() {
        val controller = Robolectric.buildActivity(ComplianceGoalActivity::class.java).setup()
        // The first load has to finish before the recreate, so the saved state comes from a filled
        // page.
        AppTest.await { controller.get().findViewById<TextView>(R.id.text_content_)?.text?.toString()?.takeIf { it.isNotEmpty() } }

        // Destroys the activity and builds it again with its saved state, as a rotation would; the
        // count below catches a second goal fragment added on top of the restored one.
        controller.recreate()
        // The controller now holds the new instance; the earlier reference would point at the
        // destroyed activity.
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is ComplianceGoalFragment })
        assertEquals(activity.getString(R.string.compliance_goal_explanation), activity.findViewById<TextView>(R.id.text_content_).text.toString())
    }
}
