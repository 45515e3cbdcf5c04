/*
 * Gathers the steps the app's tests share: waiting on the main looper, launching and signing in
 * through the app's own code, drawing a window to a PNG and reading its texts, tapping where a
 * view is drawn, and pressing dialog buttons. LocalServerRule ties them together for each test.
 * Before the test it starts the local server, runs the start-up provider and optionally signs in;
 * after it, it stops the server, drains late main-thread work and resets the singletons the app
 * keeps for its process. Steps that reach the server, such as signIn, work only inside that rule,
 * and forgetApp must run before the next test starts the app again.
 */
package com.dorvedor.mon.testsupport

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification.ValueType
import com.dorvedor.mon.bluetooth.PacificMockController
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.utils.data.PreferenceStore
import com.dorvedor.mon.data.controller.AppPreferences
import com.dorvedor.mon.data.controller.RMONDatabaseController
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServicesImpl
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.WorkflowNavigator
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginFragment
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginRepository
import com.dorvedor.mon.presentation.workflow.authentication.launch.LaunchActivity
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Shared steps of the job tests: the app runs from its manifest (RMONApplication) against the local server
 * (stubs.server.LocalServer on 127.0.0.1:8089, the address the app's settings name), whose seed data
 * (stubs/server-data.json) holds the patient pat@example.com.
 */
object AppTest {
    const val EMAIL = "pat@example.com"
    const val PASSWORD = "Sleep-Well-2026"
    const val COUNTRY = "CA"

    /** Runs the main looper until [done] answers non-null; replies from the server come on other threads. */
    fun <T : Any> await(timeoutMillis: Long = 10_000, done: () -> T?): T {
        // With the default 10 000 ms and a 20 ms pause between polls, done is checked at most
        // about 500 times before the AssertionError.
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            // Idling first lets replies posted from background threads run before done looks at
            // the result.
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** The next activity the app started. */
    fun nextStartedActivity(): Intent = await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    /** The value [liveData] takes, observed as a screen would. */
    fun <T : Any> valueOf(liveData: LiveData<T?>): T {
        var value: T? = null
        // The observer is never removed and keeps only non-null values, so a null posted while
        // loading does not end the wait.
        liveData.observeForever { if (it != null) value = it }
        return await { value }
    }

    /**
     * Does the host's part of the app's start that Robolectric leaves out: a phone creates the manifest's content
     * providers, here the start-up provider (androidx.startup, which runs ProcessLifecycleInitializer), so that the
     * process lifecycle reports the app in the foreground while a screen is started, as RMONApplication observes it.
     */
    fun startProcess() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
    }

    /**
     * Starts the app as the launcher does and answers the screen it opens next. The launch screen holds back drawing
     * until it has navigated, so it is resumed but not made visible (Robolectric would draw frames for it forever).
     */
    fun launch(): Intent {
        // The chain stops at resume and does not call visible(), so no frames are drawn for the
        // launch screen.
        Robolectric.buildActivity(LaunchActivity::class.java).create().start().resume()
        return nextStartedActivity()
    }

    /**
     * Signs the patient in through the app's own sign-in (Okta, token, application registration, user saved), after the
     * launch screen has loaded metadata.json (portal address and API keys) as it does before any sign-in screen, and
     * with the patient's country chosen as the country picker stores it.
     */
    fun signIn(email: String = EMAIL, password: String = PASSWORD): RMONResponse<GenericServerResponse> {
        launch()
        // The country is set after the launch and before the repository sends the credentials, as
        // the picker would have stored it by then.
        RMONApplication.requireFactory().dataController.setCountryCode(COUNTRY)
        val login = RMONApplication.requireFactory().repositoryCache.get(LoginRepository::class.java)
        return valueOf(login.loginWithPassword(email, password))
    }

    /**
     * Signs the patient in on the sign-in screen as a user does, after the launch and with the patient's country chosen:
     * types e-mail and password, taps sign in, answers the fingerprint offer "Later" and answers the screen the sign-in
     * opens.
     */
    fun signInOnScreen(email: String = EMAIL, password: String = PASSWORD): Intent {
        launch()
        RMONApplication.requireFactory().dataController.setCountryCode(COUNTRY)
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // single() fails unless exactly one LoginFragment is attached, and binding!! fails if that
        // fragment's view has not been created.
        val form = screen.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single().binding!!
        form.emailEditText.setText(email)
        form.passwordEditText.setText(password)
        form.signInButton.performClick()
        // The fingerprint offer is the dialog with a second button (the loading toast has none).
        await { screen.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>()
            .firstNotNullOfOrNull { it.dialog?.findViewById<View>(R.id.button2) } }.performClick() // Later
        return nextStartedActivity()
    }

    /**
     * Draws [activity]'s window as a 1080x2280 phone does (measure, layout, draw; a screen whose views don't fit its
     * code fails here), saves it to target/screens/[name].png (real pixels under @GraphicsMode(NATIVE)) and answers
     * the texts it shows.
     */
    fun draw(activity: Activity, name: String = activity.javaClass.simpleName): List<String> =
        draw(activity.window.decorView.rootView, name)

    /** The same for a view's window, such as a dialog's `window!!.decorView`. */
    fun draw(root: View, name: String): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        // EXACTLY specs force the root to the full 1080 by 2280 size, whatever its layout
        // parameters ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2280)
        // An ARGB_8888 bitmap of this size holds 1080 × 2280 × 4 = 9 849 600 bytes.
        val bitmap = Bitmap.createBitmap(1080, 2280, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        // PNG is lossless, so the quality of 100 has no effect, and a second draw under the same
        // name overwrites the file.
        FileOutputStream(File("target/screens/$name.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return texts(root)
    }

    /**
     * The colour at the centre of the picture [image] shows once a loader has put a bitmap in it, after the next frames
     * (Picasso's fit() waits for the view's size); null while it shows a drawn default.
     */
    fun pictureColour(image: ImageView): Int? {
        // Advancing the clock by 100 ms lets the loader's delayed steps, such as waiting for the
        // view's size, run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // For a 200×100 bitmap the colour is read at (100, 50), and any drawable other than a
        // BitmapDrawable answers null.
        return (image.drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }
    }

    /** Taps [link], a text drawn in [view] (laid out by [draw]), as a finger does: down and up on its first letters. */
    fun tapLink(view: TextView, link: String) {
        // The check runs before 1 is added, so a missing link fails instead of tapping offset 0;
        // the +1 aims at the link's second character, inside the link rather than on its start
        // edge.
        val offset = view.text.indexOf(link).also { assertTrue("no '$link' in '${view.text}'", it >= 0) } + 1
        val line = view.layout.getLineForOffset(offset)
        // Layout coordinates become view coordinates by adding the padding and taking away the
        // scroll.
        val x = view.layout.getPrimaryHorizontal(offset) + view.totalPaddingLeft - view.scrollX
        // This is the vertical centre of the line that holds the offset.
        val y = (view.layout.getLineTop(line) + view.layout.getLineBottom(line)) / 2f + view.totalPaddingTop - view.scrollY
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Touches [view] as a finger does where [root] (laid out by [draw]) shows it: down and up at its drawn centre, sent
     * through the window, so that a control drawn with no size, or under another view, does not get the touch.
     */
    fun tap(root: View, view: View) {
        assertTrue("$view is drawn with no size", view.width > 0 && view.height > 0)
        // Window coordinates match the root's, so the root's hit testing decides which view gets
        // the touch; a 200×80 view at (100, 400) is touched at (200, 440).
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts of the visible text views under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        // A view that is INVISIBLE or GONE drops its whole subtree.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        // Children are walked in index order, depth first, and blank texts are left out.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Presses the positive button of [activity]'s dialog that shows [message], once it is shown. */
    fun confirmDialog(activity: FragmentActivity, message: Int) {
        val text = activity.getString(message)
        // This waits until a dialog whose message2 equals the text exactly is attached and has
        // built its dialog, and the !! fails the test if it has no button1.
        await { activity.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().firstOrNull { it.message2 == text }?.dialog }
            .findViewById<View>(R.id.button1)!!.performClick()
    }

    /** Starts the local server on the app's port, waiting while another test run on this machine holds the port. */
    fun startServer(timeoutMillis: Long = 180_000): LocalServer {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            try {
                // Only a BindException is retried, and any other failure propagates at once.
                return LocalServer.start(LocalServer.DEFAULT_PORT)
            } catch (e: java.net.BindException) {
                // Past the deadline, 180 s by default, the last BindException is rethrown; until
                // then the start is retried every 200 ms.
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(200)
            }
        }
    }

    /**
     * Drops what the app keeps for the life of its process (the service factory, the preferences store, the database
     * controller, WorkManager, the demo device's shared controller, the process lifecycle and the start-up library that
     * started it for this test's application), so that the next test starts the app as a new process
     * does and not with the previous test's country, user, settings, database file, work or demo therapy state.
     */
    fun forgetApp() {
        AppPreferences.instance = null
        WorkflowNavigator.getInstance().clearWorkflows() // the screens' open workflows
        PreferenceStore.initialize(null)
        RMONDatabaseController.instance = null
        // WorkManager keeps its instance in these two static fields, and both are cleared so the
        // next application initialises it again.
        for (name in arrayOf("sDefaultInstance", "sDelegatedInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).run {
                isAccessible = true
                set(null, null)
            }
        }
        AppServicesImpl::class.java.getDeclaredField("instance").run {
            isAccessible = true
            set(null, null)
        }
        androidx.startup.AppInitializer::class.java.getDeclaredField("sInstance").run {
            isAccessible = true
            set(null, null)
        }
        // Resetting this flag lets the start-up provider register its activity lifecycle callbacks
        // again for the next test's application.
        Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized").run {
            isAccessible = true
            (get(null) as java.util.concurrent.atomic.AtomicBoolean).set(false)
        }
        // The ProcessLifecycleOwner object itself is kept, but its counters and pause and stop
        // flags are set as for a process with no started screen, and a new registry drops its
        // previous state and observers.
        val process = ProcessLifecycleOwner.get()
        for ((name, value) in listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true,
                "mStopSent" to true, "mRegistry" to LifecycleRegistry(process))) {
            ProcessLifecycleOwner::class.java.getDeclaredField(name).run {
                isAccessible = true
                set(process, value)
            }
        }
        // The demo device's controller is one per process: a test drive left running would make the next test's demo
        // device report TEST_DRIVE, which the app handles before a dropped link.
        PacificMockController.instance.run {
            setTertiaryValueType(ValueType.IDLE)
            setSecondaryValueType(ValueType.STANDBY)
            setPrimaryValueType(ValueType.NO_ERROR)
        }
    }

    /**
     * Starts the local server and the app's process before each test (and, with [signIn], signs the patient in), and
     * after it stops the server and drops the app's process state.
     */
    class LocalServerRule(private val signIn: Boolean = false) : ExternalResource() {
        lateinit var server: LocalServer

        override fun before() {
            // The server starts first because the start-up and the sign-in below call it.
            server = startServer()
            startProcess()
            // A failed sign-in fails the test here, before its body runs.
            if (signIn) assertTrue(AppTest.signIn().isSuccessful)
        }

        override fun after() {
            // The order is stop, drain, then forget, so late main-thread work still runs while the
            // app's singletons exist, before they are dropped.
            server.stop()
            settleMainLooper()
            forgetApp()
        }

        /**
         * Runs what the test's background work still hands to the main thread (replies that come after its last step)
         * until nothing has come for half a second, at most five: posted after Robolectric's reset, it would run in the
         * next test's start-up, before that test's application is attached.
         */
        private fun settleMainLooper() {
            val looper = shadowOf(Looper.getMainLooper())
            val end = System.currentTimeMillis() + 5_000
            var quietSince = System.currentTimeMillis()
            // The loop ends once 500 ms pass with nothing to run, or after 5 s in all; if work is
            // found at 1.2 s and nothing follows, it ends at about 1.7 s.
            while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 500) {
                if (!looper.isIdle) {
                    looper.idle()
                    quietSince = System.currentTimeMillis()
                }
                Thread.sleep(20)
            }
        }
    }
}
