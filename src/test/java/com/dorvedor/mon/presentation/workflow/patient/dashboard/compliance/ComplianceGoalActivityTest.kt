package com.dorvedor.mon.presentation.workflow.patient.dashboard.compliance

import android.os.Looper
import android.widget.TextView
import com.dorvedor.mon.presentation.workflow.patient.dashboard.compliance.goal.ComplianceGoalActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.compliance.question.ComplianceQuestionActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J19: the compliance-goal page shows its explanation and its question opens the "why important" page. */
@RunWith(RobolectricTestRunner::class)
class ComplianceGoalActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun goalPageLeadsToQuestionPage() {
        val activity = Robolectric.buildActivity(ComplianceGoalActivity::class.java).setup().get()
        val content = AppTest.await {
            activity.findViewById<TextView>(R.id.text_content_)?.text?.toString()?.takeIf { it.isNotEmpty() }
        }
        assertEquals(activity.getString(R.string.compliance_goal_explanation), content)

        activity.findViewById<TextView>(R.id.text_question_compliance_goal).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ComplianceQuestionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
