/*
 * Hosts the test drive workflow: onCreate inflates the default layout, starts the TEST_DRIVE
 * workflow, reads the coaching flag and optional start timestamp from the intent, and takes the
 * TestDriveViewModel. It adds a TestDriveFlowFragment only when no flow listener exists yet, then
 * shows any step the view model already holds. Later steps arrive through onStepReceived, and
 * showStep sets the title, logs the step and hands it to the fragment. viewModel is assigned only
 * in onCreate, so createViewModel and baseViewModel can be used only after that point.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.flow

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.objects.TestDrive
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.base.WorkflowModel
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveBaseActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveViewModel
import com.dorvedor.myair.canada.R
import java.util.Locale

class TestDriveFlowActivity :
    TestDriveBaseActivity() {
    /**
     * Read from the intent in onCreate; it only decides whether back navigation plays the
     * slide-out transition.
     */
    private var isFromCoaching: Boolean = false

    /**
     * Any access to baseViewModel or createViewModel before onCreate assigns this throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: TestDriveViewModel

    override fun createViewModel(): TestDriveViewModel = viewModel

    override val baseViewModel: TestDriveViewModel
        get() = viewModel

    override fun onStepReceived(step: Any?) {
        // Objects that are not a TestDrive.Step are ignored.
        if (step !is TestDrive.Step) return
        showStep(step)
    }

    private fun showStep(screen: TestDrive.Step) {
        title = screen.getTitle()

        // The event name is the step's name in lowercase under the default locale.
        baseViewModel.logEvent(screen.name.lowercase(Locale.getDefault()))

        // The cast holds only while flowListener is the TestDriveFlowFragment created in onCreate;
        // any other listener type throws ClassCastException.
        val fragment = flowListener as TestDriveFlowFragment
        fragment.updateStep(screen)
    }

    override fun onBackPressed() {
        // Back always cancels the test drive instead of simply popping the screen.
        cancelTestDrive()
        if(isFromCoaching) overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
    }

    private val binding = ViewBindingPropertyDelegate<ActivityDefaultBinding>()

    fun initBinding(
        binding: ActivityDefaultBinding, lifecycleOwner: LifecycleOwner, tag: String?,
        block: (ActivityDefaultBinding.() -> Unit)?
    ): View =
        this@TestDriveFlowActivity.binding.bindView(
            binding,
            lifecycleOwner,
            tag,
            block
        )

    override fun remakeServerCall() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(
            initBinding(
                ActivityDefaultBinding.inflate(
                    layoutInflater
                ), this, TestDriveFlowActivity::class.simpleName, null
            )
        )
        onStartWorkflow(WorkflowModel.Workflow.TEST_DRIVE)
        toolbar?.setBackgroundColor(resources.getColor(R.color.navigation_bar_blue))

        setStatusBarBlueTheme()
        showBackArrow()

        isFromCoaching = intent.getBooleanExtra(
            "com.dorvedor.mon.presentation.workflow.patient.coaching.is_from_coaching",
            false
        )
        val extras = intent.extras
        // The shared start time changes only when the extra is present; otherwise the previous
        // static value is kept.
        if (extras != null && extras.containsKey("com.dorvedor.mon.ui.base.test_drive_starting_timestamp")) {
            TestDriveBaseActivity.sessionStartTime = (
                extras.getLong("com.dorvedor.mon.ui.base.test_drive_starting_timestamp")
            )
        }

        viewModel = ViewModels.getViewModel(this, TestDriveViewModel::class.java)
        val currentStep = viewModel.currentStep

        // The fragment is created only when no listener exists, so an existing one is reused
        // rather than stacked again.
        if (flowListener == null) {
            flowListener = TestDriveFlowFragment.newInstance(
                currentStep,
                TestDriveBaseActivity.getInitialPressure(extras)
            )
            showFragmentInBaseActivity(flowListener)
        }

        // A null step on first entry leaves the title and audio unset until onStepReceived
        // delivers a step.
        if (currentStep != null) {
            showStep(currentStep)
        }

        // Runs on every onCreate call.
        baseViewModel.logEvent(AnalyticsEvent.TEST_DRIVE_STARTED)
    }
}
