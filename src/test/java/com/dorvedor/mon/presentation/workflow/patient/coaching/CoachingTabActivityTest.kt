/*
 * Tests the coaching tab against the local server. It covers the tab's tip list and thumbnails, an
 * html tip opening the in-app web page, a video tip opening the player that resolves its video
 * through the playback service, an unknown video ending on the error dialog, and the
 * push-notification prompt. All waiting goes through AppTest.await loops that advance the main
 * looper a little on each try, because list loading, image decoding and server answers all arrive
 * as posted work. The private helpers walk the view tree. find and texts search it depth-first,
 * tipTitle scrolls the list until a title shows, card climbs from a title to its card, and tapTip
 * clicks the first clickable ancestor of a title and returns the intent that click started.
 */
package com.dorvedor.mon.presentation.workflow.patient.coaching

import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.brightcove.player.appcompat.BrightcovePlayerActivity
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.PostLoginWebViewActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * J23: the coaching tab lists the patient's coaching tips from the server (the seed's "Mask fit" tip); J25: an html tip
 * opens in the in-app web page; J24: a video tip plays the video the Playback API gives for the portal's credentials.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CoachingTabActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    /** The window is as large as the drawing, so that drawing keeps the cards (and pictures) the list already shows. */
    @Test
    @Config(qualifiers = "w1080dp-h2280dp-mdpi")
    fun coachingTabShowsServerTips() {
        val activity = Robolectric.buildActivity(CoachingTabActivity::class.java).setup().get()
        // Each try advances the looper 200 ms and gathers every text under the window, giving up
        // after 20 seconds. The wait ends once "Mask fit" is among the texts.
        val texts = AppTest.await(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            texts(activity.window.decorView).takeIf { "Mask fit" in it }
        }
        assertTrue("Mask fit" in texts)
        // The cards show the tips' thumbnails from the static host (the seed's teal and brown placeholders).
        val (card, video) = listOf("Mask fit", "Cleaning").map { card(tipTitle(activity, it)) }
        // pictureColour gives null while a picture is not yet drawn, so the wait holds until both
        // thumbnails report a colour. The expected list keeps the order of the two titles mapped
        // above.
        assertEquals(listOf(0xFF00897B.toInt(), 0xFF6D4C41.toInt()), AppTest.await {
            listOf(card, video).map { AppTest.pictureColour(it.findViewById<ImageView>(R.id.cardView_media)) }.takeIf { null !in it } })
        // The html tip's card shows no play mark; a video tip's card shows one with a picture in it.
        assertEquals(View.GONE, card.findViewById<View>(R.id.media_play_circle).visibility)
        val play = video.findViewById<ImageView>(R.id.media_play_circle)
        AppTest.draw(activity, "coaching_tab")
        // The play mark is drawn alone into a bitmap of its own size, after the full-screen
        // drawing has laid it out. The new bitmap starts fully transparent, so a non-zero centre
        // pixel shows the mark drew something there.
        val pixels = Bitmap.createBitmap(play.width, play.height, Bitmap.Config.ARGB_8888).also { play.draw(Canvas(it)) }
        assertNotEquals(0, pixels.getPixel(play.width / 2, play.height / 2))
    }

    @Test
    fun htmlTipOpensInAppWebPage() {
        val intent = tapTip("Mask fit", PostLoginWebViewActivity::class.java.name)
        val url = intent.getStringExtra("com.dorvedor.mon.cardui_webview_url")!!
        // The URL doubles as the assertion message. It must start with the local server's base URL
        // and end at the library page for this tip.
        assertTrue(url, url.startsWith(localServer.server.baseUrl()) && url.endsWith("/library/mask-fit.html"))
        // Reading the URL directly confirms the server serves the page before the web screen is
        // tested against it.
        assertTrue(URL(url).readText().isNotEmpty())

        val page = Robolectric.buildActivity(PostLoginWebViewActivity::class.java, intent).setup().get()
        // Robolectric's WebView does not render; its shadow records the last URL handed to the
        // view, and that URL must equal the one in the intent.
        val loaded = AppTest.await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            (find(page.window.decorView) { it is WebView } as WebView?)?.let { shadowOf(it).lastLoadedUrl }
        }
        assertEquals(url, loaded)
        assertEquals("Mask fit", page.textViewTitle?.text?.toString())
    }

    @Test
    fun videoTipPlaysPlaybackApiVideo() {
        val intent = tapTip("Cleaning", MyAirBrightcovePlayerActivity::class.java.name)
        AppLog.logEnabled = true // the view model's event handlers only log (the app starts with logging off)
        val player = Robolectric.buildActivity(MyAirBrightcovePlayerActivity::class.java, intent).create().start().resume().get()
        // The seed's video for lib-cleaning, found with the account and policy key the portal handed out.
        val video = AppTest.await(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            (find(player.window.decorView) { it is VideoView } as VideoView?)?.let { shadowOf(it).videoURIString }
        }
        assertEquals("https://videos.example/cleaning.mp4", video)
        // The player's play event reached the view model, which logs it.
        assertTrue(ShadowLog.getLogsForTag(BrightcovePlayerActivity.TAG).any { "didPlay" in it.msg })
        // Puts the app's default of logging off back in place for later tests in the same process.
        AppLog.logEnabled = false
    }

    /** A video the Playback API does not know ends on the error dialog, whose dismissal closes the player. */
    @Test
    fun unknownVideoEndsOnErrorDialog() {
        // Builds the player intent directly for an id the local server's playback answers do not
        // know, passing both optional arguments as null.
        val intent = MyAirBrightcovePlayerActivity.createIntent(RuntimeEnvironment.getApplication(), "vid-missing", null, null)
        val player = Robolectric.buildActivity(MyAirBrightcovePlayerActivity::class.java, intent).create().start().resume().get()
        val dialog = AppTest.await(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The error dialog is looked up by the shared dialog tag; the wait lasts until a
            // DialogFragment is registered under it.
            player.supportFragmentManager.findFragmentByTag("com.dorvedor.mon.ui.fragment.dialog.tag") as? DialogFragment
        }
        dialog.dialog!!.dismiss() // as its OK button does
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(player.isFinishing)
    }

    /** The push prompt shows on opening Coaching while the app's notifications are off, and not once they are on. */
    @Test
    fun pushPromptOnlyWhileNotificationsOff() {
        val app = RuntimeEnvironment.getApplication()
        val message = app.getString(R.string.send_push_notifications_message)
        // The process's first screen shows the rooted-phone warning (Robolectric's test-keys build) under the same dialog tag.
        Robolectric.buildActivity(CoachingTabActivity::class.java).setup()
        // Half a second of idling lets this first screen's warning come and settle, so the screens
        // built in the loop are not the process's first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        for (enabled in listOf(false, true)) {
            // The notification setting is changed before each fresh coaching screen is built, so
            // each screen decides on the prompt with its own state.
            shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(enabled)
            val activity = Robolectric.buildActivity(CoachingTabActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val prompt = activity.supportFragmentManager.findFragmentByTag("com.dorvedor.mon.ui.fragment.dialog.tag") as? DialogFragment
            // A missing prompt, dialog or window yields an empty list, which counts as the prompt
            // not being shown.
            val shown = prompt?.dialog?.window?.let { AppTest.draw(it.decorView, "coaching-push-$enabled") } ?: emptyList()
            // With notifications off the message must be among the drawn texts; with them on, it
            // must be absent.
            assertEquals(!enabled, shown.any { message in it })
        }
    }

    /** Opens the coaching tab, taps the tip card titled [title] and answers the screen it starts. */
    private fun tapTip(title: String, screen: String): Intent {
        val activity = Robolectric.buildActivity(CoachingTabActivity::class.java).setup().get()
        // Climbs from the title through its parents to the first one with a click listener and
        // clicks it; first() throws if no ancestor is clickable.
        generateSequence(tipTitle(activity, title)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        return AppTest.await {
            shadowOf(Looper.getMainLooper()).idle()
            // Drains started intents until one for the expected class appears. Intents for other
            // screens are discarded along the way.
            generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == screen }
        }
    }

    /** The title [title] of a tip in [activity]'s list, once the list shows it. */
    private fun tipTitle(activity: CoachingTabActivity, title: String): View = AppTest.await(20_000) {
        // Each try advances the looper 200 ms, then looks for a TextView whose text equals the
        // title exactly. On a miss it scrolls the first RecyclerView down 400 pixels and yields
        // null, so the next try sees more of the list, for up to 20 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        find(activity.window.decorView) { it is TextView && it.text.toString() == title }
            // Older tips lie further down the list.
            ?: null.also { (find(activity.window.decorView) { it is RecyclerView } as RecyclerView?)?.scrollBy(0, 400) }
    }

    /** The tip card that shows [title]. */
    private fun card(title: View): View = generateSequence(title) { it.parent as? View }.first { it.findViewById<View>(R.id.cardView_media) != null }

    /**
     * Depth-first search that checks a parent before its children and returns the first view the
     * predicate accepts, or null.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    /**
     * Collects the text of every TextView below the given view in tree order, including buttons
     * and other TextView subclasses. Views that are neither a TextView nor a group add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
