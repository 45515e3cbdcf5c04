/*
 * Checks the time-zone picker. The test expands the search field, draws two snapshots and filters
 * the list. It then lays out the recycler view by hand until a row with a click listener appears,
 * and taps that row. The result code and the returned zone id are read from the activity's shadow.
 * The expected id is the first entry of TimeZone.getAvailableIDs(), so the assertion assumes that
 * this zone is still the list's first row once the "Africa" query is applied.
 */
package com.dorvedor.mon.presentation.workflow.authentication.registration

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** J9: the time-zone picker lists the platform's zones; tapping one returns its id to the registration form. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1080dp-h2280dp-mdpi")
class TimeZonePickerActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    /**
     * Depth-first search, starting with the given view itself, for the first view that has a click
     * listener. It returns null when nothing in the subtree has one, so the row's tappable part is
     * found however deeply the row layout nests it.
     */
    private fun clickable(view: View): View? = if (view.hasOnClickListeners()) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { clickable(group.getChildAt(it)) } }

    @Test
    fun tappedZoneIsReturned() {
        val picker = Robolectric.buildActivity(TimeZonePickerActivity::class.java).setup().get()
        // The bar's title, back arrow, search hint and typed text must read on it (look at the pictures).
        val search = picker.findViewById<Toolbar>(R.id.search_toolbar).menu.findItem(R.id.action_search_icon).actionView as SearchView
        // Setting isIconified to false expands the SearchView into its text field, so the hint
        // snapshot shows the field rather than just the icon.
        search.isIconified = false
        AppTest.draw(picker, "timezone-picker-hint")
        search.setQuery("Africa", false)
        AppTest.draw(picker, "timezone-picker")
        val list = picker.findViewById<RecyclerView>(R.id.filterable_recycler_view)
        // On each try the list is measured and laid out at 1080 by 2000 pixels, because rows only
        // appear as children once layout runs. The wait repeats until the first child contains a
        // clickable view.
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
