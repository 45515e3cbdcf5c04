/*
 * Renders the final leak-troubleshooting screen from a TestDrive.Step read from the fragment's
 * arguments. The heading, description and both button labels come from that step, and its heading
 * and description also form the speech text played with its audio. newInstance packs the step and
 * initial pressure with TestDriveBaseActivity.buildArguments, and createView reads the step back
 * with getScreen. Clicks go to the hosting TestDriveLeakTroubleshootFinalActivity: the flow button
 * calls its onFlowButtonPressed, and the restart button finishes it and stops the device stream.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.troubleshooting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.objects.TestDrive
import com.dorvedor.mon.databinding.TroubleshootLeakFinalBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.SpeechFragment
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveBaseActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveViewModel
import com.dorvedor.myair.canada.R

class TestDriveLeakTroubleshootFinalFragment : SpeechFragment(), View.OnClickListener {

    private val binding = ViewBindingPropertyDelegate<TroubleshootLeakFinalBinding>()
    private var viewModel: TestDriveViewModel? = null
    /**
     * Set in createView and used by initViews. If createView found no step, it stays null and
     * initViews logs TEST_DRIVE_ERROR_25 instead of preparing audio.
     */
    var step: TestDrive.Step? = null

    companion object {
        fun newInstance(
            tipsEndScreen: TestDrive.Step?,
            initialPressure: Float
        ): TestDriveLeakTroubleshootFinalFragment {
            val fragment = TestDriveLeakTroubleshootFinalFragment()
            // The arguments hold the step and pressure in the format that getScreen reads back in
            // createView.
            fragment.arguments = TestDriveBaseActivity.buildArguments(tipsEndScreen, initialPressure)
            return fragment
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        return initBinding(
            TroubleshootLeakFinalBinding.inflate(inflater),
            this,
            TestDriveLeakTroubleshootFinalFragment::class.simpleName
        ) {
            // The nullable cast turns a missing screen into null rather than an exception, and the
            // early return then leaves the layout unfilled after logging TEST_DRIVE_ERROR_24.
            step = TestDriveBaseActivity.getScreen(arguments) as TestDrive.Step?

            if (step==null){
                RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_24)
                return@initBinding
            }

            maskTroubleshootImage.setImageDrawable(
                resources.getDrawable(
                    R.drawable.arrow_reload
                )
            )
            troubleshootingHeader.text = step?.getDescriptionHeading()
            troubleshootingDescription.text = step?.getDescription()
            testDriveFlowButton.text = step?.getFlowButtonText()
            testDriveFlowButton.setOnClickListener(this@TestDriveLeakTroubleshootFinalFragment)
            restartTroubleshootingButton.text = step?.getRestartButtonText()

            restartTroubleshootingButton.setOnClickListener(this@TestDriveLeakTroubleshootFinalFragment)
        }
    }

    override fun initViews() {
        step?.apply {
            setAudioUrl(getAudioPath())
            // Joins heading and description with a period and space; for example, heading "Check
            // fit" and description "Adjust straps" become "Check fit. Adjust straps".
            setSpeechText("${getDescriptionHeading()}. ${this.getDescription()}")
            prepareAudio()
        } ?: RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_25)
    }

    override fun loadContent() {
        // Uses the activity as owner, the same owner the host activity passes to
        // ViewModels.getViewModel.
        viewModel = ViewModels.getViewModel(requireActivity(), TestDriveViewModel::class.java)
    }

    fun initBinding(
        binding: TroubleshootLeakFinalBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        block: (TroubleshootLeakFinalBinding.() -> Unit)?
    ): View {
        return this.binding.bindView(binding, lifecycleOwner, className, block)
    }

    override fun onClick(v: View) {
        // A detached fragment has no activity, so the click is ignored. Otherwise the host must be
        // TestDriveLeakTroubleshootFinalActivity, or the cast fails.
        val activityWorkFlow =
            activity as TestDriveLeakTroubleshootFinalActivity?
                ?: return
        when (v.id) {
            R.id.test_drive_flow_button -> {
                activityWorkFlow.onFlowButtonPressed()
            }

            R.id.restart_troubleshooting_button -> {
                // The stream is stopped only if loadContent has already set the view model;
                // otherwise only the activity finishes.
                activityWorkFlow.finish()
                viewModel?.stopDeviceStream()
            }

            else -> {}
        }
    }
}
