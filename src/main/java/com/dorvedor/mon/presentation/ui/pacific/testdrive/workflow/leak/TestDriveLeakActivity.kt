/*
 * Hosts the leak step of the test drive. On first creation, or when no flowListener survived
 * recreation, it reads the step and initial pressure from the intent extras. It logs the step name
 * and shows a TestDriveLeakFragment built from those values, which also becomes the flowListener.
 * A result on request code 10 carrying the dismiss flag stops the test drive, and Back cancels it.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.leak

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.objects.TestDrive
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveBaseActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveViewModel
import com.dorvedor.myair.canada.R
import java.util.Locale

class TestDriveLeakActivity : TestDriveBaseActivity() {
    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultBinding>()
    /**
     * Returns the binding itself; onCreate takes its root for setContentView.
     */
    fun initBinding(binding: ActivityDefaultBinding, lifecycleOwner: LifecycleOwner, className: String?): ActivityDefaultBinding {
        return bindingDelegate.attachBinding(binding, lifecycleOwner, className)
    }

    private var testDriveViewModel: TestDriveViewModel? = null

    override fun remakeServerCall() {}
    /**
     * Incoming steps are ignored on this screen.
     */
    override fun onStepReceived(state: Any?) {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The test drive stops only on RESULT_OK with non-null data whose KEY_DISMISS_LEAK extra
        // is true; a missing extra counts as false.
        if (requestCode == WITHOUT_MASK_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                val dismiss = data.getBooleanExtra(KEY_DISMISS_LEAK, false)
                if (dismiss)
                    testDriveViewModel?.stopTestDrive()
            }
        }
    }

    /**
     * Back does not call finish here; it goes through the base class's cancelTestDrive.
     */
    override fun onBackPressed() {
        cancelTestDrive()
    }

    override val baseViewModel: TestDriveViewModel? get() {
        return testDriveViewModel
    }

    /**
     * Returns whatever the field holds; onCreate assigns it only after super.onCreate has
     * returned.
     */
    override fun createViewModel(): TestDriveViewModel? {
        return testDriveViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityDefaultBinding.inflate(layoutInflater)
        val layout = initBinding(binding, this, TestDriveLeakActivity::class.simpleName).root
        setContentView(layout)

        val toolbar = toolbar
        // Blue toolbar, white title text, then the title string.
        toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.navigation_bar_blue))
        val textViewTitle = textViewTitle
        textViewTitle?.setTextColor(ContextCompat.getColor(this, R.color.white))
        val textViewTitleTitle = this.textViewTitle
        textViewTitleTitle?.setText(R.string.test_drive_title)

        testDriveViewModel = ViewModels.getViewModel(this, TestDriveViewModel::class.java)

        setStatusBarBlueTheme()
        showCloseButton()
        val modalRightIcon = modalRightIcon
        // INVISIBLE rather than GONE, so the icon keeps its space in the toolbar layout.
        modalRightIcon?.visibility = View.INVISIBLE
        // Also rebuilds the fragment after recreation when flowListener was lost, so the activity
        // always ends up with a listener.
        if (savedInstanceState == null || flowListener == null) {
            val bundle = intent.extras
            // The step may be null, so it is logged only when present, as its name in lower case
            // under the default locale.
            val step = getScreen(bundle) as TestDrive.Step?
            if (step != null) {
                baseViewModel?.logEvent(step.name.lowercase(Locale.getDefault()))
            }
            // The fragment is stored as flowListener before it is shown.
            val leakFragment = TestDriveLeakFragment.FACTORY.newInstance(step, getInitialPressure(bundle))
            flowListener = leakFragment
            showFragmentInBaseActivity(flowListener)
        }
    }

    companion object {
        /**
         * Request code checked in onActivityResult.
         */
        private const val WITHOUT_MASK_REQUEST_CODE = 10
        /**
         * Result extra that asks for the leak screen to be dismissed.
         */
        private const val KEY_DISMISS_LEAK = "com.dorvedor.mon.ui.testdrive.dismiss_leak_screen"
    }
}
