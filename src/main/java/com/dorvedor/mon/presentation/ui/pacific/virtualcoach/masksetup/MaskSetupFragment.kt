/*
 * Shows one mask setup step at a time, with a looping video, a description that is also spoken,
 * and Next and Back buttons that drive a MaskSetupViewModel. loadContent observes the view model's
 * current step, events and step index. Each change becomes a small action object, and runOnBinding
 * applies it to the view binding through the delegate. A button click releases the audio first and
 * then asks the view model to move, and the move comes back through those observers. The video
 * height is set once after the view is created, from the summed heights of the elements around it.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.masksetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.objects.MaskSetupStep
import com.dorvedor.mon.databinding.VirtualCoachMaskSetupBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.SpeechFragment
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.myair.canada.R

class MaskSetupFragment : SpeechFragment() {

    companion object MaskSetupFragmentFactory {
        fun newInstance(): MaskSetupFragment {
            return MaskSetupFragment()
        }
    }

    private var viewModel: MaskSetupViewModel? = null
    private val binding = ViewBindingPropertyDelegate<VirtualCoachMaskSetupBinding>()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The inflated binding goes to the delegate with the view lifecycle owner, and the lambda
        // is the initializer that wires the two buttons.
        return initBinding(VirtualCoachMaskSetupBinding.inflate(inflater), viewLifecycleOwner, MaskSetupFragment::class.simpleName, { vb ->
            vb.virtualCoachMaskSetupNext.setOnClickListener(View.OnClickListener {
                // Audio for the current step is released before the view model moves, because the
                // step observer will set a new audio URL.
                releaseAudio()
                viewModel?.onNextClicked()
            })

            vb.virtualCoachMaskSetupBack.setOnClickListener(View.OnClickListener {
                releaseAudio()
                viewModel?.onBackClicked()
            })
        })
    }

    override fun initViews() {}

    override fun loadContent() {
        // Nothing is observed when the fragment has no activity, because the view model is
        // obtained through the host activity.
        val activity = activity ?: return
        viewModel = ViewModels.getViewModel(activity, MaskSetupViewModel::class.java)
        // The video is set for every step, even a null one, but text, speech and audio change only
        // for a non-empty description, so a step with an empty description keeps the previous text
        // and audio.
        viewModel?.getCurrentStep()?.observe(this, { step: MaskSetupStep? ->
            setVideo(step?.videoPath)
            var description: String? = null
            step?.let {
                description = it.description
            }
            description?.let {
                if (it.isNotEmpty()) {
                    runOnBinding(SetDescriptionAction(it))
                    setSpeechText(it)
                    setAudioUrl(step?.audioPath)
                    updateDescriptionVisibility()
                }
            }
        })
        // Only START_MASK_SETUP is acted on here, and this observer does not handle COMPLETE or
        // DISMISS.
        viewModel?.event?.observe(this, { event: MaskSetupViewModel.Event? ->
            if (event == MaskSetupViewModel.Event.START_MASK_SETUP)
                updateDescriptionVisibility()
        })
        viewModel?.getStepIndex()?.observe(this, { integer: Int? -> onIndexChanged(integer) })
    }

    /**
     * Returns early while no binding is held, and otherwise prepares audio only when speech text
     * has been set, which the step observer does with the description.
     */
    fun updateDescriptionVisibility() {
        val binding = createBinding() ?: return
        val speechText = getSpeechText()
        if (!speechText.isNullOrEmpty()) {
            prepareAudio()
        }
    }

    /**
     * A null index is ignored. With 3 steps, index 2 gives the Done label and index 1 gives Next.
     * With no steps the count is 0, so index 0 already gives Done.
     */
    private fun onIndexChanged(index: Int?) {
        val index = index ?: return

        val stepCount = viewModel?.getStepCount() ?: 0

        val label = getString(if (index >= stepCount - 1) R.string.done else R.string.stepper_next)

        runOnBinding(UpdateStepperAction(label, index, stepCount))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sizes the video once the view exists.
        updateVideoHeight()
    }

    /**
     * Returns the delegate's current binding, which may be null, and updateDescriptionVisibility
     * checks for that.
     */
    fun createBinding() = binding.getBinding()

    fun initBinding(binding: VirtualCoachMaskSetupBinding, lifecycleOwner: LifecycleOwner, viewTag: String?, initializer: (VirtualCoachMaskSetupBinding) -> Unit) = this.binding.bindView(binding, lifecycleOwner, viewTag, initializer)

    fun runOnBinding(action: (VirtualCoachMaskSetupBinding) -> Unit) = binding.withBinding(action)

    /**
     * Each UI change is an object that implements the binding function type, so runOnBinding can
     * apply it through the delegate.
     */
    class SetDescriptionAction(private val description: String?) : (VirtualCoachMaskSetupBinding) -> Unit {
        override fun invoke(binding: VirtualCoachMaskSetupBinding) {
            binding.virtualCoachMaskSetupDescription.text = description
        }
    }

    fun setVideo(url: String?, looping: Boolean = true) {
        runOnBinding(SetVideoAction(url, looping))
    }

    /**
     * Shows the progress bar until the player is prepared or fails. On prepare it loops playback,
     * and on error it returns handleError as the listener's result for whether the error was
     * handled.
     */
    class SetVideoAction(private val url: String?, private val handleError: Boolean) : (VirtualCoachMaskSetupBinding) -> Unit {
        override fun invoke(binding: VirtualCoachMaskSetupBinding) {
            binding.virtualCoachMaskSetupProgressBar.visibility = View.VISIBLE

            with(binding.virtualCoachMaskSetupVideo) {
                setVideoURI(Uri.parse(url))
                setOnPreparedListener { mp ->
                    binding.virtualCoachMaskSetupProgressBar.visibility = View.GONE
                    mp.isLooping = true
                }
                setOnErrorListener { mp, what, extra ->
                    binding.virtualCoachMaskSetupProgressBar.visibility = View.GONE
                    handleError
                }

                // start is called at once, and playback begins after preparation completes.
                start()
            }
        }
    }

    fun updateVideoHeight() {
        runOnBinding(VideoHeightAction)
    }

    object VideoHeightAction : (VirtualCoachMaskSetupBinding) -> Unit {
        override fun invoke(binding: VirtualCoachMaskSetupBinding) {
            //actions hight
            val resources = RMONApplication.getInstance().resources

            val labelHeight: Float = resources.getDimension(R.dimen.text_size_medium)


            // Heights set aside around the video: twice the default margin, an xsmall margin, the
            // button height, three label lines, three xxsmall margins, the toolbar, the stepper
            // footer and another xsmall margin.
            val h = arrayOf<Float>(resources.getDimension(R.dimen.margin_default) * 2,
                    resources.getDimension(R.dimen.margin_xsmall),
                    resources.getDimension(R.dimen.sign_in_button_height),
                    labelHeight * 3,
                    resources.getDimension(R.dimen.margin_xxsmall) * 3,
                    resources.getDimension(R.dimen.toolbar_height),
                    resources.getDimension(R.dimen.footer_height), //stepper height
                    resources.getDimension(R.dimen.margin_xsmall)
            )

            val displayMetrics = resources.displayMetrics

            // getDimension returns pixels, so the summed total is passed with the display metrics
            // to fit the video's height to the screen.
            ViewUtils.fitHeightToScreen(displayMetrics, binding.virtualCoachMaskSetupVideo, h.sum())
        }
    }

    /**
     * Next stays visible for every index below stepCount, so the last step shows it with the Done
     * label. Back is hidden on the first step, where the view model would dismiss instead.
     */
    class UpdateStepperAction(private val label: String, val index: Int, val stepCount: Int) : (VirtualCoachMaskSetupBinding) -> Unit {
        override fun invoke(binding: VirtualCoachMaskSetupBinding) {
            with(binding.virtualCoachMaskSetupNext) {
                text = label
                visibility = if (index < stepCount) View.VISIBLE else View.GONE
            }
            binding.virtualCoachMaskSetupBack.visibility = if (index <= 0) View.GONE else View.VISIBLE
        }
    }
}
