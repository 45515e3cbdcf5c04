/*
 * Robolectric tests for the contact support form, which is a RecyclerView of model views. The
 * first drives the drawn form as a user would: each of three drop-downs is opened and its entry
 * picked in turn, the article link is followed, a description is typed and Submit touched. It then
 * checks the success screen and the mail that reached the support outbox. The second binds the
 * submit button's row by hand, sends with an empty description, and checks that the field is
 * marked for validation and no request was made. The helpers views and visible walk only visible
 * views.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.contactsupport

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.modelview.ButtonModelView
import com.dorvedor.mon.adapter.modelview.EditTextModelView
import com.dorvedor.mon.adapter.viewholder.ButtonViewHolder
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.workflow.patient.jsonadapter.JsonAdapterActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Contact support form sent through the screen to the portal's Patient/SupportRequest. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ContactMyAirSupportTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    /**
     * Through the drawn form: each drop-down, touched, offers all its entries (the placeholder and the support content's
     * one entry), one is picked in its list; the chosen question's article link opens it; the description is typed and
     * Submit touched. The request carries the chosen category, subcategory and question, the success screen says it is
     * sent and its Done closes the screen.
     */
    @Test
    fun requestReachesSupport() {
        val screen = Robolectric.buildActivity(ContactMyAirSupportActivity::class.java).setup().get()
        val root = screen.window.decorView
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Waits until the list has its adapter, that is, until the form's content has arrived.
        AppTest.await { screen.findViewById<RecyclerView>(R.id.contact_support_recycler_view)?.adapter }
        // Category, subcategory and question, in row order; the loop uses each index to pick the
        // drop-down at that position.
        val entries = listOf(R.string.support_category_mask, R.string.support_mask_fit, R.string.support_mask_fit_leak_question)
        for ((row, entry) in entries.withIndex()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the list's change animations end
            AppTest.draw(screen, "contact-support")
            // Spinners are counted among visible views only, so index row is the drop-down for
            // this step.
            val spinner = views<Spinner>(root)[row]
            AppTest.tap(root, spinner)
            // Each drop-down offers the placeholder first and then the single entry.
            assertEquals(listOf(screen.getString(R.string.contact_support_select), screen.getString(entry)),
                (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
            // The opened drop-down's list is the latest popup window; child 1 is the entry after
            // the placeholder.
            val list = app.latestPopupWindow.contentView as ListView
            AppTest.tap(list.rootView, list.getChildAt(1))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AppTest.draw(screen, "contact-support")
        // The chosen question's article: its link opens the support content.
        val article = screen.getString(R.string.contact_support_available_article)
        AppTest.tapLink(views<TextView>(root).single { it.text.toString() == article }, screen.getString(R.string.contact_support_read_now))
        // Drains the started intents until the support content screen appears; any other intents
        // are discarded.
        AppTest.await { generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == JsonAdapterActivity::class.java.name } }
        // Exactly one visible text field: the description.
        val description = views<EditText>(root).single()
        AppTest.tap(root, description)
        description.setText("My mask leaks at night")
        AppTest.draw(screen, "contact-support")
        AppTest.tap(root, views<Button>(root).single { it.text.toString() == screen.getString(R.string.contact_support_submit) })

        val sent = listOf(screen.getString(R.string.contact_support_success_title), screen.getString(R.string.contact_support_success_description))
        // Waits until a drawn frame shows both the success title and the success description.
        AppTest.await { AppTest.draw(screen, "contact-support-success").takeIf { it.containsAll(sent) } }
        AppTest.tap(root, screen.findViewById(R.id.contact_support_success_back_button))
        assertTrue(screen.isFinishing)
        val mail = URL(localServer.server.baseUrl() + "/outbox?to=support@myair.example").readText()
        // The request arrives as "category / subcategory / question: description".
        assertTrue(mail, mail.contains("Mask / Mask fit / Why does my mask leak?: My mask leaks at night"))
    }

    /** The visible views of type [T] under [view], in layout order. */
    private inline fun <reified T : View> views(view: View): List<T> = visible(view).filterIsInstance<T>()

    /**
     * Pre-order walk: a hidden view is skipped together with its whole subtree, and a visible
     * group comes before its children.
     */
    private fun visible(view: View): List<View> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> listOf(view) + (0 until view.childCount).flatMap { visible(view.getChildAt(it)) }
        else -> listOf(view)
    }

    @Test
    fun emptyDescriptionIsNotSent() {
        val screen = Robolectric.buildActivity(ContactMyAirSupportActivity::class.java).create().start().postCreate(null).resume().get()
        val list = AppTest.await { screen.findViewById<RecyclerView>(R.id.contact_support_recycler_view)?.takeIf { it.adapter != null } }
        val adapter = list.adapter as ItemListAdapter
        // The position counts only visible items, the same way the adapter's positions are used in
        // the next line.
        val submit = adapter.items!!.filter { it.isVisible }.indexOfFirst { it is ButtonModelView }
        // The submit row is created and bound by hand, so the test does not depend on it having
        // been laid out on screen.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(submit)).also { adapter.bindViewHolder(it, submit) }
        (holder as ButtonViewHolder).button.performClick()
        // Runs the work the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle()

        // An empty submit marks the description to be validated when it is bound again.
        assertTrue(adapter.items!!.filterIsInstance<EditTextModelView>().single().validateOnBind)
        // No request was sent, so the view model holds no response.
        assertNull(ViewModels.getViewModel(screen, ContactMyAirSupportViewModel::class.java).progressViewState.value?.response)
    }
}
