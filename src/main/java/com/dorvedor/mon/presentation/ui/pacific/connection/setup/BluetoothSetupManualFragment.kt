/*
 * Renders one step of a manual Bluetooth setup walkthrough, driven by a
 * BluetoothSetupManualViewModel obtained at activity scope. onCreateView binds the layout,
 * subscribes to the view model's currentStep and wires the positive and negative buttons to next
 * and help. Every emitted step goes through updateStep, which resizes the media area and then
 * shows either a localized asset image or a looping video, with the image taking precedence when
 * both are set. After that it fills in the button and description texts. onResume starts the video
 * again if it is not playing and the fragment is visible to the user.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.setup

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.myair.canada.R
import com.dorvedor.mon.common.extensions.setImageFromAssets
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.objects.MachineSetupResponse.Entity.MachineSetup.MachineSetupStep
import com.dorvedor.mon.databinding.BluetoothSetupManualBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils

class BluetoothSetupManualFragment : Fragment() {

    /**
     * Stays null until observeViewModel runs, so button clicks before then do nothing because of
     * the safe calls.
     */
    private var viewModel: BluetoothSetupManualViewModel? = null
    var currentStep: MachineSetupStep? = null

    /**
     * Holds the inflated binding tied to the lifecycle owner given in initBinding; the binding
     * property and requireBinding both read it from here.
     */
    private val bindingDelegate: ViewBindingHolder<BluetoothSetupManualBinding> = ViewBindingPropertyDelegate()

    /**
     * Looks the view model up with the activity as owner, so fragments of the same activity get
     * the same instance. The observer is registered on viewLifecycleOwner, so it is removed
     * together with the view. Without an attached activity the method returns with no effect.
     */
    fun observeViewModel() {
        activity?.apply {
            viewModel = ViewModels.getViewModel(
                requireActivity(),
                BluetoothSetupManualViewModel::class.java
            )
            viewModel?.let {
                it.currentStep.observe(
                    viewLifecycleOwner
                ) { step ->
                    updateStep(step)
                }
            }
        } ?: return
    }

    fun updateStep(step: MachineSetupStep?) {
        binding ?: return
        // A null step is ignored and leaves the view as it is.
        step ?: return

        // Sizing is applied again for every step before the media is chosen.
        applyLayoutSizing()

        // Checked before the video, so a step with both paths shows only the image and hides the
        // video and the progress bar.
        if (!step.imagePath.isNullOrEmpty()) {
            binding.image.visibility = VISIBLE

            binding.progressBar.visibility = GONE
            binding.video.visibility = GONE

            // The placeholder in the asset path is replaced with the language code from resources
            // before the image is loaded.
            val languageCode = RMONApplication.getInstance().getString(R.string.language_code)
            binding.image.setImageFromAssets(
                step.imagePath.replace("###language_code###", languageCode)
            )
        } else if (!step.videoPath.isNullOrEmpty()) {
            // The progress bar stays visible until the video is prepared or reports an error.
            binding.progressBar.visibility = VISIBLE

            binding.video.visibility = VISIBLE
            binding.image.visibility = GONE

            val languageCode = RMONApplication.getInstance().getString(R.string.language_code)
            val url = UrlResolver.resolveAssetUrl(step.videoPath?.replace("###language_code###", languageCode))
            // The placeholder is replaced again on the resolved URL, so any placeholder still
            // present after resolving is filled in as well.
            val videoURI: Uri = Uri.parse(url.replace("###language_code###", languageCode))
            binding.video.setVideoURI(videoURI)
            binding.video.setOnPreparedListener { mp ->
                binding.progressBar.visibility = GONE
                // Looping is switched on only once the player is prepared.
                mp.isLooping = true
            }
            binding.video.setOnErrorListener { _, _, _ ->
                binding.progressBar.visibility = GONE
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog; only the progress bar is hidden.
                true
            }
            // Playback only starts while the fragment is visible to the user; otherwise onResume
            // starts it later.
            if (userVisibleHint) {
                binding.video.start()
            }
        }

        // Button texts are only overwritten when the step defines them, so an unset button keeps
        // the text from the previous step.
        step.positiveButton?.let {
            binding.positive.text =
                FileUtils.getStringResource(context, it)
        }
        step.negativeButton?.let {
            binding.negative.text =
                FileUtils.getStringResource(context, it)
        }
        // The negative button is hidden entirely for steps without one.
        binding.negative.visibility = if (step.negativeButton != null) VISIBLE else GONE

        // An empty description leaves the text from the previous step in place.
        if (step.description.isNotEmpty()) {
            binding.description.text =
                FileUtils.getStringResource(context, step.description)
        }
    }

    /**
     * Adds up a fixed set of dimensions and hands the total to ViewUtils.fitHeightToScreen
     * together with imageOrVideoLayout and the display metrics. margin_small and
     * sign_in_button_height each count twice, with margin_small once doubled, and text_size_medium
     * counts three times.
     */
    private fun applyLayoutSizing() {
        requireBinding {
            val resources = RMONApplication.getInstance().resources
            val metrics = resources.displayMetrics
            val heights = arrayOf<Float>(
                resources.getDimension(R.dimen.margin_small),
                resources.getDimension(R.dimen.margin_small) * 2,
                resources.getDimension(R.dimen.sign_in_button_height),
                resources.getDimension(R.dimen.margin_xbig),
                resources.getDimension(R.dimen.margin_xsmall),
                resources.getDimension(R.dimen.sign_in_button_height),
                resources.getDimension(R.dimen.text_size_medium) * 3,
                resources.getDimension(R.dimen.toolbar_height),
                resources.getDimension(R.dimen.footer_height)
            )

            // Runs with the binding as receiver, so imageOrVideoLayout is the binding's view.
            ViewUtils.fitHeightToScreen(metrics, imageOrVideoLayout, heights.sum())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // observeViewModel runs inside the binding block, before the button listeners are set.
        return initBinding(BluetoothSetupManualBinding.inflate(inflater), this, BluetoothSetupManualFragment::class.simpleName) {

            observeViewModel()

            positive.setOnClickListener { viewModel?.onClickNextButton() }
            negative.setOnClickListener { viewModel?.onClickHelpButton() }
        }
    }

    /**
     * Every access reads the binding from the delegate; nothing is cached in the fragment.
     */
    private val binding: BluetoothSetupManualBinding
        get() = bindingDelegate.getBinding()

    private fun initBinding(
        binding: BluetoothSetupManualBinding,
        lifecycleOwner: LifecycleOwner,
        bindingTag: String?,
        block: BluetoothSetupManualBinding.() -> Unit
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, bindingTag, block)

    /**
     * Runs the callback with the binding as receiver and returns what the delegate's withBinding
     * returns.
     */
    private fun requireBinding(callback: BluetoothSetupManualBinding.() -> Unit): BluetoothSetupManualBinding {
        return bindingDelegate.withBinding(callback)
    }

    override fun onResume() {
        super.onResume()

        // Starts the video again when returning to the fragment, but only if it is not already
        // playing and the fragment is visible to the user.
        val resume = binding?.video != null && !binding.video.isPlaying
        if (resume && userVisibleHint) {
            binding.video.start()
        }
    }
}
