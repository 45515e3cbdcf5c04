package com.dorvedor.mon.presentation.workflow.patient.profile.contactsupport

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.modelview.ButtonModelView
import com.dorvedor.mon.adapter.modelview.EditTextModelView
import com.dorvedor.mon.adapter.viewholder.ButtonViewHolder
import com.dorvedor.mon.data.objects.ContactSupportRequest
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Contact support form sent through the screen's view model to the portal's Patient/SupportRequest. */
@RunWith(RobolectricTestRunner::class)
class ContactMyAirSupportTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun requestReachesSupport() {
        val viewModel = ContactMyAirSupportViewModel()
        viewModel.sendContactContactSupportRequest(ContactSupportRequest(firstName = "Pat", emailAddress = AppTest.EMAIL,
            faqCategory = "Mask", description = "My mask leaks at night"))

        val state = AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        assertEquals(true, state.response?.isSuccessful)
        val mail = URL(localServer.server.baseUrl() + "/outbox?to=support@myair.example").readText()
        assertTrue(mail, mail.contains("Mask: My mask leaks at night"))
    }

    @Test
    fun emptyDescriptionIsNotSent() {
        val screen = Robolectric.buildActivity(ContactMyAirSupportActivity::class.java).create().start().postCreate(null).resume().get()
        val list = AppTest.await { screen.findViewById<RecyclerView>(R.id.contact_support_recycler_view)?.takeIf { it.adapter != null } }
        val adapter = list.adapter as ItemListAdapter
        val submit = adapter.items!!.filter { it.isVisible }.indexOfFirst { it is ButtonModelView }
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(submit)).also { adapter.bindViewHolder(it, submit) }
        (holder as ButtonViewHolder).button.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(adapter.items!!.filterIsInstance<EditTextModelView>().single().validateOnBind)
        assertNull(ViewModels.getViewModel(screen, ContactMyAirSupportViewModel::class.java).progressViewState.value?.response)
    }
}
