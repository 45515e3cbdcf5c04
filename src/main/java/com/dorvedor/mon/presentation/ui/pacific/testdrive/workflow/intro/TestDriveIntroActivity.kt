/*
 * Shows the first screen of the test drive workflow and decides where the user goes next. On first
 * creation it adds TestDriveIntroFragment and registers the TEST_DRIVE workflow. It then observes
 * the intro view model's events, which the fragment's buttons raise. CONTINUE starts the pressure
 * stream and opens TestDriveDialogActivity for a result. An OK result from that dialog launches
 * TestDriveFlowActivity with the coaching flag, and this screen finishes either way. CANCEL and
 * Back both remove the workflow and slide out, and onDestroy removes the workflow again on every
 * exit.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.intro

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.base.WorkflowModel
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveViewModel
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.dialog.TestDriveDialogActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.flow.TestDriveFlowActivity
import com.dorvedor.myair.canada.R

class TestDriveIntroActivity : BaseActivity() {
    /**
     * Exposed to BaseActivity through baseViewModel; it stays null until onCreate assigns it.
     */
    private var testDriveViewModel: TestDriveViewModel? = null
    private var introViewModel: TestDriveIntroViewModel? = null
    private var introFragment: TestDriveIntroFragment? = null
    /**
     * Read from the launching intent in onCreate and passed on to TestDriveFlowActivity; it also
     * decides whether finishWithoutAnimation sets a fade-out.
     */
    private var isFromCoaching = false
    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultBinding>()
    /**
     * Hands binding and lifecycle owner to the delegate and returns the view that onCreate passes
     * to setContentView.
     */
    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBinding: ((ActivityDefaultBinding) -> Unit)? = null
    ): View {
        return bindingDelegate.bindView(binding, lifecycleOwner, className, onBinding)
    }

    override fun remakeServerCall() {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is the request code used below when opening TestDriveDialogActivity. This screen
        // finishes whatever the dialog returns; only RESULT_OK continues into the flow.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                startTestDriveFlow()
            }
            finish()
        } else if (requestCode == 30001 && resultCode == RESULT_CANCELED) {
            // Runs only when request code 30001 comes back RESULT_CANCELED; any other code or
            // result leaves this screen open.
            finishWithoutAnimation()
        }
    }

    /**
     * Back does the same two steps as the CANCEL event.
     */
    override fun onBackPressed() {
        cancelWorkflow()
        finishWithSlide()
    }

    override val baseViewModel: TestDriveViewModel? get() {
        return testDriveViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityDefaultBinding.inflate(layoutInflater)
        setContentView(initBinding(binding, this, TestDriveIntroActivity::class.simpleName))

        // Both view models are requested with this activity as owner; the fragment asks for the
        // intro one with requireActivity(), which is how its clicks reach the observer below.
        testDriveViewModel = ViewModels.getViewModel(this, TestDriveViewModel::class.java)
        introViewModel = ViewModels.getViewModel(this, TestDriveIntroViewModel::class.java)

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy; introFragment stays null in that case.
        if (savedInstanceState == null) {
            introFragment = TestDriveIntroFragment()
            showFragmentInBaseActivity(introFragment)
        }

        setupUI()

        // Defaults to false when the extra is absent.
        isFromCoaching = intent.getBooleanExtra(IS_FROM_COACHING, false)

        onStartWorkflow(WorkflowModel.Workflow.TEST_DRIVE)

        // Observed with this activity as lifecycle owner, so events only arrive while it is
        // active.
        introViewModel?.event?.observe(this)
        {
            if (it == TestDriveIntroViewModel.Event.CONTINUE)
            {
                // The pressure stream is started before the dialog opens, so it is already running
                // when the dialog and the flow after it are shown.
                testDriveViewModel?.startPressureStream()
                val intent = Intent(this, TestDriveDialogActivity::class.java)
                startActivityForResult(intent, 1000)
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
            else if(it == TestDriveIntroViewModel.Event.CANCEL)
            {
                cancelWorkflow()
                finishWithSlide()
            }
        }
    }

    override fun onDestroy() {
        // Covers exits after the flow is launched, where cancelWorkflow was never called.
        workflowManager?.removeWorkflow(WorkflowModel.Workflow.TEST_DRIVE)
        super.onDestroy()
    }

    private fun setupUI() {
        setTitle(R.string.test_drive_title)
        // The toolbar may be null, so the colour is set only when it exists.
        val toolbar = toolbar
        toolbar?.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.navigation_bar_blue))
        setStatusBarBlueTheme()
        showBackArrow()
    }

    private fun cancelWorkflow() {
        // Auto-start is set only when the manager reports the workflow can be removed safely; a
        // null workflowManager skips both this and the removal.
        if (workflowManager?.canSafelyRemove(WorkflowModel.Workflow.TEST_DRIVE) == true) {
            testDriveViewModel?.setAutoStart(true)
        }
        workflowManager?.removeWorkflow(WorkflowModel.Workflow.TEST_DRIVE)
    }

    private fun finishWithoutAnimation() {
        // The transition is overridden after finish() so it applies to this exit; without coaching
        // the system default animation is used.
        finish()
        if (isFromCoaching) {
            overridePendingTransition(R.anim.no_anim, R.anim.fade_out)
        }
    }

    private fun finishWithSlide() {
        finish()
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
    }

    private fun startTestDriveFlow() {
        val intent = Intent(this, TestDriveFlowActivity::class.java)
        // Forwards the flag read in onCreate under the same key.
        intent.putExtra(IS_FROM_COACHING, isFromCoaching)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    companion object {
        /**
         * Used both to read the incoming intent and to fill the outgoing flow intent.
         */
        private const val IS_FROM_COACHING = "com.dorvedor.mon.presentation.workflow.patient.coaching.is_from_coaching"
    }
}
