/*
 * Shows machine setup one step at a time, with a looping video, description text, spoken audio and
 * Next and Back buttons. The fragment observes two values from MachineSetupViewModel: currentStep,
 * which loads the video, text and audio, and stepIndex, which relabels the buttons and shows or
 * hides them. Each button press calls releaseAudio before asking the view model to move. The new
 * step's audio is then set up again in onStepChanged. The video view's height is set once the view
 * is created.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.machinesetup

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.databinding.VirtualCoachMachineSetupBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.SpeechFragment
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.mon.data.objects.MachineSetupResponse
import com.dorvedor.myair.canada.R

/**
 * Displays step-by-step video instructions for setting up the machine.
 * Step text is shown together with the video.
 */
class MachineSetupFragment : SpeechFragment() {

    private val bindingDelegate: ViewBindingHolder<VirtualCoachMachineSetupBinding> = ViewBindingPropertyDelegate()
    private var viewModel: MachineSetupViewModel? = null

    private val binding: VirtualCoachMachineSetupBinding?
        get() = bindingDelegate.getBinding()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val viewBinding = VirtualCoachMachineSetupBinding.inflate(inflater)
        return bindingDelegate.bindView(viewBinding, this, this::class.java.simpleName) {
            // Audio is released before moving, so the step being left drops its audio before the
            // next step sets a new audio URL.
            virtualCoachDeviceSetupNext.setOnClickListener {
                releaseAudio()
                viewModel?.goNext()
            }
            virtualCoachDeviceSetupBack.setOnClickListener {
                releaseAudio()
                viewModel?.goPrevious()
            }
        }
    }

    override fun initViews() {}

    override fun loadContent() {
        activity?.let { hostActivity ->
            viewModel = ViewModels.getViewModel(hostActivity, MachineSetupViewModel::class.java)
            // These observers follow the host activity's lifecycle, not the fragment view's
            // lifecycle.
            viewModel?.currentStep?.observe(hostActivity) { step ->
                onStepChanged(step)
            }

            val stepCount = viewModel?.stepCount ?: 0
            viewModel?.stepIndex?.observe(hostActivity) { current ->
                if (current != null) {
                    // The label is "next" for every index below the last one. With 4 steps,
                    // indices 0 to 2 show next and index 3 shows done.
                    val btnLabel = getString(if (current < stepCount - 1) R.string.stepper_next else R.string.done)
                    bindingDelegate.withBinding {
                        virtualCoachDeviceSetupNext.text = btnLabel
                        virtualCoachDeviceSetupNext.visibility = if (current <= stepCount - 1) View.VISIBLE else View.GONE
                        // Back only shows from the second step on. On the first step, goPrevious
                        // would emit DISMISS instead of moving.
                        virtualCoachDeviceSetupBack.visibility = if (current > 0) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        bindingDelegate.withBinding {
            // Restarts the video on return to the fragment, but only while the fragment is marked
            // visible to the user.
            if (!virtualCoachDeviceSetupVideo.isPlaying && userVisibleHint) {
                virtualCoachDeviceSetupVideo.start()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateVideoHeight()
    }

    private fun onStepChanged(step: MachineSetupResponse.Entity.MachineSetup.MachineSetupStep?) {
        step ?: return
        // Steps that ask for a selection show neither video nor description here
        if (step.hasSelection()) return
        // videoUrl is derived from the view model's currentStep, which already holds step when
        // this observer runs.
        viewModel?.videoUrl?.let { url ->
            binding?.let { b ->
                b.virtualCoachDeviceSetupProgressBar.visibility = View.VISIBLE
                b.virtualCoachDeviceSetupVideo.setVideoURI(Uri.parse(url))
                b.virtualCoachDeviceSetupVideo.setOnPreparedListener { mp -> onVideoPrepared(mp) }
                b.virtualCoachDeviceSetupVideo.setOnErrorListener { mp, what, extra ->
                    onVideoError(mp, what, extra)
                }
                // Playback starts here only when the fragment is marked visible to the user.
                if (userVisibleHint) b.virtualCoachDeviceSetupVideo.start()
            }
        }
        val description = step.description
        if (description.isNotEmpty()) {
            // The description goes through FileUtils.getStringResource, and the returned text is
            // both displayed and passed on as the speech text.
            val descriptionText = FileUtils.getStringResource(RMONApplication.getInstance(), description)
            binding?.virtualCoachDeviceSetupDescription?.text = descriptionText
            setSpeechText(descriptionText)
            // Speech text and audio URL must be set before prepareAudioIfReady, which checks
            // getSpeechText.
            setAudioUrl(viewModel?.audioUrl)
            prepareAudioIfReady()
        }
    }

    private fun onVideoPrepared(mp: MediaPlayer) {
        binding?.virtualCoachDeviceSetupProgressBar?.visibility = View.GONE
        // Looping keeps the step's video repeating until the user moves to another step.
        mp.isLooping = true
    }

    private fun onVideoError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        binding?.virtualCoachDeviceSetupProgressBar?.visibility = View.GONE
        // Returning true tells VideoView the error was handled, so it shows no default error
        // dialog.
        return true
    }

    /**
     * Calls prepareAudio only once speech text has been set. With no binding it does nothing.
     */
    fun prepareAudioIfReady() {
        binding?.let { b ->
            if (b.virtualCoachDeviceSetupDescription != null && getSpeechText() != null) {
                prepareAudio()
            }
        }
    }

    fun updateVideoHeight() {
        // Sums, in pixels, the height taken by everything except the video: two default margins,
        // two xsmall margins, the button height, three lines of medium text with three xxsmall
        // margins, the toolbar and the footer.
        var otherDimenHeight = 0f
        val resources = RMONApplication.getInstance().resources
        val textSize = resources.getDimension(R.dimen.text_size_medium)
        otherDimenHeight += 2 * resources.getDimension(R.dimen.margin_default)
        otherDimenHeight += resources.getDimension(R.dimen.margin_xsmall)
        otherDimenHeight += resources.getDimension(R.dimen.sign_in_button_height)
        otherDimenHeight += 3 * textSize
        otherDimenHeight += 3 * resources.getDimension(R.dimen.margin_xxsmall)
        otherDimenHeight += resources.getDimension(R.dimen.toolbar_height)
        otherDimenHeight += resources.getDimension(R.dimen.footer_height)
        otherDimenHeight += resources.getDimension(R.dimen.margin_xsmall)

        val displayMetrics = resources.displayMetrics
        bindingDelegate.withBinding {
            // The total and the display metrics are passed to ViewUtils.fitHeightToScreen along
            // with the video view.
            ViewUtils.fitHeightToScreen(displayMetrics, virtualCoachDeviceSetupVideo, otherDimenHeight)
        }
    }
}
