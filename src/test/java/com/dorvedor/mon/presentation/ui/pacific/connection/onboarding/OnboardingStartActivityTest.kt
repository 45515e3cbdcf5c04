package com.dorvedor.mon.presentation.ui.pacific.connection.onboarding

import android.content.Intent
import android.view.View
import com.dorvedor.mon.presentation.workflow.patient.survey.SleepConciergeSurveyActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Onboarding start, opened for the onboarding survey notification: continue opens the survey. */
@RunWith(RobolectricTestRunner::class)
class OnboardingStartActivityTest {
    @get:Rule val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun continueOpensTheOnboardingSurvey() {
        // The extras the notification repository gives it (showOnboardingSurvey).
        val intent = Intent(RuntimeEnvironment.getApplication(), OnboardingStartActivity::class.java)
            .putExtra("ONBOARDING_SURVEY_ID", "onboarding-1").putExtra("ONBOARDING_SURVEY_URL", "http://127.0.0.1:8089/survey/onboarding-1")
        val activity = Robolectric.buildActivity(OnboardingStartActivity::class.java, intent).create().start().resume().get()
        AppTest.await { activity.findViewById<View>(R.id.setup_start_continue) }.performClick()

        val survey = AppTest.nextStartedActivity()
        assertEquals(SleepConciergeSurveyActivity::class.java.name, survey.component?.className)
        assertEquals("onboarding-1", survey.getStringExtra("NOTIFICATION_SURVEY_ID"))
    }
}
