/*
 * Shows the last screen of leak troubleshooting. The toolbar title and a
 * TestDriveLeakTroubleshootFinalFragment both come from the step in the intent extras, and the
 * fragment also gets the initial pressure. The fragment's flow button calls onFlowButtonPressed:
 * if the test drive is active, it ends the test drive and moves to mask setup; otherwise it resets
 * the device and stops its stream. Back and close only do that reset and never finish the
 * activity.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.troubleshooting

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.objects.TestDrive
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.base.WorkflowModel
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveBaseActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveViewModel
import com.dorvedor.myair.canada.R

class TestDriveLeakTroubleshootFinalActivity : TestDriveBaseActivity() {

    private var viewModel: TestDriveViewModel? = null
    private val binding = ViewBindingPropertyDelegate<ActivityDefaultBinding>()

    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): ActivityDefaultBinding {
        return this.binding.attachBinding(binding, lifecycleOwner, className)
    }

    override fun createViewModel(): TestDriveViewModel? = viewModel
    override val baseViewModel: TestDriveViewModel? get() = viewModel
    override fun remakeServerCall() {}
    /**
     * Incoming steps are ignored; the content is fixed when the activity is created, from its
     * intent.
     */
    override fun onStepReceived(data: Any?) {}

    fun resetWorkflow() {
        viewModel?.resetDevice()
        viewModel?.stopDeviceStream()
    }

    fun goToMaskSetup() {
        // The test drive is cancelled, without finishing this activity, before the mask-setup
        // event is sent to the workflow.
        endTestDrive(cancelTestDrive = true, cancelActivity = false)
        onFinishWorkflow(WorkflowModel.Event.GO_TO_MASK_SETUP, this)
    }

    fun onFlowButtonPressed() {
        // A null view model compares as not true, so it takes the reset branch just like an
        // inactive test drive.
        if (viewModel?.isTestDriveActive() == true) {
            goToMaskSetup()
        } else {
            resetWorkflow()
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called, so back only resets the device and stops the stream
        // while the screen stays open.
        resetWorkflow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = initBinding(
            ActivityDefaultBinding.inflate(layoutInflater),
            this,
            TestDriveLeakTroubleshootFinalActivity::class.simpleName
        )

        binding.apply {
            setContentView(root)

            toolbar?.setBackgroundColor(
                ContextCompat.getColor(
                    this@TestDriveLeakTroubleshootFinalActivity,
                    R.color.navigation_bar_blue
                )
            )
            textViewTitle?.setTextColor(
                ContextCompat.getColor(
                    this@TestDriveLeakTroubleshootFinalActivity,
                    R.color.white
                )
            )

            intent.extras?.apply {
                // The extras must hold a TestDrive.Step screen here, because the non-null cast
                // fails on anything else, null included.
                textViewTitle?.text = (getScreen(this) as TestDrive.Step).getTitle()
            }

            setStatusBarBlueTheme()
            showCloseButton()
            // Hides the right toolbar icon, leaving close as the only toolbar action.
            modalRightIcon?.visibility = View.INVISIBLE
        }

        viewModel = ViewModels.getViewModel(this, TestDriveViewModel::class.java)
        // On recreation with a fragment already held, the method returns early so a second
        // fragment is not added over it.
        if (savedInstanceState != null && flowListener != null) {
            return
        }

        val extras = intent.extras
        flowListener = TestDriveLeakTroubleshootFinalFragment.newInstance(
            getScreen(extras) as TestDrive.Step,
            getInitialPressure(extras)
        )
        showFragmentInBaseActivity(flowListener)
    }

    override fun onModalLeftIconPressed() {
        onBackPressed()
    }
}
