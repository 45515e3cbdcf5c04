/*
 * Shows one test-drive step as a pressure gauge with a numeric readout, a description, a flow
 * button and spoken audio. newInstance packs the step and initial pressure into arguments, and the
 * createView callback reads them back to draw the gauge and store the step. initViews then fills
 * the text and audio from that stored step. loadContent takes the view model from the activity and
 * observes its pressure and gauge-button LiveData to keep the gauge, readout and button up to
 * date. The two buttons forward to the view model, and while it is unassigned their clicks do
 * nothing.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.leak

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.objects.TestDrive
import com.dorvedor.mon.databinding.FragmentTestDriveFlowBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.SpeechFragment
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveBaseActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveViewModel
import com.dorvedor.myair.canada.R

class TestDriveLeakFixedFragment : SpeechFragment(), View.OnClickListener {

    /**
     * Assigned only in loadContent; the safe calls in onClick make clicks a no-op until then.
     */
    private var viewModel: TestDriveViewModel? = null
    /**
     * Written by the createView binding callback and read by initViews; stays null when arguments
     * are missing.
     */
    private var step: TestDrive.Step? = null
    /**
     * Every later UI access goes through getBinding, which is nullable, so each update uses safe
     * calls.
     */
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
            TestDriveLeakFixedFragment::class.simpleName
        ) { binding ->

            val arguments = arguments
            // Without arguments neither pressure nor step can be read, so error 19 is logged and
            // the gauge keeps its layout defaults.
            if (arguments == null) {
                RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_19)
                return@bindBinding
            }
            val initialPressure = TestDriveBaseActivity.TestDriveBundles.getInitialPressure(arguments)
            // Passing false sets the starting needle position without animation; only live updates
            // in onPressureChanged animate.
            binding.gaugeProgressBar.setProgressAnimated(initialPressure, false)

            // A null screen stays null, but a non-null value that is not a Step makes this cast
            // throw ClassCastException.
            step = TestDriveBaseActivity.TestDriveBundles.getScreen(arguments) as TestDrive.Step?
            binding.flowButton.setOnClickListener(this)
            binding.gaugeButton.setOnClickListener(this)

            // This screen shows the numeric readout and hides the gauge image, the opposite of
            // TestDriveLeakFragment.
            binding.gaugeButton.visibility = View.VISIBLE
            // Reads the same initial pressure from arguments a second time instead of reusing the
            // local value.
            binding.gaugeProgressBar.setGaugeProgress(TestDriveBaseActivity.TestDriveBundles.getInitialPressure(arguments))
            binding.gaugeProgressImage.visibility = View.GONE
            binding.gaugeProgressValue.visibility = View.VISIBLE
        }
    }

    override fun initViews() {
        val step = step
        // A null step here means the arguments were missing or held no screen; error 20 is logged
        // and text and audio stay unset.
        if (step == null) {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_20)
            return
        }
        getBinding()?.flowDescription?.text = step.getDescription()
        getBinding()?.flowButton?.text = step.getFlowButtonText()

        // The audio URL and speech text are both set before prepareAudio runs.
        setAudioUrl(step.getAudioPath())
        setSpeechText(step.getDescription())
        prepareAudio()
    }

    override fun loadContent() {
        viewModel = ViewModels.getViewModel(requireActivity(), TestDriveViewModel::class.java)
        // Observers use the fragment itself as lifecycle owner; null pressures are dropped in
        // onPressureChanged.
        viewModel?.gaugeLiveData?.observe(this) { onPressureChanged(it) }
        viewModel?.gaugeButtonState?.observe(this) { state ->
            state?.let {
                // The drawable goes in the left slot, and the zeros leave the other three sides
                // empty.
                getBinding()?.gaugeButton?.setCompoundDrawablesWithIntrinsicBounds(it.drawableId, 0, 0, 0)
                getBinding()?.gaugeButton?.setText(it.stringId)
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.test_drive_flow_button -> viewModel?.stopTestDrive()
            R.id.test_drive_gauge_button -> viewModel?.clearTestDrive()
        }
    }

    /**
     * The gauge animates to the exact float, but the readout truncates it, so 12.7 shows as "12".
     */
    private fun onPressureChanged(pressure: Float?) {
        if (pressure == null) return

        AppLog.debug("com.dorvedor.mon.testdrive", "RMONTestDriveLeakFixedFragment pressure received: $pressure")

        getBinding()?.gaugeProgressBar?.setProgressAnimated(pressure, true)
        getBinding()?.gaugeProgressValue?.text = pressure.toInt().toString()
    }

    /**
     * Callers should create the fragment here so that createView finds the step and pressure in
     * its arguments.
     */
    companion object FACTORY {
        fun newInstance(leakScreen: TestDrive.Step?, initialPressure: Float) = TestDriveLeakFixedFragment().apply {
            arguments = TestDriveBaseActivity.TestDriveBundles.buildArguments(leakScreen, initialPressure)
        }
    }
}
