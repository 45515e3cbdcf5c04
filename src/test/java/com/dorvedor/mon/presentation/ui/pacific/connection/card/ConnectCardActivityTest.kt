/*
 * Opens the connect card with a scroll-position extra, as the device choice does, taps connect,
 * and checks that the pairing screen starts with the same scroll position.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.card

import android.content.Intent
import android.os.Looper
import android.view.View
import com.dorvedor.mon.presentation.ui.pacific.connection.authentication.AuthenticationActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The connect card the device choice opens: connect goes on to pairing. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConnectCardActivityTest {
    @get:Rule val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun connectOnTheCardOpensPairing() {
        // As the device choice starts it, with its list's scroll position.
        val intent = Intent(RuntimeEnvironment.getApplication(), ConnectCardActivity::class.java).putExtra("com.dorvedor.mon.connection.scroll_value", 120)
        // The card is brought to visible so it is laid out and can be drawn and tapped.
        val card = Robolectric.buildActivity(ConnectCardActivity::class.java, intent).create().start().resume().visible().get()
        val connect = AppTest.await { card.findViewById<View>(R.id.positiveButton) }
        // All three labels must appear in the rendered text before the tap.
        assertTrue(AppTest.draw(card, "connect_card").containsAll(listOf("Connect your machine", "No thanks", "Connect")))
        AppTest.tap(card.window.decorView, connect)
        // The card slides out before the next screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val pairing = AppTest.nextStartedActivity()
        assertEquals(AuthenticationActivity::class.java.name, pairing.component?.className)
        // With a default of 0, a dropped extra reads as 0 and fails, while a carried one reads
        // 120.
        assertEquals(120, pairing.getIntExtra("com.dorvedor.mon.connection.scroll_value", 0))
    }
}
