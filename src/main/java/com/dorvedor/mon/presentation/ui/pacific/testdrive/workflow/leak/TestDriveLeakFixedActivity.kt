/*
 * Hosts the screen shown after a test drive leak is resolved. The setup matches
 * TestDriveLeakActivity, except that it shows TestDriveLeakFixedFragment and handles no activity
 * results. On first creation, or when no flowListener survived recreation, it reads the step and
 * initial pressure from the intent extras and logs the step. It builds the fragment from those
 * values and makes it the flowListener. Back cancels the test drive through the base class.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.leak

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

class TestDriveLeakFixedActivity : TestDriveBaseActivity() {
    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultBinding>()
    /**
     * Returns the binding itself; onCreate passes its root to setContentView.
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
    override fun onBackPressed() {
        cancelTestDrive()
    }

    override val baseViewModel: TestDriveViewModel? get() {
        return testDriveViewModel
    }

    /**
     * Returns the field, which onCreate assigns only after super.onCreate has returned.
     */
    override fun createViewModel(): TestDriveViewModel? {
        return testDriveViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityDefaultBinding.inflate(layoutInflater)
        val layout = initBinding(binding, this, TestDriveLeakFixedActivity::class.simpleName).root
        setContentView(layout)

        val toolbar = toolbar
        toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.navigation_bar_blue))
        val textViewTitle = textViewTitle
        // Sets the title string, then makes its text white.
        textViewTitle?.setText(R.string.test_drive_title)
        val textViewTitleTitle = this.textViewTitle
        textViewTitleTitle?.setTextColor(ContextCompat.getColor(this, R.color.white))
        val textViewTitleTitleTitle = this.textViewTitle
        textViewTitleTitleTitle?.setTextColor(resources.getColor(R.color.white))

        testDriveViewModel = ViewModels.getViewModel(this, TestDriveViewModel::class.java)

        setStatusBarBlueTheme()
        showCloseButton()
        val modalRightIcon = modalRightIcon
        // INVISIBLE keeps the icon's space in the toolbar while hiding it.
        modalRightIcon?.visibility = View.INVISIBLE
        // Rebuilds the fragment on first creation or when a recreated activity has no
        // flowListener.
        if (savedInstanceState == null || flowListener == null) {
            val bundle = intent.extras
            // The screen is cast to a non-null Step, so the event below is always logged with the
            // step name in lower case.
            val step = getScreen(bundle) as TestDrive.Step

            baseViewModel?.logEvent(step.name.lowercase(Locale.getDefault()))

            flowListener = TestDriveLeakFixedFragment.FACTORY.newInstance(step, getInitialPressure(bundle))
            showFragmentInBaseActivity(flowListener)
        }
    }
}
