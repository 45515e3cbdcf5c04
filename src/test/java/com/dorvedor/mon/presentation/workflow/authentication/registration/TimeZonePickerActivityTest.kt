package com.dorvedor.mon.presentation.workflow.authentication.registration

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J9: the time-zone picker lists the platform's zones; tapping one returns its id to the registration form. */
@RunWith(RobolectricTestRunner::class)
class TimeZonePickerActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    private fun clickable(view: View): View? = if (view.hasOnClickListeners()) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { clickable(group.getChildAt(it)) } }

    @Test
    fun tappedZoneIsReturned() {
        val picker = Robolectric.buildActivity(TimeZonePickerActivity::class.java).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.filterable_recycler_view)
        val row = AppTest.await {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2000)
            list.getChildAt(0)?.let { clickable(it) }
        }
        row.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(TimeZone.getAvailableIDs()[0], shadowOf(picker).resultIntent.getStringExtra("com.dorvedor.mon.ui.item_selection"))
    }
}
