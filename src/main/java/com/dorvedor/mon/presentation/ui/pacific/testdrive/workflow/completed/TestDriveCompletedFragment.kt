/*
 * Shows the completion screen for one test drive step. Its heading, description and button texts
 * come from the step stored in the fragment arguments. The step's audio and speech text are
 * prepared in initViews. Each time the fragment resumes, the completion icon is hidden and then
 * scaled into view one second later. Clicks on the complete and restart buttons go to the host,
 * which must implement CompletedListener.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.completed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.objects.TestDrive
import com.dorvedor.mon.databinding.FragmentTestDriveCompletedBinding
import com.dorvedor.mon.presentation.ui.base.SpeechFragment
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveBaseActivity
import com.dorvedor.myair.canada.R

class TestDriveCompletedFragment : SpeechFragment(), View.OnClickListener {

    private val bindingDelegate = ViewBindingPropertyDelegate<FragmentTestDriveCompletedBinding>()
    private fun getBinding(): FragmentTestDriveCompletedBinding? {
        return bindingDelegate.getBinding()
    }

    /**
     * Binds through the delegate and hands it the callback l, which createView uses to fill the
     * views; getBinding may return null, hence the safe calls elsewhere.
     */
    fun initBinding(
        binding: FragmentTestDriveCompletedBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        l: ((FragmentTestDriveCompletedBinding) -> Unit)?
    ): View {
        return bindingDelegate.bindView(binding, lifecycleOwner, className, l)
    }

    override fun loadContent() {
        // We do not need to load something in this screen
    }

    //region Basics Section
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val binding = FragmentTestDriveCompletedBinding.inflate(inflater)
        // The step is read from the arguments that newInstance built. The texts are set only when
        // that step is present; otherwise the layout's defaults stay.
        return initBinding(binding, this, TestDriveCompletedFragment::class.simpleName) { localBinding ->
            // Data parsing
            step = TestDriveBaseActivity.getScreen(arguments) as TestDrive.Step?
            if (step != null) {
                // UI
                localBinding.test_drive_complete_heading.text = step?.getDescriptionHeading()
                localBinding.completedText.text = step?.getDescription()
                localBinding.test_drive_completed_button.text = step?.getFlowButtonText()
                localBinding.test_drive_restart_test_drive.text = step?.getRestartButtonText()
            }
            // Starts hidden so that startIconAnimation can reveal it with the scale animation.
            localBinding.test_drive_completed_image.visibility = View.INVISIBLE
            // Listeners
            localBinding.test_drive_completed_button.setOnClickListener(this)
            localBinding.test_drive_restart_test_drive.setOnClickListener(this)
        }
    }

    /**
     * Uses the step read in createView; while step is null, the audio URL and speech text are
     * passed as null.
     */
    override fun initViews() {
        // Audio
        setAudioUrl(step?.getAudioPath())
        setSpeechText(step?.getDescription())
        prepareAudio()
    }
    //endregion

    //region UI

    private fun startIconAnimation() {
        val myAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_from_center)
        getBinding()?.test_drive_completed_image?.startAnimation(myAnim)
        getBinding()?.test_drive_completed_image?.visibility = View.VISIBLE
    }

    /**
     * Bound to the main looper, so the delayed animation runs on the UI thread; onPause clears it.
     */
    private val handler = Handler(Looper.getMainLooper())
    var listener: CompletedListener? = null
    private var step: TestDrive.Step? = null
    //endregion

    //region Custom Listeners
    interface CompletedListener {
        fun onCompleteClicked()
        fun onRestartClicked()
    }
    //endregion

    //region Basics Section
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host that implements CompletedListener receives clicks; otherwise listener stays
        // null and onClick does nothing.
        if (context is CompletedListener) {
            listener = context
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Clicks from any other view id fall through the when and are ignored.
            R.id.test_drive_completed_button -> listener?.onCompleteClicked()
            R.id.test_drive_restart_test_drive -> listener?.onRestartClicked()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that no later click reaches a host the fragment has left.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Start our animation 1000ms after the fragment is resumed
        // Posted on every resume, so the icon animation replays each time the screen comes back.
        handler.postDelayed({
            // Runs 1000 ms after onResume.
            startIconAnimation()
        }, 1000)
    }

    override fun onPause() {
        super.onPause()
        // Passing null removes every pending callback. If the fragment pauses within the 1000 ms,
        // the animation is dropped, and the next onResume posts it again.
        handler.removeCallbacksAndMessages(null)
    }

    //endregion

    //region Static Section
    companion object {
        /**
         * Packs the step and initial pressure through buildArguments, the same bundle that the
         * activity's getScreen and getInitialPressure read.
         */
        fun newInstance(finalScreen: TestDrive.Step?, initialPressure: Float): TestDriveCompletedFragment {
            val fragment = TestDriveCompletedFragment()
            val args = TestDriveBaseActivity.buildArguments(finalScreen, initialPressure)
            fragment.arguments = args
            return fragment
        }
    }
    //endregion
}
