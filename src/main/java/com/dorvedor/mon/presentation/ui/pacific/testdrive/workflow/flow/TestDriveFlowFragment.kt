/*
 * Shows the test drive screen, made up of a pressure gauge, a flow button, a gauge button, a
 * status description and spoken audio. createView binds the views and seeds the gauge from the
 * initial pressure in the arguments. loadContent then takes the activity-scoped TestDriveViewModel
 * and observes its LiveData to animate the gauge, enable or hide the buttons, relabel them and
 * update the text and speech. The activity pushes each new step through updateStep, which reloads
 * that step's audio, and button clicks call back into the view model to stop or clear the drive.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.objects.TestDrive
import com.dorvedor.mon.databinding.FragmentTestDriveFlowBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.SpeechFragment
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveBaseActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveViewModel
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.myair.canada.R

class TestDriveFlowFragment : SpeechFragment(), View.OnClickListener {

    /**
     * Null until updateStep is called, so initViews gets a null audio path before the first step
     * arrives.
     */
    private var step: TestDrive.Step? = null

    private lateinit var viewModel: TestDriveViewModel

    private val binding = ViewBindingPropertyDelegate<FragmentTestDriveFlowBinding>()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val binding = FragmentTestDriveFlowBinding.inflate(inflater)
        val rootView = initBinding(binding, this, TestDriveFlowFragment::class.simpleName) {
            flowButton.setOnClickListener(this@TestDriveFlowFragment)
            gaugeButton.setOnClickListener(this@TestDriveFlowFragment)

            // Reads the pressure that newInstance stored through buildArguments, so the gauge
            // starts at that value before any live reading comes in.
            val pressure = TestDriveBaseActivity.getInitialPressure(arguments)

            gaugeProgressBar.setGaugeProgress(pressure)
            gaugeProgressBar.setLeaking(false)
        }

        return rootView
    }

    override fun initViews() {
        // The audio source follows the current step and is prepared again each time updateStep
        // runs.
        setAudioUrl(step?.getAudioPath())
        prepareAudio()
    }

    override fun loadContent() {
        requireBinding {
            // Scoped to the activity, so this is the same instance the hosting activity observes
            // for steps.
            viewModel = ViewModels.getViewModel(requireActivity(), TestDriveViewModel::class.java)

            viewModel.gaugeLiveData.observe(viewLifecycleOwner, Observer {
                if (it == null) {
                    return@Observer
                }
                AppLog.debug("com.dorvedor.mon.testdrive", "RMONTestDriveFlowFragment pressure received: " + it)
                // The label shows a truncated whole number, for example 12.7 is shown as "12",
                // while the gauge animates to the exact value.
                gaugeProgressValue.setText(it.toInt().toString())
                gaugeProgressBar.setProgressAnimated(it, true)
            })

            viewModel.getTestDriveFlag().observe(
                getViewLifecycleOwner()
            ) { enabled: Boolean? ->
                run {
                    // Inside this block `this` is the fragment's binding, which the helpers take
                    // as a parameter.
                    updateEnabled(
                        this,
                        enabled
                    )
                }
            }

            viewModel.isStartButtonVisible().observe(
                getViewLifecycleOwner()
            ) { visible: Boolean? ->
                run {
                    updateVisibility(
                        this,
                        visible
                    )
                }
            }

            viewModel.gaugeButtonState.observe(
                getViewLifecycleOwner()
            ) { state: TestDriveViewModel.GaugeButtonState ->
                gaugeButton.setCompoundDrawablesWithIntrinsicBounds(
                    state.drawableId, 0, 0, 0
                )
                // Each state provides both the left icon and the label together, so they always
                // change as a pair.
                gaugeButton.setText(state.stringId)
            }

            viewModel.instructionText.observe(
                getViewLifecycleOwner()
            ) { instructionText: String? ->

                flowButton.visibility =
                    if (instructionText == null || instructionText.isEmpty())
                        // INVISIBLE rather than GONE keeps the button's layout space. A null or
                        // empty text hides the button but leaves its previous label in place.
                        View.INVISIBLE
                    else
                        View.VISIBLE

                if (instructionText != null && instructionText.isNotEmpty()) {
                    flowButton.text = instructionText
                }
            }

            viewModel.statusMessage.observe(
                getViewLifecycleOwner()
            ) { statusMessage: String? ->
                if (statusMessage != null && statusMessage.isNotEmpty()) {
                    flowDescription.text = statusMessage

                    setSpeechText(statusMessage)
                }
            }
        }
    }

    private fun updateEnabled(
        binding: FragmentTestDriveFlowBinding,
        enabled: Boolean?
    ) {
        // A null value leaves the button's enabled state and alpha as they were.
        if (enabled == null) {
            return
        }
        ViewUtils.setAlphaForEnabled(
            binding.flowButton,
            enabled
        )
        // Alpha is set before enabled so that the dimmed look and the clickable state match.
        binding.flowButton.isEnabled = enabled
    }

    private fun updateVisibility(
        binding: FragmentTestDriveFlowBinding,
        visible: Boolean?
    ) {
        // A null value leaves the gauge button's visibility as it was.
        if (visible == null) {
            return
        }
        binding.gaugeButton.visibility =
            if (visible)
                View.VISIBLE
            else
                View.INVISIBLE
    }

    /**
     * Runs the block against the bound view binding held by the delegate.
     */
    fun requireBinding(block: (FragmentTestDriveFlowBinding.() -> Unit)?) =
        binding.withBinding(block)

    fun initBinding(
        binding: FragmentTestDriveFlowBinding, lifecycleOwner: LifecycleOwner, tag: String?,
        block: (FragmentTestDriveFlowBinding.() -> Unit)?
    ): View =
        this@TestDriveFlowFragment.binding.bindView(
            binding,
            lifecycleOwner,
            tag,
            block
        )

    /**
     * Called from the activity's showStep. It stores the step, logs the pressure level expected
     * for it and re-runs initViews to load that step's audio.
     */
    fun updateStep(screen: TestDrive.Step) {
        step = screen

        AppLog.debug(
            "com.dorvedor.mon.testdrive",
            "UpdateTestDriveFlow expected pressure: " + screen.pressureLevel
        )

        initViews()
    }

    // View.OnClickListener override
    override fun onClick(view: View) {
        // viewModel is set in loadContent, so a click handled before that throws
        // UninitializedPropertyAccessException.
        when (view.id) {
            R.id.test_drive_flow_button -> {
                viewModel.stopTestDrive()
            }

            R.id.test_drive_gauge_button -> {
                viewModel.clearTestDrive()
            }
        }
    }

    companion object {
        /**
         * Creates new instance of this fragment.
         *
         * @return new instance of the fragment with required parameters set.
         */
        fun newInstance(
            leakScreen: TestDrive.Step?, initialPressure: Float
        ): TestDriveFlowFragment {
            // The activity reads the same bundle back with getInitialPressure, so both sides rely
            // on buildArguments for the key layout.
            val allArguments: Bundle =
                TestDriveBaseActivity.buildArguments(leakScreen, initialPressure)

            return TestDriveFlowFragment().apply {
                arguments = allArguments
            }
        }
    }
}
