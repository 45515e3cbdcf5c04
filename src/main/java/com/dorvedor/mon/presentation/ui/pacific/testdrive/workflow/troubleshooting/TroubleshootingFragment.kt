/*
 * Displays one troubleshooting step of a test-drive workflow, either as a looping video or as an
 * image with a warning, together with a description, audio and speech text, and three buttons that
 * forward to the test-drive view model. A step arrives through setStep, which stores it and
 * immediately redraws through initViews. All view access goes through the binding delegate via
 * initBinding, requireBinding or getBinding. loadContent looks up the view model and observes its
 * streams, which mostly restyle the gauge button. onResume restarts a stopped video and reapplies
 * the latest test-drive state.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.troubleshooting

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.devices.rad.pacific.connection.TestDriveState
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.objects.TestDrive
import com.dorvedor.mon.databinding.TroubleshootLeakBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.SpeechFragment
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.pacific.testdrive.data.model.TestDriveStatePair
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveBaseActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveViewModel
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.mon.presentation.ui.view.widget.PicassoProgressTarget
import com.dorvedor.myair.canada.R
import com.squareup.picasso.Picasso
import java.util.Locale

/**
 * Shows troubleshooting instructions for the Pacific testdrive workflow.
 */
class TroubleshootingFragment : SpeechFragment(), View.OnClickListener {
    /**
     * Owns the layout binding; initBinding stores it here, and requireBinding and getBinding read
     * it back.
     */
    private val binding = ViewBindingPropertyDelegate<TroubleshootLeakBinding>()
    /**
     * Stays null until loadContent runs; every use is null-safe, so clicks or a resume before then
     * change nothing.
     */
    private var viewModel: TestDriveViewModel? = null
    /**
     * Step being displayed; while it is null, initViews logs an error and leaves the views as
     * inflated.
     */
    private var step: TestDrive.Step? = null

    /**
     * Factory for creating troubleshooting fragments.
     */
    companion object Factory {
        /**
         * Builds a new troubleshooting fragment instance.
         */
        fun create(troubleshootScreen: TestDrive.Step?, initialPressure: Float): TroubleshootingFragment {
            // The step and the initial pressure travel in the fragment arguments built by the
            // activity helper.
            return TroubleshootingFragment().apply {
                arguments = TestDriveBaseActivity.buildArguments(troubleshootScreen, initialPressure)
            }
        }
    }

