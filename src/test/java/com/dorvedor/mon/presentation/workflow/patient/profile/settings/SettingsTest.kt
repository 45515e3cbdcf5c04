/*
 * Tests the settings screen and the screens it opens, under Robolectric against a signed-in local
 * server. Most tests build the settings activity and call a view-model click handler. They then
 * take the intent that handler started and build the next activity from it. The FAQ screens are
 * list fragments, and the private helpers create and bind a single row of a fragment's recycler
 * adapter by hand, so rows can be read and clicked without laying the list out. The switch tests
 * wait on the view model's progress state for a finished, successful save that matches each change
 * before making the next one.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.settings

import android.content.Context
import android.content.DialogInterface
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import java.io.File
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.modelview.ExpandableGroupModelView
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.data.model.PolicyType
import type.AnalyticsMode
import com.dorvedor.mon.data.net.consentprovider.ConsentCategory
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.CookieConsentRepository
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.authentication.termsofuse.TermsOfUseWebViewActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.aboutapp.AboutAppActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.aboutapp.AboutAppFragment
import com.dorvedor.mon.presentation.workflow.patient.profile.appuserguide.AppUserGuideActivity
import com.dorvedor.mon.presentation.workflow.patient.jsonadapter.JsonAdapterActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.contactsupport.ContactMyAirSupportActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBiometricManager

/** Settings ("More"): manage cookies opens the consent UI; the choice is kept and the screen's receiver applies it to analytics. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun rejectedCookiesAreKeptAndApplied() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).create().start().resume().get()
        val analytics = activity.getSharedPreferences("com.dorvedor.mon.analytics", Context.MODE_PRIVATE)
        // The stored permission is cleared, so the later wait sees only the value written after
        // the choice.
        analytics.edit().remove("analytics_permission").commit()

        ViewModels.getViewModel(activity, SettingsViewModel::class.java).onClickManageCookies()
        // The consent UI is an alert dialog, so the wait is for the latest one to be showing.
        val dialog = AppTest.await { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        // The negative button rejects the optional categories.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        val consent = RMONApplication.requireFactory().sharedRepositories.getRepository(SharedId.COOKIE_CONSENT) as CookieConsentRepository
        // The consent repository holds the choice, in which the performance category is not
        // consented.
        assertFalse(consent.isCategoryConsented(ConsentCategory.PERFORMANCE))
        // The analytics preference is polled until it has been written; contains() tells a missing
        // key apart from a stored false.
        assertEquals(true, AppTest.await { if (analytics.contains("analytics_permission")) analytics.getBoolean("analytics_permission", false) else null })
    }

    @Test
    fun faqsLeadFromCategoryToQuestion() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).create().start().resume().get()
        ViewModels.getViewModel(settings, SettingsViewModel::class.java).onClickSupport()
        val intent = AppTest.await { shadowOf(settings).nextStartedActivity }
        assertEquals(JsonAdapterActivity::class.java.name, intent.component?.className)

        val faqs = Robolectric.buildActivity(JsonAdapterActivity::class.java, intent).create().start().resume().get()
        // Each pass waits for the back stack to reach the page count, then taps the first row of
        // the top fragment, going one level deeper.
        for (screens in 1..2) {
            val top = AppTest.await { faqs.supportFragmentManager.takeIf { it.backStackEntryCount == screens }?.fragments?.last() }
            tapItem(top, 0)
        }
        // After two taps, the third page, which holds the questions, is on top.
        val questions = AppTest.await { faqs.supportFragmentManager.takeIf { it.backStackEntryCount == 3 }?.fragments?.last() }
        assertEquals("Mask fit", faqs.textViewTitle?.text.toString())
        assertTrue(AppTest.draw(faqs, "faq_questions").contains(faqs.getString(R.string.support_mask_fit_leak_question)))
        // The questions list holds a single expandable group.
        assertTrue(adapterOf(questions).items!!.single() is ExpandableGroupModelView)
    }

    @Test
    fun faqPageComesBackOnceWhenTheScreenIsRecreated() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).create().start().resume().get()
        ViewModels.getViewModel(settings, SettingsViewModel::class.java).onClickSupport()
        val faqs = Robolectric.buildActivity(JsonAdapterActivity::class.java, AppTest.await { shadowOf(settings).nextStartedActivity }).setup()
        // The second page is opened from the first row of the first page.
        tapItem(AppTest.await { faqs.get().supportFragmentManager.takeIf { it.backStackEntryCount == 1 }?.fragments?.last() }, 0)
        // The test waits until the second page has its view before going back.
        AppTest.await { faqs.get().supportFragmentManager.takeIf { it.backStackEntryCount == 2 }?.fragments?.last()?.view }
        // Back returns to the first page, whose title is kept for comparison after recreation.
        faqs.get().onBackPressed()
        val title = faqs.get().textViewTitle?.text.toString()

        // Turning the phone recreates the screen: the first page is restored once, under its own title.
        faqs.recreate()
        // Idling the main looper lets pending fragment transactions run before the stack is
        // counted.
        shadowOf(Looper.getMainLooper()).idle()
        // A count of two here would mean the first page was added again on top of the restored
        // one.
        assertEquals(1, faqs.get().supportFragmentManager.backStackEntryCount)
        assertEquals(title, faqs.get().textViewTitle?.text.toString())
    }

    @Test
    fun faqsLinkToContactSupport() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).create().start().resume().get()
        ViewModels.getViewModel(settings, SettingsViewModel::class.java).onClickSupport()
        val faqs = Robolectric.buildActivity(JsonAdapterActivity::class.java, AppTest.await { shadowOf(settings).nextStartedActivity })
            .setup().get()
        // The test waits for the last fragment's view, so there is a drawn screen to search.
        AppTest.await { faqs.supportFragmentManager.fragments.lastOrNull()?.view }
        AppTest.draw(faqs, "faqs")
        // single fails if the link text appears in no text view or in more than one.
        val footer = textViewsIn(faqs.window.decorView).single { it.text.contains("Contact support") }
        AppTest.tapLink(footer, "Contact support")
        val contact = AppTest.nextStartedActivity()
        assertEquals(ContactMyAirSupportActivity::class.java.name, contact.component?.className)
        // The contact screen is built from the started intent and must draw some text.
        assertTrue(AppTest.draw(Robolectric.buildActivity(ContactMyAirSupportActivity::class.java, contact).setup().get(),
            "contact_support").isNotEmpty())
    }

    @Test
    fun switchesAreStoredAndApplied() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).create().start().resume().get()
        val viewModel = ViewModels.getViewModel(activity, SettingsViewModel::class.java)
        // This local helper waits for a finished, successful save whose stored settings pass the
        // given check.
        fun settled(check: (UserSettingsData) -> Boolean) = AppTest.await {
            viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response?.isSuccessful == true && check(viewModel.userSettingsData) }
        }
        // The first wait is for the screen's initial load, which has no condition on the settings.
        settled { true }
        assertTrue(AppTest.draw(activity, "settings").contains(activity.getString(R.string.screenshot_title)))
        viewModel.onUpdateMarketingOptIn(true)
        settled { it.marketingEnabled }
        viewModel.onUpdateShareWithProvider(false)
        settled { !it.shareDetailsWithProviderEnabled }
        viewModel.onUpdateAnalytics(true)
        settled { it.analyticsMode == AnalyticsMode.identified }

        viewModel.onUpdateScreenshots(true)
        shadowOf(Looper.getMainLooper()).idle()
        // Allowing screenshots clears the secure flag from the window.
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        // The biometric shadow is set to report strong biometrics available before the fingerprint
        // switch is turned on.
        Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        viewModel.onUpdateFingerprint(true)
        assertTrue(viewModel.isFingerprintEnabled)
    }

    @Test
    fun aboutAppOpensTermsAndShowsVersion() {
        val about = Robolectric.buildActivity(AboutAppActivity::class.java).create().start().resume().get()
        // The test waits for the fragment that has a view, because its rows are bound from its
        // list.
        val fragment = AppTest.await { about.supportFragmentManager.fragments.firstOrNull { it is AboutAppFragment && it.view != null } }
        // Row 2 is the row that shows the version text.
        assertTrue(textsIn(bind(fragment, 2).itemView).contains("2.11.1.427.8-canada"))

        // Row 0 opens the terms of use.
        bind(fragment, 0).layout.performClick()
        val terms = shadowOf(about).nextStartedActivity
        assertEquals(TermsOfUseWebViewActivity::class.java.name, terms.component?.className)
        assertEquals(PolicyType.TERMS_OF_USE.path, terms.getStringExtra(BaseActivity.POLICY_TYPE))
    }

    @Test
    fun userGuideShowsTheBundledPdf() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).create().start().resume().get()
        ViewModels.getViewModel(settings, SettingsViewModel::class.java).onClickAppUserGuide()
        val intent = AppTest.await { shadowOf(settings).nextStartedActivity }
        assertEquals(AppUserGuideActivity::class.java.name, intent.component?.className)

        Robolectric.buildActivity(AppUserGuideActivity::class.java, intent).create().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // The viewer read the guide of the app's language from the assets (its pages are drawn by the platform's
        // PdfRenderer, which has no native part under Robolectric, so the screen then reports a load error).
        val app = RuntimeEnvironment.getApplication()
        // The viewer's copy lives in the cache directory, and its name is derived from the asset
        // path. For example, "en/app_user_guide.pdf" becomes "pdfview-en_app_user_guide.pdf": the
        // prefix is added and the slash becomes an underscore. The copy must match the asset byte
        // for byte.
        val read = File(app.cacheDir, "pdfview-en_app_user_guide.pdf")
        assertArrayEquals(app.assets.open("en/app_user_guide.pdf").readBytes(), read.readBytes())
    }

    /**
     * Every list fragment used here shows its rows in this recycler view.
     */
    private fun listIn(fragment: Fragment) = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view_fragment)

    /**
     * The cast fails if a fragment's list uses a different adapter.
     */
    private fun adapterOf(fragment: Fragment) = listIn(fragment).adapter as ItemListAdapter

    /** The list row at [position], bound as the list binds it. */
    private fun bind(fragment: Fragment, position: Int): BaseViewHolder {
        // createViewHolder and bindViewHolder run the adapter the way the RecyclerView would, but
        // without layout, so a row can be had at any position even if it is not on screen.
        val adapter = adapterOf(fragment)
        return adapter.createViewHolder(listIn(fragment), adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
    }

    private fun tapItem(fragment: Fragment, position: Int) {
        // The click goes to the row's inner layout rather than to the item view.
        bind(fragment, position).itemView.findViewById<View>(R.id.item_list_coaching_library_layout).performClick()
    }

    /**
     * Collects every text view under the given view in depth-first order.
     */
    private fun textViewsIn(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViewsIn(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Walks the tree the same way as textViewsIn but returns the texts as strings.
     */
    private fun textsIn(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
    }
}
