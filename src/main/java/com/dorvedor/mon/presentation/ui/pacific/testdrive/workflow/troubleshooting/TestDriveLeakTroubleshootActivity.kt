/*
 * Hosts the leak-troubleshooting step of a test drive. It inflates the default layout with a blue
 * toolbar, fetches the TestDriveViewModel, and shows a TroubleshootingFragment built from the view
 * model's next step and the initial pressure in the intent extras. Steps passed to onStepReceived,
 * and the next step re-read in onResume, go to that fragment through flowListener, which must be a
 * TroubleshootingFragment. showLeakFixedDialog ends the screen with an OK result, while back and
 * close reset the device before leaving.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.troubleshooting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.objects.TestDrive
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveBaseActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base.TestDriveViewModel
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.myair.canada.R

class TestDriveLeakTroubleshootActivity: TestDriveBaseActivity() {

    /**
     * Stays null until onCreate assigns it, so createViewModel and baseViewModel return null
     * before then.
     */
    private var viewModel: TestDriveViewModel? = null
    private val binding = ViewBindingPropertyDelegate<ActivityDefaultBinding>()

    override fun onStepReceived(data: Any?) {
        // Anything that is not a TestDrive.Step, null included, is dropped without reaching the
        // fragment.
        if (data !is TestDrive.Step) {
            return
        }

        (flowListener as TroubleshootingFragment).setStep(data)
    }

    override fun createViewModel(): TestDriveViewModel? = viewModel
    override val baseViewModel: TestDriveViewModel? get() = viewModel
    /**
     * Nothing is re-requested from the server on this screen.
     */
    override fun remakeServerCall() {}

    fun showLeakFixedDialog(){
        val leakFixedToast = DialogFactory.createToastDialogWithImage(R.string.test_drive_level7_leak_fixed_description, 0)
        // Runs however the dialog closes, by the user or by the timer below, so the activity
        // always finishes with RESULT_OK and the dismiss_leak_screen extra set to true for the
        // launching activity to read.
        leakFixedToast.withDismissListener { _ ->
            val result = Intent()
            result.putExtra("com.dorvedor.mon.ui.testdrive.dismiss_leak_screen", true)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        leakFixedToast.show(this)
        // Dismiss the toast automatically after three seconds
        val handler = Handler(Looper.getMainLooper())
        // The handler is bound to the main looper, so dismiss runs on the UI thread, which then
        // triggers the dismiss listener above.
        handler.postDelayed({ leakFixedToast.dismiss() }, 3000L)
    }

    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): ActivityDefaultBinding {
        return this.binding.attachBinding(binding, lifecycleOwner, className)
    }

    override fun onBackPressed() {
        // The device is reset before the default back handling finishes the activity, and the exit
        // transition is then replaced with the no_anim and slide_right_out resources.
        viewModel?.resetDevice()
        super.onBackPressed()
        overridePendingTransition(R.anim.no_anim, R.anim.slide_right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = initBinding(
            ActivityDefaultBinding.inflate(layoutInflater),
            this,
            TestDriveLeakTroubleshootActivity::class.simpleName
        )

        binding.apply {
            setContentView(root)

            toolbar?.setBackgroundColor(
                resources.getColor(
                    R.color.navigation_bar_blue
                )
            )
            textViewTitle?.setText(R.string.test_drive_leak_troubleshoot_heading)
            textViewTitle?.setTextColor(resources.getColor(R.color.white))
            setStatusBarBlueTheme()
            showCloseButton()
        }

        viewModel = ViewModels.getViewModel(this, TestDriveViewModel::class.java)
        val nextStep = viewModel?.nextStep

        // A fragment is created and shown only while flowListener is null, so an existing one is
        // reused; in both cases it then receives the current next step, which may be null.
        if (flowListener == null) {
            flowListener =
                TroubleshootingFragment.create(
                    nextStep,
                    getInitialPressure(intent.extras)
                )
            showFragmentInBaseActivity(flowListener)
        }

        (flowListener as TroubleshootingFragment).setStep(nextStep)
    }

    override fun onResume() {
        super.onResume()
        // Re-sends the view model's next step each time the screen resumes; a null step sends
        // nothing.
        viewModel?.nextStep?.apply {
            onStepReceived(this)
        }
    }

    /**
     * The close icon behaves exactly like the back button.
     */
    override fun onModalLeftIconPressed() {
        onBackPressed()
    }
}
