/*
 * Tests the health questionnaire through its view model and through the drawn screen, against a
 * signed-in local server. The load helper requests the answers from the network and waits for a
 * finished state with content. After a save, a fresh view model reloads the answers to show that
 * the server kept the change. The screen test finds the therapy-start row by its label, opens its
 * list picker, picks an answer and confirms it. It then polls fresh loads until the server returns
 * the new group.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.myhealth

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import type.SleepTestType
import type.StartTherapyGroup

/** My health questionnaire: answers loaded and changed through the screen's view model (AppSync health query/mutation). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyHealthTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    /**
     * NETWORK_ONLY skips any cached answer, so a reload after a save shows what the server now
     * holds.
     */
    private fun load(viewModel: MyHealthViewModel): HealthViewData {
        viewModel.requestData(AppSyncResponseFetchers.NETWORK_ONLY)
        // This waits for the first state that is not loading and has content; an error state
        // without content keeps it waiting.
        return AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading }?.content }
    }

    @Test
    fun changedAnswersAreStored() {
        val viewModel = MyHealthViewModel()
        val loaded = load(viewModel)
        assertEquals(22.5f, loaded.userEnteredAhi)

        // The loaded therapy group is kept, and only the AHI value and the sleep-test type change.
        viewModel.updateHealthProfile(HealthViewData(loaded.startTherapyGroup, 12.0f, SleepTestType.home))
        val saved = AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        assertEquals(true, saved.response?.isSuccessful)

        // A new view model is used, so the values cannot come from the one that saved them.
        val reread = load(MyHealthViewModel())
        assertEquals(12.0f, reread.userEnteredAhi)
        assertEquals(SleepTestType.home, reread.sleepTestType)
    }

    /** The view under [view] showing [text]. */
    private fun showing(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { showing(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * The list dialog [field] opens on [screen]. The rooted-phone warning (RootBeer finds `su` on some hosts) comes once
     * at a time of its own under the same dialog tag, replacing the picker: it is acknowledged and the field tapped again.
     */
    private fun pickerOpenedBy(field: View, screen: FragmentActivity): Dialog? {
        val dialogs = screen.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>()
        val rooted = screen.getString(R.string.phone_rooted_error_message)
        // Acknowledging the warning closes it; the field is then tapped on a later try, once no
        // picker is found.
        dialogs.firstOrNull { it.message2 == rooted }?.dialog?.findViewById<View>(R.id.button1)?.performClick()
        // A picker here is a showing confirm dialog with no second message; returning null after
        // the tap makes await try again.
        return dialogs.firstOrNull { it.message2 == null && it.dialog?.isShowing == true }?.dialog ?: run { field.performClick(); null }
    }

    @Test
    fun therapyStartIsPickedFromTheList() {
        val screen = Robolectric.buildActivity(MyHealthActivity::class.java).setup().get()
        val label = screen.getString(R.string.patient_profile_sleep_therapy_date_label)
        // The wait is for the loaded answer's text, so the row is looked up only after the screen
        // shows the server's data.
        var row = AppTest.await { AppTest.draw(screen, "my_health").takeIf { "3 to 12 months ago" in it }?.let { showing(screen.window.decorView, label) } }
        // The label is a text view inside the row; climbing the parents to the list-item layout
        // gives the view that opens the picker.
        while (row.id != R.id.item_list_layout) row = row.parent as View
        val picker = AppTest.await { pickerOpenedBy(row, screen) }
        val texts = AppTest.draw(picker.window!!.decorView, "therapy_start_picker")
        assertTrue(texts.containsAll(listOf(screen.getString(R.string.patient_profile_sleep_therapy_date_picker_label), "Just starting", "More than a year ago")))
        val choice = showing(picker.window!!.decorView, "More than a year ago")!!
        val list = choice.parent as ListView
        // The item is clicked at its own index in the list, so the list's listener sees the right
        // position.
        list.performItemClick(choice, list.indexOfChild(choice), 0)
        picker.findViewById<View>(R.id.button1)!!.performClick()

        // The chosen answer reaches the server only after a delay, so fresh loads are polled until
        // the server returns the new group.
        AppTest.await { load(MyHealthViewModel()).startTherapyGroup?.takeIf { it == StartTherapyGroup.moreThanOneYearAgo } }
    }
}