    /**
     * Inflates and initializes the troubleshooting layout.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return initBinding(
            TroubleshootLeakBinding.inflate(inflater), this, TroubleshootingFragment::class.simpleName
        ) {
            troubleshootingPrev.setOnClickListener(this@TroubleshootingFragment)
            troubleshootingNext.setOnClickListener(this@TroubleshootingFragment)
            troubleshootingGaugeButton.setOnClickListener(this@TroubleshootingFragment)

            // Hidden until setStartButtonVisibility receives true; INVISIBLE still keeps its space
            // in the layout.
            troubleshootingGaugeButton.visibility = View.INVISIBLE
            // Lets a long description scroll inside the text view.
            troubleshootingText.movementMethod = ScrollingMovementMethod()
        }
    }

    /**
     * Binds the current step content to the troubleshooting views.
     */
    override fun initViews() {
        requireBinding {
            // Copies the mutable field into a local so the null check holds for the rest of the
            // block.
            val step = step
            if (step == null) {
                RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_26)
                return@requireBinding
            }

            val prevBt = step.getPrevButtonText()
            val videoPath = step.getVideoPath()

            // Null or empty text uses GONE, so the layout collapses around the missing button.
            if (prevBt != null && prevBt.isNotEmpty()) {
                troubleshootingPrev.visibility = View.VISIBLE
                troubleshootingPrev.text = step.getPrevButtonText()
            } else {
                troubleshootingPrev.visibility = View.GONE
            }

            // A null or empty video path selects image mode; any other path is played as video.
            if (videoPath == null || videoPath.isEmpty()) {
                setVideoMode(false)

                Picasso.get()
                    .load(step.getImagePath())
                    .apply {
                        // The error image is set only when drawableForStep returns a drawable.
                        drawableForStep(step.name)?.let { error(it) }
                    }
                    .into(
                        PicassoProgressTarget(
                            troubleshootingImageSrc, troubleshootingProgressBar,
                        ),
                    )

                // The icon is shown whenever a warning icon path exists; that path itself is not
                // loaded here.
                troubleshootingWarningIcon.visibility = if (step.getWarningIconPath() != null) View.VISIBLE else View.GONE
                troubleshootingWarningText.text = step.getWarningText()

            } else {
                setVideoMode(true)
                // Sizes the video view to the screen before the URI is set.
                updateVideoHeight()
                troubleshootingProgressBar.visibility = View.VISIBLE
                troubleshootingVideoSrc.setVideoURI(Uri.parse(videoPath))
                // Once the video is prepared, the placeholder background and spinner go away and
                // playback loops.
                troubleshootingVideoSrc.setOnPreparedListener { player ->
                    troubleshootingVideoSrc.setBackgroundColor(Color.TRANSPARENT)
                    troubleshootingProgressBar.visibility = View.GONE
                    player.isLooping = true
                }
                // On a playback error the view falls back to image mode with the name-based
                // drawable and no warning icon; returning true reports the error as handled.
                troubleshootingVideoSrc.setOnErrorListener { _, _, _ ->
                    troubleshootingProgressBar.visibility = View.GONE
                    setVideoMode(false)
                    troubleshootingImageSrc.setImageDrawable(drawableForStep(step.name))
                    troubleshootingWarningIcon.visibility = View.GONE
                    true
                }
                troubleshootingVideoSrc.start()
            }
            troubleshootingNext.text = step.getFlowButtonText()
            troubleshootingText.text = step.getDescription()

            // Audio URL and speech text are set before prepareAudio is called.
            setAudioUrl(step.getAudioPath())
            setSpeechText(step.getDescription())
            prepareAudio()
        }
    }

    private fun drawableForStep(stepName: String): Drawable? {
        val resourceId = when {
            // Checks run in order and the first match wins, for example "Straps and Size" gives
            // drawable 4, because straps is tested before size, and "Vent check" gives drawable 5;
            // unmatched names get drawable 1.
            stepName.lowercase(Locale.ROOT).let { it.contains("vent") || it.contains("connections") } -> R.drawable.generic_mask_troubleshooting_5
            stepName.lowercase(Locale.ROOT).contains("straps") -> R.drawable.generic_mask_troubleshooting_4
            stepName.lowercase(Locale.ROOT).contains("position") -> R.drawable.generic_mask_troubleshooting_2
            stepName.lowercase(Locale.ROOT).contains("size") -> R.drawable.generic_mask_troubleshooting_6
            else -> R.drawable.generic_mask_troubleshooting_1
        }
        return RMONApplication.getDrawable(resourceId)
    }

    fun getStep(): TestDrive.Step? = step

    fun getBinding(): TroubleshootLeakBinding? = binding.getBinding()

    /**
     * Hands the freshly inflated binding to the delegate, and onBound configures it.
     */
    fun initBinding(
        binding: TroubleshootLeakBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBound: TroubleshootLeakBinding.() -> Unit,
    ): View = this.binding.bindView(binding, lifecycleOwner, className, onBound)

    /**
     * Runs block against the stored binding and returns whatever the delegate returns.
     */
    fun requireBinding(block: TroubleshootLeakBinding.() -> Unit): TroubleshootLeakBinding? = binding.withBinding(block)

    /**
     * Subscribes to testdrive LiveData streams.
     */
    public override fun loadContent() {
        // Looked up with the hosting activity instead of this fragment.
        viewModel = ViewModels.getViewModel(requireActivity(), TestDriveViewModel::class.java)
        // Gauge pressure is only logged here; null values are skipped.
        viewModel?.gaugeLiveData?.observe(this) { value ->
            value ?: return@observe
            AppLog.debug(
                "com.dorvedor.mon.testdrive", "RMONTestDriveFlowFragment pressure received: $value"
            )
        }
        viewModel?.testDriveData?.observe(this) { stateFlow ->
            updatePlayState(stateFlow)
        }
        viewModel?.isStartButtonVisible()?.observe(this) { startButtonVisibility ->
            setStartButtonVisibility(startButtonVisibility)
        }
        // Sets the same icon and text as updatePlayState, so the latest update from either source
        // decides the button.
        viewModel?.gaugeButtonState?.observe(this) {
            it?.let {
                getBinding()?.troubleshootingGaugeButton?.setCompoundDrawablesWithIntrinsicBounds(it.drawableId, 0, 0, 0)
                getBinding()?.troubleshootingGaugeButton?.setText(it.stringId)
            }
        }
    }

    /**
     * Prev finishes, next cancels and the gauge button clears the test drive; any other id is
     * ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.troubleshooting_prev -> {
                viewModel?.finishTestDrive()
            }

            R.id.troubleshooting_next -> {
                viewModel?.cancelTestDrive()
            }

            R.id.troubleshooting_gauge_button -> {
                viewModel?.clearTestDrive()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        getBinding()?.let {
            // Restarts the video when it is not playing, for example after the fragment was
            // paused.
            if (!it.troubleshootingVideoSrc.isPlaying) {
                it.troubleshootingVideoSrc.start()
            }
        }
        // Reapplies the current state value, which can be null; updatePlayState then logs the
        // error.
        updatePlayState(viewModel?.testDriveData?.value)
    }

    private fun updateVideoHeight() {
        val dm: DisplayMetrics = resources.displayMetrics
        requireBinding {
            ViewUtils.fitHeightToScreen(
                dm, troubleshootingVideoSrc, 0f,
            )
        }
    }

    private fun setVideoMode(videoMode: Boolean) {
        requireBinding {
            // The warning block and the image are shown together and swap with the video view.
            troubleshootingWarningView.visibility = if (videoMode) View.GONE else View.VISIBLE
            troubleshootingImageSrc.visibility = if (videoMode) View.GONE else View.VISIBLE
            troubleshootingVideoSrc.visibility = if (videoMode) View.VISIBLE else View.GONE
        }
    }

    /**
     * Updates play/stop UI based on the testdrive state.
     */
    fun updatePlayState(stateFlow: TestDriveStatePair?) {
        // A null pair or a null device state logs error 27 and leaves the button unchanged.
        if (stateFlow?.deviceState == null) {
            RMONApplication.logAnalyticsError(DebugErrors.TEST_DRIVE_ERROR_27)
            return
        }
        val state = stateFlow.deviceState ?: return
        // Only RUNNING counts as playing and shows the stop label and icon; every other state
        // offers restart.
        val play = state == TestDriveState.RUNNING

        getBinding()?.troubleshootingGaugeButton?.setText(if (play) R.string.test_drive_stop_air else R.string.test_drive_restart_air)
        getBinding()?.troubleshootingGaugeButton?.setCompoundDrawablesWithIntrinsicBounds(if (play) R.drawable.stop_blue else R.drawable.start_blue, 0, 0, 0)

    }

    /**
     * Sets the step content for this fragment.
     */
    fun setStep(step: TestDrive.Step?) {
        this.step = step
        // Redraws right away, so calling this before the views exist depends on requireBinding
        // handling that case.
        initViews()
    }

    /**
     * Updates visibility for the primary action button.
     */
    private fun setStartButtonVisibility(starButtonVisibility: Boolean?) {
        // A null value leaves the current visibility unchanged; false hides the button but keeps
        // its space.
        if (starButtonVisibility == null) {
            return
        }
        val visibility = when {
            starButtonVisibility -> View.VISIBLE
            else -> View.INVISIBLE
        }
        getBinding()?.troubleshootingGaugeButton?.visibility = visibility
    }
}
