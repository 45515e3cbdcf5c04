/*
 * Shows a test-drive step as a pressure gauge marked as leaking, with an image in place of a
 * numeric readout. newInstance stores the step and initial pressure in arguments, which the
 * createView callback reads to draw the gauge and keep the step for initViews. loadContent takes
 * the view model from the activity, hides the flow button when no device name is known, and
 * observes pressure, test-drive state and gauge-button state. Both the gauge-button-state observer
 * and updateButton set the gauge button's text and icon, so whichever runs last decides what it
 * shows. onResume reapplies the latest test-drive state to the button.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.leak

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.devices.rad.pacific.connection.TestDriveState
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.objects.TestDrive
import com.dorvedor.mon.databinding.FragmentTestDriveFlowBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.SpeechFragment
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.pacific.testdrive.data.model.TestDriveStatePair
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveBaseActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveViewModel
import com.dorvedor.myair.canada.R

class TestDriveLeakFragment : SpeechFragment(), View.OnClickListener {

    /**
     * Assigned only in loadContent; until then clicks do nothing and onResume passes null to
     * updateButton.
     */
    private var viewModel: TestDriveViewModel? = null
    /**
     * Written by the createView callback and read by initViews; stays null when arguments are
     * missing.
     */
    private var step: TestDrive.Step? = null
    private val binding = ViewBindingPropertyDelegate<FragmentTestDriveFlowBinding>()

    fun getBinding(): FragmentTestDriveFlowBinding? = binding.getBinding()

    fun bindBinding(
        binding: FragmentTestDriveFlowBinding,
        viewLifecycleOwner: LifecycleOwner,
        name: String? = null,
        callback: (binding: FragmentTestDriveFlowBinding) -> Unit,
    ): View = this.binding.bindView(binding, viewLifecycleOwner, name, callback)

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return bindBinding(
            FragmentTestDriveFlowBinding.inflate(inflater),
            this,
            TestDriveLeakFragment::class.simpleName
        ) { binding ->
            val arguments = arguments
            // Missing arguments log error 21 and leave the gauge unset and the step null.
            if (arguments == null) {
                RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_21)
                return@bindBinding
            }

            val initialPressure = TestDriveBaseActivity.TestDriveBundles.getInitialPressure(arguments)
            binding.gaugeProgressBar.setProgressAnimated(initialPressure, false)
            // Marks the gauge as leaking before any pressure update arrives.
            binding.gaugeProgressBar.setLeaking(true)

            // A null screen stays null, but a non-Step value makes this cast throw
            // ClassCastException.
            step = TestDriveBaseActivity.TestDriveBundles.getScreen(arguments) as TestDrive.Step?
            binding.flowButton.setOnClickListener(this)
            binding.gaugeButton.setOnClickListener(this)

            binding.gaugeButton.visibility = View.VISIBLE
            binding.gaugeProgressBar.setGaugeProgress(TestDriveBaseActivity.TestDriveBundles.getInitialPressure(arguments))
            // Shows the gauge image and hides the numeric readout; onPressureChanged therefore
            // updates only the needle.
            binding.gaugeProgressImage.visibility = View.VISIBLE
            binding.gaugeProgressValue.visibility = View.GONE
        }
    }

    override fun initViews() {
        val step = step
        // A null step logs error 22 and skips the description, button text and audio setup.
        if (step == null) {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_22)
            return
        }
        getBinding()?.flowDescription?.text = step.getDescription()
        getBinding()?.flowButton?.text = step.getFlowButtonText()

        setAudioUrl(step.getAudioPath())
        setSpeechText(step.getDescription())
        prepareAudio()
    }

    override fun loadContent() {
        viewModel = ViewModels.getViewModel(requireActivity(), TestDriveViewModel::class.java)

        // The flow button is visible only when the view model reports a device name; this is
        // checked once, when loadContent runs.
        getBinding()?.flowButton?.visibility = if (viewModel?.deviceName == null) {
            View.GONE
        } else {
            View.VISIBLE
        }

        viewModel?.gaugeLiveData?.observe(this) { onPressureChanged(it) }
        // Each non-null state pair is passed to updateButton, which switches the gauge button
        // between its stop and restart forms.
        viewModel?.testDriveData?.observe(this) { onStatusChanged(it) }
        viewModel?.gaugeButtonState?.observe(this) { state ->
            state?.let {
                getBinding()?.gaugeButton?.setCompoundDrawablesWithIntrinsicBounds(it.drawableId, 0, 0, 0)
                getBinding()?.gaugeButton?.setText(it.stringId)
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The flow button calls stopMonitoring here, whereas the same button in
            // TestDriveLeakFixedFragment calls stopTestDrive.
            R.id.test_drive_flow_button -> viewModel?.stopMonitoring()
            R.id.test_drive_gauge_button -> viewModel?.clearTestDrive()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the current state when returning to the screen; a null view model or value
        // reaches updateButton as null and logs error 23.
        updateButton(viewModel?.testDriveData?.value)
    }

    private fun onPressureChanged(pressure: Float?) {
        if (pressure == null) return

        AppLog.debug("com.dorvedor.mon.testdrive", "RMONTestDriveLeakFragment pressure received: $pressure")

        getBinding()?.gaugeProgressBar?.setProgressAnimated(pressure, true)
    }

    private fun onStatusChanged(status: TestDriveStatePair?) {
        // A null emission is ignored here, so only onResume can pass null to updateButton.
        if (status == null) return

        updateButton(status)
    }

    private fun updateButton(status: TestDriveStatePair?) {
        val state = status?.deviceState
        // A missing pair or device state logs error 23 and leaves the button as it was.
        if (state == null) {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_23)
            return
        }

        // Any state other than RUNNING, including paused or finished ones, gets the restart text
        // and the start icon.
        val isRunning = state == TestDriveState.RUNNING

        getBinding()?.gaugeButton?.setText(if (isRunning) R.string.test_drive_stop_air else R.string.test_drive_restart_air)
        // The icon goes in the left slot to match the drawable set by the gauge-button-state
        // observer.
        getBinding()?.gaugeButton?.setCompoundDrawablesWithIntrinsicBounds(if (isRunning) R.drawable.stop_blue else R.drawable.start_blue, 0, 0, 0)
    }

    /**
     * Use this factory so that createView can read the step and initial pressure from the
     * arguments.
     */
    companion object FACTORY {
        fun newInstance(leakScreen: TestDrive.Step?, initialPressure: Float) = TestDriveLeakFragment().apply {
            arguments = TestDriveBaseActivity.TestDriveBundles.buildArguments(leakScreen, initialPressure)
        }
    }
}
