package com.dorvedor.mon.presentation.workflow.patient.coaching

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorvedor.mon.testsupport.AppTest
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J23: the coaching tab lists the patient's coaching tips from the server (the seed's "Mask fit" tip). */
@RunWith(RobolectricTestRunner::class)
class CoachingTabActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun coachingTabShowsServerTips() {
        val activity = Robolectric.buildActivity(CoachingTabActivity::class.java).setup().get()
        val texts = AppTest.await(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            texts(activity.window.decorView).takeIf { "Mask fit" in it }
        }
        assertTrue("Mask fit" in texts)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
