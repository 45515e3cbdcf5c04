/*
 * Walks the mask wizard both through its view model and through the drawn screens, against a local
 * server that holds a signed-in user whose current mask is known. One helper reads the user's
 * equipment through the equipment view model, so each test can compare the stored mask before and
 * after a change. Another helper opens the wizard activity, waits for its mask list and makes the
 * first brand choice. The wizard moves forward when a selection method is called and then
 * requestUpdateMask, and the tests wait on the screen live data for the next step. The last test
 * removes the mask through the AppSync task first, so the wizard starts with none.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.mask

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.task.RemoveMaskTask
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.workflow.patient.profile.contactsupport.ContactMyAirSupportActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentViewModel
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import type.RemoveMaskInput

/** Mask wizard: masks of the country from the static host, brand and family chosen, the old mask replaced (AppSync remove/add mask). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MaskUpdateTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    /**
     * A new view model fetches the equipment on every call, so a second call sees what the server
     * stores after a change.
     */
    private fun equipment(): MyEquipmentData {
        val viewModel = MyEquipmentViewModel()
        viewModel.requestGetEquipment()
        return AppTest.await { viewModel.getProgressViewState().value?.takeIf { !it.isLoading && it.content != null }?.content }
    }

    /** Opens the mask wizard screen, once its masks have loaded, and chooses the Dorvedor brand there. */
    private fun chooseDorvedorOnScreen(): Pair<MaskUpdateActivity, MaskUpdateViewModel> {
        val screen = Robolectric.buildActivity(MaskUpdateActivity::class.java).setup().get()
        val viewModel = ViewModels.getViewModel(screen, MaskUpdateViewModel::class.java)
        // Nothing can be chosen before the mask list has loaded, so the wait is for a finished
        // state that carries a response.
        AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        // True picks the first of the two brand choices; requestUpdateMask with the brand step
        // then moves the wizard on.
        viewModel.onBrandSelected(true)
        viewModel.requestUpdateMask(MaskUpdateViewModel.Screen.BRAND_SELECTION)
        return screen to viewModel
    }

    @Test
    fun chosenMaskReplacesTheOldOne() {
        assertEquals("air-fit-f20", equipment().lastMask?.code)
        val viewModel = MaskUpdateViewModel()
        // With no activity to start it, the view model's workflow is started by hand for the
        // English list.
        viewModel.onStartWorkflow("en")
        AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }

        viewModel.onBrandSelected(true)
        viewModel.requestUpdateMask(MaskUpdateViewModel.Screen.BRAND_SELECTION)
        // The first brand leads to the model step, whose family names come from the loaded list in
        // this order.
        assertEquals(MaskUpdateViewModel.Screen.DORVEDOR_SELECT_MODEL, AppTest.await { viewModel.screen.value })
        assertEquals(listOf("AirFit F20", "AirFit N20", "AirFit P10"), viewModel.familyNamesForManufacturer("Dorvedor"))
        viewModel.onFamilySelected("AirFit P10")
        // Unlike the family in the cushion test, this one goes straight on to saving, and the
        // result is checked on the server through a fresh equipment read.
        viewModel.requestUpdateMask()

        val done = AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        assertEquals(true, done.response?.isSuccessful)
        assertEquals("air-fit-p10", equipment().lastMask?.code)
    }

    /** The view under [view] showing [text]. */
    private fun showing(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { showing(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun otherBrandIsPickedFromTheList() {
        // This builds the activity with the lifecycle calls of setup() made one by one, without
        // the visible step that setup() adds.
        val screen = Robolectric.buildActivity(MaskUpdateActivity::class.java).create().start().postCreate(null).resume().get()
        val viewModel = ViewModels.getViewModel(screen, MaskUpdateViewModel::class.java)
        AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        // False picks the other brand choice, whose step offers a field for picking the brand from
        // a list.
        viewModel.onBrandSelected(false)
        viewModel.requestUpdateMask(MaskUpdateViewModel.Screen.BRAND_SELECTION)
        val select = screen.getString(R.string.mask_wizard_select)
        // The field is found by the label it shows, and the screen is drawn again on each try
        // until that label appears.
        val brand = AppTest.await { AppTest.draw(screen, "mask_wizard_other"); showing(screen.window.decorView, select) }
        // The rooted-phone warning (RootBeer finds `su` on some hosts) comes once at a time of its own under the picker's
        // dialog tag, replacing it: it is acknowledged and the brand field tapped again.
        val rooted = screen.getString(R.string.phone_rooted_error_message)
        // Each try does three things in turn: it acknowledges a rooted-phone warning if one is up;
        // it returns a showing picker that has no second message; otherwise it taps the field and
        // returns null. A tap that opens the picker is then found on the next try.
        val picker = AppTest.await {
            val dialogs = screen.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>()
            dialogs.firstOrNull { it.message2 == rooted }?.dialog?.findViewById<View>(R.id.button1)?.performClick()
            dialogs.firstOrNull { it.message2 == null && it.dialog?.isShowing == true }?.dialog ?: run { brand.performClick(); null }
        }
        assertTrue(AppTest.draw(picker.window!!.decorView, "mask_brand_picker").containsAll(listOf(screen.getString(R.string.mask_wizard_brand), "Other")))
        // The row is found by its text and clicked through its list, so the list's own item
        // listener runs.
        val choice = showing(picker.window!!.decorView, "Other")!!
        (choice.parent as ListView).performItemClick(choice, 0, 0)
        // The choice is confirmed with the dialog's positive button, after which the view model is
        // expected to hold the other manufacturer.
        picker.findViewById<View>(R.id.button1)!!.performClick()
        assertEquals("Other", AppTest.await { viewModel.selectedMask.value?.manufacturer?.manufacturerName })
    }

    @Test
    fun dorvedorMasksLinkToContactSupport() {
        val (screen, viewModel) = chooseDorvedorOnScreen()
        // The description text is filled in after the screen shows, so the wait is for non-empty
        // text, not just for the view.
        val text = AppTest.await { screen.findViewById<TextView>(R.id.mask_wizard_dorvedor_description)?.takeIf { it.text.isNotEmpty() } }
        AppTest.draw(screen, "mask_wizard_dorvedor")
        AppTest.tapLink(text, "Contact support")
        assertEquals(ContactMyAirSupportActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
    }

    @Test
    fun cushionIsPickedWhereItIsDrawn() {
        val (screen, viewModel) = chooseDorvedorOnScreen()
        // The family is chosen only once the model step is the current screen.
        AppTest.await { viewModel.screen.value?.takeIf { it == MaskUpdateViewModel.Screen.DORVEDOR_SELECT_MODEL } }
        viewModel.onFamilySelected("AirFit F20") // two models: the cushion step chooses between them
        viewModel.requestUpdateMask()
        val airTouch = AppTest.await { screen.findViewById<View>(R.id.mask_cushion_airtouch_area) }
        AppTest.draw(screen, "mask_wizard_cushion")
        // The cushion is chosen by tapping its drawn area, and the test then reads the chosen
        // model straight from the view model.
        AppTest.tap(screen.window.decorView, airTouch)
        assertEquals("AirTouch F20", viewModel.selectedMask.value?.maskModel?.modelName)

        AppTest.draw(screen, "mask_wizard_cushion") // the choice, drawn again
        AppTest.tap(screen.window.decorView, screen.findViewById(R.id.mask_cushion_continue))
        AppTest.await { screen.findViewById<View>(R.id.mask_wizard_size_recycler_view) }
        assertTrue(screen.getString(R.string.label_mask_size_description) in AppTest.draw(screen, "mask_wizard_size"))
        AppTest.tap(screen.window.decorView, screen.findViewById(R.id.item_mask_size)) // the size's letter, centred in its circle
        assertEquals("M", viewModel.selectedMask.value?.cushionSize?.size)

        // Continue leads to the frame size; with one chosen, the wizard ends on the chosen mask with its picture from the
        // static host (the seed's amber AirTouch F20).
        AppTest.draw(screen, "mask_wizard_size")
        AppTest.tap(screen.window.decorView, screen.findViewById(R.id.mask_wizard_size_continue))
        AppTest.await { viewModel.screen.value?.takeIf { it == MaskUpdateViewModel.Screen.DORVEDOR_SELECT_FRAME } }
        // The frame size is set through the view model, and the next requestUpdateMask is expected
        // to end the wizard on the completed view.
        viewModel.onFrameSizeSelected("M")
        viewModel.requestUpdateMask()
        val picture = AppTest.await { screen.findViewById<ImageView>(R.id.mask_wizard_completed_mask) }
        // Polling the picture's colour waits until the image loaded from the static host is
        // actually in the view.
        assertEquals(0xFFFFA000.toInt(), AppTest.await { AppTest.pictureColour(picture) })
        assertTrue("AirTouch F20" in AppTest.draw(screen, "mask_wizard_completed"))
    }

    @Test
    fun leavingWithoutAMaskSignsOut() {
        // This is set from the task's callback on another thread; await polls until it is
        // non-null.
        var removed: RMONResponse<MyEquipmentData>? = null
        val input = RemoveMaskInput.builder().manufacturer("Dorvedor").code("air-fit-f20").build()
        // The task runs on a plain thread, off the main thread, and reports back only through the
        // callback.
        Thread { RemoveMaskTask(input, ResponseCallback { removed = it }).execute() }.start()
        assertEquals(true, AppTest.await { removed }.isSuccessful)
        // With the mask removed, the wizard below opens for a user who has no mask.
        assertNull(equipment().lastMask)

        val screen = Robolectric.buildActivity(MaskUpdateActivity::class.java).create().start().postCreate(null).resume().get()
        val viewModel = ViewModels.getViewModel(screen, MaskUpdateViewModel::class.java)
        AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        assertFalse(viewModel.hasMask())
        // Back leaves the wizard's steps first; with none left and no mask, it asks to sign out.
        repeat(screen.supportFragmentManager.backStackEntryCount) {
            screen.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // One more press, with an empty stack and no mask, is expected to bring up the confirm
        // dialog instead of closing the screen.
        screen.onBackPressed()
        val dialog = AppTest.await { screen.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().firstOrNull()?.dialog }
        dialog.findViewById<View>(R.id.button1)!!.performClick()

        val accounts = RMONApplication.requireFactory().syncController
        // Sign-out shows as the sync controller's credentials becoming null; await needs a
        // non-null result, so the check returns true.
        AppTest.await { if (accounts.getCredentials() == null) true else null }
    }
}
