/*
 * Hosts the end screen of the test drive flow. On first creation it reads the step and initial
 * pressure from the intent extras, logs the step name and shows a TestDriveCompletedFragment in
 * the base activity. It receives that fragment's button callbacks. System back, the modal left
 * icon and the complete button all end in cancelTestDrive(). Restart releases the fragment's
 * audio, restarts the pressure stream and relaunches TestDriveFlowActivity.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.completed

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.objects.TestDrive
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveBaseActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveViewModel
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.flow.TestDriveFlowActivity
import com.dorvedor.myair.canada.R
import java.util.Locale

class TestDriveCompletedActivity : TestDriveBaseActivity(), TestDriveCompletedFragment.CompletedListener {


    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultBinding>()
    /**
     * Attaches the inflated binding to the given lifecycle owner through the delegate and returns
     * the same binding, whose root onCreate uses as the content view.
     */
    fun initBinding(binding: ActivityDefaultBinding, lifecycleOwner: LifecycleOwner, className:String?) :ActivityDefaultBinding {
        return bindingDelegate.attachBinding(binding, lifecycleOwner, className)
    }

    override fun onStepReceived(data: Any?) {
        // We do not need to worry about this step
    }
    override fun remakeServerCall() {
        //no need to remake it
    }

    /**
     * Back press takes the same route as the modal left icon, so system back and the close icon
     * both cancel the test drive.
     */
    override fun onBackPressed() {
        onModalLeftIconPressed()
    }

    override fun onModalLeftIconPressed() {
        cancelTestDrive()
    }

    override fun onCompleteClicked() {
        cancelTestDrive()
    }

    /**
     * The order matters: the fragment's audio is released before leaving, and the pressure stream
     * is restarted before the flow screen opens. The extra carries the restart time in
     * milliseconds. finish() removes this screen so back from the flow does not return here.
     */
    override fun onRestartClicked() {
        flowListener?.releaseAudio()
        viewModel?.startPressureStream()
        val intent = Intent(this, TestDriveFlowActivity::class.java)
        intent.putExtra("com.dorvedor.mon.ui.base.test_drive_starting_timestamp", System.currentTimeMillis())
        startActivity(intent)
        finish()
    }

    //region Basics Section
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityDefaultBinding.inflate(layoutInflater)
        val rootView = initBinding(binding, this, TestDriveCompletedActivity::class.simpleName).root
        setContentView(rootView)
        initializeToolbar()
        // Set before handleUi so that logEvent through baseViewModel has a model; baseViewModel
        // and createViewModel both return this field, which is null until this line.
        viewModel = ViewModels.getViewModel(this, TestDriveViewModel::class.java)
        setStatusBarBlueTheme()
        showCloseButton()

        // INVISIBLE hides the right icon but keeps its layout space.
        modalRightIcon?.visibility = View.INVISIBLE
        handleUi(savedInstanceState)
    }

    var viewModel: TestDriveViewModel? = null
    override val baseViewModel: TestDriveViewModel? get() {
        return viewModel
    }

    override fun createViewModel(): TestDriveViewModel? {
        return viewModel
    }

    //endregion

    //region UI
    private fun initializeToolbar() {
        toolbar?.setBackgroundColor(resources.getColor(R.color.navigation_bar_blue))
        textViewTitle?.setText(R.string.test_drive_title)
        textViewTitle?.setTextColor(resources.getColor(R.color.white))
    }

    private fun handleUi(savedInstanceState: Bundle?) {
        // Builds the fragment on a fresh start, and also on recreation when flowListener was not
        // restored; otherwise the existing fragment is kept and nothing is logged again.
        if (savedInstanceState == null || flowListener == null) {
            val bundle: Bundle? = intent.extras
            val step = getScreen(bundle) as TestDrive.Step?
            if (step != null) {
                // Only a present step is logged, as its name in lowercase under the default
                // locale.
                baseViewModel?.logEvent(step.name.lowercase(Locale.getDefault()))
            }
            flowListener  = TestDriveCompletedFragment.newInstance(step, getInitialPressure(bundle))
            showFragmentInBaseActivity(flowListener)
        }
    }
    //endregion
}
