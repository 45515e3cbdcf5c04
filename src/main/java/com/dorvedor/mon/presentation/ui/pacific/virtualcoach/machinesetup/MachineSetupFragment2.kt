/*
 * Shows one machine setup step as a choice between two tubing options and lets the user continue
 * once one is picked. createView inflates the layout and wires the two option areas and the
 * continue button. onViewCreated then disables the button. loadContent subscribes to the view
 * model's current step, and each step with a selection fills the description, the speech and
 * audio, and the two option labels. A tap restyles both option images, reports the index to the
 * view model and enables the button, whose click asks the view model to go to the next step.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.machinesetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.objects.MachineSetupResponse.Entity.MachineSetup.MachineSetupStep
import com.dorvedor.mon.databinding.MachineSetupSelectBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.SpeechFragment
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.myair.canada.R

class MachineSetupFragment2 : SpeechFragment() {

    /**
     * The delegate owns the binding; the public getter is nullable, so code that may run without a
     * view uses ?. while requireBinding is used where a binding is expected.
     */
    private val bindingDelegate = ViewBindingPropertyDelegate<MachineSetupSelectBinding>()
    val binding: MachineSetupSelectBinding?
        get() = bindingDelegate.getBinding()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val binding = MachineSetupSelectBinding.inflate(inflater)

        // Option indices 0 and 1 match the selection list positions read in onStepChanged: 0
        // labels the climateline area and 1 the standard area.
        return initBinding(binding, this, MachineSetupFragment2::class.simpleName) {
            tubingClimatelineArea.setOnClickListener {
                selectOption(0)
            }
            tubingStandardArea.setOnClickListener {
                selectOption(1)
            }

            selectTubingContinueButton.setOnClickListener {
                viewModel?.goNext()
            }
        }
    }

    var viewModel: MachineSetupViewModel? = null
        private set

    /**
     * These are resolved from the application instance when the fragment object is constructed, so
     * they do not depend on the fragment being attached.
     */
    private val strokeWidth: Float = RMONApplication.getInstance().resources.getDimension(R.dimen.mask_stroke)
    private val strokeWidthThin: Float = RMONApplication.getInstance().resources.getDimension(R.dimen.mask_stroke_thin)
    private val blueColor = ContextCompat.getColor(RMONApplication.getInstance(), R.color.blue)
    private val greyColor = ContextCompat.getColor(RMONApplication.getInstance(), R.color.grey_26)

    override fun loadContent() {
        activity?.let {
            // The view model is requested with the activity rather than the fragment, so
            // currentStep and the selected option come from the activity's instance.
            viewModel = ViewModels.getViewModel(requireActivity(), MachineSetupViewModel::class.java)

            viewModel?.currentStep?.observe(this) {
                onStepChanged(it)
            }
        }
    }

    private fun onStepChanged(currentStep: MachineSetupStep?) {
        currentStep?.let {
            // Steps without a selection are skipped, so the previous description and labels stay
            // on screen.
            if (currentStep.hasSelection()) {
                // The description is a resource name that FileUtils resolves to text. The same
                // text is displayed and spoken, and the audio URL is set before
                // refreshContinueButton so that prepareAudio sees both.
                if (it.description.isNotEmpty()) {
                    val descriptionText = FileUtils.getStringResource(RMONApplication.getInstance(), it.description)
                    binding?.machineSetupDescription?.text = descriptionText
                    setSpeechText(descriptionText)
                    setAudioUrl(viewModel?.audioUrl)
                    refreshContinueButton()
                }

                requireBinding {
                    tubingClimatelineImage.fillCircle = false
                    tubingStandardImage.fillCircle = false

                    // Labels and images are only set when there are exactly two options; any other
                    // count leaves the earlier images and texts in place.
                    if (currentStep.selection != null && currentStep.selection!!.size == 2) {
                        tubingClimatelineImage.setImageResource(R.drawable.climateline)
                        tubingStandardImage.setImageResource(R.drawable.slimline)
                        tubingClimatelineText.text = FileUtils.getStringResource(RMONApplication.getInstance(), currentStep.selection!![0].name)
                        tubingStandardText.text = FileUtils.getStringResource(RMONApplication.getInstance(), currentStep.selection!![1].name)
                    }
                }
            }
        }
    }

    override fun initViews() {}

    /**
     * When hidden by a fragment transaction, onStop is called directly before super, so hiding
     * runs the same stop path as leaving the screen.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            onStop()
        }
        super.onHiddenChanged(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The continue button starts disabled and is only enabled by selectOption; onStepChanged
        // does not disable it again.
        updateButtonEnabled(false)
    }

    fun initBinding(
        binding: MachineSetupSelectBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBound: (MachineSetupSelectBinding.() -> Unit)?
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, className, onBound)

    fun requireBinding(block: (MachineSetupSelectBinding.() -> Unit)?): MachineSetupSelectBinding =
        bindingDelegate.withBinding(block)

    /**
     * For option 1, the climateline image gets grey and the thin stroke while the standard image
     * gets blue and the thick stroke; any other value leaves both grey and thin.
     */
    private fun selectOption(option: Int) {
        requireBinding {
            tubingClimatelineImage.color = if (option == 0) blueColor else greyColor
            tubingClimatelineImage.width = if (option == 0) strokeWidth else strokeWidthThin

            tubingStandardImage.color = if (option == 1) blueColor else greyColor
            tubingStandardImage.width = if (option == 1) strokeWidth else strokeWidthThin
        }

        viewModel?.selectOption(option)
        updateButtonEnabled(true)
    }

    // Only prepares the audio once the description view and the speech text are available
    fun refreshContinueButton() {
        if (binding?.machineSetupDescription != null && getSpeechText() != null) {
            prepareAudio()
        }
    }

    /**
     * Button alpha follows the enabled state, so a disabled button also looks dimmed.
     */
    fun updateButtonEnabled(enabled: Boolean) {
        requireBinding {
            selectTubingContinueButton.isEnabled = enabled
            ViewUtils.setAlphaForEnabled(selectTubingContinueButton, enabled)
        }
    }
}
