/*
 * Opens the country picker in sign-in mode and checks its rows, its toolbar contrast and its
 * per-row flags. It then taps the first country and follows the started sign-in screen back to the
 * picker. Flags load asynchronously, so flagColour idles the main looper and returns null until a
 * bitmap is in place; AppTest.await repeats the call until it gets a value. The centre pixel of
 * each flag stands for its colour. The colour read in the picker is compared with the one on the
 * sign-in row, which ties both screens to the same choice.
 */
package com.dorvedor.mon.presentation.workflow.authentication.countrylookup

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * J5: the country picker lists the server's countries with their flags; picking one while signing in goes on to sign-in,
 * whose country row shows the chosen country's flag and opens the picker again.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CountryLookupActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Test
    fun pickingCountryWhileSigningInOpensSignIn() {
        AppTest.launch() // loads metadata.json as the app does before this screen
        // The sign-in flag and the e-mail extra make the picker go on to sign-in and pass the
        // address along.
        val intent = Intent(RuntimeEnvironment.getApplication(), CountryLookupActivity::class.java)
            .putExtra("com.dorvedor.mon.ui.is_signing_in", true)
            .putExtra("com.dorvedor.mon.ui.signin.email", AppTest.EMAIL)
        val activity = Robolectric.buildActivity(CountryLookupActivity::class.java, intent).setup().get()

        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_fragment)
        // Every country of the server shows, one row each.
        val shown = listOf(activity.getString(R.string.label_country_lookup_header), "Canada", "United States")
        // takeIf turns false into null, so await keeps redrawing until every expected text has
        // been drawn.
        AppTest.await { AppTest.draw(activity, "country_picker").containsAll(shown).takeIf { it } }
        // Its title reads on its light grey toolbar.
        val toolbar = (activity.findViewById<View>(R.id.toolbar_actionbar).background as ColorDrawable).color
        // 4.5 is the minimum contrast ratio for normal text, so a title colour too close to the
        // toolbar grey fails.
        assertTrue(contrast(activity.findViewById<TextView>(R.id.header_textview_title).currentTextColor, toolbar) >= 4.5)
        // Each country's row draws its own flag.
        val canada = AppTest.await { flagColour(list.getChildAt(0).findViewById(R.id.item_list_image_view)) }
        val unitedStates = AppTest.await { flagColour(list.getChildAt(1).findViewById(R.id.item_list_image_view)) }
        // Different centre colours show that each row loaded its own flag rather than a shared
        // image.
        assertNotEquals(canada, unitedStates)
        AppTest.draw(activity, "country_picker")
        // Tapping the first row picks Canada and must start sign-in.
        AppTest.tap(activity.window.decorView, list.getChildAt(0))

        val next = AppTest.nextStartedActivity()
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        assertEquals(AppTest.EMAIL, next.getStringExtra("com.dorvedor.mon.ui.signin.email"))

        // The sign-in screen shows the country row; touched where it is drawn, it opens the picker again.
        val signIn = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        // Its row shows the chosen country's flag.
        assertEquals(canada, AppTest.await { flagColour(signIn.findViewById(R.id.country_image)) })
        assertTrue(AppTest.draw(signIn, "sign_in").containsAll(listOf(signIn.getString(R.string.label_country_title),
            signIn.getString(R.string.login_forgot_password_text), signIn.getString(R.string.label_login_button_sign_in))))
        AppTest.tap(signIn.window.decorView, signIn.findViewById(R.id.country_selection))
        assertEquals(CountryLookupActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
    }

    /**
     * The colour at the centre of the flag [image] shows once loaded (after the next frames, where the loader sizes it);
     * the default flag is a drawn shape, not a bitmap.
     */
    private fun flagColour(image: ImageView): Int? {
        // 100 ms of main-looper time lets the image loader's posted frames run between polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Returns null while the default shape drawable is still shown, so callers keep waiting;
        // the sample is the pixel at (width / 2, height / 2).
        return (image.drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }
    }

    /** The contrast ratio of two colours (1 to 21) as the accessibility guidelines measure it. */
    private fun contrast(a: Int, b: Int): Double {
        // Relative luminance runs from 0 for black to 1 for white; sorting puts the lighter colour
        // first so the ratio is never below 1. For example, white on black gives (1 + 0.05) / (0 +
        // 0.05) = 21.
        val (light, dark) = listOf(Color.luminance(a), Color.luminance(b)).sortedDescending()
        return (light + 0.05) / (dark + 0.05)
    }
}
