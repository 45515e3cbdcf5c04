package com.dorvedor.mon.presentation.workflow.authentication.launch

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardActivity
import com.dorvedor.mon.testsupport.AppTest
import java.io.File
import java.io.FileOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start from its manifest (RMONApplication, LaunchActivity) against the local server on the address
 * the app's settings name. Also the README's start command: it saves the first screen to target/start.png and
 * prints its texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Test
    fun launchWithoutSignInOpensWelcome() {
        val next = AppTest.launch()
        assertEquals(WelcomeActivity::class.java.name, next.component?.className)

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        show(welcome)
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView.rootView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2280)
        val bitmap = Bitmap.createBitmap(1080, 2280, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        FileOutputStream(File("target/start.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${activity.javaClass.simpleName}: " + texts(root).joinToString(" | "))
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun launchAfterSignInOpensDashboard() {
        assertTrue(AppTest.signIn().isSuccessful)

        assertEquals(DashboardActivity::class.java.name, AppTest.launch().component?.className)
    }
}
